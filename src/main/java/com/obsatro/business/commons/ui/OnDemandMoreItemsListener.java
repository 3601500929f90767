package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.api.RangeIndicator;

/**
 * Listener to give demand (pull) for more data. The implementor should fetch the support data and
 * add it to the list head or tail.
 */
public interface OnDemandMoreItemsListener<ENTITY extends Identifiable> {

    /** Fetch items from service beyond the given entity, in the direction given by the range indicator */
    void onDemandMoreItems(ENTITY firstOrLastItem, RangeIndicator rangeIndicator);
}
