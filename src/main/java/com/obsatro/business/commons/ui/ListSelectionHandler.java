package com.obsatro.business.commons.ui;

import android.view.View;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.AbstractListFragment;

import java.util.Map;

/**
 * Handle selections in a ListView with headers. Keeps the selected entries in the AbstractListFragment and sends
 * changes to the OnMultiSelectionListener2.
 */
public class ListSelectionHandler<HEADER extends Identifiable, ENTITY extends Identifiable> {

	/**
	 * Holds the selected entries, keyed by entity id with the header id as value.
	 */
	private AbstractListFragment<?,?,?,?,?> fragment;
	private OnMultiSelectionListener2 <HEADER, ENTITY> onMultiSelectionListener;

	/**
	 * Informs the receiver of selected and from selection removed entities.
	 */
	public interface OnMultiSelectionListener2<HEADER extends Identifiable, ENTITY extends Identifiable> {
		/**
		 * isSelected is the entry's new state, and selectedEntries already reflects the change
		 * when this is called.
		 */
		void onMultiSelection(View view, ListItem<HEADER, ENTITY> item, Map<String, String> selectedEntries, boolean isSelected);

		/** refresh view on entry referenced by item */
		void onRefreshSelection(ListItem<HEADER, ENTITY> item, View view, boolean isSelected);
	}

	public ListSelectionHandler(AbstractListFragment<?,?,?,?,?> fragment, OnMultiSelectionListener2 <HEADER, ENTITY> onMultiSelectionListener) {
		this.fragment = fragment;
		this.onMultiSelectionListener = onMultiSelectionListener;
	}

	/**
	 * Redraws the entry from the fragment's current selection state. Nothing is toggled.
	 */
	public void refresh(ListItem<HEADER, ENTITY> item, View view) {
		onMultiSelectionListener.onRefreshSelection(item, view, fragment.selectedEntriesContainKey(item.entity.getId()));
	}

	/**
	 * Toggles the entry, then notifies the listener, then redraws. The redraw comes last so the
	 * view shows the state after the listener has run.
	 */
	public void selectOrUnselect(ListItem<HEADER, ENTITY> item, View view) {

		boolean isSelected = fragment.selectedEntriesContainKey(item.entity.getId());
		if (isSelected) {
			fragment.removeSelectedEntry(item.entity.getId());
		} else {
			// The header id is stored with the entity id so the selection can be traced back to
			// its section.
			fragment.addSelectedEntry(item.entity.getId(), item.header.getId());
		}
		onMultiSelectionListener.onMultiSelection(view, item, fragment.getSelectedEntries(), !isSelected);

		// always refresh the item's view
		refresh(item,view);
	}

}
