/*
 * Drives the firmware upload to the dongle one fragment at a time. Each status message from the
 * dongle names the next start position and size; the handler reads that part of the stored
 * firmware through FirmwareUpdateHelper, sends it and reports progress to clients. When the helper
 * returns no chunk, the upload is complete and the local firmware is deleted. An error status or
 * any exception ends the upload, closes the helper's streams and reports failure to both WFM and
 * clients.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.misc.FirmwareUpdateHelper;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiFragmentStatus;

/**
 * Request for a new fragment (chunk) of firmware for an uploaded firmware.
 * 
 */
public class KakiFirmwareUpdateFragmentStatusHandler extends
    MessageHandler<ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus> {

    private static final String LOG_TAG = KakiFirmwareUpdateFragmentStatusHandler.class.getName();
    /**
     * There is one helper per handler, so its upload streams stay open between fragment messages
     * until release() closes them.
     */
    private final FirmwareUpdateHelper firmwareUpdateHelper;

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiFirmwareUpdateFragmentStatusHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
        firmwareUpdateHelper = new FirmwareUpdateHelper(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus body) {
        try {
            // A non-OK status is raised as an exception so that it goes through the same cleanup
            // and failure reporting in the catch block.
            if (body.fragmentStatus != ProtocolEnumRobinKakiFragmentStatus.OK) {
                throw new Exception("firmware fragment status returned an error, giving up");
            }
            final FirmwareUpdateHelper.FirmwareChunk chunk = firmwareUpdateHelper.readFirmwareChunk(
                body.fragmentStartPosition, body.firmwareUpdateId, body.fragmentSize);
            // A null chunk means nothing remains to read at the requested position, which the log
            // treats as the dongle confirming the final fragment.
            if (chunk == null) {
                Log.i(LOG_TAG, "got status for last chunk sent for firmware update #" + body.firmwareUpdateId
                    + ", deleting firmware locally");
                firmwareUpdateHelper.deleteFirmware(body.firmwareUpdateId);
                release();
            } else {
                // Progress is reported as the byte count of this chunk, not as a running total.
                getClientSenderSet().sendFirmwareUpdateStatus(
                    FirmwareUpdateStatus.UPLOAD_PROGRESS, chunk.firmwareChunk.length,
                    body.firmwareUpdateId);
                getDongleSender().sendFirmwareUpdateFragment(chunk.firmwareChunk,
                    chunk.firmwareSizeInBytes, body.firmwareUpdateId, chunk.firstPositionOfChunk);
            }
        } catch (final Exception e) {
            Log.e(
                LOG_TAG,
                "unable to upload firmware #" + body.firmwareUpdateId + " with start pos "
                    + body.fragmentStartPosition + ", stopping upload", e);
            release();
            getWfmSender().sendFirmwareUpdateStatus(body.firmwareUpdateId,
                FirmwareUpdateStatus.UPLOAD_FAILED);
            getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.UPLOAD_FAILED,
                null, body.firmwareUpdateId);
        }
    }

    @Override
    protected void release() {
        firmwareUpdateHelper.closeUploadStreams();
    }

}
