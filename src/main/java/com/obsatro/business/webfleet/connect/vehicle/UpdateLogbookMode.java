/*
 * Pairs an object uid with the logbook mode to set. VehicleWfcAction.updateLogbookMode reads the
 * mode's id, so logbookMode must not be null.
 */
package com.obsatro.business.webfleet.connect.vehicle;

import com.obsatro.business.commons.api.LogbookMode;

public class UpdateLogbookMode {
  public final LogbookMode logbookMode;
  public final String objectUid;

  public UpdateLogbookMode(String objectUid, LogbookMode logbookMode) {
    this.logbookMode = logbookMode;
    this.objectUid = objectUid;
  }

  public enum UpdateLogbookModeField {
    objectuid, logbook_mode
  }
}
