/*
 * Holds the four values for the EU remaining-driving-times request. WorkingStatesWfcAction sends
 * each public field under the GetRemainingDrivingTimesEUField constant of the same name, and
 * nothing here checks a field for null.
 */
package com.obsatro.business.webfleet.connect.workingtimes;

public class GetRemainingDrivingTimesEU {

	    public static enum GetRemainingDrivingTimesEUField {
	        driverno,
	        driveruid,
	        drivergroupname,
	        drivergroupuid
	    }
	    
	    public String driverNo;
	    public String driverUId;
	    public String driverGroupName;
	    public String driverGroupUid;
	    

	    public GetRemainingDrivingTimesEU(String driverNo, String driverUId, String driverGroupName, String driverGroupUid) {
	        this.driverNo = driverNo;
	        this.driverUId = driverUId;
	        this.driverGroupName = driverGroupName;
	        this.driverGroupUid = driverGroupUid;
	    }
	
}
