/*
 * Supplies the activation scenario's handlers for the WFM and dongle test servers. Each handler
 * switches on the message id with no cases, so every incoming message is consumed without a reply.
 * The dongle server still writes its ack after handle returns, and the WFM server has already
 * written its ack before calling handle.
 */
package com.obsatro.business.ubi.core.test;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKaki;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwi;

/**
 * Test core service configuration for activation scenarios.<br>
 */
public class TestActivationCoreService extends TestCoreService {

    @Override
    public TestWfmServerHandler getTestWfmServerHandler() {
        return new TestWfmServerHandler() {
            @Override
            public void handle(ProtocolBlockRobinKiwi message, TestWfmServer testWfmServer) throws Exception {
                switch (message.getMessageId()) {
                
                }
            }
        };
    }

    @Override
    public TestDongleServerHandler getTestDongleServerHandler() {
        return new TestDongleServerHandler() {
            @Override
            public void handle(ProtocolBlockRobinKaki message, TestDongleServer testDongleServer) throws Exception {
                switch (message.getMessageId()) {
                
                }
            }
        };
    }
}
