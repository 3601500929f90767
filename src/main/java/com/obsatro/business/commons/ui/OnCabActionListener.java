/*
 * Callbacks that the multi-selection action mode handler uses to report selection changes, view
 * refreshes, action bar menu clicks and the end of the action mode.
 */
package com.obsatro.business.commons.ui;

import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.obsatro.business.commons.api.Identifiable;

import java.util.Map;

public interface OnCabActionListener <HEADER extends Identifiable, ENTITY extends Identifiable>{

	void onEntrySelected(View view, ListItem<HEADER, ENTITY> item,  Map<String, String> selectedEntries, boolean isSelected);

	
	void onRefreshSelected(ListItem<HEADER, ENTITY> item, View view, boolean isSelected);

	
	boolean onCabAction(ActionMode mode, int itemId);

	
	void onCabDestroyed();

}
