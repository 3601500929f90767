/*
 * Concludes a firmware upload once the dongle reports whether the transferred image passed its
 * integrity check. An OK status makes the handler ask the dongle to install the update, then mark
 * the upload as finished at WFM and at clients. Any other status marks it as failed at both, and
 * no install request is sent.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiIntegrityStatus;

/**
 * Status message about firmware update integrity.
 * 
 */
public class KakiFirmwareUpdateIntegrityStatusHandler extends
    MessageHandler<ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus> {

    private static final String LOG_TAG = KakiFirmwareUpdateIntegrityStatusHandler.class.getName();

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiFirmwareUpdateIntegrityStatusHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus body) {
        if (body.integrityStatus == ProtocolEnumRobinKakiIntegrityStatus.OK) {
            Log.i(LOG_TAG, "Firmware update '" + body.firmwareUpdateId
                + "' successful, sending installation request to dongle");
            // The install request is sent before the finished status goes out, so the dongle has
            // already been asked to install by the time WFM and clients learn of it.
            getDongleSender().sendFirmwareInstallRequest(body.firmwareUpdateId, 1);
            getWfmSender().sendFirmwareUpdateStatus(body.firmwareUpdateId,
                FirmwareUpdateStatus.UPLOAD_FINISHED);
            getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.UPLOAD_FINISHED,
                null, body.firmwareUpdateId);
        } else {
            Log.e(LOG_TAG, "Integrity check failed for firmware update #'"
                + body.firmwareUpdateId + "', giving up");
            getWfmSender().sendFirmwareUpdateStatus(body.firmwareUpdateId,
                FirmwareUpdateStatus.UPLOAD_FAILED);
            // The client notice passes null where the fragment handler passes a chunk length,
            // since no bytes are transferred at this point.
            getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.UPLOAD_FAILED,
                null, body.firmwareUpdateId);
        }
    }

}
