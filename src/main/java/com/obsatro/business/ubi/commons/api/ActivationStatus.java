/*
 * Converts between activation states and the int ids they travel as. Each constant stores its id,
 * and byId maps an id back to its constant.
 */
package com.obsatro.business.ubi.commons.api;

import com.obsatro.business.commons.api.IntIdentifiable;

public enum ActivationStatus implements IntIdentifiable {
    NOT_ACTIVATED(0),
    ACCEPTED_BY_DONGLE(1),
    IN_PROGRESS(2);

    ActivationStatus (final int id) {
        this.id = id;
    }

    @Override
    public int getId () {
        return this.id;
    }

    /**
     * Any id other than 1 or 2 falls to NOT_ACTIVATED, including negatives, so unknown input never
     * throws. For example, byId(7) returns NOT_ACTIVATED.
     */
    public static ActivationStatus byId (final int id) {
        final ActivationStatus activationStatus;
        switch (id) {
            case 1: {
                activationStatus = ACCEPTED_BY_DONGLE;
                break;
            }
            case 2: {
                activationStatus = IN_PROGRESS;
                break;
            }
            case 0:
            default: {
                activationStatus = NOT_ACTIVATED;
                break;
            }
        }
        return activationStatus;
    }

    public final int id;
}
