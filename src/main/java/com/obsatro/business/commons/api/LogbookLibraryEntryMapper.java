/*
 * Turns a cursor row into a LogbookLibraryEntry, or into null when the row has no object uid, so
 * callers must handle a null result.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.LogbookLibraryEntry.LogbookLibraryEntryField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class LogbookLibraryEntryMapper implements EntityMapper<LogbookLibraryEntry> {

    @Override
    public LogbookLibraryEntry mapFrom(AbstractCursorMapper mapper) {
        String objectUid = mapper.getString(LogbookLibraryEntryField.objectuid);
        LogbookLibraryEntry entity = null;

        if (objectUid != null) {
            entity = new LogbookLibraryEntry();
            entity.objectUid = objectUid;
            entity.lastSyncTimeInMs = mapper.getLong(LogbookLibraryEntryField.lastSyncTimeInMs);
            entity.created = mapper.getLong(LogbookLibraryEntryField.created);
            Integer synced = mapper.getInt(LogbookLibraryEntryField.synced);
            // Only a stored value of exactly 1 yields true; null, 0 or any other number yields
            // false, so synced is never null on a mapped entry.
            entity.synced = synced != null && synced == 1;
        }

        return entity;
    }
}
