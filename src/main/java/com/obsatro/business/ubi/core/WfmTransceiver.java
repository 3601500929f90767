/*
 * Keeps one TLS socket connection to WFM and speaks the PDU link protocol over it. init must run
 * first, because onConnect needs the credentials and endpoints it stores. onConnect fetches a
 * dongle session token from WFc over HTTP, opens an SSL socket, handshakes and checks the host
 * name, sends a link request, and then pushes WFM_CONNECTED onto the core queue. On the way out,
 * onSend records each message in ackAwaitQueue before writing it as an ack-transfer PDU, and
 * handleAcknowledge later pops the oldest records and deletes their files from the outbound queue.
 * On the way in, onReceive reads one length-prefixed frame and lets PDU.parse call back the handle
 * methods on this object, which forward payloads to the core queue.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.api.DongleSession;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.crypto.SSLSocketFactoryProvider;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.business.ubi.core.internal.InternalMessage;
import com.obsatro.business.webfleet.connect.common.WfcContext;
import com.obsatro.business.webfleet.connect.common.WfcCredentials;
import com.obsatro.business.webfleet.connect.common.WfcEndpoint;
import com.obsatro.business.webfleet.connect.infra.InfraWfcAction;

import obdenia.IProtocolHandler;
import obdenia.PDU;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Transceiver implementation for WFM.
 */
public class WfmTransceiver extends Transceiver<String> implements IProtocolHandler {
    /**
     * Sent as the protocol version in the link request. It is a char because
     * PDU.composeLinkRequest takes char arguments.
     */
    public static final char WTP_VERSION = 0x0201;
    /**
     * Keep-alive interval advertised in the link request: 900 seconds, which is 15 minutes.
     */
    public static final char KEEP_ALIVE_IN_SECONDS = 900;
    /**
     * Advertised in the link request and also passed to every composeAckTransfer call in onSend.
     */
    public static final char MTU = 4096;

    /**
     * Longest time the oldest unacknowledged message may wait before onSend gives up on the
     * connection.
     */
    private static final long MAX_ACK_WAIT_TIME_IN_MS = 5000;
    private static final String LOG_TAG = WfmTransceiver.class.getName();
    private static final int WFM_CONNECT_TIMEOUT_IN_MS = 10000;
    /**
     * Static and volatile, so every instance shares one lazily created factory and all threads see
     * it once it is set.
     */
    private static volatile SocketFactory sslSocketFactory;

    /**
     * FIFO of sent messages still awaiting an ack, oldest first. onSend and handleAcknowledge lock
     * on this list itself while touching it.
     */
    private final LinkedList<MessageSendState> ackAwaitQueue = new LinkedList<>();
    protected DataOutputStream dataOutputStream;
    protected DataInputStream dataInputStream;
    private InetSocketAddress wfmEndpoint;
    private WfcCredentials wfcCredentials;
    private WfcEndpoint wfcEndpoint;
    private Socket socket;
    private final SSLSocketFactoryProvider socketFactoryProvider;

    public WfmTransceiver(final CoreQueue coreQueue,
            final SSLSocketFactoryProvider socketFactoryProvider,
            final OnConnectionStatusListener onConnectionStatusListener,
            final OnCommunicationListener onCommunicationListener) {
        super(coreQueue, onConnectionStatusListener, onCommunicationListener);
        this.socketFactoryProvider = socketFactoryProvider;
    }

    /**
     * Stores the collaborators and endpoints that onConnect needs. onConnect checks the
     * credentials and the socket endpoint and throws if either is missing.
     */
    public void init(final ClientSender clientSender, final WfcCredentials wfcCredentials,
            final OutboundQueue outboundQueue, final InetSocketAddress wfmEndpoint, final WfcEndpoint wfcEndpoint) {
        this.clientSender = clientSender;
        this.wfcCredentials = wfcCredentials;
        this.outboundQueue = outboundQueue;
        this.wfmEndpoint = wfmEndpoint;
        this.wfcEndpoint = wfcEndpoint;
    }

    /**
     * A null device id throws, while a shut-down core only logs and returns without connecting.
     * The session token is fetched before any socket is opened, because the link request must
     * carry it.
     */
    @Override
    public void onConnect(final String deviceId) throws Exception {
        if (deviceId == null) {
            throw new IOException("device id missing, skipping establishing connection...");
        } else if (isShutdown) {
            Log.i(LOG_TAG, "core was shut down, skipping establishing connection...");
        } else {
            if (wfcCredentials == null) {
                throw new IOException("wfc credentials missing, skipping establishing connection, call init() " +
                        "before anything else");
            } else if (wfmEndpoint == null) {
                throw new IOException("remote socket address missing, skipping establishing connection, call init() " +
                        "before anything else");
            } else {
                Log.i(LOG_TAG, "Starting to connect to WFM on socket '" + wfmEndpoint + "' with device id '" +
                        deviceId + "'...");

                // obtain the session token
                final DongleSession dongleSession = obtainWfcDongleSession(deviceId);
                establishGPRSConnection(deviceId, dongleSession.sessionToken);

                // dongle session received, WFM was connected
                coreQueue.push(InternalMessage.of(InternalMessage.WFM_CONNECTED, dongleSession));
            }
        }
    }

    /**
     * The socket is created before the shutdown check, and the connect has a 10 second timeout.
     * The host name is verified before any stream is opened, so nothing is written until that
     * check passes.
     */
    private void establishGPRSConnection(final String deviceId, final String sessionToken)
            throws Exception, IOException, UnsupportedEncodingException {

        socket = createSocket();

        if (isShutdown) {
            Log.i(LOG_TAG, "core was shut down, skipping establishing connection...");
        } else {
            Log.i(LOG_TAG, "Connecting to WFM on socket '" + wfmEndpoint + "' with device id '" +
                    deviceId + "'...");

            socket.connect(wfmEndpoint, WFM_CONNECT_TIMEOUT_IN_MS);
            verifyServerHostname();

            Log.i(LOG_TAG, "Successfully connected to WFM on socket '" + wfmEndpoint + "' with device id '" +
                    deviceId + "'");

            dataInputStream = new DataInputStream(socket.getInputStream());
            dataOutputStream = new DataOutputStream(socket.getOutputStream());

            // The link request carries the device id, the MTU, the keep-alive, the version, the
            // session token and the API key. Every string is encoded as UTF-8 bytes.
            write(PDU.composeLinkRequest(
                    deviceId.getBytes("UTF8"),
                    MTU,
                    KEEP_ALIVE_IN_SECONDS,
                    WTP_VERSION,
                    sessionToken.getBytes("UTF8"),
                    wfcCredentials.apiKey.getBytes("UTF8")));

            Log.i(LOG_TAG, "Successfully send link request to WFM");
        }
    }

    /**
     * Lazily takes the platform's default SSLSocketFactory on first use and returns a new,
     * unconnected socket from it.
     */
    private Socket createSocket() throws Exception {
        // create socket
        if (sslSocketFactory == null) {
            // Could be that this gets initialized twice in multithreading environment,
            // however, that wouldn't cause serious problems at all...
            Log.i(LOG_TAG, "Creating SSL socket factory for creating SSL sockets ...");
            sslSocketFactory = SSLSocketFactory.getDefault();
            Log.i(LOG_TAG, "Created SSL socket factory for creating SSL sockets");
        }

        return sslSocketFactory.createSocket();
    }

    /**
     * Forces the TLS handshake so that a session exists, then checks the endpoint's host string
     * against the peer certificate with the default HTTPS hostname verifier. On a mismatch it
     * throws SSLPeerUnverifiedException, which aborts onConnect.
     */
    private void verifyServerHostname() throws IOException {
        if (socket instanceof SSLSocket) {
            final SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.startHandshake();
            final String host = wfmEndpoint.getHostString();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                throw new SSLPeerUnverifiedException("Host name '" + host + "' does not match the WFM certificate");
            }
        }
    }

    /**
     * Builds a WfcContext from the credentials, the WFc endpoint and the shared HTTP client
     * config, then asks WFc for a dongle session for this device. An ErrorCodeException propagates
     * out of onConnect.
     */
    private DongleSession obtainWfcDongleSession(final String deviceId) throws ErrorCodeException {
        // get session token
        final WfcContext wfcContext = new WfcContext(wfcCredentials, wfcEndpoint,
                CoreConstants.HTTP_CLIENT_CONFIG);
        Log.i(LOG_TAG, "Obtaining session token from WFc via '" + wfcEndpoint + "'...");
        final InfraWfcAction infraAction = new InfraWfcAction(wfcContext);
        final DongleSession dongleSession = infraAction.createDongleSession(deviceId);
        Log.i(LOG_TAG, "Obtained session token from WFc");
        return dongleSession;
    }

    /**
     * Received a link request from WFM; it is only logged.
     *
     * @param deviceId           The device identifier.
     * @param mtu                Maximum transfer unit.
     * @param keepAliveInSeconds Maximum time between packets transferred over this link.
     * @param version            Protocol version.
     * @param sessionToken       The session token.
     * @param apiKey             The API key.
     */
    @Override
    public void handleLinkRequest(
            final byte[] deviceId, final char mtu, final char keepAliveInSeconds, final char version,
            final byte[] sessionToken, final byte[] apiKey) {
        // The device id bytes are decoded with the platform default charset. The char values are
        // cast to int so they are logged as numbers.
        Log.i(LOG_TAG, "incoming link request from WFM, device id = "
                + new String(deviceId) + ", mtu = " + (int) mtu + ", keep alive time: "
                + (int) keepAliveInSeconds + ", version = " + (int) version);
    }

    /**
     * Transferred data, no acknowledgment is required.
     *
     * @param flowId The flow id.
     * @param buf    The transferred bytes
     */
    @Override
    public void handleTransfer(final byte flowId, final byte[] buf) {
        // The payload is pushed to the core queue as a Kiwi inbound message. A failed push is
        // logged and the message is dropped, and no ack is written either way.
        Log.i(LOG_TAG, "incoming transfer from WFM...");

        try {
            coreQueue.push(new BinaryProtocolInboundMessage(CoreConstants.MessageType.KIWI, buf));

        } catch (Exception e) {
            Log.e(LOG_TAG, "error while receiving transfer w/o ack from WFM, ignoring message", e);
            // Nothing to ack here...
        }
    }

    /**
     * Transferred data that has to be acknowledged.
     *
     * @param flowId the flow id.
     * @param buf    the transferred bytes
     */
    @Override
    public void handleAckTransfer(final byte flowId, final byte[] buf) {
        // After the push, exactly one ack is written for this single transfer. If writing that ack
        // fails, the failure is only logged and nothing is rethrown.
        try {
            // handle message
            Log.d(LOG_TAG, "incoming transfer from WFM, ack required...");
            coreQueue.push(new BinaryProtocolInboundMessage(CoreConstants.MessageType.KIWI, buf));
        } catch (final ClientRelevantException e) {
            Log.e(LOG_TAG, "error while receiving message from WFM, ignoring message, error code = '" +
                    e.getErrorCode() + "'", e);
        } catch (final Exception e) {
            Log.e(LOG_TAG, "error while receiving message from WFM, ignoring message", e);
        }
        // send ack even if there was an error for a message
        try {
            // acknowledge message
            Log.d(LOG_TAG, "sending ack for received message to WFM...");
            write(PDU.composeAck(1));
        } catch (final IOException e) {
            Log.e(LOG_TAG, "error while sending ACK for message to WFM, skipping", e);
        }
    }

    /**
     * Synchronized on this so that an ack written from the receive path and a message written by
     * onSend cannot interleave bytes on the stream. The stream only exists after a successful
     * connect. Before that, dataOutputStream is null and this throws a NullPointerException.
     */
    protected synchronized void write(final byte[] message) throws IOException {
        dataOutputStream.write(message);
        dataOutputStream.flush();
    }

    /**
     * Acknowledgment response for previously sent messages; acknowledged messages are deleted
     * from the outbound queue.
     *
     * @param ackCount number of acknowledged messages
     */
    @Override
    public void handleAcknowledge(final int ackCount) {
        // Acks count off the oldest pending messages in send order, and each acked message's files
        // are deleted from the outbound queue. Counts beyond the queue size are ignored. For
        // example, with 3 pending messages and an ackCount of 5, all 3 are deleted and the extra 2
        // do nothing. An ackCount of zero or less deletes nothing.
        Log.d(LOG_TAG, "handling acks (" + ackCount + ") from WFM...");

        synchronized (ackAwaitQueue) {
            for (int i = 0; i < ackCount; i++) {
                // skip if no message is awaiting an ack
                if (!ackAwaitQueue.isEmpty()) {
                    MessageSendState messageSendState = ackAwaitQueue.removeFirst();
                    outboundQueue.delete(messageSendState.getMessageFileName(), messageSendState.getMessageHeaderFileName());
                }
            }
        }
    }

    @Override
    public void handleKeepAlive() {
        Log.d(LOG_TAG, "Received keep alive packet...");
    }

    /**
     * Release transport layer
     */
    @Override
    public void handleRelease() {
        Log.d(LOG_TAG, "handleRelease(...)");
        // A release from WFM tears the link down through the inherited close().
        close();
    }

    /**
     * Each frame is a 2-byte big-endian unsigned length read by readChar, followed by that many
     * bytes, so a frame holds at most 65535 bytes. For example, a prefix of 0x0010 makes readFully
     * block until 16 bytes arrive, or throw EOFException if the stream ends first. PDU.parse then
     * calls the matching handle method on this object.
     */
    @Override
    public void onReceive() throws Exception {
        final char size = dataInputStream.readChar();
        Log.i(LOG_TAG, "receiving inbound data (" + (int) size + " bytes) from WFM on '" + wfmEndpoint + "'...");
        final byte[] binaryPDU = new byte[size];
        dataInputStream.readFully(binaryPDU);

        Log.i(LOG_TAG, "received complete inbound data buffer");
        PDU.parse(size, ByteBuffer.wrap(binaryPDU), this);
    }

    /**
     * Only the oldest pending entry is checked for a timeout. The new message is recorded before
     * it is written, so an ack that arrives quickly always finds its entry. If the write throws,
     * the entry stays queued.
     */
    @Override
    public void onSend(final OutboundMessage message) throws Exception {
        synchronized (ackAwaitQueue) {
            // check for timeout
            if (!ackAwaitQueue.isEmpty()) {
                // The comparison is strict. If the head was sent at 10,000 ms, a send at 15,001 ms
                // throws, while one at exactly 15,000 ms does not.
                if (ackAwaitQueue.getFirst().getSendTimeInMs() + MAX_ACK_WAIT_TIME_IN_MS < System.currentTimeMillis()) {
                    throw new SocketTimeoutException("No ACK was received from WFM within timeout period, reinitializing connection...");
                }
            }

            // save info to wait for ack
            ackAwaitQueue.add(new MessageSendState(
                    message.getOutboundMessageHeader().getMessageFileName(),
                    message.getOutboundMessageHeader().getMessageHeaderFileName(),
                    System.currentTimeMillis()));
        }

        // send message to WFM
        write(PDU.composeAckTransfer(MTU, message.getPayload(), 0));
    }

    @Override
    public void onClose() {
        // Drops all pending ack records without deleting their files, so the next connection
        // starts with an empty wait queue. The socket and both streams are then closed quietly.
        ackAwaitQueue.clear();
        QuietClose.silently(socket, new Closeable[]{dataInputStream, dataOutputStream});
    }
}
