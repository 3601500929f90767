/*
 * List screen that builds an adapter from entities, binds it to the listView widget and filters it
 * by the search view's text. It swaps between the list and an empty view according to the filtered
 * count. Separately, it keeps a string-keyed map of selected entries that outlives adapter
 * changes. onAttach must obtain the list helper before onCreateView and getViewResId use it.
 * initAdapter is how new data arrives; it clears the query, replaces the adapter and filters
 * again.
 */
package com.obsatro.business.commons.application;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.ui.ExtendedListAdapter;
import com.obsatro.business.commons.ui.ListFragmentHelperInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractListFragment<HEADER extends Identifiable, ENTITY extends Identifiable, ADAPTER extends ExtendedListAdapter<HEADER, ENTITY>, SERVICE extends TaskExecutorService, PARENT_ACTIVITY extends AbstractActivity>
        extends AbstractFragment<PARENT_ACTIVITY, SERVICE> {

    /**
     * Selections live in the fragment rather than the adapter, so they survive when initAdapter
     * replaces the adapter; outside callers get only a read-only view.
     */
    protected final Map<String, String> selectedEntries = new HashMap<>();

    /**
     * Replaced by updateListView and read by the search listener and onCreateView; volatile makes
     * a new adapter reference visible to other threads.
     */
    protected volatile ADAPTER adapter;

    private ListFragmentHelperInterface listFragmentHelper;

    private SearchView searchView;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The helper must be set here, because onCreateView and getViewResId dereference it
        // without a null check.
        listFragmentHelper = getListFragmentHelper();
    }

    protected abstract ListFragmentHelperInterface getListFragmentHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This relies on fragmentViewTool having been set by the time super.onCreateView returns.
        listFragmentHelper.onCreateListView((AbsListView) fragmentViewTool.byId(R.id.listView));
        // On the first creation there is no adapter yet, so content stays hidden until
        // initAdapter. When the view is rebuilt and an adapter already exists, the old adapter is
        // bound to the new views and shown at once.
        if (adapter == null) {
            hideContent();
        } else {
            updateListView(adapter);
            showContent();
        }
        return view;
    }

    @Override
    public int getViewResId() {
        return listFragmentHelper.getViewResId();
    }

    protected <DATA> void initAdapter(List<ENTITY> entities) {
        if (searchView != null) {
            // Clearing the query first keeps old search text from filtering the newly built
            // adapter.
            searchView.setQuery("", false);
        }
        ADAPTER newAdapter = createAdapter(entities);
        updateListView(newAdapter);
    }

    protected abstract ADAPTER createAdapter(List<ENTITY> entities);

    protected void updateListView(ADAPTER newAdapter) {
        Log.d(getClass().getName(), "updateListView");
        adapter = newAdapter;
        // init receives the current view tool, so an adapter kept across view rebuilds is attached
        // to the new views.
        adapter.init(this, fragmentViewTool);
        filter();
    }

    private void filter() {
        Log.d(getClass().getName(), "filter");
        // The token is null before the options menu has created the search view.
        adapter.processFilterAndHeaders(getFilterToken());
        // The count is taken after filtering; for example, a query that matches nothing gives 0,
        // so the empty view replaces the list and the header panel is removed.
        if (adapter.getCount() == 0) {
            fragmentViewTool.goneAndVisible(R.id.listView, R.id.empty);
            fragmentViewTool.gone(R.id.listHeaderPanel);
        } else {
            fragmentViewTool.goneAndVisible(R.id.empty, R.id.listView);
            fragmentViewTool.visible(R.id.listHeaderPanel);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ab_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);

        // The cast requires the menu item in ab_search_menu to declare a SearchView as its action
        // view.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(searchItem.getTitle());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change in the text filters the list again. Changes that arrive before any
                // adapter exists are reported as not handled.
                if (newText != null && adapter != null) {
                    filter();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is left to the default behaviour, since filtering already happens on
                // every change in the text.
                return false;
            }
        });
    }

    private String getFilterToken() {
        if (searchView != null) {
            CharSequence query = searchView.getQuery();
            if (query != null) {
                return query.toString();
            }
        }
        return null;
    }

    public int getSelectedEntriesCount() {
        return selectedEntries.size();
    }

    public boolean selectedEntriesContainKey(String key) {
        return selectedEntries.containsKey(key);
    }

    public void addSelectedEntry(String key, String value) {
        // Adding an existing key replaces its stored value without changing the count.
        selectedEntries.put(key, value);
    }

    public void removeSelectedEntry(String key) {
        selectedEntries.remove(key);
    }

    public Map<String, String> getSelectedEntries() {
        // The returned map is a read-only view, so it reflects later additions and removals.
        return Collections.unmodifiableMap(selectedEntries);
    }
}
