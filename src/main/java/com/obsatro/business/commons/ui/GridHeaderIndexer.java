/*
 * Turns entities into one row each, ordered by the comparator, with each entity doubling as its
 * own header and no header or loading rows.
 */
package com.obsatro.business.commons.ui;

import android.content.Context;

import com.obsatro.business.commons.api.Identifiable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GridHeaderIndexer<ENTITY extends Identifiable> extends ListHeaderIndexer<ENTITY, ENTITY> {

    private Comparator<ENTITY> comparator;
    
    public GridHeaderIndexer(Comparator<ENTITY> comparator) {
        this.comparator = comparator;
    }

    @Override
    public List<ListItem<ENTITY, ENTITY>> process(List<ENTITY> entities, Context context, boolean demandFutureItems, boolean demandPastItems) {
        // Sorts the caller's list in place rather than a copy, and ignores both demand flags, so
        // grids get no loading placeholders.
        Collections.sort(entities, comparator);
        List<ListItem<ENTITY, ENTITY>> gridItems = new LinkedList<ListItem<ENTITY, ENTITY>>();
        for (ENTITY entity : entities) {
            gridItems.add(new ListItem<ENTITY, ENTITY>(entity, entity));
        }
        return gridItems;
    }

    /**
     * Never reached through process, which is overridden here and does not call it.
     */
    @Override
    public ENTITY getHeaderForEntity(ENTITY previousEntity, ENTITY entity, Context context) {
        throw new UnsupportedOperationException("header not supported in grid views");
    }
}
