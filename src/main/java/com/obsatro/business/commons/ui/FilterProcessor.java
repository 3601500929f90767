/*
 * Narrows the adapter's entity list by a text filter before header indexing.
 */
package com.obsatro.business.commons.ui;

import java.util.List;

public interface FilterProcessor<ENTITY> {

    public List<ENTITY> filter(String filter, List<ENTITY> unfilteredEntities);
}
