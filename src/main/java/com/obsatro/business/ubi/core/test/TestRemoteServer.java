/*
 * Base for the in-process test servers. It builds two piped stream pairs: one carries bytes from
 * the transceiver to the server, and the other carries the server's replies back. The transceiver
 * uses getOutputStream and getInputStream, while subclasses read and write the Data streams from
 * their own thread. shutdown sets a flag and closes all four ends, so a blocked read fails and the
 * subclass loop can tell a stop from an error.
 */
package com.obsatro.business.ubi.core.test;

import android.util.Log;

import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientSender;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Base implementation of a test remote server abstraction.<br>
 */
public abstract class TestRemoteServer {
    private static final String LOG_TAG = TestRemoteServer.class.getName();

    private PipedOutputStream   outputStreamForReceiver;
    private PipedInputStream    inputStreamForReceiver;
    private volatile boolean    shutdown;

    protected final ClientSender            clientSender;
    protected DataInputStream               inputStreamFromReceiversOutputStream;
    protected DataOutputStream              outputStreamForReceiversInputStream;

    public TestRemoteServer(ClientSender clientSender) {
        this.clientSender = clientSender;
        try {
            outputStreamForReceiver = new PipedOutputStream();
            // If connecting a pipe fails, the error is reported and the server is left with some
            // of its streams null.
            PipedInputStream pipedInputStream = new PipedInputStream(outputStreamForReceiver);
            inputStreamFromReceiversOutputStream = new DataInputStream(pipedInputStream);

            inputStreamForReceiver = new PipedInputStream();
            PipedOutputStream pipedOutputStream = new PipedOutputStream(inputStreamForReceiver);
            outputStreamForReceiversInputStream = new DataOutputStream(pipedOutputStream);
        } catch (IOException e) {
            Log.e(LOG_TAG, "unable to initialize streaming infrastructure", e);
            this.clientSender.sendError(UbiErrorCode.GENERAL_ERROR_IN_CORE);
        }
    }

    public InputStream getInputStream() {
        return inputStreamForReceiver;
    }

    public OutputStream getOutputStream() {
        return outputStreamForReceiver;
    }

    /**
     * The cast is unchecked, so the result takes whatever type the caller assigns it to. For
     * example, assigning a decoded block of another type to a ProtocolBlockRobinKiwi variable
     * fails with ClassCastException at the call site.
     */
    protected <M extends ProtocolBlockRobin> M decode(byte[] protocolData) throws Exception {
        return (M) ProtocolHelper.decodeMessage(protocolData);
    }

    public void shutdown() {
        Log.i(getClass().getName(), "initiating shutdown of remote server...");
        // The flag is set before the streams are closed, so a reader that fails because of the
        // close already sees isShutdown return true.
        shutdown = true;
        QuietClose.silently(outputStreamForReceiver, inputStreamFromReceiversOutputStream, inputStreamForReceiver,
                outputStreamForReceiversInputStream);
        Log.i(getClass().getName(), "remote server shutdown initiated");
    }

    public boolean isShutdown() {
        return shutdown;
    }
}
