package com.obsatro.business.ubi.core.test;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKaki;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwi;

/**
 * Test core service configuration for download scenarios.<br>
 */
public class TestDownloadCoreService extends TestCoreService {

    /**
     * The switch has no cases, so every message is ignored. Unlike the activation variant, handle
     * does not declare throws Exception.
     */
    @Override
    public TestWfmServerHandler getTestWfmServerHandler() {
        return new TestWfmServerHandler() {
            @Override
            public void handle(ProtocolBlockRobinKiwi message, TestWfmServer testWfmServer) {
                switch (message.getMessageId()) {
                
                }
            }
        };
    }

    /**
     * Dongle messages are likewise ignored, and no reply is sent.
     */
    @Override
    public TestDongleServerHandler getTestDongleServerHandler() {
        return new TestDongleServerHandler() {
            @Override
            public void handle(ProtocolBlockRobinKaki message, TestDongleServer testDongleServer) {
                switch (message.getMessageId()) {
                
                }
            }
        };
    }
}
