package com.obsatro.business.ubi.commons.api;

import com.obsatro.business.commons.api.IntIdentifiable;

/**
 * Possible results of {@link ServiceClient#changeOdometer}
 */
public enum OdometerChangeStatus implements IntIdentifiable {
    /** Odometer was changed and accepted. */
    OK(0),
    /** Odometer change is denied for now, the final outcome follows later. */
    DENIED_RESPONSE_DELAYED(1),
    /** Odometer change attempt failed. */
    FAILED(2);

    /**
     * Numeric code behind getId(). byId must be extended alongside any new constant, or the new
     * constant maps back to null.
     */
    public final int id;

    private OdometerChangeStatus(final int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Unknown ids, such as 3 or -1, return null rather than throwing, so callers must null-check.
     */
    public static OdometerChangeStatus byId(final int id) {
        switch (id) {
            case 0:
                return OK;
            case 1:
                return DENIED_RESPONSE_DELAYED;
            case 2:
                return FAILED;
            default:
                return null;
        }
    }

}
