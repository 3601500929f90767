/*
 * Receives one selected entity together with the view it was picked from.
 */
package com.obsatro.business.commons.ui;

import android.view.View;

import com.obsatro.business.commons.api.Identifiable;

public interface OnSingleItemSelectionListener<ENTITY extends Identifiable> {

	void onSingleItemSelected(ENTITY entity, View item);
}
