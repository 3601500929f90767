/*
 * Replaces the Bluetooth link of DongleTransceiver with the in-memory pipes of a TestDongleServer.
 * init must be called with the server before connecting, because onConnect reads the server's
 * streams. Connecting starts the server thread, and closing shuts the server down before the base
 * close runs.
 */
package com.obsatro.business.ubi.core.test;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.obsatro.business.ubi.core.ClientSender;
import com.obsatro.business.ubi.core.CoreQueue;
import com.obsatro.business.ubi.core.DongleTransceiver;
import com.obsatro.business.ubi.core.OutboundQueue;
import com.obsatro.business.ubi.core.Transceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

/**
 * Test dongle transceiver subclass implementation delivering the test dongle server implementation within overridden
 * protected members and methods of the base class.<br>
 */
public class TestDongleTransceiver extends DongleTransceiver {
    private static final String LOG_TAG = TestDongleTransceiver.class.getName();

    private TestDongleServer    testDongleServer;

    public TestDongleTransceiver(CoreQueue coreQueue, Transceiver.OnConnectionStatusListener connectionStatusListener,
            Transceiver.OnCommunicationListener communicationListener) {
        super(coreQueue, connectionStatusListener, communicationListener);
    }

    public void init(ClientSender clientSender, OutboundQueue outboundQueue, TestDongleServer testDongleServer) {
        // The base class gets null for its third init argument; the test server is kept in this
        // class instead.
        super.init(clientSender, outboundQueue, null);
        this.testDongleServer = testDongleServer;
    }

    @Override
    protected void onConnect(BluetoothDevice device) throws Exception {
        // The device argument is ignored. The base buffered streams are pointed at the server's
        // pipes, so the base class's reads and writes go to the test server.
        this.bufferedInputStream = new BufferedInputStream(testDongleServer.getInputStream());
        this.bufferedOutputStream = new BufferedOutputStream(testDongleServer.getOutputStream());

        testDongleServer.start();
        Log.i(LOG_TAG, "Connected to test dongle server ...");
    }

    @Override
    protected void onClose() {
        // Shutting the server down first raises its flag before its pipes close, so the server
        // thread logs a graceful stop instead of reporting an error.
        testDongleServer.shutdown();
        super.onClose();
    }
}
