/*
 * Stand-in of the messaging server (WFM) of the LINK 100 core: TLS on 127.0.0.1, obdenia PDU frames
 * (u16 length + PDU) carrying kiwi messages. A link request is accepted only with a session token that
 * the WFC stand-in issued for that dongle serial and the account's API key; otherwise it answers
 * Release and closes. It acks every transfer, asks for the phone's features and selects the ones it
 * knows, answers firmware availability from the dongle's version, keeps the KIBA payloads of an upload
 * and reports UploadFinished once they stop coming. The firmware on offer is the one a run sets
 * ({@link #offerFirmware}); its file is served by an FTP stand-in (MockFtpServer's FakeFtpServer, reached at
 * 127.0.0.1), and choosing it is answered with a firmware update request that points there. Push
 * registrations and firmware status are only recorded. Its key pair is in wfmstub.p12 beside this file
 * (password "secret"); the app's res/raw/serversmartphonestore holds its certificate.
 */
package com.obsatro.stub;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.protocols.robin.kiwi.FeatureNamesRobinKiwi;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwi;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesAnnounce;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesSelect;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityResponse;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareFileSelected;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiUploadFinished;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import obdenia.IProtocolHandler;
import obdenia.PDU;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public final class WfmStubServer {

    /** The stand-in's key store, relative to the project directory. */
    public static final String KEY_STORE = "stubs/servers/com/obsatro/stub/wfmstub.p12";
    private static final long UPLOAD_IDLE_MS = 500;

    private final WfcStubServer wfc;
    private final ServerSocket serverSocket;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /** Every KIBA payload received, in order. */
    public final List<byte[]> kibaPayloads = new CopyOnWriteArrayList<>();
    /** Every accepted link's device id; refused links are not listed. */
    public final List<String> links = new CopyOnWriteArrayList<>();
    /** Application version (major*1000+minor) of the newest firmware, and its file; 0 offers none. */
    public volatile int latestFirmwareVersion;
    public volatile long latestFirmwareFileId;
    public volatile int latestFirmwareSize;
    private final FakeFtpServer ftp = new FakeFtpServer();
    private final UnixFakeFileSystem ftpFiles = new UnixFakeFileSystem();
    private volatile boolean stopped;

    public WfmStubServer(int port, WfcStubServer wfc) throws Exception {
        this.wfc = wfc;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        serverSocket = tls.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "WFM-STUB");
        acceptor.setDaemon(true);
        acceptor.start();
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("firmware", "ftp-secret", "/"));
        ftp.setFileSystem(ftpFiles);
        ftp.start();
        while (!ftp.isStarted()) {
            Thread.sleep(10);
        }
    }

    /**
     * Offers a firmware from now on: version is major*1000+minor, as the dongle's application version is compared;
     * the file gets the next file id and is put on the FTP stand-in.
     */
    public synchronized void offerFirmware(int version, byte[] file) {
        long fileId = latestFirmwareFileId + 1;
        FileEntry entry = new FileEntry(firmwarePath(fileId));
        entry.setContents(file);
        ftpFiles.add(entry);
        latestFirmwareFileId = fileId;
        latestFirmwareSize = file.length;
        latestFirmwareVersion = version;
    }

    private static String firmwarePath(long fileId) {
        return "/firmware/" + fileId + ".bin";
    }

    /**
     * Starts the web API and messaging server stand-ins for one account and one dongle, and runs until stopped.
     * Arguments: [wfcPort wfmPort user password apiKey dongleSerial activationKey]; the defaults are the account of
     * Link100Pref_'s default settings on ports 8090 and 8443.
     */
    public static void main(String[] args) throws Exception {
        String[] a = args.length >= 7 ? args : new String[] { "8090", "8443", "default-user", "default-password",
                "YOUR_API_KEY", "LINK100000001", "CAK-000001" };
        WfcStubServer wfc = new WfcStubServer(Integer.parseInt(a[0]), a[2], a[3], a[4]);
        wfc.addDongle(a[5], a[6]);
        WfmStubServer wfm = new WfmStubServer(Integer.parseInt(a[1]), wfc);
        String firmware = System.getProperty("stub.firmware");
        if (firmware != null) {
            String[] version = System.getProperty("stub.firmwareVersion", "").split("\\.");
            wfm.offerFirmware(Integer.parseInt(version[0]) * 1000 + Integer.parseInt(version[1]),
                    Files.readAllBytes(Paths.get(firmware)));
        }
        System.out.println("webfleetConnectServerHostName=" + wfc.hostName());
        System.out.println("webfleetMessagingServerHostName=" + wfm.hostName());
        System.out.println("webfleetMessagingServerPort=" + wfm.port());
        Thread.currentThread().join();
    }

    /** The host setting (Link100Pref_.webfleetMessagingServerHostName); the port is {@link #port()}. */
    public String hostName() {
        return "127.0.0.1";
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        stopped = true;
        timer.shutdownNow();
        ftp.stop();
        serverSocket.close();
    }

    private void accept() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                Thread link = new Thread(() -> new Link(socket).run(), "WFM-STUB-LINK");
                link.setDaemon(true);
                link.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** One phone connection. */
    private final class Link implements IProtocolHandler {
        private final Socket socket;
        private DataOutputStream out;
        private boolean linked;
        private ScheduledFuture<?> uploadEnd;

        Link(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (!stopped && !socket.isClosed()) {
                    byte[] pdu = new byte[in.readChar()];
                    in.readFully(pdu);
                    PDU.parse(pdu.length, ByteBuffer.wrap(pdu), this);
                }
            } catch (Exception e) {
                // phone closed the link or sent garbage: drop the link
            } finally {
                close();
            }
        }

        private synchronized void write(byte[] pdu) throws IOException {
            out.write(pdu);
            out.flush();
        }

        private void send(ProtocolBlockRobinKiwi message) throws Exception {
            write(PDU.composeAckTransfer(4096, message.encodeBytes(), 0));
        }

        private void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void handleLinkRequest(byte[] deviceId, char mtu, char keepAlive, char version, byte[] sessionToken,
                byte[] apiKey) {
            String device = new String(deviceId, StandardCharsets.UTF_8);
            linked = sessionToken != null && apiKey != null
                    && wfc.isSessionToken(device, new String(sessionToken, StandardCharsets.UTF_8))
                    && wfc.apiKey().equals(new String(apiKey, StandardCharsets.UTF_8));
            try {
                if (linked) {
                    links.add(device);
                    send(new ProtocolBlockRobinKiwiFeaturesRequest());
                } else {
                    write(PDU.composeRelease());
                    close();
                }
            } catch (Exception e) {
                close();
            }
        }

        @Override
        public void handleTransfer(byte encoding, byte[] payload) {
            handle(payload);
        }

        @Override
        public void handleAckTransfer(byte encoding, byte[] payload) {
            try {
                if (!linked) {
                    write(PDU.composeRelease());
                    close();
                    return;
                }
                write(PDU.composeAck(1));
            } catch (IOException e) {
                close();
                return;
            }
            handle(payload);
        }

        private void handle(byte[] payload) {
            try {
                IProtocolBlock message = ProtocolHelper.decodeMessage(payload);
                if (message instanceof ProtocolBlockRobinKiwiFeaturesAnnounce) {
                    ProtocolBlockRobinKiwiFeaturesAnnounce announce = (ProtocolBlockRobinKiwiFeaturesAnnounce) message;
                    ProtocolBlockRobinKiwiFeaturesSelect select = new ProtocolBlockRobinKiwiFeaturesSelect();
                    select.enabledFeatures = new ArrayList<>();
                    for (Long feature : announce.staticFeatures == null ? new ArrayList<Long>() : announce.staticFeatures) {
                        if (FeatureNamesRobinKiwi.ALL.containsValue(feature.intValue())) {
                            select.enabledFeatures.add(feature);
                        }
                    }
                    send(select);
                } else if (message instanceof ProtocolBlockRobinKiwiFirmwareAvailabilityRequest) {
                    send(firmwareAvailability((ProtocolBlockRobinKiwiFirmwareAvailabilityRequest) message));
                } else if (message instanceof ProtocolBlockRobinKiwiFirmwareFileSelected
                        && ((ProtocolBlockRobinKiwiFirmwareFileSelected) message).firmwareFileId == latestFirmwareFileId) {
                    send(firmwareUpdate());
                } else if (message instanceof ProtocolBlockRobinKiwiKibaEncapsulationMessage) {
                    kibaPayloads.add(((ProtocolBlockRobinKiwiKibaEncapsulationMessage) message).kibaMessage);
                    scheduleUploadFinished();
                }
            } catch (Exception e) {
                // undecodable message: recorded nowhere, the link goes on
            }
        }

        private ProtocolBlockRobinKiwiFirmwareAvailabilityResponse firmwareAvailability(
                ProtocolBlockRobinKiwiFirmwareAvailabilityRequest request) {
            ProtocolBlockRobinKiwiFirmwareAvailabilityResponse response = new ProtocolBlockRobinKiwiFirmwareAvailabilityResponse();
            response.id = request.id;
            int current = request.dongleVersionInfo.applicationMajorVersion * 1000
                    + request.dongleVersionInfo.applicationMinorVersion;
            if (latestFirmwareVersion > current) {
                response.firmwareFileId = latestFirmwareFileId;
                response.firmwareSize = latestFirmwareSize;
                response.readableVersion = (latestFirmwareVersion / 1000) + "." + (latestFirmwareVersion % 1000);
            }
            return response;
        }

        /** The update order for the firmware on offer: its file on the FTP stand-in, with that server's login. */
        private ProtocolBlockRobinKiwiFirmwareUpdateRequest firmwareUpdate() {
            ProtocolBlockRobinKiwiFirmwareUpdateRequest request = new ProtocolBlockRobinKiwiFirmwareUpdateRequest();
            request.firmwareUpdateId = latestFirmwareFileId;
            request.readableVersion = (latestFirmwareVersion / 1000) + "." + (latestFirmwareVersion % 1000);
            request.firmwareSize = latestFirmwareSize;
            request.ftpUri = "ftp://firmware:ftp-secret@" + hostName() + ":" + ftp.getServerControlPort()
                    + firmwarePath(latestFirmwareFileId);
            return request;
        }

        private synchronized void scheduleUploadFinished() {
            if (uploadEnd != null) {
                uploadEnd.cancel(false);
            }
            uploadEnd = timer.schedule(() -> {
                try {
                    ProtocolBlockRobinKiwiUploadFinished finished = new ProtocolBlockRobinKiwiUploadFinished();
                    finished.time = new Timestamp(System.currentTimeMillis());
                    send(finished);
                } catch (Exception e) {
                    close();
                }
            }, UPLOAD_IDLE_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public void handleAcknowledge(int count) {
            // the phone acks each message at once; nothing waits on it here
        }

        @Override
        public void handleKeepAlive() {
        }

        @Override
        public void handleRelease() {
            close();
        }
    }
}
