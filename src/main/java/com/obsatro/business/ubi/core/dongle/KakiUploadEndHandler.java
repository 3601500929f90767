/*
 * Concludes a driving-data upload from the dongle, telling clients whether it finished or failed.
 * On success with refid 1, it also closes the dongle transceiver, wakes its sender and requests
 * device info.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadEnd;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiUploadEndStatus;

public class KakiUploadEndHandler extends MessageHandler<ProtocolBlockRobinKakiUploadEnd> {

    private static final String LOG_TAG = KakiUploadEndHandler.class.getName();

    public KakiUploadEndHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);

    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiUploadEnd message) {
        if (message.status == ProtocolEnumRobinKakiUploadEndStatus.SUCCESS) {
            if (message.refid == 1) {
                // The transceiver is closed and its sender woken before the device info request is
                // issued, so that request follows the close. Other refid values skip this step but
                // still report success.
                coreServiceController.getDongleTransceiver().close();
                coreServiceController.getDongleTransceiver().wakeUpSender();
                getDongleSender().sendDeviceInfoRequest();
            }
            getClientSenderSet().sendDownloadFromDongleFinished();
            Log.i(LOG_TAG, "Uploading driving data was successfully finished.");
        } else {
            getClientSenderSet().sendDownloadFromDongleFailed();
            Log.i(LOG_TAG, "Uploading driving data has failed.");
        }
    }

}
