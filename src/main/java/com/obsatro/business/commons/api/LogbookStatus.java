/*
 * Confirmation state with string ids "1" and "2" returned by getId; UNKNOWN has a null id.
 */
package com.obsatro.business.commons.api;

public enum LogbookStatus implements Identifiable {
    CONFIRMED("1"),
    UNCONFIRMED("2"),
    UNKNOWN(null);

    public final String id;

    LogbookStatus(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
