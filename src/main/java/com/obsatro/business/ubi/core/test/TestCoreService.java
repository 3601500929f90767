/*
 * Abstract CoreService for integration tests. Subclasses choose a scenario by returning the
 * handlers that the WFM and dongle test servers call for each decoded message. initTransceivers
 * only logs its start and finish, and afterInitCoreState is an empty hook.
 */
package com.obsatro.business.ubi.core.test;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreService;
import com.obsatro.business.webfleet.connect.common.WfcCredentials;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKaki;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwi;

/**
 * Overridden Core service implementation used for integration tests in scenarios involving either or both UBI core and
 * WFM transceivers and their respective handler implementations.<br>
 * */
public abstract class TestCoreService extends CoreService {
    private static final String LOG_TAG = TestCoreService.class.getName();

    private TestDongleTransceiver testDongleTransceiver;
    private TestWfmTransceiver    testWfmTransceiver;

    /**
     * Runs on the dongle server's thread for each decoded datagram. The server is passed in so the
     * handler can reply through send, and any exception thrown here is reported as a dongle server
     * error.
     */
    public interface TestDongleServerHandler {
        public abstract void handle(ProtocolBlockRobinKaki message, TestDongleServer testDongleServer) throws Exception;
    }

    /**
     * Runs on the WFM server's thread after the ack for an ack-requiring transfer has been
     * written.
     */
    public interface TestWfmServerHandler {
        public abstract void handle(ProtocolBlockRobinKiwi message, TestWfmServer testWfmServer) throws Exception;
    }

    public void initTransceivers(String dongleAddress, WfcCredentials credentials) throws Exception {
        Log.i(LOG_TAG, "starting transceiver initialization...");
        Log.i(LOG_TAG, "finished transceiver initialization");
    }

    public void afterInitCoreState() {
    }

    public abstract TestWfmServerHandler getTestWfmServerHandler();

    public abstract TestDongleServerHandler getTestDongleServerHandler();
}
