/*
 * Holds the US remaining-driving-times request. WorkingStatesWfcAction sends the two driver
 * identifiers as given, but sends the carrier type and work schedule as transportType.getType()
 * and ruleSetting.getRule().
 */
package com.obsatro.business.webfleet.connect.workingtimes;

import com.obsatro.business.commons.api.TransportType;
import com.obsatro.business.commons.api.WeeklyRuleSetting;

public class GetRemainingDrivingTimesUS {

	    public static enum GetRemainingDrivingTimesUSField {
	        driverno,
	        driveruid,
	        carriertype,
	        workschedule
	    }

	    public String driverNo;
	    public String driverUId;
	    /**
	     * This field and ruleSetting must be non-null, because the action calls getType() and
	     * getRule() on them.
	     */
	    public TransportType transportType;
	    public WeeklyRuleSetting ruleSetting;

	    public GetRemainingDrivingTimesUS(String driverNo, String driverUId, TransportType transportType, WeeklyRuleSetting ruleSetting) {
	        this.driverNo = driverNo;
	        this.driverUId = driverUId;
	        this.transportType = transportType;
	        this.ruleSetting = ruleSetting;
	    }

}
