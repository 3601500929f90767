/*
 * Fakes the device side of a GATT link for tests. Outgoing messages are cut into 20-byte chunks
 * and queued, then written one at a time; writes fail at random but never twice in a row. Each
 * message also gets a canned device reply from sendMessage, and these replies, like the other
 * callbacks, arrive later through TestLooper runnables. The package-private setters choose failure
 * scenarios before a test runs. Callbacks must be set, discoverServices must run (it creates
 * mServices and mWriteCharacteristic, which every reply uses), and setCharacteristicForWriting
 * must be called before writeMessage.
 */
package com.bosch.phyd.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.UUID;

class GattImplMock implements Gatt {
    /**
     * Compared with mFirmwareVersion in sendMessage to pick the reply format; any other value gets
     * the template-based reply.
     */
    static int MOCK_FIRMWARE_VERSION_10_3 = 3;
    static int MOCK_FIRMWARE_VERSION_10_4 = 4;

    /**
     * Static, so a code set through setConnectionReturnCode applies to every instance until it is
     * set again; it fills byte 7 of each connection reply.
     */
    private static int sConnectionReturnCode = ConnectionReturnCode.NORMAL.getValue();
    CommunicationCallback mCommunicationCallback;
    private ArrayList<GattService> mServices;
    private ConnectionCallback mConnectionCallback;
    private int mWriteCharacteristicPosition = 0;
    private BeaconValues mBeaconValues;
    private int mFirmwareVersion;
    /**
     * Number of chunk messages after which the final update result is sent; the default of 1 ends
     * the update after the first chunk.
     */
    private int mFirmwareUpdateChunkCount = 1;
    private boolean mReturnUnsuccessfulGattStatus = false;
    private boolean mCreateInvalidCharacteristics = false;
    private boolean mCreateInvalidReadCharacteristic = false;
    private boolean mCreateInvalidWriteCharacteristic = false;
    private boolean mCreateInvalidService = false;
    private boolean mOfflineEventsStorageFails = false;
    private boolean mBeaconValuesChangeFails = false;
    private boolean mFailFirmwareUpdate = false;
    private boolean mFailFirmwareUpdateImmediately = false;
    private boolean mFailBlinkModeChange = false;
    private boolean mRespondsToAckWithUnknown = false;
    private boolean mRefusesAutocalibrationData = false;
    private boolean mFailsToWriteCharacteristic = false;
    private FirmwarePartition mUpdatePartition = FirmwarePartition.PARTITION_0;

    /**
     * Reset to 0 by each update initialization message and counts the chunk messages seen since
     * then.
     */
    private int mCurrentFirmwareUpdateChunk;
    /**
     * Holds 20-byte chunks still to be written, in the order writeMessage appended them.
     */
    private LinkedList<byte[]> mDataQueue = new LinkedList<>();
    /**
     * True from the moment a chunk is popped for writing until sendNextChunkIfAvailable finds the
     * queue empty; writeMessage uses it to avoid starting a second send while one is in progress.
     */
    private boolean mAwaitingDataWriteConfirmation = false;
    /**
     * Receives each simulated reply chunk in sendChunkedData; set only by discoverServices.
     */
    private GattCharacteristic mWriteCharacteristic;
    /**
     * Remembers whether the last write attempt failed, so the next attempt is forced to succeed.
     */
    private boolean mFailDescriptorWrite;
    /**
     * Set by setCharacteristicForWriting; writeMessage dereferences it when it starts sending, so
     * it must be set first.
     */
    private GattCharacteristic mCharacteristicWrite;

    GattImplMock(int firmwareVersion, BeaconValues beaconValues) {
        this.mFirmwareVersion = firmwareVersion;
        mBeaconValues = beaconValues;
    }

    @Override
    public CommunicationCallback getCommunicationCallback() {
        return mCommunicationCallback;
    }

    @Override
    public void setCommunicationCallback(CommunicationCallback communicationCallback) {
        this.mCommunicationCallback = communicationCallback;
    }

    @Override
    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.mConnectionCallback = connectionCallback;
    }

    @Override
    public void discoverServices() {
        // A fresh list on every call, so services from an earlier discovery are dropped.
        mServices = new ArrayList<>();

        // Normal case: a service under Connection.SERVICE_UUID holding the characteristics; the
        // other case adds a service with a random UUID and no characteristics, so a lookup by the
        // expected UUID finds nothing.
        if (!mCreateInvalidService) {
            GattService goodService = new GattServiceImplMock(Connection.SERVICE_UUID);
            for (GattCharacteristic gattCharacteristic : getCharacteristics()) {
                goodService.addCharacteristic(gattCharacteristic);
            }
            // getCharacteristics builds new objects on every call, so mWriteCharacteristic shares
            // only the UUID with the characteristic stored in the service. If the list is empty
            // (invalid characteristics with neither sub-flag), mWriteCharacteristic keeps its
            // earlier value.
            if (getCharacteristics().size() > 0) {
                mWriteCharacteristic = new GattCharacteristicImplMock(getCharacteristics().get(mWriteCharacteristicPosition).getUuid());
            }
            mServices.add(goodService);
        } else {
            GattService goodService = new GattServiceImplMock(UUID.randomUUID());
            mServices.add(goodService);
        }
        // The result comes 100 ms later through the looper, not during this call; status is 0
        // unless unsuccessful status was requested.
        TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
            @Override
            public void run(TestLooper.Execution execution) {
                mCommunicationCallback.onServicesDiscovered(GattImplMock.this, getGattStatus());
            }
        }, 100);
    }

    private int getGattStatus() {
        // Returns 0 normally, or the fixed nonzero value 257 when
        // setReturnUnsuccessfulGattStatus(true) was called.
        return mReturnUnsuccessfulGattStatus ? 257 : 0;
    }

    @Override
    public void disconnect() {
        // Reports the state change 500 ms later with the fixed arguments 2 and 0;
        // mConnectionCallback must be set by then.
        TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
            @Override
            public void run(TestLooper.Execution execution) {
                mConnectionCallback.onConnectionStateChange(GattImplMock.this, 2, 0);
            }
        }, 500);
    }

    /**
     * Always returns a new list of new objects. Valid mode gives write then read; invalid mode
     * replaces the read UUID (checked first) or else the write UUID with a random one, and returns
     * an empty list if neither sub-flag is set.
     */
    ArrayList<GattCharacteristic> getCharacteristics() {
        ArrayList<GattCharacteristic> listOfCharacteristics = new ArrayList<>();
        if (!mCreateInvalidCharacteristics) {
            GattCharacteristic writeCharacteristic = new GattCharacteristicImplMock(Connection.WRITE_UUID);
            GattCharacteristic readCharacteristic = new GattCharacteristicImplMock(Connection.READ_UUID);
            listOfCharacteristics.add(writeCharacteristic);
            listOfCharacteristics.add(readCharacteristic);
        } else {
            if (mCreateInvalidReadCharacteristic) {
                GattCharacteristic writeCharacteristic = new GattCharacteristicImplMock(Connection.WRITE_UUID);
                GattCharacteristic readCharacteristic = new GattCharacteristicImplMock(UUID.randomUUID());
                listOfCharacteristics.add(writeCharacteristic);
                listOfCharacteristics.add(readCharacteristic);
            } else if (mCreateInvalidWriteCharacteristic) {
                GattCharacteristic writeCharacteristic = new GattCharacteristicImplMock(UUID.randomUUID());
                GattCharacteristic readCharacteristic = new GattCharacteristicImplMock(Connection.READ_UUID);
                listOfCharacteristics.add(writeCharacteristic);
                listOfCharacteristics.add(readCharacteristic);
            }
        }
        return listOfCharacteristics;
    }

    @Override
    public GattService getService(UUID serviceUuid) {
        for (GattService service : mServices) {
            if (service.getUuid().equals(serviceUuid)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public boolean sendNextChunkIfAvailable() {
        // With nothing queued, the pending-write flag is cleared and true is returned, which ends
        // a send sequence.
        if (mDataQueue.isEmpty()) {
            mAwaitingDataWriteConfirmation = false;
            return true;
        } else {
            // The chunk leaves the queue before the first attempt, so if all five attempts fail it
            // is gone and false is returned.
            byte[] messageChunk = mDataQueue.pop();
            mAwaitingDataWriteConfirmation = true;

            // Up to five attempts, 200 ms apart. Since writeDataToCharacteristic never fails twice
            // in a row, the second attempt at the latest succeeds, so this loop returns true.
            for (int i = 0; i < 5; i++) {
                boolean success = writeDataToCharacteristic(messageChunk);
                if (success) {
                    return true;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                System.out.println("Gatt - Retrying chunk:" + (i + 1));
            }
        }
        return false;
    }

    @Override
    public void setCharacteristicNotification(GattCharacteristic gattCharacteristic, boolean enabled) {

    }

    @Override
    public void setCharacteristicForWriting(GattCharacteristic characteristic) {
        this.mCharacteristicWrite = characteristic;
    }

    @Override
    public boolean writeMessage(SentMessage message) {
        // The simulated reply is scheduled before the data is queued; it is delivered through the
        // looper whether or not the chunks are written now.
        sendMessage(message);
        byte[] data = message.serializeData();
        // Example: a 45-byte message becomes chunks of 20, 20 and 5 bytes.
        byte[][] dataChunks = DataUtils.splitIntoPartsOfMaximumSize(data, 20);
        boolean queueWasEmpty = mDataQueue.isEmpty();
        for (int i = 0; i < dataChunks.length; i++) {
            mDataQueue.add(dataChunks[i]);
        }
        // Only starts sending when nothing was queued and no chunk is awaiting confirmation;
        // otherwise the new chunks wait in the queue behind the earlier ones and true is returned.
        if (queueWasEmpty && !mAwaitingDataWriteConfirmation) {
            mCharacteristicWrite.setValue(mDataQueue.peek());
            return sendNextChunkIfAvailable();
        } else {
            return true;
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void writeDescriptor(Connection connection, Device caller, GattCharacteristic characteristic, ConnectionConfiguration connectionConfiguration) {
        // The characteristic and caller are ignored; the connection is just asked to send a
        // ConnectionMessage built from the configuration.
        connection.sendMessage(new ConnectionMessage(connectionConfiguration));
    }

    // Simulates the device's response to an outgoing message
    private void sendMessage(SentMessage message) {

        if (message instanceof ConnectionMessage) {
            ConnectionMessage connectionMessage = (ConnectionMessage) message;
            // The unknown-reply flag is checked first, so it overrides the firmware-specific
            // replies.
            if (mRespondsToAckWithUnknown) {
                sendUnknownMessage();
            } else if (mFirmwareVersion == MOCK_FIRMWARE_VERSION_10_3) {
                // Older format: a fixed 12-byte reply with bytes 3 to 6 and 11 left at zero, the
                // connection mode at index 2 and the return code at index 7; it fits in one chunk.
                byte[] connectionResponse = new byte[12];
                connectionResponse[0] = 32;
                connectionResponse[1] = 10;
                connectionResponse[2] = (byte) connectionMessage.getConnectionConfiguration().getConnectionMode().getValue();
                connectionResponse[7] = (byte) sConnectionReturnCode;
                connectionResponse[8] = 7;
                connectionResponse[9] = 10;
                connectionResponse[10] = 3;

                sendChunkedData(connectionResponse);
            } else {
                // Newer format: a fixed template patched in place at index 2 (connection mode),
                // index 7 (return code) and, when beacon values exist, indices 18 to 21.
                byte[] connectionResponse = DataUtils.hexToBytes("20150400000003c0070a0402fcd6bd01122c00000000ff");
                connectionResponse[2] = (byte) connectionMessage.getConnectionConfiguration().getConnectionMode().getValue();
                connectionResponse[7] = (byte) sConnectionReturnCode;

                if (mBeaconValues != null) {
                    // Major and minor are written high byte first; for example major 0x1234 gives
                    // bytes 0x12 then 0x34. Bits above the lowest 16 are lost in the byte casts.
                    connectionResponse[18] = (byte) (mBeaconValues.getMajor() >> 8);
                    connectionResponse[19] = (byte) (mBeaconValues.getMajor() & 0xFF);
                    connectionResponse[20] = (byte) (mBeaconValues.getMinor() >> 8);
                    connectionResponse[21] = (byte) (mBeaconValues.getMinor() & 0xFF);
                }

                sendChunkedData(connectionResponse);
            }
        } else if (message instanceof BlinkModeMessage) {
            // The third byte is 0xA0 on success and 0xA1 when the blink-mode change is set to
            // fail.
            sendChunkedData(new byte[]{0x40, 0x01, !mFailBlinkModeChange ? (byte) 0xA0 : (byte) 0xA1});
        } else if (message instanceof ChangeBeaconValuesMessage) {
            // The beacon-values and offline-storage replies share one format: 0x00 on success,
            // 0xA2 on failure.
            sendChunkedData(new byte[]{0x40, 0x01, !mBeaconValuesChangeFails ? (byte) 0x00 : (byte) 0xA2});
        } else if (message instanceof ToggleOfflineEventStorageMessage) {
            sendChunkedData(new byte[]{0x40, 0x01, !mOfflineEventsStorageFails ? (byte) 0x00 : (byte) 0xA2});
        } else if (message instanceof AutocalibrationMessage || message instanceof SecondAutocalibrationMessage) {
            // Both autocalibration message types get the same reply, 0xA0, changed to 0xA1 when
            // the device is set to refuse the data.
            byte[] response = new byte[]{0x40, 0x01, (byte) 0xA0};
            if (mRefusesAutocalibrationData) {
                response[2] = (byte) 0xA1;
            }
            sendChunkedData(response);
        } else if (message instanceof WatchDogMessage) {
            // no response
        } else if (message instanceof FirmwareUpdateInitializationMessage) {
            // Restarts the chunk count for a new update. The reply byte is the checksum error code
            // when failing immediately, else 0x60 for PARTITION_0 and 0x61 for any other
            // partition.
            mCurrentFirmwareUpdateChunk = 0;
            sendChunkedData(new byte[]{0x40, 0x01, mFailFirmwareUpdateImmediately ? (byte) FirmwareUpdateErrorCode.INVALID_BINARY_CHECKSUM.getValue() : mUpdatePartition == FirmwarePartition.PARTITION_0 ? (byte) 0x60 : (byte) 0x61});
        } else if (message instanceof FirmwareUpdateChunkMessage) {
            // Acknowledges the chunk with its zero-based index; the byte cast wraps, so chunk 256
            // is acknowledged as 0.
            sendChunkedData(new byte[]{0x00, (byte) mCurrentFirmwareUpdateChunk});
            mCurrentFirmwareUpdateChunk++;
            // Equality, not greater-or-equal: with a count of 3 the result follows the third chunk
            // only, and later chunks get acknowledgements but no result.
            if (mCurrentFirmwareUpdateChunk == mFirmwareUpdateChunkCount) {
                byte updateSuccessCode = (byte) (mFailFirmwareUpdate ? FirmwareUpdateErrorCode.INVALID_BINARY_CHECKSUM.getValue() : FirmwareUpdateErrorCode.NO_ERROR.getValue());
                sendChunkedData(new byte[]{0x30, 0x02, 'F', updateSuccessCode});
            }
        } else if (message instanceof PublishResponseMessage) {
            // no response
        }


    }

    private void sendChunkedData(byte[] data) {
        // Example: a 105-byte payload becomes six chunks, delivered at 0, 30, 60, 90, 120 and 150
        // ms, which keeps them in order.
        final byte[][] chunks = DataUtils.splitIntoPartsOfMaximumSize(data, 20);
        for (int i = 0; i < chunks.length; i++) {
            final int position = i;
            int interval = i * 30;
            TestLooper.Runnable runnable = new TestLooper.Runnable() {
                @Override
                public void run(TestLooper.Execution execution) {
                    // The chunk is stored in mWriteCharacteristic before the callback fires, so
                    // the value is already there when the callback runs; mWriteCharacteristic must
                    // exist, i.e. discoverServices has run.
                    mWriteCharacteristic.setValue(chunks[position]);
                    mCommunicationCallback.onCharacteristicChanged(GattImplMock.this, chunks[position]);
                }
            };
            TestLooper.getInstance().scheduleRunnable(runnable, interval);
        }
    }

    void simulateCrash() throws IOException {
        // nextInt(255) yields 0 to 254, so the ID never takes the byte value 0xFF.
        byte crashId = (byte) (new Random()).nextInt(255);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (byte i = (byte) 0x00; i < 15; i++) {
            // (int)(70.0 / 15) is 4, so accelerations are 0, 4, 8 up to 56 for records 0 to 14;
            // the fifteen 7-byte records make one 105-byte payload.
            byte acceleration = (byte) ((int) ((double) 70 / 15) * i);
            baos.write(createCrashMessageData(crashId, i, acceleration));
        }
        byte[] data = baos.toByteArray();
        sendChunkedData(data);
    }

    private byte[] createCrashMessageData(byte crashId, byte id, byte acceleration) {
        // Thresholds in order: 0 is NONE, exactly 2 is START, up to 40 is SMALL, up to 50 is
        // MEDIUM, higher is MASSIVE. The comparisons are on signed bytes, so values of 0x80 and
        // above count as negative and fall into SMALL.
        CrashSeverity severity;
        if (acceleration == (byte) 0x00) {
            severity = CrashSeverity.NONE;
        } else if (acceleration == (byte) 0x02) {
            severity = CrashSeverity.START;
        } else if (acceleration <= (byte) 0x28) {
            severity = CrashSeverity.SMALL;
        } else if (acceleration <= (byte) 0x32) {
            severity = CrashSeverity.MEDIUM;
        } else {
            severity = CrashSeverity.MASSIVE;
        }

        byte[] data = new byte[]{0x30, 0x05, 'C', crashId, id, acceleration, (byte) severity.getValue()};
        return data;
    }

    void sendDrivingEventMessage() {
        // The value lies between 1 and 5 and the event ID between 0 and 254.
        byte value = (byte) ((new Random()).nextInt(5) + 1);
        byte eventId = (byte) (new Random()).nextInt(255);
        sendChunkedData(new byte[]{0x30, 0x03, 'P', value, eventId});
    }

    void sendCrashMessage() {
        byte crashId = (byte) (new Random()).nextInt(255);
        // Acceleration 2 maps to START, so this sends a single crash-start record with record ID
        // 0.
        sendChunkedData(createCrashMessageData(crashId, (byte) 0x00, (byte) 0x02));
    }

    void sendAutocalibratedMessage() {
        // Fixed payloads for tests; they are sent as they are, split into 20-byte chunks like
        // every other reply.
        sendChunkedData(DataUtils.hexToBytes("30ac56ffffb108000019590000f232fffff3c0ffff0059000005af010c0b0000320b0000fb07fffffbbdfffffc9affff00070000019efffff661ffff00510000086afffffc5e0000fffcffffffddffffe9f2ffff014500000cb50000034e0000ffdd0000078f0000021e0000fe0200001fcfffffdc1bffff02ed00000e2bffffe9ceffff02f100001f9b000007e5ffff007600000d2cfffffeb1ffff007000000f1efffff79fffff0036000005de"));
    }

    void sendAutocalibratedOverFlowMessage() {
        sendChunkedData(DataUtils.hexToBytes("300056000003070000ff8500000f66ffff531afffff466ffff438e011311ffffaf0afffffb16ffff0d30ffff6c77ffffe654ffff305effff5bfa00000f63ffff3c0cffff6545ffffed22ffff34edffff8630fffff73effff1f01ffff677b00000406ffff327100009905ffffdce50000ca37ffff4f95fffff23effff4703ffff4e6300000528ffff47b5ffff46e7fffff25cffff4fac0000c3f700001e300000a1edffff52ee000008faffff4394000096fb000069860000b1c8ffff3c7b000019a9ffff5cc1ffff40bf00000706ffff55f90000dbb30000671500005185ffff3cc900000105ffff5a65ffff38affffffee6ffff5f5b000000000000000000000000"));
    }

    void sendAutoCalibratingMessage() {
        sendChunkedData(DataUtils.hexToBytes("30ac56ffffb108000019590000f232fffff3c0ffff0059000005af000c0b0000320b0000fb07fffffbbdfffffc9affff00070000019efffff661ffff00510000086afffffc5e0000fffcffffffddffffe9f2ffff014500000cb50000034e0000ffdd0000078f0000021e0000fe0200001fcfffffdc1bffff02ed00000e2bffffe9ceffff02f100001f9b000007e5ffff007600000d2cfffffeb1ffff007000000f1efffff79fffff0036000005de"));
    }

    void sendAutocalibrationMessages() {
        sendChunkedData(DataUtils.hexToBytes("30ff5600007f7d000017dd0000dcb6fffff620ffff00b8ffffef3c011400fffff41affff0049fffffebdfffffb98ffff002afffff7e4000001e6ffff0015fffff9a8fffffe54ffff00030000021e00000bd5ffff004bfffffd1d00000c2b0000ffb2fffffc01ffffe76effff0314ffffe10ffffffeeaffff0020fffff820ffffe60bffff0c98ffffb508fffff5a9ffff0485ffffd141fffffea4ffff0022fffff80c00000910ffff0034000004c400000181ffff0013000005fd00000462ffff000c0000025500000c8cffff00700000083fffffe05effff02bbffffec45ffffe44fffff04beffffd77effffde7bffff092fffffc4e1ffffce2fffff0843ffffd6"));
        // The second part follows 2000 ms after the first part was scheduled, well after its last
        // chunk.
        TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
            @Override
            public void run(TestLooper.Execution execution) {
                sendChunkedData(DataUtils.hexToBytes("300e56fafffffd75ffff007bfffff068"));
            }
        }, 2000);
    }

    void sendOfflineEventMessage() {
        sendChunkedData(DataUtils.hexToBytes("300d4f6991130012000000045f9836"));
    }

    void sendCorruptedOfflineEventMessage() {
        // Random content in the same 15-byte frame as the fixed offline event message; the
        // eleventh byte is kept between 1 and 5, the rest between 0 and 254.
        sendChunkedData(new byte[]{0x30, 0x0d, 'O', (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(5) + 1), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255)), (byte) ((new Random()).nextInt(255))});
    }

    void sendUnknownMessage() {
        // The last two bytes stay zero from array initialization.
        byte[] message = new byte[5];
        message[0] = 0x30;
        message[1] = 0x03;
        message[2] = (byte) 0xFA;
        sendChunkedData(message);
    }

    void sendWatchDogWithStatus(int value) {
        // Only the lowest 8 bits of value are sent.
        byte[] message = new byte[]{(byte) 0xC0, (byte) 0x01, (byte) value};
        sendChunkedData(message);
    }

    boolean writeDataToCharacteristic(byte[] data) {
        // Randomly fail writes, but never twice in a row
        if (mFailDescriptorWrite) {
            // A failure is always followed by a success; after a success the next attempt fails
            // with probability one half.
            mFailDescriptorWrite = false;
        } else {
            mFailDescriptorWrite = (new Random()).nextBoolean();
        }
        if (mFailDescriptorWrite) {
            return false;
        }

        // On success the write confirmation with status 0 is delivered 1 ms later through the
        // looper; the data itself is not stored anywhere.
        TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
            @Override
            public void run(TestLooper.Execution execution) {
                getCommunicationCallback().onCharacteristicWrite(GattImplMock.this, 0);
            }
        }, 1);
        return true;
    }

    static void setConnectionReturnCode(int connectionReturnCode) {
        sConnectionReturnCode = connectionReturnCode;
    }

    /**
     * This flag alone yields an empty characteristic list; the read or write sub-flag decides
     * which UUID turns random.
     */
    void setCreateInvalidCharacteristics(boolean createInvalidCharacteristics) {
        mCreateInvalidCharacteristics = createInvalidCharacteristics;
    }

    void setCreateInvalidService(boolean createInvalidService) {
        mCreateInvalidService = createInvalidService;
    }

    void setFailFirmwareUpdate(boolean failFirmwareUpdate) {
        mFailFirmwareUpdate = failFirmwareUpdate;
    }

    void setFailFirmwareUpdateImmediately(boolean failFirmwareUpdateImmediately) {
        mFailFirmwareUpdateImmediately = failFirmwareUpdateImmediately;
    }

    void setFailBlinkModeChange(boolean failBlinkModeChange) {
        mFailBlinkModeChange = failBlinkModeChange;
    }

    /**
     * Should be at least 1 for the final result to be sent, since the chunk counter starts at 1
     * after the first chunk.
     */
    void setFirmwareUpdateChunkCount(int firmwareUpdateChunkCount) {
        mFirmwareUpdateChunkCount = firmwareUpdateChunkCount;
    }

    void setOfflineEventsStorageChangeFails(boolean offlineEventsStorageChangeFails) {
        mOfflineEventsStorageFails = offlineEventsStorageChangeFails;
    }

    void setBeaconValuesChangeFails(boolean beaconValuesChangeFails) {
        mBeaconValuesChangeFails = beaconValuesChangeFails;
    }

    void setReturnUnsuccessfulGattStatus(boolean returnUnsuccessfulGattStatus) {
        mReturnUnsuccessfulGattStatus = returnUnsuccessfulGattStatus;
    }

    void setCreateInvalidReadCharacteristic(boolean createInvalidReadCharacteristic) {
        mCreateInvalidReadCharacteristic = createInvalidReadCharacteristic;
    }

    void setCreateInvalidWriteCharacteristic(boolean createInvalidWriteCharacteristic) {
        mCreateInvalidWriteCharacteristic = createInvalidWriteCharacteristic;
    }

    void setRespondsToAckWithUnknown(boolean respondsToAckWithUnknown) {
        mRespondsToAckWithUnknown = respondsToAckWithUnknown;
    }

    void setRefusesAutocalibrationData(boolean refusesAutocalibrationData) {
        mRefusesAutocalibrationData = refusesAutocalibrationData;
    }

    void setFailsToWriteCharacteristic(boolean failsToWriteCharacteristic) {
        mFailsToWriteCharacteristic = failsToWriteCharacteristic;
    }

    void setUpdatePartition(FirmwarePartition updatePartition) {
        mUpdatePartition = updatePartition;
    }
}
