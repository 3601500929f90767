/*
 * Emulates the dongle end of the link on its own thread. It reads framed dongle messages from the
 * transceiver's pipe and answers MTU exchange requests with its own MTU. For datagrams it decodes
 * the payload into a protocol block, passes it to the scenario handler and then writes an ack.
 * Handlers reply through send, which frames an encoded block with the same helper. Errors while
 * the server is running are reported to the client sender and the loop keeps reading. After
 * shutdown, the resulting stream failure is logged as a graceful stop.
 */
package com.obsatro.business.ubi.core.test;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientSender;
import com.obsatro.business.ubi.core.DongleProtocolHelper;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKaki;

/**
 * Test dongle server, mocking the actual endpoints. This represents a lowest level emulation of an actual physical
 * dongle in an automotive environment.<br>
 */
public class TestDongleServer extends TestRemoteServer {
    private static final String LOG_TAG = TestDongleServer.class.getName();

    private final TestCoreService.TestDongleServerHandler testDongleServerHandler;
    private final DongleProtocolHelper    dongleProtocolHelper = new DongleProtocolHelper();

    public TestDongleServer(ClientSender clientSender, TestCoreService.TestDongleServerHandler testDongleServerHandler) {
        super(clientSender);
        this.testDongleServerHandler = testDongleServerHandler;
    }

    public void start() {
        (new Thread() {
            @Override
            public void run() {
                while (!isShutdown()) {
                    try {
                        Log.i(LOG_TAG, "Test dongle server listening for incoming test messages...");

                        // Blocks until the transceiver has written a complete frame into the pipe.
                        DongleProtocolHelper.DongleMessage message = dongleProtocolHelper.decode(inputStreamFromReceiversOutputStream);
                        switch (message.pduType) {
                            // datagram
                            case 1:
                                Log.i(LOG_TAG, "Decoding incoming datagram message...");
                                byte[] payload = message.payload;
                                ProtocolBlockRobinKaki messageToHandle = decode(payload);
                                // The handler runs before the ack is encoded, so any blocks it
                                // sends through send reach the transceiver ahead of the ack for
                                // the datagram that triggered them.
                                testDongleServerHandler.handle(messageToHandle, TestDongleServer.this);

                                byte[] ack = dongleProtocolHelper.encodeAck();
                                outputStreamForReceiversInputStream.write(ack);
                                break;
                            // MTU exchange request
                            case 4:
                                // The peer's MTU is only logged; the reply carries the helper's
                                // own MTU whatever value was received.
                                Log.i(LOG_TAG, "Decoding incoming MTU exchange message, got "
                                        + dongleProtocolHelper.decodeMtu(message)
                                        + " bytes, sending test dongle server's MTU...");

                                byte[] mtua = dongleProtocolHelper.encodeMtuExchange();
                                outputStreamForReceiversInputStream.write(mtua);
                                break;
                            default:
                                Log.i(LOG_TAG, "Got unsupported PDU in test dongle server, ignoring... (PDU = '"
                                        + message.pduType + "')");
                        }

                        // Runs for every PDU type, including ignored ones for which nothing was
                        // written.
                        outputStreamForReceiversInputStream.flush();
                        Log.i(LOG_TAG, "Encoded and sent ack, full message processing complete");

                    } catch (Exception e) {
                        // streams closed to interrupt a read
                        if (isShutdown()) {
                            Log.i(LOG_TAG, "graceful test server shutdown");
                        } else {
                            Log.e(LOG_TAG, "error while handling message", e);
                            // After reporting, the while loop goes back to reading from the same
                            // stream.
                            clientSender.sendError(UbiErrorCode.ERROR_IN_TEST_DONGLE_SERVER);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Frames the block's encoded bytes with the dongle helper and writes them toward the
     * transceiver. Failures are logged and reported rather than thrown, so a handler calling this
     * from the server thread is not interrupted.
     */
    protected void send(ProtocolBlockRobinKaki message) {
        try {
            outputStreamForReceiversInputStream.write(dongleProtocolHelper.encode(message.encodeBytes()));
        } catch (Exception e) {
            Log.e(LOG_TAG, "error while sending message '" + message.getClass().getName() + "'", e);
            clientSender.sendError(UbiErrorCode.ERROR_IN_TEST_DONGLE_SERVER);
        }
    }
}
