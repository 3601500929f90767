/*
 * Fetches tracking points for one object over a time range through the AbstractWfcAction helpers.
 * Rows are mapped into TrackingPoint values using the TrackingPointField columns and returned as a
 * LinkedHashMap keyed by String.
 */
package com.obsatro.business.webfleet.connect.geo;

import com.obsatro.business.commons.api.TrackingPoint;
import com.obsatro.business.commons.api.TrackingPointMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcCommonActionParameter;
import com.obsatro.business.webfleet.connect.common.WfcContext;

import java.util.LinkedHashMap;

/**
 * Collection of WFC actions handling requests related to geo-data.
 *
 */
public class GeoWfcAction extends AbstractWfcAction {
    private final TrackingPointMapper trackingPointMapper = new TrackingPointMapper();

    public GeoWfcAction(WfcContext wfcContext) {
        super(wfcContext);
    }

    /**
     * WFC command: showTracks
     *
     * @return Map of TrackingPoint entities.
     */
    public LinkedHashMap<String, TrackingPoint> showTrack(long fromInMillis, long toInMillis,
                                                          String objectUid) throws ErrorCodeException {
        // fromInMillis and toInMillis box to non-null Long values, so the from/to range parameters
        // are always added alongside objectuid.
        return actionWithResult(WfcActionName.showTracks, trackingPointMapper, TrackingPoint.TrackingPointField.class)
                .fromAndToParam(fromInMillis, toInMillis)
                .param(WfcCommonActionParameter.objectuid, objectUid)
                .execute();
    }
}
