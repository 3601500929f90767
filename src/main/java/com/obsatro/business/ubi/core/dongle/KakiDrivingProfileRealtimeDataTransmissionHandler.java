/*
 * Assembles a real-time driving profile from a stream of chunks sent by the dongle. The scalar and
 * histogram indicators of each chunk are merged into one cached datagram that lives across calls.
 * When a chunk is flagged as last, that datagram goes to clients and a new empty one takes its
 * place for the next stream. The handler instance therefore carries state between messages, and
 * chunks from two streams arriving interleaved would be merged into one profile.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.commons.api.DrivingProfileRealTimeDatagram;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamChunk;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiHistogramIndicator;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiHistogramIndicatorValue;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiScalarIndicator;

import java.util.List;

/**
 * This class receives driving statistics data.
 * 
 */
public class KakiDrivingProfileRealtimeDataTransmissionHandler extends
    MessageHandler<ProtocolBlockRobinKakiProfileStreamChunk> {

    /**
     * The {@link DrivingProfileRealTimeDatagram} is created and is fed from several received chunks. Therefore it is
     * cached here until all chunks have been received.
     */
    private DrivingProfileRealTimeDatagram cachedDrivingProfile;

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiDrivingProfileRealtimeDataTransmissionHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
        // Starting with an empty datagram means the first chunk needs no special handling.
        cachedDrivingProfile = new DrivingProfileRealTimeDatagram();
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiProfileStreamChunk message) throws ClientRelevantException {
        // Scalars and histograms fill separate fields of the datagram, so the order of these two
        // calls does not change the result.
        extractScalars(message);
        extractHistograms(message);
        // isLast is boxed; a null value is treated like false, so the profile keeps accumulating.
        if (message.isLast != null && message.isLast) {
            getClientSenderSet().sendDrivingProfileRealTimeDatagram(cachedDrivingProfile);
            // now that profile datagram was sent to client, create new one to fill as the next profile streams in
            // chunks...
            cachedDrivingProfile = new DrivingProfileRealTimeDatagram();
        }
    }

    private void extractHistograms(final ProtocolBlockRobinKakiProfileStreamChunk message) {
        // A chunk without histograms, or an indicator type not listed below, leaves the cached
        // histograms unchanged.
        if (message.histograms == null) {
            return;
        }
        for (final ProtocolStructRobinKakiHistogramIndicator indicator : message.histograms) {
            switch (indicator.type) {
                case ACCEL_BRAKE:
                    addBands(cachedDrivingProfile.braking, indicator.values);
                    break;
                case ACCEL_CORNERING_LEFT:
                    addBands(cachedDrivingProfile.corneringLeft, indicator.values);
                    break;
                case ACCEL_CORNERING_RIGHT:
                    addBands(cachedDrivingProfile.corneringRight, indicator.values);
                    break;
                case ACCEL_SPEEDUP:
                    addBands(cachedDrivingProfile.speedUp, indicator.values);
                    break;
                case DRIVINGTIME_BY_SPEED:
                    addBands(cachedDrivingProfile.drivingTimeBySpeed, indicator.values);
                    break;
                case ENGINE_LOAD:
                    addBands(cachedDrivingProfile.engineLoad, indicator.values);
                    break;
                case ENGINE_RPM:
                    addBands(cachedDrivingProfile.engineRpm, indicator.values);
                    break;
                case MILEAGE_BY_SPEED:
                    addBands(cachedDrivingProfile.mileageBySpeed, indicator.values);
                    break;
                default:
                    break;
            }
        }
    }

    private void extractScalars(final ProtocolBlockRobinKakiProfileStreamChunk message) {
        if (message.scalars == null) {
            return;
        }
        // Scalar values overwrite rather than add, so if several chunks carry the same scalar
        // type, the last one received wins.
        for (final ProtocolStructRobinKakiScalarIndicator indicator : message.scalars) {
            switch (indicator.type) {
                case DRIVINGTIME:
                    cachedDrivingProfile.drivingTime = indicator.value;
                    break;
                case IDLETIME:
                    cachedDrivingProfile.idleTime = indicator.value;
                    break;
                case MILEAGE:
                    cachedDrivingProfile.mileage = indicator.value;
                    break;
                case MAXSPEED:
                    cachedDrivingProfile.maxSpeed = indicator.value;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Merges band values into the histogram's map, keyed by band id, and keeps maxBand as the
     * highest band id seen across all chunks of the current profile.
     */
    private void addBands(final DrivingProfileRealTimeDatagram.DrivingProfileHistogram histogram,
        final List<ProtocolStructRobinKakiHistogramIndicatorValue> values) {
        if (values == null) {
            return;
        }
        
        for (final ProtocolStructRobinKakiHistogramIndicatorValue value : values) {
            // A band id that arrives again replaces its earlier value instead of being summed with
            // it.
            histogram.valuesByBands.put(value.bandId, value.bandValue);
            // A null maxBand counts as 0. For example, band ids 2, 5 and 3 arriving in that order
            // give maxBand 2, then 5, then still 5.
            histogram.maxBand = Math.max(histogram.maxBand != null ? histogram.maxBand.intValue() : 0,
                value.bandId.intValue());
        }
    }

}
