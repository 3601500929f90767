/*
 * Turns the current cursor row into a Driver, or into null when the row has no driver number. Enum
 * columns are resolved through getEnumById with a fallback constant, and the pin column is never
 * copied, only its hash.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;
import com.obsatro.business.commons.tools.StringUtils;

/**
 * Mapper returning a {@link Driver} from a database cursor
 */
public class DriverMapper implements EntityMapper<Driver> {

    @Override
    public Driver mapFrom(AbstractCursorMapper mapper) {
        final String driverNo = mapper.getString(Driver.DriverField.driverno);
        Driver driver;
        // A missing driver number yields no Driver at all, so callers of mapFrom must handle a
        // null result.
        if (driverNo == null) {
            driver = null;
        } else {
            driver = new Driver();
            driver.driverNo = driverNo;
            driver.driverName = mapper.getString(Driver.DriverField.name1);
            driver.email = mapper.getString(Driver.DriverField.email);
            driver.driverAssignmentMode = mapper.getEnumById(Driver.DriverField.manualassignment, DriverAssignmentMode.UNKNOWN);
            final String pin = mapper.getString(Driver.DriverField.pin);
            // When pin text is present its String hashCode takes precedence over the stored
            // pinHashcode column; otherwise the stored hash is read as it is.
            if (StringUtils.hasText(pin)) {
                driver.pinHashCode = pin.hashCode();
            } else {
                driver.pinHashCode = mapper.getInt(Driver.DriverField.pinHashcode);
            }
            driver.driverTelMobile = mapper.getString(Driver.DriverField.telmobile);
            driver.objectuid = mapper.getString(Driver.DriverField.objectuid);
            driver.signOnRole = mapper.getEnumById(Driver.DriverField.signonrole, DriverRole.DRIVER);
            driver.currentWorkState = mapper.getEnumById(Driver.DriverField.current_workstate, WorkState.UNKNOWN);
            driver.cardId = mapper.getString(Driver.DriverField.dt_cardid);
        }

        return driver;
    }
}
