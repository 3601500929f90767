/*
 * Holds one change record of a logbook trip: the purpose, contact, comment and mode before and
 * after an edit, who made it, when, and the given reason; LogbookEntryHistoryEntryMapper fills it
 * from the columns listed in LogbookEntryHistoryEntryField.
 */
package com.obsatro.business.commons.api;

public class LogbookEntryHistoryEntry extends VirtualIdentifiableEntity {
    private static final long serialVersionUID = 1L;

    /**
     * The logflagold and logflagnew columns map to logbookModeOld and logbookModeNew.
     */
    public static enum LogbookEntryHistoryEntryField implements CompleteActionColumnSet {
        tripid,
        objectuid,
        objectno,
        objectname,
        logpurposeold,
        logcontactold,
        logcommentold,
        logflagold,
        logpurposenew,
        logcontactnew,
        logcommentnew,
        logflagnew,
        modifiedon,
        modifiedon_in_ms,
        modifiedby,
        reason;
    }

    public LogbookMode logbookModeNew;
    public LogbookMode logbookModeOld;
    public Long modifiedOnInMs;
    public String contactNew;
    public String commentNew;
    public String commentOld;
    public String contactOld;
    public String modifiedBy;
    public String objectName;
    public String objectNo;
    public String objectUid;
    public String purposeNew;
    public String purposeOld;
    public String tripId;
    public String reason;
    public String modifiedOn;
}
