/*
 * Carries one logbook edit for a trip. tripId is final and is set by both constructors, while the
 * other fields are public and mutable, so the one-argument constructor lets a caller fill in only
 * the fields it changes.
 */
package com.obsatro.business.webfleet.connect.logbook;

import com.obsatro.business.commons.api.LogbookMode;

public class UpdateLogbookEntry {
  public final String tripId;

  public String contact;
  public String purpose;
  public String comment;
  public String reason;
  public LogbookMode logbookMode;
  public String modifiedBy;
  public Long modifiedInMs;

  public UpdateLogbookEntry(String tripId) {
    this.tripId = tripId;
  }

  public UpdateLogbookEntry(
    String tripId, String contact, String purpose, String comment, String reason, LogbookMode logbookMode, String modifiedBy, Long modifiedInMs
  ) {
    this.tripId = tripId;
    this.contact = contact;
    this.purpose = purpose;
    this.comment = comment;
    this.reason = reason;
    this.logbookMode = logbookMode;
    this.modifiedBy = modifiedBy;
    this.modifiedInMs = modifiedInMs;
  }

  /**
   * Parameter keys, in lower case, that LogbookWfcAction.updateLogbook passes to param alongside
   * the matching entry fields.
   */
  public enum UpdateLogbookEntryField {

    tripid,
    logflag,
    logpurpose,
    logcontact,
    logcomment,
    modifiedon_in_ms,
    modifiedby,
    reason
  }

}
