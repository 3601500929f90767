/*
 * Describes one feature entry for a vehicle, keyed by objectUid, with Integer maximum and used
 * volume values.
 */
package com.obsatro.business.commons.api;

public class VehicleFeature implements Identifiable
{
    private static final long serialVersionUID = 1L;
    public static enum VehicleFeatureField {
        objectno, objectuid, feature, volume_max, volume_used
    }

    @Override
    public String getId()
    {
        return objectUid;
    }

    public String objectUid;
    public String objectNo;
    public String feature;

    public Integer volumeMax;
    public Integer volumeUsed;

}
