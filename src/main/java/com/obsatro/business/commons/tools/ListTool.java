/*
 * Copies a map's values into a new ArrayList in the map's iteration order. A null or empty map
 * gives an empty list, never null.
 */
package com.obsatro.business.commons.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListTool {

    public static <T> List<T> from(Map<?, T> itemsMap) {
        List<T> result = new ArrayList<T>(itemsMap != null ? itemsMap.size() : 0);
        if (itemsMap != null && itemsMap.size() > 0) {
            for (T item : itemsMap.values()) {
                result.add(item);
            }
        }
        return result;
    }

}
