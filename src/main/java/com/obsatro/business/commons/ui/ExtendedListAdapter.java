/*
 * Adapts an entity list into list-view rows of three kinds: entity rows, header rows between
 * groups, and loading placeholders at either end that ask a listener for more data when shown. The
 * caller constructs it, then calls init to bind the fragment's views and take the scroll listener
 * slot, then processFilterAndHeaders to filter, index through the ListHeaderIndexer and attach
 * itself as adapter. Loaded batches come back through addLoadedItems, which merges them into the
 * unfiltered list, clears the in-flight guard and re-indexes. While scrolling, the first visible
 * row's header is copied into a separate sticky header view. Subclasses fill the header and entity
 * views.
 */
package com.obsatro.business.commons.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.api.RangeIndicator;
import com.obsatro.business.commons.application.AbstractListFragment;
import com.obsatro.business.commons.tools.ViewTool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ExtendedListAdapter<HEADER extends Identifiable, ENTITY extends Identifiable> extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Once the unfiltered list holds more than this many entities, the next non-empty batch in
     * addLoadedItems replaces it instead of being merged.
     */
    private static final int MAX_ELEMENTS = 100;
    protected ViewTool containerViewTool;
    protected List<ListItem<HEADER, ENTITY>> headerIndexedList;
    /**
     * Source for every re-indexing; copy-on-write, so iteration during indexing or duplicate
     * checks works on a snapshot while inserts happen. addLoadedItems may replace the whole
     * instance.
     */
    protected volatile CopyOnWriteArrayList<ENTITY> unfilteredList;
    /**
     * When true, the next indexing marks the first row as a FUTURE loading placeholder;
     * demandPastItems does the same for the last row with PAST.
     */
    protected boolean demandFutureItems;
    protected boolean demandPastItems;
    protected final ListHeaderIndexer<HEADER, ENTITY> listHeaderIndexer;
    protected AbstractListFragment<?, ?, ?, ?, ?> fragment;
    private final FilterProcessor<ENTITY> filterProcessor;
    private ListSelectionHandler<HEADER, ENTITY> listSelectionHandler;
    private OnSingleListItemSelectionListener<HEADER, ENTITY> onSingleItemSelectionListener;
    private LayoutInflater layoutInflater;
    private final int loadingViewResId;

    private final int itemViewResId;
    /**
     * In-flight guards: set when a placeholder triggers a request and cleared in addLoadedItems,
     * so rebinding the same placeholder does not request again.
     */
    private volatile boolean demandingFutureItems;
    private volatile boolean demandingPastItems;
    /**
     * Header last copied into the sticky header view; compared by reference in onScroll to skip
     * redundant updates.
     */
    private HEADER currentFirstHeader;
    /**
     * View type ids; they must stay within 0..2 because getViewTypeCount reports 3.
     */
    private final int ENTITY_VIEW_TYPE = 0;
    private final int HEADER_VIEW_TYPE = 1;
    private final int LOADING_VIEW_TYPE = 2;
    private OnDemandMoreItemsListener<ENTITY> onDemandMoreItemsListener;
    public AbsListView listView;
    private AbsListView.OnScrollListener extraOnScrollListener;
    private ViewTool listHeaderViewTool;
    private final Integer headerViewResId;
    /**
     * Expected batch size; a batch smaller than this ends demanding in that direction.
     */
    private int demandItemsCount;
    /**
     * Entity to scroll to after each processFilterAndHeaders, matched by id.
     */
    private ENTITY initialEntity;

    public ExtendedListAdapter(List<ENTITY> unfilteredList, int loadingViewResId, int itemViewResId, ListHeaderIndexer<HEADER, ENTITY> listHeaderIndexer) {
        this(unfilteredList, loadingViewResId, null, itemViewResId, listHeaderIndexer);
    }

    public ExtendedListAdapter(List<ENTITY> unfilteredList, int loadingViewResId, Integer headerViewResId, int itemViewResId, ListHeaderIndexer<HEADER, ENTITY> listHeaderIndexer) {
        this(unfilteredList, loadingViewResId, headerViewResId, itemViewResId, listHeaderIndexer, null);
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen. A null
     * headerViewResId means init sets up no sticky header; a null filterProcessor skips filtering.
     */
    public ExtendedListAdapter(List<ENTITY> unfilteredList, int loadingViewResId, Integer headerViewResId, int itemViewResId, ListHeaderIndexer<HEADER, ENTITY> listHeaderIndexer, FilterProcessor<ENTITY> filterProcessor) {
        this.unfilteredList = new CopyOnWriteArrayList<ENTITY>(unfilteredList);
        this.listHeaderIndexer = listHeaderIndexer;
        this.headerViewResId = headerViewResId;
        this.itemViewResId = itemViewResId;
        this.filterProcessor = filterProcessor;
        this.loadingViewResId = loadingViewResId;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants returned by getItemViewType, since the list view
        // recycles convertViews per type.
        return 3;

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list view's own item clicks do not fire; clicks are
        // handled by listeners attached in getView.
        return false;
    }

    /**
     * Must run before processFilterAndHeaders or any rebuild, which use fragment, listView and
     * layoutInflater set here. With a header layout, an existing R.id.listHeader in the container
     * is reused; otherwise the layout is inflated and added into R.id.listHeaderPanel.
     */
    public void init(AbstractListFragment<?, ?, ?, ?, ?> fragment, ViewTool viewTool) {
        this.fragment = fragment;
        this.layoutInflater = LayoutInflater.from(fragment.getParentActivity());
        this.containerViewTool = viewTool;
        if (headerViewResId != null) {
            View listHeader = viewTool.byId(R.id.listHeader);
            if (listHeader == null) {
                listHeaderViewTool = new ViewTool(LayoutInflater.from(this.fragment.getParentActivity()).inflate(headerViewResId, null));
                this.containerViewTool.add(listHeaderViewTool.root, R.id.listHeaderPanel);
            } else {
                listHeaderViewTool = new ViewTool(listHeader);
            }
        }

        listView = (AbsListView) viewTool.byId(R.id.listView);
        listView.setEmptyView(viewTool.byId(R.id.empty));
        // The adapter takes the list's single scroll listener slot, so other code receives scroll
        // events only through setExtraOnScrollListener.
        listView.setOnScrollListener(this);
    }

    public void setListSelectionHandler(ListSelectionHandler<HEADER, ENTITY> listSelectionHandler) {
        this.listSelectionHandler = listSelectionHandler;
    }

    public void setOnSingleItemSelectionListener(OnSingleListItemSelectionListener<HEADER, ENTITY> onSingleItemSelectionListener) {
        this.onSingleItemSelectionListener = onSingleItemSelectionListener;
    }

    /**
     * Filters when a FilterProcessor is set, indexes with the current demand flags, attaches this
     * adapter and scrolls to the initial entity. Attaching only after indexing means getCount
     * never runs before headerIndexedList exists.
     */
    public void processFilterAndHeaders(String filter) {
        if (filterProcessor == null) {
            headerIndexedList = listHeaderIndexer.process(unfilteredList, fragment.getParentActivity(), demandFutureItems, demandPastItems);
        } else {
            List<ENTITY> filteredList = filterProcessor.filter(filter, unfilteredList);
            headerIndexedList = listHeaderIndexer.process(filteredList, fragment.getParentActivity(), demandFutureItems, demandPastItems);
        }
        listView.setAdapter(this);
        jumpToInitialEntity();
    }

    /**
     * Selects the first entity row whose id equals the initial entity's; if none matches, the
     * position stays. Because it runs after every processFilterAndHeaders, each refilter jumps
     * back while an initial entity is set.
     */
    private void jumpToInitialEntity() {
        if (initialEntity != null) {
            int position = 0;
            for (ListItem<HEADER, ENTITY> item : headerIndexedList) {
                if (item.entity != null && item.entity.getId().equals(initialEntity.getId())) {
                    listView.setSelection(position);
                    break;
                }
                position++;
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Works only once a sticky header exists, rows are built and something is visible.
        // Example: with row 7 first visible under header H, H is copied once and later scrolls
        // still starting under H skip the update.
        if (visibleItemCount > 0 && listHeaderViewTool != null && headerIndexedList != null) {
            ListItem<HEADER, ENTITY> item = getItem(firstVisibleItem);
            HEADER header = item.header;

            if (currentFirstHeader != header) {
                updateHeaderView(listHeaderViewTool, header);
                currentFirstHeader = header;
            }
        }
        // Forwarded after the sticky header update, with the same arguments.
        if (extraOnScrollListener != null) {
            extraOnScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (extraOnScrollListener != null) {
            extraOnScrollListener.onScrollStateChanged(absListView, i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItem<HEADER, ENTITY> item = getItem(position);

        int itemViewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            int layout = itemViewType != HEADER_VIEW_TYPE ? (itemViewType != LOADING_VIEW_TYPE ? itemViewResId : loadingViewResId) : headerViewResId;
            view = layoutInflater.inflate(layout, null);
        }
        final ViewTool viewTool = new ViewTool(view);

        if (itemViewType == HEADER_VIEW_TYPE) {
            updateHeaderView(viewTool, item.header);
        } else if (itemViewType == LOADING_VIEW_TYPE) {

            // Binding a placeholder is what triggers loading: each direction asks once, passing
            // the entity under the placeholder as anchor, and stays silent until addLoadedItems
            // clears its guard.
            if (onDemandMoreItemsListener != null) {

                if (!demandingFutureItems && item.loadingTimePlaceHolderRangeIndicator == RangeIndicator.FUTURE) {
                    demandingFutureItems = true;
                    Log.d(getClass().getName(), "demanding more items for range indicator '" + item.loadingTimePlaceHolderRangeIndicator + "'...");
                    onDemandMoreItemsListener.onDemandMoreItems(item.entity, item.loadingTimePlaceHolderRangeIndicator);
                }

                if (!demandingPastItems && item.loadingTimePlaceHolderRangeIndicator == RangeIndicator.PAST) {
                    demandingPastItems = true;
                    Log.d(getClass().getName(), "demanding more items for range indicator '" + item.loadingTimePlaceHolderRangeIndicator + "'...");
                    onDemandMoreItemsListener.onDemandMoreItems(item.entity, item.loadingTimePlaceHolderRangeIndicator);
                }
            }
        } else {
            updateItemView(viewTool, item.entity, position);
            // The click listener is reattached on every bind because a recycled view still holds
            // the previous item's listener.
            if (listSelectionHandler != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        listView.requestFocus();
                        listSelectionHandler.selectOrUnselect(item, view);
                    }
                });
                listSelectionHandler.refresh(item, viewTool.root);
            }
            // If both handlers are set, this setOnClickListener replaces the one above, so clicks
            // reach only the single-selection listener.
            if (onSingleItemSelectionListener != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onSingleItemSelectionListener.onSingleListItemSelected(item);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // Also hides the sticky header when there are no rows and shows it otherwise, so its
        // visibility follows every count query.
        int count = headerIndexedList.size();
        if (listHeaderViewTool != null) {
            if (count == 0) {
                listHeaderViewTool.root.setVisibility(View.GONE);
            } else {
                listHeaderViewTool.root.setVisibility(View.VISIBLE);
            }
        }
        return count;
    }

    @Override
    public ListItem<HEADER, ENTITY> getItem(int i) {
        return headerIndexedList.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // A placeholder indicator wins over content, so the first or last entity row marked by the
        // indexer is drawn with the loading layout instead of its entity; otherwise a row without
        // an entity is a header row.
        ListItem<HEADER, ENTITY> item = headerIndexedList.get(position);
        if (item.loadingTimePlaceHolderRangeIndicator != null) {
            return LOADING_VIEW_TYPE;
        }
        return item.entity == null ? HEADER_VIEW_TYPE : ENTITY_VIEW_TYPE;
    }

    public abstract void updateHeaderView(ViewTool viewTool, HEADER header);

    public abstract void updateItemView(ViewTool viewTool, ENTITY entity, int position);

    /**
     * Rebuilds from the whole unfiltered list, without the text filter, using the given flags for
     * this rebuild only; the demand fields keep their values.
     */
    public void notifyDataSetChanged(boolean demandFutureItems, boolean demandPastItems) {
        headerIndexedList = listHeaderIndexer.process(unfilteredList, fragment.getParentActivity(), demandFutureItems, demandPastItems);
        notifyDataSetChanged();
    }

    /**
     * Returns true when the list was replaced rather than merged. Any indicator other than FUTURE
     * is handled as PAST.
     */
    public boolean addLoadedItems(List<ENTITY> entities, RangeIndicator rangeIndicator) {
        boolean resetNecessary = false;

        // Example: with demandItemsCount 20, a batch of 12 sets that direction's flag false, so
        // the next indexing drops its placeholder; 20 or more keeps it. The in-flight guard is
        // cleared either way.
        boolean demandedEnoughItems = entities.size() >= demandItemsCount;
        if (rangeIndicator == RangeIndicator.FUTURE) {
            demandFutureItems = demandedEnoughItems;
            demandingFutureItems = false;
        } else {
            demandPastItems = demandedEnoughItems;
            demandingPastItems = false;
        }

        // An empty batch only re-indexes, which removes the placeholder unless demandItemsCount is
        // 0.
        if (entities.size() == 0) {
            notifyDataSetChanged(demandFutureItems, demandPastItems);
        } else {

            int insertIndex;
            // Size is checked before adding: with 101 entities present, a batch of 15 becomes the
            // whole list, both directions demand again and insertIndex 15 points past it. This
            // path does not check the batch for duplicates.
            if (unfilteredList.size() > MAX_ELEMENTS) {
                Log.d(getClass().getName(), "current list size " + unfilteredList.size() + " > MAX ELEMENTS(" + MAX_ELEMENTS + "), reset with new data");
                unfilteredList = new CopyOnWriteArrayList<ENTITY>(entities);
                demandFutureItems = true;
                demandPastItems = true;
                insertIndex = entities.size();
                resetNecessary = true;
            } else {
                Log.d(getClass().getName(), "current list size " + unfilteredList.size() + " <= MAX ELEMENTS(" + MAX_ELEMENTS + "), appending new data");

                // FUTURE entities go to the front in batch order, PAST entities to the end.
                // Example: list [C, D] and FUTURE batch [A, B, C] give [A, B, C, D] with
                // insertIndex 2, since the duplicate C does not advance the index.
                if (rangeIndicator == RangeIndicator.FUTURE) {
                    insertIndex = 0;
                } else {
                    insertIndex = unfilteredList.size();
                }
                for (ENTITY entity : entities) {
                    if (isNotInUnfilteredList(entity)) {
                        Log.d(getClass().getName(), "adding new element with id '" + entity + "' at index '" + insertIndex + "'");
                        unfilteredList.add(insertIndex, entity);
                        insertIndex++;
                    } else {
                        Log.d(getClass().getName(), "skip adding new element with id '" + entity + "', duplicate existing...");
                    }
                }
            }

            Log.d(getClass().getName(), "demand future data: " + demandFutureItems + ", past data: " + demandPastItems);
            // Re-indexes the whole unfiltered list; a text filter applied through
            // processFilterAndHeaders is not reapplied here.
            headerIndexedList = listHeaderIndexer.process(unfilteredList, fragment.getParentActivity(), demandFutureItems, demandPastItems);
            notifyDataSetChanged();

            if (rangeIndicator == RangeIndicator.FUTURE) {
                // Moves the view to the row just after the last of the insertIndex entities added at
                // the front (or the whole batch after a reset).
                listView.setSelection(rowPositionAfterEntity(insertIndex));
            }
        }
        return resetNecessary;
    }

    /**
     * Row position in headerIndexedList just after the entity at unfilteredList index
     * entityIndex - 1; 0 if there is none.
     */
    private int rowPositionAfterEntity(int entityIndex) {
        if (entityIndex <= 0) {
            return 0;
        }
        // In the FUTURE merge path the new entities fill indexes 0..entityIndex-1, so this is the
        // last inserted; the indexer sorts, so its row is found by id. Example: at row 3 behind a
        // header row, the result is 4.
        ENTITY lastInserted = unfilteredList.get(entityIndex - 1);
        for (int position = 0; position < headerIndexedList.size(); position++) {
            ListItem<HEADER, ENTITY> item = headerIndexedList.get(position);
            if (item.entity != null && item.entity.getId().equals(lastInserted.getId())) {
                return position + 1;
            }
        }
        return 0;
    }

    /**
     * Each call walks the whole list, so a batch of k entities costs k full scans; ids must be
     * non-null because equals is called on them.
     */
    private boolean isNotInUnfilteredList(ENTITY entity) {
        boolean result = true;
        for (ENTITY unfilteredEntity : unfilteredList) {
            if (unfilteredEntity.getId().equals(entity.getId())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * moreItemsCount is the threshold addLoadedItems compares batch sizes against; the demand
     * flags take effect at the next indexing.
     */
    public void setOnDemandMoreItemsListener(OnDemandMoreItemsListener<ENTITY> onDemandMoreItemsListener, int moreItemsCount, boolean demandFutureItems, boolean demandPastItems) {
        this.onDemandMoreItemsListener = onDemandMoreItemsListener;
        this.demandFutureItems = demandFutureItems;
        this.demandPastItems = demandPastItems;
        this.demandItemsCount = moreItemsCount;
    }

    public void setInitialEntity(ENTITY entity) {
        this.initialEntity = entity;
    }

    /**
     * Returns the live list, not a copy; after a reset in addLoadedItems the field holds a new
     * instance, so an earlier reference stops tracking the adapter.
     */
    public List<ENTITY> getData() {
        return unfilteredList;
    }

    /**
     * Called after the adapter's own scroll handling.
     */
    public void setExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        this.extraOnScrollListener = listener;
    }
}
