/*
 * Holds the per-object logbook bookkeeping row, with its creation time, last sync time and sync
 * flag, keyed by the object uid that getId returns.
 */
package com.obsatro.business.commons.api;

import java.io.Serializable;

public class LogbookLibraryEntry implements Identifiable, Serializable {
    private static final long serialVersionUID = 1L;

    static public enum LogbookLibraryEntryField {
        objectuid,
        lastSyncTimeInMs,
        unconfirmed,
        synced,
        created
    }

    public Long created;
    public Boolean synced;
    public String objectUid;
    public Long lastSyncTimeInMs;
    public Integer unconfirmed;

    public LogbookLibraryEntry() {
    }

    /**
     * Sets only the key and creation time; the other fields stay null.
     */
    public LogbookLibraryEntry(String objectUid, Long created) {
        this.objectUid = objectUid;
        this.created = created;
    }

    @Override
    public String getId() {
        return objectUid;
    }
}
