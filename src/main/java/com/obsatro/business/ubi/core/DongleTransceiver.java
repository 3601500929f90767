/*
 * Maintains a Bluetooth RFCOMM link to a dongle. onConnect opens the socket and requires the
 * dongle's first PDU to answer the MTU exchange. onSend writes one encoded outbound message and
 * blocks on ackLock until onReceive, expected on another thread, sees an acknowledging PDU;
 * onReceive pushes decoded data PDUs to coreQueue. ackState and ackLock are the state the sender
 * and receiver share. init must run before onConnect so the UUID is set, onConnect must succeed
 * before onSend or onReceive because it creates both streams, and onClose wakes any waiting sender
 * before closing the streams and socket.
 */
package com.obsatro.business.ubi.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.obsatro.business.commons.tools.QuietClose;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.UUID;

public class DongleTransceiver extends Transceiver<BluetoothDevice> {

    /**
     * Length of one ACK wait window. Each window that ends in RENEW_ACK starts another full
     * window, so a send is abandoned only after a whole window passes with no ACK and no data PDU.
     */
    private static final long MAX_WAIT_TIME_AFTER_SENT_IN_MS = 30000;
    private static final String LOG_TAG = DongleTransceiver.class.getName();

    private BluetoothSocket bluetoothSocket;
    private UUID uuid;
    private final DongleProtocolHelper dongleProtocolHelper = new DongleProtocolHelper();

    /**
     * Written by the sender before each wait and by the receiver on every PDU; it is volatile
     * because onReceive writes RENEW_ACK outside ackLock.
     */
    private volatile AckState ackState;
    private volatile Object ackLock = new Object();

    protected BufferedOutputStream bufferedOutputStream;
    protected BufferedInputStream bufferedInputStream;

    /**
     * Stores the sender and outbound queue the base class works with, plus the RFCOMM service
     * UUID; onConnect reads uuid, so this must be called first.
     */
    public void init(ClientSender clientSender, OutboundQueue outboundQueue, UUID uuid) {
        this.clientSender = clientSender;
        this.outboundQueue = outboundQueue;
        this.uuid = uuid;
    }

    public DongleTransceiver(CoreQueue coreQueue, OnConnectionStatusListener onConnectionStatusListener, OnCommunicationListener onCommunicationListener) {
        super(coreQueue, onConnectionStatusListener, onCommunicationListener);
    }

    @Override
    protected void onConnect(final BluetoothDevice bluetoothDevice) throws Exception {
        if (bluetoothDevice == null) {
            throw new IOException("remote bluetooth device missing, skipping establishing connection...");
        }
        // Returning here writes nothing and leaves bluetoothSocket and both streams as they were.
        if (isShutdown) {
            Log.i(LOG_TAG, "Skip connecting to BT device '" + bluetoothDevice.getName() + "' with address '" + bluetoothDevice.getAddress() + "', core has been shut down...");
            return;
        }
        Log.i(LOG_TAG, "Connecting to BT device '" + bluetoothDevice.getName() + "' with address '" + bluetoothDevice.getAddress() + "'...");
        bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);
        bluetoothSocket.connect();
        bufferedInputStream = new BufferedInputStream(bluetoothSocket.getInputStream());
        bufferedOutputStream = new BufferedOutputStream(bluetoothSocket.getOutputStream());

        Log.i(LOG_TAG, "Connected to BT device '" + bluetoothDevice.getName() + "' with address '" + bluetoothDevice.getAddress() + "'");
        Log.i(LOG_TAG, "Exchanging MTU with dongle, LOCAL INBOUND MTU is " + dongleProtocolHelper.getInMtu() + " bytes");

        // The MTU exchange goes out before any payload; the reply's value becomes the outbound MTU
        // that getOutMtu reports.
        byte[] mtuEncodedMessage = dongleProtocolHelper.encodeMtuExchange();
        bufferedOutputStream.write(mtuEncodedMessage);
        bufferedOutputStream.flush();

        // we need to wait for the first response which must be an MTU PDU from the dongle
        DongleProtocolHelper.DongleMessage decodedDongleMessage = dongleProtocolHelper.decode(bufferedInputStream);

        // decode blocks on the stream; any first PDU other than type 4, which the log names MTU,
        // aborts the connect with IOException.
        if (decodedDongleMessage.pduType != 4) {
            Log.e(LOG_TAG, "Didn't get an MTU message from dongle - panic!");
            throw new IOException("MTU exchange must be the first message, skipping establishing connection...");
        }
        Log.i(LOG_TAG, "Got an MTU from dongle!");
        int dongleOutMtu = dongleProtocolHelper.decodeMtu(decodedDongleMessage);
        dongleProtocolHelper.setOutMtu(dongleOutMtu);

        Log.i(LOG_TAG, "LOCAL OUTBOUND MTU is " + dongleProtocolHelper.getOutMtu() + " bytes");
    }

    /**
     * Taking ackLock means this blocks while a sender is still writing, and it proceeds only after
     * that sender has set AWAIT_ACK and released the monitor in wait, so an early ACK is not lost.
     * With no sender waiting, the stored ACK is overwritten by the next onSend before it waits.
     */
    private void releaseAckLock() {
        synchronized (ackLock) {
            ackState = AckState.ACK;
            ackLock.notify();
        }
    }

    /**
     * Can change after connect, because an MTU PDU handled in onReceive updates it too.
     */
    public int getOutMtu() {
        return dongleProtocolHelper.getOutMtu();
    }

    @Override
    public void onSend(OutboundMessage outboundMessage) throws Exception {
        Log.i(LOG_TAG, "before onSend, waiting for ACK lock...");
        // The whole send runs under ackLock, so concurrent onSend calls are serialised and only
        // one message awaits an ACK at a time.
        synchronized (ackLock) {
            Log.i(LOG_TAG, "ACK lock aquired, sending data...");

            byte[] encodedMessage = dongleProtocolHelper.encode(outboundMessage.getPayload());
            bufferedOutputStream.write(encodedMessage);
            bufferedOutputStream.flush();

            Log.i(LOG_TAG, "Sent and flushed data");

            do {
                Log.i(LOG_TAG, "waiting " + MAX_WAIT_TIME_AFTER_SENT_IN_MS + "ms for ACK from dongle...");
                // Reset before each wait so a stale ACK or RENEW_ACK cannot end this wait early.
                ackState = AckState.AWAIT_ACK;
                // onReceive sets RENEW_ACK without notifying, so a renewed wait ends only at its
                // timeout: send at 0 s, data PDU at 10 s, wake at 30 s, loop, and then an ACK must
                // arrive by 60 s.
                ackLock.wait(MAX_WAIT_TIME_AFTER_SENT_IN_MS);
                // keep waiting as long as incoming data PDUs renew the ACK lease
            } while (!isShutdown && ackState == AckState.RENEW_ACK);

            // On shutdown nothing is thrown and the message is not deleted, so it stays in
            // outboundQueue.
            if (isShutdown) {
                Log.i(LOG_TAG, "Shutdown was iniated, stopping any further I/O operations...");
            } else {
                // Still AWAIT_ACK here means a window passed with neither an ACK nor a data PDU,
                // or onClose woke the sender while isShutdown was not set.
                if (ackState != AckState.ACK) {
                    Log.w(LOG_TAG, "current ack state is '" + ackState + "', throwing exception...");
                    throw new SocketTimeoutException("No ACK was received from Dongle within timeout period, reinitializing connection...");
                }
                Log.i(LOG_TAG, "finally got an ACK from dongle, sender thread is leaving ACK lock zone");
                // delete payload and header only after ACK from dongle
                outboundQueue.delete(
                        outboundMessage.getOutboundMessageHeader().getMessageFileName(),
                        outboundMessage.getOutboundMessageHeader().getMessageHeaderFileName());
            }
        }
        Log.i(LOG_TAG, "after onSend, sending done");
    }

    @Override
    public void onReceive() throws Exception {

        DongleProtocolHelper.DongleMessage decodedDongleMessage = dongleProtocolHelper.decode(bufferedInputStream);

        // Types 2, 3, 4 and unknown types all release the waiting sender; only type 1 data PDUs
        // renew the lease instead.
        switch (decodedDongleMessage.pduType) {
            case 2:
                Log.i(LOG_TAG, "Got an ACK from dongle!");
                releaseAckLock();
                break;
            case 3:
                Log.i(LOG_TAG, "Got an echo from dongle!");
                releaseAckLock();
                break;
            case 4:
                Log.i(LOG_TAG, "Got a MTU from dongle!");
                // A mid-connection MTU PDU replaces the value set in onConnect.
                int ackNackDataOutMtu = dongleProtocolHelper.decodeMtu(decodedDongleMessage);
                dongleProtocolHelper.setOutMtu(ackNackDataOutMtu);
                Log.i(LOG_TAG, "Got a MTU from dongle, LOCAL OUTBOUND MTU is " + dongleProtocolHelper.getOutMtu() + " bytes");
                releaseAckLock();
                break;
            case 1:
                // protocolType 2 payloads are queued as KAKI messages and 1 as RAW_DONGLE_LOG; any
                // other payload is dropped but still renews the lease.
                if(decodedDongleMessage.protocolType == 2){
                    coreQueue.push(new BinaryProtocolInboundMessage(CoreConstants.MessageType.KAKI, decodedDongleMessage.payload));
                    Log.i(LOG_TAG, "got another data PDU with payload in binary protocol, renewing ACK lease, still waiting for ACK from dongle...");
                }
                else if(decodedDongleMessage.protocolType == 1){
                    coreQueue.push(new RawProtocolInboundMessage(CoreConstants.MessageType.RAW_DONGLE_LOG, decodedDongleMessage.payload));
                    Log.i(LOG_TAG, "got another data PDU with payload in raw protocol, renewing ACK lease, still waiting for ACK from dongle...");
                }
                else{
                    Log.w(LOG_TAG, "got data PDU with payload in unknown protocol, ignoring, renewing ACK lease, still waiting for ACK from dongle...");
                }

                // Only an active wait is renewed. An ACK that has already arrived is left in
                // place, so the sender still exits. This write takes no lock and sends no notify.
                if (ackState == AckState.AWAIT_ACK) {
                    ackState = AckState.RENEW_ACK;
                }
                break;
            default:
                Log.e(LOG_TAG, "Received unknown PDU type '" + decodedDongleMessage.pduType + "', ignoring...");
                releaseAckLock();
                break;
        }
    }

    @Override
    protected void onClose() {
        // Waking the sender first lets a blocked onSend leave its wait before the streams it uses
        // are closed.
        synchronized (ackLock) {
            ackLock.notify();
        }

        QuietClose.silently(bufferedInputStream, bufferedOutputStream, bluetoothSocket);
    }

    /**
     * AWAIT_ACK while the sender waits, ACK after any non-data PDU, RENEW_ACK when a data PDU
     * arrives during a wait.
     */
    private enum AckState {
        AWAIT_ACK,
        ACK,
        RENEW_ACK
    }
}
