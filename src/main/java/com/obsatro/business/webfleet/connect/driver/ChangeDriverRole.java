package com.obsatro.business.webfleet.connect.driver;

import com.obsatro.business.commons.api.DriverRole;

/**
 * Bean class encapsulating the parameters for changing a driver's role
 * through the attachDriverToVehicle WFC action.
 *
 */
public class ChangeDriverRole {
    /**
     * The constant names are sent verbatim as query parameter names by
     * DriverWfcAction.changeDriverRole, so renaming a constant changes the request.
     */
    public static enum ChangeDriverRoleField {
        driverno,
        objectuid,
        driverrole
    }

    public final String driverNo;
    public final String objectUid;
    public final DriverRole driverRole;

    public ChangeDriverRole(String driverNo, String objectUid, DriverRole driverRole) {
        this.driverNo = driverNo;
        this.objectUid = objectUid;
        this.driverRole = driverRole;
    }

}
