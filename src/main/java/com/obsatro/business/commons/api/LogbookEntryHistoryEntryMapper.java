/*
 * Builds a LogbookEntryHistoryEntry from the current row of an AbstractCursorMapper, reading each
 * column named in LogbookEntryHistoryEntryField into its matching field. Each call creates a new
 * entity.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.LogbookEntryHistoryEntry.LogbookEntryHistoryEntryField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class LogbookEntryHistoryEntryMapper implements EntityMapper<LogbookEntryHistoryEntry> {

    @Override
    public LogbookEntryHistoryEntry mapFrom(AbstractCursorMapper mapper) {
        // A fresh entity per row, so no state is shared between mapped rows.
        LogbookEntryHistoryEntry entity = new LogbookEntryHistoryEntry();

        entity.commentNew = mapper.getString(LogbookEntryHistoryEntryField.logcommentnew);
        entity.commentOld = mapper.getString(LogbookEntryHistoryEntryField.logcommentold);
        entity.contactNew = mapper.getString(LogbookEntryHistoryEntryField.logcontactnew);
        entity.contactOld = mapper.getString(LogbookEntryHistoryEntryField.logcontactold);
        // The flag column is turned into a LogbookMode by getEnumById, given LogbookMode.class;
        // LogbookMode's ids are "1", "2" and "3", and UNKNOWN carries a null id.
        entity.logbookModeNew = mapper.getEnumById(LogbookEntryHistoryEntryField.logflagnew, LogbookMode.class);
        entity.logbookModeOld = mapper.getEnumById(LogbookEntryHistoryEntryField.logflagold, LogbookMode.class);
        entity.modifiedBy = mapper.getString(LogbookEntryHistoryEntryField.modifiedby);
        entity.modifiedOn = mapper.getString(LogbookEntryHistoryEntryField.modifiedon);
        // modifiedOn is read on the line above because its string is passed to getTimeInMs
        // together with the millisecond column; moving that read below this line would pass null.
        entity.modifiedOnInMs = mapper.getTimeInMs(LogbookEntryHistoryEntryField.modifiedon_in_ms, entity.modifiedOn);
        entity.objectName = mapper.getString(LogbookEntryHistoryEntryField.objectname);
        entity.objectNo = mapper.getString(LogbookEntryHistoryEntryField.objectno);
        entity.objectUid = mapper.getString(LogbookEntryHistoryEntryField.objectuid);
        entity.purposeNew = mapper.getString(LogbookEntryHistoryEntryField.logpurposenew);
        entity.purposeOld = mapper.getString(LogbookEntryHistoryEntryField.logpurposeold);
        entity.reason = mapper.getString(LogbookEntryHistoryEntryField.reason);
        entity.tripId = mapper.getString(LogbookEntryHistoryEntryField.tripid);

        return entity;
    }
}
