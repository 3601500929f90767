/*
 * Trip category kept in the logflag columns; each constant carries the string id returned by
 * getId, and UNKNOWN's id is null.
 */
package com.obsatro.business.commons.api;

public enum LogbookMode implements Identifiable {
    PRIVATE("1"),
    BUSINESS("2"),
    COMMUTE("3"),
    UNKNOWN(null);

    public final String id;

    LogbookMode(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
