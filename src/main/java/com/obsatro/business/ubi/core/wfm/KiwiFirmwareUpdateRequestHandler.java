/*
 * Runs a firmware update that WFM requests: a background thread downloads the image from the given
 * FTP address, then sends its first fragment to the dongle. Each phase reports start, finish or
 * failure to WFM and to the clients, with byte progress going to the clients only. A new request
 * first closes the streams of any earlier download and waits for its thread to end, and release
 * closes the streams as well. Only the first fragment is sent by this handler.
 */
package com.obsatro.business.ubi.core.wfm;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.misc.FirmwareUpdateHelper;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateRequest;

/**
 * handle FIRMWARE_UPDATE_REQUEST
 */
public class KiwiFirmwareUpdateRequestHandler extends MessageHandler<ProtocolBlockRobinKiwiFirmwareUpdateRequest> {

	private static final String LOG_TAG = KiwiFirmwareUpdateRequestHandler.class.getName();

	/**
	 * One helper is shared by all downloads, so closing its streams affects whichever download is
	 * running.
	 */
	private final FirmwareUpdateHelper firmwareUpdateHelper;

	/**
	 * Volatile so the latest downloader written here is seen by other threads; it is never reset
	 * to null.
	 */
	private volatile Thread firmwareDownloaderThread;

	public KiwiFirmwareUpdateRequestHandler(CoreServiceController coreServiceController) {
		super(coreServiceController);
		firmwareUpdateHelper = new FirmwareUpdateHelper(coreServiceController);
	}

	/**
	 * downloads firmware from received ftp url and sends the first chunk to the dongle
	 * <p>
	 * the actual downloading and sending is done on a different thread
	 * </p>
	 */
	@Override
	public void onHandle(ProtocolBlockRobinKiwiFirmwareUpdateRequest protocolBlock) {
		// cleanup all old firmware related streams or threads
		if (firmwareDownloaderThread != null) {
			// Streams are closed before join so the old thread's download is cut short instead of
			// being waited out.
			firmwareUpdateHelper.closeDownloadStreams();
			try {
				firmwareDownloaderThread.join();
			} catch (InterruptedException e) {
				// An interrupt is only logged; the new download still starts.
				Log.e(LOG_TAG, "unexpected error while waiting for death of firmware downloading thread...");
			}
		}

		// Copied into finals so the anonymous thread can capture them.
		final long firmwareUpdateId = protocolBlock.firmwareUpdateId;
		final int firmwareFileSize = protocolBlock.firmwareSize;
		final String ftpUri = protocolBlock.ftpUri;

		firmwareDownloaderThread = new Thread("FIRMWARE-DOWNLOADER") {

			@Override
			public void run() {
				// Stays null when the download throws, which the check below uses to skip the
				// upload.
				FirmwareUpdateHelper.FirmwareChunk firmwareChunk = null;
				try {
					getWfmSender().sendFirmwareUpdateStatus(firmwareUpdateId, FirmwareUpdateStatus.DOWNLOAD_STARTED);
					getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.DOWNLOAD_STARTED,
							firmwareFileSize, firmwareUpdateId);

					// Blocks until the download ends; the listener sends each byte count to the
					// clients as download progress.
					firmwareChunk = firmwareUpdateHelper.downloadFirmware(ftpUri, firmwareUpdateId, firmwareFileSize,
							new FirmwareUpdateHelper.OnDownloadProgressListener() {
								@Override
								public void onDownloadProgress(int progressInBytes) {
									getClientSenderSet().sendFirmwareUpdateStatus(
											FirmwareUpdateStatus.DOWNLOAD_PROGRESS, progressInBytes, firmwareUpdateId);
								}
							});

					getWfmSender().sendFirmwareUpdateStatus(firmwareUpdateId, FirmwareUpdateStatus.DOWNLOAD_FINISHED);
					getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.DOWNLOAD_FINISHED, null,
							firmwareUpdateId);
				} catch (Exception ex) {
					Log.e(LOG_TAG, "unable to download and store firmware via uri '" + ftpUri + "'", ex);
					getWfmSender().sendFirmwareUpdateStatus(firmwareUpdateId, FirmwareUpdateStatus.DOWNLOAD_FAILED);
					getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.DOWNLOAD_FAILED, null,
							firmwareUpdateId);
				} finally {
					// Runs after success or failure, so the streams are closed before any upload
					// begins.
					firmwareUpdateHelper.closeDownloadStreams();
				}

				// no chunk has been downloaded, no firmware update, no
				// continuing...
				if (firmwareChunk == null) {
					Log.e(LOG_TAG, "unable to start firmware update with first chunk, download via ftp failed");
					return;
				}

				try {
					getWfmSender().sendFirmwareUpdateStatus(firmwareUpdateId, FirmwareUpdateStatus.UPLOAD_STARTED);
					getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.UPLOAD_STARTED,
							firmwareChunk.firmwareSizeInBytes, firmwareUpdateId);

					// send out first fragment
					getDongleSender().sendFirmwareUpdateFragment(firmwareChunk.firmwareChunk,
							firmwareChunk.firmwareSizeInBytes, firmwareUpdateId, firmwareChunk.firstPositionOfChunk);

					// Progress after the first fragment is the chunk length, so a 4096-byte chunk
					// reports 4096 bytes.
					getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.UPLOAD_PROGRESS,
							firmwareChunk.firmwareChunk.length, firmwareUpdateId);
				} catch (Exception ex) {
					Log.e(LOG_TAG, "unable to start firmware update with first chunk", ex);
					getWfmSender().sendFirmwareUpdateStatus(firmwareUpdateId, FirmwareUpdateStatus.UPLOAD_FAILED);
					getClientSenderSet().sendFirmwareUpdateStatus(FirmwareUpdateStatus.UPLOAD_FAILED, null,
							firmwareUpdateId);
				}
			}
		};
		// start returns at once, so onHandle does not block while the download runs.
		firmwareDownloaderThread.start();
	}

	@Override
	protected void release() {
		// Closes the streams only; the downloader thread is not joined here.
		firmwareUpdateHelper.closeDownloadStreams();
	}
}
