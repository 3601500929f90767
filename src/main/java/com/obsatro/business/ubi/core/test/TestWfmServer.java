/*
 * Emulates the WFM server end of the link on its own thread. Each inbound message is a two-byte
 * length followed by that many bytes, which PDU.parse dispatches to callbacks. An ack-requiring
 * transfer is acknowledged, decoded and passed to the scenario handler; an acknowledge clears the
 * pending-ack flag; the other kinds are only logged. send wraps blocks as ack-requiring transfers
 * and raises that flag, so a new send fails its assertion until the transceiver's acknowledge has
 * been parsed. IOExceptions end the loop, while other errors are reported and reading continues.
 */
package com.obsatro.business.ubi.core.test;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientSender;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwi;

import obdenia.IProtocolHandler;
import obdenia.PDU;

import java.io.IOException;
import java.nio.ByteBuffer;

import junit.framework.Assert;

/**
 * Test wfm server, mocking what's beyond the actual GPRS queue component, representing (high level) GPRS debugging
 * encapsulation. This is analogous to a {@link DongleProtocolHelper} emulation but to a higher level encapsulation and
 * thus protocol level.<br>
 */
public class TestWfmServer extends TestRemoteServer {
    private static final String LOG_TAG = TestWfmServer.class.getName();

    /**
     * Raised by the thread calling send and cleared on the server thread in handleAcknowledge,
     * hence volatile.
     */
    private volatile boolean                ackRequired;

    private final TestCoreService.TestWfmServerHandler      testWfmServerHandler;

    public TestWfmServer(ClientSender clientSender, TestCoreService.TestWfmServerHandler testWfmServerHandler) {
        super(clientSender);
        this.testWfmServerHandler = testWfmServerHandler;
    }

    public void start() {
        (new Thread() {
            @Override
            public void run() {
                while (!isShutdown()) {
                    try {
                        Log.i(LOG_TAG, "Test WFM server listening for incoming test messages...");

                        // readChar reads two bytes big-endian as an unsigned value, so the length
                        // ranges from 0 to 65535; for example, bytes 0x01 0x02 give 258.
                        final char messageLength = inputStreamFromReceiversOutputStream.readChar();

                        Log.i(LOG_TAG, "receiving inbound data ...");

                        byte[] pduData = new byte[messageLength];
                        // Blocks until exactly messageLength bytes arrive. If the pipe ends first
                        // it throws EOFException, an IOException, which ends the loop below.
                        inputStreamFromReceiversOutputStream.readFully(pduData);
                        Log.i(LOG_TAG, "received complete inbound data buffer");

                        PDU.parse(messageLength, ByteBuffer.wrap(pduData), new IProtocolHandler() {
                            @Override
                            public void handleAckTransfer(byte sequenceNumber, byte[] data) {
                                try {
                                    Log.d(LOG_TAG, "Incoming test transfer for TestWfmServer, ack required...");

                                    Log.d(LOG_TAG, "sending ack for received message to client...");

                                    // The ack is written and flushed before decoding, so it
                                    // reaches the transceiver ahead of anything the handler sends
                                    // in reply.
                                    byte[] ack = PDU.composeAck(1);
                                    outputStreamForReceiversInputStream.write(ack);
                                    outputStreamForReceiversInputStream.flush();

                                    ProtocolBlockRobinKiwi messageToHandle = decode(data);

                                    testWfmServerHandler.handle(messageToHandle, TestWfmServer.this);

                                    outputStreamForReceiversInputStream.flush();
                                } catch (Exception e1) {
                                    // Rethrown unchecked because this override declares no checked
                                    // exceptions. A wrapped IOException is not an IOException in
                                    // the catch below, so it is reported and the loop keeps
                                    // reading.
                                    throw new RuntimeException(e1);
                                }
                            }

                            @Override
                            public void handleAcknowledge(int ackNumber) {
                                Log.i(LOG_TAG, "Received ack...");
                                ackRequired = false;
                            }

                            @Override
                            public void handleKeepAlive() {
                                Log.i(LOG_TAG, "Received keep alive...");
                            }

                            @Override
                            public void handleLinkRequest(byte[] session, char applicationId, char applicationMajor,
                                    char applicationMinor, byte[] authenticationKey, byte[] rfu) {
                                Log.i(LOG_TAG, "Received link request...");
                            }

                            @Override
                            public void handleRelease() {
                                Log.i(LOG_TAG, "Received release...");
                            }

                            @Override
                            public void handleTransfer(byte sequenceNumber, byte[] data) {
                                // Transfers that need no ack are logged but neither decoded nor
                                // passed to the scenario handler.
                                Log.i(LOG_TAG, "Received transfer w/o ack required...");
                            }
                        });
                    } catch (Exception e) {
                        // streams closed to interrupt a read
                        if (isShutdown()) {
                            Log.i(LOG_TAG, "graceful test server shutdown");
                        } else {
                            Log.e(LOG_TAG, "error while handling message", e);
                            clientSender.sendError(UbiErrorCode.ERROR_IN_TEST_WFM_SERVER, e.getMessage());
                            // A failing stream keeps failing, so stop reading from it.
                            if (e instanceof IOException) {
                                break;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    protected void send(ProtocolBlockRobinKiwi... messages) {
        // Throws a JUnit assertion failure, which the catch below does not handle, if the previous
        // ack-requiring transfer has not yet been acknowledged. The check runs only once on entry,
        // so several messages in one call are written back to back without waiting for acks in
        // between.
        Assert.assertFalse(ackRequired);

        for (ProtocolBlockRobinKiwi message : messages) {
            try {
                byte[] packet = PDU.composeAckTransfer(4096, message.encodeBytes(), 0);
                // Raised before the write so an acknowledge parsed on the server thread cannot be
                // handled before the flag goes up. It is cleared again on failure so later sends
                // are not blocked.
                ackRequired = true;
                outputStreamForReceiversInputStream.write(packet);
                outputStreamForReceiversInputStream.flush();
            } catch (Exception e) {
                ackRequired = false;
                Log.e(LOG_TAG, "error while sending message '" + message.getClass().getName() + "'", e);
                clientSender.sendError(UbiErrorCode.ERROR_IN_TEST_WFM_SERVER);
            }
        }
    }
}
