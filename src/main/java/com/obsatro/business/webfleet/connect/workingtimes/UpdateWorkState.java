/*
 * Carries one work-state change for a driver. WorkingStatesWfcAction sends each field under the
 * matching UpdateWorkStateField constant, passing driverRole and workState as enum values and
 * eventTime through its date parameter.
 */
package com.obsatro.business.webfleet.connect.workingtimes;

import com.obsatro.business.commons.api.DriverRole;
import com.obsatro.business.commons.api.WorkState;

public class UpdateWorkState {
	 
	    public static enum UpdateWorkStateField {
	        driverno,
	        driveruid,
	        driverrole,
	        eventtime,
	        workstate
	    }
	    
	    public String driverNo;
	    public String driverUId;
	    public DriverRole driverRole;
	    public WorkState workState;
	    /**
	     * It is boxed, so it may be null, and it is handed to dateParam unchanged.
	     */
	    public Long eventTime;
	    

	    public UpdateWorkState(String driverNo, String driverUId, DriverRole driverRole, WorkState workState, Long eventTime) {
	        this.driverNo = driverNo;
	        this.driverUId = driverUId;
	        this.driverRole = driverRole;
	        this.workState = workState;
	        this.eventTime = eventTime;
	    }
	
}
