package com.obsatro.business.commons.api;

/**
 * Different driver roles
 */
public enum DriverRole implements Identifiable {

    /**
     * The numbers match the role column values; getRole maps them back.
     */
    DRIVER(1),
    CO_DRIVER(2),
    WORKER(3);

    /**
     * The role as it is defined in the database table
     */
    public final int role;


    private DriverRole(int role) {
        this.role = role;
    }

    /**
     * Gets the driver role matching the given value, {@link #DRIVER} if none matches
     *
     * @param role the Integer number that identifies the role
     */
    public static DriverRole getRole(int role) {
        if (CO_DRIVER.role == role) {
            return CO_DRIVER;
        } else if (WORKER.role == role) {
            return WORKER;
        }
        return DRIVER;
    }

    @Override
    public String getId() {
        return String.valueOf(role);
    }
}
