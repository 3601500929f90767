/*
 * Connects list selection changes to a contextual action bar. While any selection remains, it
 * starts an action mode if none is running and forwards each change to the OnCabActionListener.
 * When the last selection is removed during a running mode, it notifies the listener and finishes
 * the mode. The callback it creates inflates cabMenuId and routes menu clicks to the listener. On
 * destroy, the callback clears actionMode and actionModeCallback so the next selection starts a
 * fresh mode.
 */
package com.obsatro.business.commons.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.AbstractListFragment;

import java.util.Map;

/**
 * Handle CAB and selections in a ListView.
 * 
 */
public class MultiSelectionActionModeHandler<HEADER extends Identifiable, ENTITY extends Identifiable>
		extends AbstractActionModeHandler<HEADER, ENTITY> implements ListSelectionHandler.OnMultiSelectionListener2<HEADER, ENTITY> {

	public MultiSelectionActionModeHandler(AbstractListFragment<?,?,?,?,?> fragment, int cabMenuId, OnCabActionListener<HEADER, ENTITY> handler) {
		super(fragment, cabMenuId, handler);
	}
	
	@Override
	public void onRefreshSelection(ListItem<HEADER, ENTITY> item, View view, boolean isSelected) {
		this.onCabActionListener.onRefreshSelected(item, view, isSelected);
	}
	
	@Override
	public void onMultiSelection(View view, ListItem<HEADER, ENTITY> item,Map<String, String> selectedEntries, boolean isSelected) {
		// An empty map with no running mode means nothing is active, so only the pending callback
		// is dropped and the listener is not called.
		if (selectedEntries.size() == 0) {
			// no selections left
			if (actionMode == null) {
				this.actionModeCallback = null;
			} else { // the last entry was deselected, so finish the action mode
				onCabActionListener.onEntrySelected(view, item, selectedEntries, isSelected);
				actionMode.finish();
			}
		} else {
			if (actionMode == null) {
				// A new callback is created before start() for each new mode, because
				// onDestroyActionMode sets it to null.
				actionModeCallback = createActionModeCallback(); 
				start();
			}
			onCabActionListener.onEntrySelected(view, item, selectedEntries, isSelected);
		}
	}
	
	@Override
	public ActionMode.Callback createActionModeCallback() {
		ActionMode.Callback callback = new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Inflate a menu resource providing context menu items
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(cabMenuId, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false; // Return false if nothing is done
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return onCabActionListener.onCabAction(mode,item.getItemId());
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				actionMode = null; 
				actionModeCallback = null; 
				
				onCabActionListener.onCabDestroyed();
			}
		};

		return callback;
	}

}
