/*
 * Answers a dongle device status response by copying its disconnect count and odometer into a new
 * DeviceStatus and sending it to clients; core state is not touched.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.commons.api.DeviceStatus;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceStatusResponse;

public class KakiDeviceStatusResponseHandler extends MessageHandler<ProtocolBlockRobinKakiDeviceStatusResponse> {

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiDeviceStatusResponseHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiDeviceStatusResponse message) {
        // A fresh DeviceStatus is built for each response and carries only these two values.
        final DeviceStatus dr = new DeviceStatus();
        dr.disconnectCount = message.disconnectCount;
        dr.odometer = message.odometer;
        getClientSenderSet().sendDeviceStatus(dr);
    }

}
