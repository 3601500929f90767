/*
 * Exposes logbook operations as calls on the action builder inherited from AbstractWfcAction.
 * updateLogbook sends a trip's edited fields and reads no result. showLogbookHistory and the two
 * showLogbook overloads pass a mapper and a field enum to actionWithResult and return the mapped
 * rows. Both mappers are created once per instance and reused for every call. Each method builds
 * and executes its own request, so the methods can be called in any order.
 */
package com.obsatro.business.webfleet.connect.logbook;

import com.obsatro.business.commons.api.LogbookEntry;
import com.obsatro.business.commons.api.LogbookEntry.LogbookEntryField;
import com.obsatro.business.commons.api.LogbookEntryHistoryEntry;
import com.obsatro.business.commons.api.LogbookEntryHistoryEntry.LogbookEntryHistoryEntryField;
import com.obsatro.business.commons.api.LogbookEntryHistoryEntryMapper;
import com.obsatro.business.commons.api.LogbookEntryMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcCommonActionParameter;
import com.obsatro.business.webfleet.connect.common.WfcContext;
import com.obsatro.business.webfleet.connect.logbook.UpdateLogbookEntry.UpdateLogbookEntryField;

import java.util.LinkedHashMap;

public class LogbookWfcAction extends AbstractWfcAction {

  /**
   * Reused by every showLogbookHistory call on this instance, and paired with
   * LogbookEntryHistoryEntryField.class so that replies are read with the history field set.
   */
  private final LogbookEntryHistoryEntryMapper logbookEntryHistoryEntryMapper = new LogbookEntryHistoryEntryMapper();
  private final LogbookEntryMapper logbookEntryMapper = new LogbookEntryMapper();

  public LogbookWfcAction(WfcContext wfcContext) {
    super(wfcContext);
  }

  /**
   * Copies six of the entry's fields onto request parameters keyed by UpdateLogbookEntryField.
   * tripId is the only field fixed at construction, so it identifies the trip; the others carry
   * whatever the caller set, including null.
   */
  public void updateLogbook(UpdateLogbookEntry wfcDataObject) throws ErrorCodeException {
    action(WfcActionName.updateLogbook)
      .param(UpdateLogbookEntryField.logcomment, wfcDataObject.comment)
      .param(UpdateLogbookEntryField.logcontact, wfcDataObject.contact)
      .param(UpdateLogbookEntryField.logpurpose, wfcDataObject.purpose)
      .param(UpdateLogbookEntryField.reason, wfcDataObject.reason)
      .param(UpdateLogbookEntryField.tripid, wfcDataObject.tripId)
      .param(UpdateLogbookEntryField.logflag, wfcDataObject.logbookMode)
      .execute();
  }

  /**
   * Selects the history rows of one trip through the tripid parameter; the returned LinkedHashMap
   * keeps the order in which the rows were put into it.
   */
  public LinkedHashMap<String, LogbookEntryHistoryEntry> showLogbookHistory(String wfcTripId)
    throws ErrorCodeException {
    return actionWithResult(
      WfcActionName.showLogbookHistory, logbookEntryHistoryEntryMapper, LogbookEntryHistoryEntryField.class
    ).param(
      LogbookEntryHistoryEntryField.tripid, wfcTripId
    ).execute();
  }

  /**
   * Selects entries for one object within a time window, passed as two millisecond values through
   * fromAndToParam.
   */
  public LinkedHashMap<String, LogbookEntry> showLogbook(long fromInMilliseconds, long toInMilliseconds, String objectUid)
    throws ErrorCodeException {
    return actionWithResult(
      WfcActionName.showLogbook, logbookEntryMapper, LogbookEntryField.class
    ).fromAndToParam(fromInMilliseconds, toInMilliseconds)
      .param(LogbookEntryField.objectuid, objectUid)
      .execute();
  }

  /**
   * Uses the same action and mapper as the range overload, but bounds the query with the single
   * modified_since date parameter instead of a from/to window.
   */
  public LinkedHashMap<String, LogbookEntry> showLogbook(long modifiedSinceInMilliseconds, String objectUid)
    throws ErrorCodeException {
    return actionWithResult(
      WfcActionName.showLogbook, logbookEntryMapper, LogbookEntryField.class
    ).dateParam(
      WfcCommonActionParameter.modified_since, modifiedSinceInMilliseconds
    ).param(LogbookEntryField.objectuid, objectUid)
      .execute();
  }
}
