/*
 * Replaces the network connection of WfmTransceiver with the pipes of a TestWfmServer. init must
 * be given the server before connecting. onConnect ignores the address, points the base data
 * streams at the server's pipes, starts the server thread and writes a link request carrying the
 * test session token and API key, which the server only logs. Closing shuts the server down before
 * the base close runs.
 */
package com.obsatro.business.ubi.core.test;

import android.util.Log;

import com.obsatro.business.ubi.core.ClientSender;
import com.obsatro.business.ubi.core.CoreQueue;
import com.obsatro.business.ubi.core.OutboundQueue;
import com.obsatro.business.ubi.core.Transceiver;
import com.obsatro.business.ubi.core.WfmTransceiver;
import com.obsatro.business.webfleet.connect.common.WfcCredentials;

import obdenia.PDU;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Test wfm transceiver subclass implementation delivering the test wfm server implementation within overridden
 * protected members and methods of the base class.<br>
 */
public class TestWfmTransceiver extends WfmTransceiver {
    private static final String LOG_TAG = TestWfmTransceiver.class.getName();

    public static final String  SESSION_TOKEN = "TEST_SESSION_TOKEN";
    public static final String  API_KEY       = "TEST_API_KEY";

    private TestWfmServer testWfmServer;

    public TestWfmTransceiver(CoreQueue coreQueue, Transceiver.OnConnectionStatusListener connectionStatusListener,
            Transceiver.OnCommunicationListener communicationListener) {
        super(coreQueue, null, connectionStatusListener, communicationListener);
    }

    public void init(ClientSender clientSender, WfcCredentials credentials, OutboundQueue outboundQueue,
            TestWfmServer testWfmServer) {
        super.init(clientSender, credentials, outboundQueue, null, null);
        this.testWfmServer = testWfmServer;
    }

    @Override
    public void onConnect(String address) throws Exception {
        this.dataInputStream = new DataInputStream(testWfmServer.getInputStream());
        this.dataOutputStream = new DataOutputStream(testWfmServer.getOutputStream());

        // The server thread is started before the link request is written, so a reader is already
        // waiting on the pipe when the first PDU arrives.
        testWfmServer.start();

        // application identifier, major and minor version
        this.write(PDU.composeLinkRequest("01234567890123".getBytes("UTF8"), '\u1000',
                '\u0384', '\u0201', SESSION_TOKEN.getBytes("UTF8"),
                API_KEY.getBytes("UTF8")));
        Log.i(LOG_TAG, "Connected to test WFM server ...");
    }

    @Override
    public void onClose() {
        // Shutting down first raises the server's flag before its pipes close, so its thread logs
        // a graceful stop rather than reporting an error.
        testWfmServer.shutdown();
        super.onClose();
    }
}
