/*
 * Turns the dongle's crash notification into a CrashDetectedDatagram by copying its acceleration,
 * engine, speed, odometer and time readings field by field, then sends that datagram to clients.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.commons.api.CrashDetectedDatagram;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiCrashDetected;

/**
 * Crash notification received when the dongle detects a crash.
 * 
 */
public class KakiCrashDetectedHandler extends MessageHandler<ProtocolBlockRobinKakiCrashDetected> {

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiCrashDetectedHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiCrashDetected body) throws ClientRelevantException {
        // A new datagram is built for each message, so nothing is kept between crash reports.
        final CrashDetectedDatagram dgram = new CrashDetectedDatagram();
        dgram.acceleration = body.accMagnitude;
        dgram.accelerationDirection = body.accDirection;
        dgram.engineLoad = body.engineLoad;
        dgram.engineRpm = body.rpm;
        // The event time is passed on as the value returned by getTime(). It is the only field
        // dereferenced here, so a message without an event time ends the call before anything is
        // sent.
        dgram.eventTime = body.eventTime.getTime();
        dgram.odometer = body.odometer;
        dgram.throttlePosition = body.throttlePos;
        dgram.vehicleSpeed = body.speed;
        getClientSenderSet().sendCrashDetectedDatagram(dgram);
    }

}
