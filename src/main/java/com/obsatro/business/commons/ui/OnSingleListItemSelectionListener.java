/*
 * Receives one selected list item, which carries both its header and its entity.
 */
package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.api.Identifiable;

public interface OnSingleListItemSelectionListener<HEADER extends Identifiable, ENTITY extends Identifiable> {

	void onSingleListItemSelected(ListItem<HEADER, ENTITY> item);
}
