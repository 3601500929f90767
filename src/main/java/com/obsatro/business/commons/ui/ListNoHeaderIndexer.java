/*
 * Wraps each entity in a list item that uses the entity as its own header, so lists can use the
 * header-indexer machinery without separate section headers.
 */
package com.obsatro.business.commons.ui;

import android.content.Context;

import com.obsatro.business.commons.api.Identifiable;

import java.util.LinkedList;
import java.util.List;

/**
 * Indexer without headers: every entity is used as its own header.
 */

public class ListNoHeaderIndexer<ENTITY extends Identifiable> extends ListHeaderIndexer<ENTITY, ENTITY> {

    @Override
    public List<ListItem<ENTITY, ENTITY>> process(final List<ENTITY> list, Context ctx, boolean mapped, boolean ascending) {
        // The order follows the input list, and the mapped and ascending flags are not used, so
        // nothing is sorted here.
        List<ListItem<ENTITY, ENTITY>> listItems = new LinkedList<ListItem<ENTITY, ENTITY>>();
        for (ENTITY entity : list) {
            listItems.add(new ListItem<ENTITY, ENTITY>(entity, entity));
        }
        return listItems;
    }

    @Override
    public ENTITY getHeaderForEntity(ENTITY entity, ENTITY previousEntity, Context ctx) {
        // Headers are never derived from neighbouring entities because process assigns them
        // directly, so calling this always fails.
        throw new UnsupportedOperationException();
    }
}
