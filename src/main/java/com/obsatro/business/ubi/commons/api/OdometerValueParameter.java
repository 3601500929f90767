package com.obsatro.business.ubi.commons.api;

/**
 * Params for {@link ServiceClient#changeOdometer}
 */
public class OdometerValueParameter {
    /**
     * The constructor does no range check, so a negative value passes through unchanged.
     */
    public final long odometerInM;

    /**
     * @param odometerInM New odometer value in meters.
     */
    public OdometerValueParameter(final long odometerInM) {
        this.odometerInM = odometerInM;
    }
}
