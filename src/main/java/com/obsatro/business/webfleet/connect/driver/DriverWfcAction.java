/*
 * Runs driver-related WFC actions through the AbstractWfcAction helpers. Queries use
 * actionWithResult with the shared driver mapper and the Driver.DriverField columns, and their
 * execute call yields a LinkedHashMap of Driver keyed by String. Commands use action, add their
 * parameters and execute without returning a value. One DriverWfcAction is tied to the WfcContext
 * passed to its constructor.
 */
package com.obsatro.business.webfleet.connect.driver;

import com.obsatro.business.commons.api.Driver;
import com.obsatro.business.commons.api.DriverMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcCommonActionParameter;
import com.obsatro.business.webfleet.connect.common.WfcContext;

import java.util.LinkedHashMap;

/**
 * Collection of WFC actions handling requests related to driver management.
 *
 */
public class DriverWfcAction extends AbstractWfcAction {

    /**
     * One mapper instance serves both showDrivers and showDriver.
     */
    private final DriverMapper driverMapper = new DriverMapper();

    public DriverWfcAction(WfcContext wfcContext) {
        super(wfcContext);
    }

    /**
     * WFC command: showDriverReportExtern
     *
     * @return Map of Driver entities.
     */
    public LinkedHashMap<String, Driver> showDrivers() throws ErrorCodeException {
        // Show all
        return actionWithResult(WfcActionName.showDriverReportExtern, driverMapper, Driver.DriverField.class).execute();
    }

    /**
     * WFC command: attachDriverToVehicle
     */

    public void attachDriverToVehicle(String driverNo, String objectUid) throws ErrorCodeException {
        // The parameter keys are the names of the WfcCommonActionParameter constants.
        action(WfcActionName.attachDriverToVehicle)
                .param(WfcCommonActionParameter.driverno, driverNo)
                .param(WfcCommonActionParameter.objectuid, objectUid)
                .execute();
    }

    /**
     * WFC command: attachDriverToVehicle
     */

    public void changeDriverRole(ChangeDriverRole changeDriverRole) throws ErrorCodeException {
        // Sends the same action name as attachDriverToVehicle, plus a driverrole parameter. The
        // keys come from the ChangeDriverRoleField constant names. driverRole is dereferenced for
        // its role, so it must not be null.
        action(WfcActionName.attachDriverToVehicle)
                .param(ChangeDriverRole.ChangeDriverRoleField.driverno, changeDriverRole.driverNo)
                .param(ChangeDriverRole.ChangeDriverRoleField.objectuid, changeDriverRole.objectUid)
                .param(ChangeDriverRole.ChangeDriverRoleField.driverrole, changeDriverRole.driverRole.role)
                .execute();
    }

    /**
     * WFC command: detachDriverFromVehicle
     */
    public void detachDriverFromVehicle(String driverNo, String objectUid) throws ErrorCodeException {
        // Takes the same two keys as attachDriverToVehicle but sends the detach action name.
        action(WfcActionName.detachDriverFromVehicle)
                .param(WfcCommonActionParameter.driverno, driverNo)
                .param(WfcCommonActionParameter.objectuid, objectUid)
                .execute();

    }

    /**
     * WFC command: showDriverReportExtern
     *
     * @return Map of Driver entities.
     */
    public LinkedHashMap<String, Driver> showDriver(String driverNo) throws ErrorCodeException {
        // Same request as showDrivers with an added driverno filter. The result is still a map,
        // which may hold any number of entries.
        return actionWithResult(WfcActionName.showDriverReportExtern, driverMapper, Driver.DriverField.class)
                .param(Driver.DriverField.driverno, driverNo)
                .execute();
    }

}
