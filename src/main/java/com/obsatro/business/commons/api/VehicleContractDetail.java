/*
 * Holds whether the vehicle with this objectUid may have its logbook mode updated. The enum also
 * names the unit type and version columns from which that flag can be derived.
 */
package com.obsatro.business.commons.api;

public class VehicleContractDetail implements Identifiable
{
    private static final long serialVersionUID = 1L;

    public static enum VehicleContractDetailField {
        objectuid, obu_type, obu_appversion, can_update_logbook_mode
    }

    public String objectUid;

    public Boolean canUpdateLogbookMode;

    @Override
    public String getId() {
        return objectUid;
    }
}
