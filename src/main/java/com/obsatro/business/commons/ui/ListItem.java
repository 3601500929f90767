/*
 * Holds one adapter row: an entity row, a header row when entity is null, or a loading placeholder
 * when the indicator is set, which the adapter checks first.
 */
package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.api.RangeIndicator;

public class ListItem<HEADER extends Identifiable, ENTITY extends Identifiable> {

    public final HEADER header;
    public final ENTITY entity;
    /**
     * Left mutable so the indexer can mark the first or last row after building it.
     */
    public RangeIndicator loadingTimePlaceHolderRangeIndicator;

    public ListItem(HEADER header, ENTITY entity, RangeIndicator loadingTimePlaceHolderRangeIndicator) {
        this.loadingTimePlaceHolderRangeIndicator = loadingTimePlaceHolderRangeIndicator;
        this.header = header;
        this.entity = entity;
    }

    public ListItem(HEADER header, ENTITY entity) {
        this.header = header;
        this.entity = entity;
        this.loadingTimePlaceHolderRangeIndicator = null;
    }

    @Override
    public String toString() {
        return "ListItem{" + "header=" + header + ", entity=" + entity + '}';
    }
}
