/*
 * Builds header-indexed rows: sorts a copy when a comparator is set, asks the subclass for each
 * entity's header relative to the previous entity, inserts a header row where a later entity gets
 * a non-null header, and marks the first and last rows as loading placeholders on demand.
 */
package com.obsatro.business.commons.ui;

import android.content.Context;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.api.RangeIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class ListHeaderIndexer<HEADER extends Identifiable, ENTITY extends Identifiable> {

    private Comparator<ENTITY> comparator;
    
    /**
     * Loop state for one process call, cleared at its end so the next call starts without a
     * previous entity.
     */
    private ENTITY previousEntity;
    private HEADER currentHeader;

    public ListHeaderIndexer(Comparator<ENTITY> comparator) {
        this.comparator = comparator;
    }

    public ListHeaderIndexer() {
        super();
    }
    
    public List<ListItem<HEADER, ENTITY>> process(List<ENTITY> entities, Context context, boolean demandFutureItems, boolean demandPastItems) {
        LinkedList<ListItem<HEADER, ENTITY>> items = new LinkedList<ListItem<HEADER, ENTITY>>();
        if (entities != null && entities.size() > 0) {
            List<ENTITY> sortedEntityList = new ArrayList<ENTITY>(entities);
            if (comparator != null) {
                Collections.sort(sortedEntityList, comparator);
            }

            // The first entity takes its header without a header row. Example: A, B, C with a new
            // header h2 only at C give rows (h1,A), (h1,B), (h2,none), (h2,C).
            for (ENTITY entity : sortedEntityList) {
                HEADER header = getHeaderForEntity(previousEntity, entity, context);
                if (previousEntity == null || header != null) {
                    currentHeader = header;
                }

                if (previousEntity != null && header != null) {
                    items.add(new ListItem<HEADER, ENTITY>(currentHeader, null));
                }
                items.add(new ListItem<HEADER, ENTITY>(currentHeader, entity));
                previousEntity = entity;
            }
        }

        // Indicators go on existing rows, not new ones; with one row and both flags, PAST
        // overwrites FUTURE.
        if (items.size() > 0) {
            if (demandFutureItems) {
                items.getFirst().loadingTimePlaceHolderRangeIndicator = RangeIndicator.FUTURE;
            }

            if (demandPastItems) {
                items.getLast().loadingTimePlaceHolderRangeIndicator = RangeIndicator.PAST;
            }
        }

        this.currentHeader = null;
        this.previousEntity = null;

        return items;
    }

    public abstract HEADER getHeaderForEntity(ENTITY previousEntity, ENTITY entity, Context context);
}
