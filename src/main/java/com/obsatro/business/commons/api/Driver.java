package com.obsatro.business.commons.api;

/**
 * Entity holding (synchronized) driver information, mapped one-to-one to the database table with the same name.
 */
public class Driver implements Identifiable {
    private static final long serialVersionUID = 1L;

    /**
     * Field names of the driver table
     */
    public enum DriverField {
        /* DriverField names start with a lowercase letter on purpose, so that it resembles the field name in the
         * database table */
        driverno, name1, manualassignment, pin, pinHashcode, telmobile, email, objectuid, signonrole,
        current_workstate, dt_cardid;
    }

    public String driverNo;

    public String driverName;

    public String driverTelMobile;

    public String email;

    public DriverAssignmentMode driverAssignmentMode;

    /**
     * The hash-code of what used to be the pin, used to ensure no pin is ever sent the database
     */
    public Integer pinHashCode;

    public String objectuid;

    public DriverRole signOnRole;

    public WorkState currentWorkState;

    public String cardId;

    @Override
    public String toString() {
        return DriverField.driverno.name() + " = " + driverNo + "\n\t" + DriverField.name1.name() + " = " + driverName;
    }

    @Override
    public String getId() {
        return this.driverNo;
    }

    /**
     * Get the combination of driver no and driver name
     * @return driver no and driver name
     */
    public String getName() {
        return driverNo + " - " +  driverName;
    }
}
