/*
 * Downloads a firmware image over FTP into an app-private file named after the update id. It then
 * hands that file out in chunks that fit the dongle transceiver's outgoing MTU minus a fixed
 * fragment header. Download and upload keep separate state. The download output stream stays open
 * after downloadFirmware returns, until closeDownloadStreams is called. The upload side holds one
 * open file channel, its update id and its cached size. The expected order is downloadFirmware,
 * which returns the first chunk, then repeated readFirmwareChunk calls until one returns null,
 * then closeUploadStreams and deleteFirmware.
 */
package com.obsatro.business.ubi.core.misc;

import android.content.Context;
import android.util.Log;

import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.business.ubi.core.CoreServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

public class FirmwareUpdateHelper {

    private static final String LOG_TAG = FirmwareUpdateHelper.class.getName();

    /**
     * Prefix and suffix are shared by createFirmwareFileName and deleteAllFirmwareFiles, so the
     * cleanup matches every file this class writes.
     */
    private static final String FIRMWARE_FILE_PREFIX = "firmware.";
    private static final String FIRMWARE_FILE_SUFFIX = ".bin";

    /**
     * Applies only to opening the control connection.
     */
    private static final int CONNECTION_TIMEOUT_MS = 5000;

    private static final int FTP_DOWNLOAD_BUFFER_SIZE_IN_BYTES = 8192;
    
    /*
     * Size in bytes of the static header of a firmware update fragment message,
     * subtracted from the outgoing MTU to get the usable payload size.
     */
    private static final int KAKI_FIRMWARE_UPDATE_FRAGMENT_PROTOCOL_BLOCK_STATIC_MESSAGE_HEADER_SIZE = 35;

    private final CoreServiceController coreServiceController;
    /**
     * The update id whose file fileChannel currently reads. It is null whenever no channel is
     * open.
     */
    private Long currentFirmwareUpdateIdForDongleUpload;
    private FileOutputStream fos;
    private FileChannel fileChannel;
    /**
     * Cached when the channel is opened and used to detect the end of the file and to trim the
     * last chunk.
     */
    private int firmwareFileSize;

    public FirmwareUpdateHelper(CoreServiceController coreServiceController) {
        this.coreServiceController = coreServiceController;
    }

    /**
     * The deletion happens as a side effect inside the filter. Because accept always returns
     * false, listFiles returns an empty array, which is ignored. Every matching file is deleted
     * whatever its id.
     */
    public static void deleteAllFirmwareFiles(File filesDir) {
        filesDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.startsWith(FIRMWARE_FILE_PREFIX) && filename.endsWith(FIRMWARE_FILE_SUFFIX)) {
                    new File(dir, filename).delete();
                }
                return false;
            }
        });
    }

    /**
     * Example: an out MTU of 100 leaves 100 - 35 = 65 payload bytes. Any MTU of 35 or less throws.
     */
    private int getMaxPayloadSize() {
        final int maxPayloadSize = coreServiceController.getDongleTransceiver().getOutMtu() - KAKI_FIRMWARE_UPDATE_FRAGMENT_PROTOCOL_BLOCK_STATIC_MESSAGE_HEADER_SIZE;
        if (maxPayloadSize < 1) {
            throw new IllegalStateException("usable payload size for firmware update fragment less than 1 byte");
        } else {
            return maxPayloadSize;
        }
    }

    /**
     * Example: id 42 gives "firmware.42.bin". A null id is concatenated as "null".
     */
    private String createFirmwareFileName(Long firmwareUpdateId) {
        return FIRMWARE_FILE_PREFIX + firmwareUpdateId + FIRMWARE_FILE_SUFFIX;
    }

    public FirmwareChunk downloadFirmware(String urlString, Long firmwareId, int receivedFragmentBytes, OnDownloadProgressListener onDownloadProgressListener) throws Exception {
        final String firmwareFileName = createFirmwareFileName(firmwareId);
        // Opening without append mode truncates any earlier file for the same id.
        fos = coreServiceController.getContext().openFileOutput(firmwareFileName, Context.MODE_PRIVATE);

        FTPClient ftp = new FTPClient();
        try {
            final URL url = new URL(urlString);
            ftp.setConnectTimeout(CONNECTION_TIMEOUT_MS);
            // URL.getPort returns -1 when the URL names no port, so FTPClient's default port is
            // used then.
            ftp.connect(url.getHost(), url.getPort() != -1 ? url.getPort() : ftp.getDefaultPort());

            // A connect can succeed at socket level while the server refuses with a negative
            // reply, so the reply code is checked explicitly.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IllegalArgumentException("connection failed, url='" + urlString + "'");
            }

            login(ftp, url);

            ftp.setBufferSize(FTP_DOWNLOAD_BUFFER_SIZE_IN_BYTES);
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            ftp.setCopyStreamListener(new OnDownloadProgressMapper(onDownloadProgressListener));

            // log the location without the user info, which may hold credentials
            Log.i(LOG_TAG, "starting to download firmware #" + firmwareId + " from '" + url.getProtocol() + "://"
                + url.getHost() + ":" + url.getPort() + url.getFile() + "'");
            // retrieveFile writes the remote path into fos and returns false on a negative server
            // reply.
            if (!ftp.retrieveFile(url.getFile(), fos)) {
                throw new IOException("download failed for firmware #" + firmwareId + ", reply code " + ftp.getReplyCode());
            }
            // Flushing before the file is reopened for reading makes the downloaded bytes visible
            // to the channel that readFirmwareChunk opens.
            fos.flush();
            Log.i(LOG_TAG, "download finished for firmware #" + firmwareId);
            // A start of 0 and a length of 0 make readFirmwareChunk compute position 0, so the
            // first chunk is returned.
            final int firstPositionOfNullChunk = 0;
            return readFirmwareChunk(firstPositionOfNullChunk, firmwareId, 0);
        } finally {
            // Only the FTP session is closed here. fos stays open for closeDownloadStreams.
            ftp.disconnect();
        }
    }

    /**
     * The user info is split at the first ':'. For example, "u:p:q" gives user "u" and password
     * "p:q". Without user info or without a ':', no login command is sent.
     */
    private void login(FTPClient ftp, URL url) throws IOException {
        final String userAndPassword = url.getUserInfo();
        if (userAndPassword != null) {
            int separatorPosition = userAndPassword.indexOf(':');
            if (separatorPosition != -1) {
                String user = userAndPassword.substring(0, separatorPosition);
                String password = userAndPassword.substring(separatorPosition + 1, userAndPassword.length());
                if (!ftp.login(user, password)) {
                    throw new IOException("login failed, reply code " + ftp.getReplyCode());
                }
            }
        }
    }

    /**
     * The caller passes the start and length of the fragment it just sent, and the next chunk
     * begins at their sum. Example with a 200-byte file and a 65-byte payload: starts 0, 65 and
     * 130 each return 65 bytes, start 195 returns 5 bytes, and start 200 returns null.
     */
    public FirmwareChunk readFirmwareChunk(int firmwareFirstPositionOfCurrentChunk, Long firmwareUpdateId,
            int firmwareFragmentLengthInOctets) throws Exception {

        final int nextExpectedFragmentFirstPosition = firmwareFirstPositionOfCurrentChunk + firmwareFragmentLengthInOctets;
        Log.i(LOG_TAG, "reading next chunk for firmware update #" + firmwareUpdateId + ", next fragment expected at " + nextExpectedFragmentFirstPosition);

        // Only one upload file is held at a time. A request for a different id closes the current
        // channel and deletes that update's file before opening the new one.
        if ((fileChannel != null) && !firmwareUpdateId.equals(currentFirmwareUpdateIdForDongleUpload)) {
            Log.i(LOG_TAG, "before continuing, closing other currently open firmware helper with firmware update #"
                + currentFirmwareUpdateIdForDongleUpload);
            closeUploadStreams();
            deleteFirmware(currentFirmwareUpdateIdForDongleUpload);
        }

        // The channel is opened lazily on the first read for an id and then reused across calls.
        if (fileChannel == null) {
            currentFirmwareUpdateIdForDongleUpload = firmwareUpdateId;
            final String firmwareFileName = createFirmwareFileName(currentFirmwareUpdateIdForDongleUpload);
            Log.i(LOG_TAG, "open firmware helper file channels for firmware update #"
                + currentFirmwareUpdateIdForDongleUpload + " for file '" + firmwareFileName + "'");

            fileChannel = coreServiceController.getContext().openFileInput(firmwareFileName).getChannel();
            firmwareFileSize = (int) fileChannel.size();
            Log.i(LOG_TAG, "firmware helper file size for firmware update #"
                + currentFirmwareUpdateIdForDongleUpload + " is " + firmwareFileSize + " bytes");
        }

        // End of data is detected only when the position exactly equals the file size.
        if (nextExpectedFragmentFirstPosition == firmwareFileSize) {
            Log.i(LOG_TAG, "no more next chunk available for firmware update #"
                + firmwareUpdateId + ", next fragment start pos would be equal to firmware file size");
            return null;
        }
        int maxPayloadSize = getMaxPayloadSize();
        // The last chunk is shortened to the bytes that remain. Example: 200 - 195 = 5.
        if ((nextExpectedFragmentFirstPosition + maxPayloadSize) > firmwareFileSize) {
            maxPayloadSize = firmwareFileSize - nextExpectedFragmentFirstPosition;
        }
        Log.i(LOG_TAG, "reading " + maxPayloadSize + " bytes for next chunk from position " + nextExpectedFragmentFirstPosition);

        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(maxPayloadSize);
        // A positional read leaves the channel's own position untouched. It may fill fewer bytes
        // than the buffer holds, so the array is sized from how many bytes were actually read.
        fileChannel.read(byteBuffer, nextExpectedFragmentFirstPosition);
        byte[] outByte = new byte[byteBuffer.position()];
        ((Buffer) byteBuffer).flip();
        byteBuffer.get(outByte);
        return new FirmwareChunk(nextExpectedFragmentFirstPosition, firmwareFileSize, outByte);
    }

    /**
     * A null id is ignored, which covers the case where no upload was open when closeUploadStreams
     * ran first.
     */
    public void deleteFirmware(Long firmwareUpdateId) {
        if (firmwareUpdateId != null) {
            coreServiceController.getContext().deleteFile(createFirmwareFileName(firmwareUpdateId));
        }
    }

    public void closeDownloadStreams() {
        QuietClose.silently(fos);
        fos = null;
    }

    public void closeUploadStreams() {
        QuietClose.silently(fileChannel);
        fileChannel = null;
        // Clearing the id together with the channel makes the next readFirmwareChunk reopen the
        // file and read its size again.
        currentFirmwareUpdateIdForDongleUpload = null;
    }

    /**
     * Adapts the FTP copy listener to OnDownloadProgressListener.
     */
    public static class OnDownloadProgressMapper implements CopyStreamListener {
        private final OnDownloadProgressListener onDownloadProgressListener;

        public OnDownloadProgressMapper(OnDownloadProgressListener onDownloadProgressListener) {
            this.onDownloadProgressListener = onDownloadProgressListener;
        }

        @Override
        public void bytesTransferred(CopyStreamEvent event) {
            // do nothing, we need to implement the dummy method because the interface requires it.
        }

        /**
         * Forwards the byte count of this single transfer step, not the running total or the
         * stream size.
         */
        @Override
        public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
            onDownloadProgressListener.onDownloadProgress(bytesTransferred);
        }
    }

    public interface OnDownloadProgressListener {
        void onDownloadProgress(int bytesTransferred);
    }

    /**
     * One slice of the firmware file: where it starts, how large the whole file is, and its bytes.
     */
    public static class FirmwareChunk {
        public final int firstPositionOfChunk;
        public final int firmwareSizeInBytes;
        public final byte[] firmwareChunk;

        public FirmwareChunk(int firstPositionOfChunk, int firmwareSizeInBytes, byte[] firmwareChunk) {
            this.firstPositionOfChunk = firstPositionOfChunk;
            this.firmwareSizeInBytes = firmwareSizeInBytes;
            this.firmwareChunk = firmwareChunk;
        }
    }
}
