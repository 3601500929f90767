package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGattDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Represents a connection.
 */
public final class Connection {
    // SDK Log tag
    private static final String TAG = Connection.class.getSimpleName();

    // GATT service, characteristic and descriptor UUIDs.
    static final UUID WRITE_UUID = UUID.fromString("6a6e79a0-bc2e-11e4-bad4-0002a5d5c51b");
    static final UUID READ_UUID = UUID.fromString("645706e0-bc2e-11e4-97e7-0002a5d5c51b");
    static final UUID SERVICE_UUID = UUID.fromString("58d79b40-bc2e-11e4-b205-0002a5d5c51b");
    static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Converted to milliseconds in the watchdog timeout check.
     */
    static final int ACTION_TIMEOUT = 5; // seconds

    // Communication Callback
    private Gatt.CommunicationCallback mBluetoothGattCallback = new Gatt.CommunicationCallback() {
        @Override
        public void onServicesDiscovered(Gatt gatt, int status) {
            if (status == 0 /* GATT success */) {
                // There is one private service with 2 characteristics.
                GattService service = gatt.getService(SERVICE_UUID);

                if (service == null) {
                    mSdkContextWeakReference.get().getLog().appendLog("Peripheral " + mDevice.getDeviceName() + "does not contain required service");
                    mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.CANNOT_FIND_MAIN_SERVICE));
                    return;
                } else {
                    List<GattCharacteristic> characteristics = service.getCharacteristics();
                    if (characteristics == null || characteristics.isEmpty()) {
                        mSdkContextWeakReference.get().getLog().appendLog("Service does not contain required characteristics");
                        mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.CANNOT_FIND_MAIN_SERVICE));
                        return;
                    }

                    // If several characteristics share a UUID, the last one listed wins.
                    for (GattCharacteristic characteristic : characteristics) {
                        if (characteristic.getUuid().equals(READ_UUID)) {
                            mCharacteristicRead = characteristic;
                        }
                        if (characteristic.getUuid().equals(WRITE_UUID)) {
                            mCharacteristicWrite = characteristic;
                            // The Gatt wrapper keeps the write characteristic for all later
                            // message writes.
                            mDevice.getGatt().setCharacteristicForWriting(characteristic);
                        }
                    }

                    if (mCharacteristicRead == null) {
                        mSdkContextWeakReference.get().getLog().appendLog("Service does not contain read characteristic");
                        mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.CANNOT_FIND_READ_CHARACTERISTIC));
                        return;
                    }

                    if (mCharacteristicWrite == null) {
                        mSdkContextWeakReference.get().getLog().appendLog("Service does not contain write characteristic");
                        mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.CANNOT_FIND_WRITE_CHARACTERISTIC));
                        return;
                    }

                    // Enabling notifications locally and writing the descriptor are both needed.
                    // The connection message is only sent once onDescriptorWrite reports success,
                    // so the acknowledgement cannot arrive before notifications are on.
                    gatt.setCharacteristicNotification(mCharacteristicRead, true);
                    gatt.writeDescriptor(Connection.this, mDevice, mCharacteristicRead, mConnectionConfiguration);
                }
            } else {
                mSdkContextWeakReference.get().getLog().appendLog("An error occurred during onServicesDiscovered write. Gatt Status: " + status);
                mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.INTERNAL_GATT_ERROR));

                mSdkContextWeakReference.get().getLog().appendLog("Closing gatt.");
                // On failed discovery the link is aborted, then disconnected and closed, so this
                // Gatt is not reused.
                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public void onCharacteristicWrite(Gatt gatt, int status) {
            if (status == 0 /* GATT success */) {
                // Each successful write callback asks the Gatt wrapper for the next chunk. A false
                // result cancels the connection through the device manager.
                if (!mDevice.getGatt().sendNextChunkIfAvailable()) {
                    mSdkContextWeakReference.get().getDeviceManager().cancelConnection(Connection.this);
                }
            } else {
                // A failed write is only logged. Nothing is resent and the connection state is
                // unchanged.
                mSdkContextWeakReference.get().getLog().appendLog("An error occurred during onCharacteristic write. Gatt Status: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(Gatt gatt, byte[] changedValue) {
            mSdkContextWeakReference.get().getLog().appendLog(Log.getTimeStamp() + " - Peripheral " + mDevice.getDeviceName() + " did update characteristic");
            if (changedValue != null) {
                mDevice.setDateOfLastVisibility(new Date());

                mSdkContextWeakReference.get().getLog().appendLog("\t\t" + DataUtils.hexEncodedString(changedValue));
                // While a firmware update exists, notifications go through
                // processFirmwareUpdateResponse and no watchdog is sent in reply.
                if (mSdkContextWeakReference.get().getFirmwareUpdate() != null) {
                    try {
                        processFirmwareUpdateResponse(changedValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A parse failure is caught here, so the watchdog below is still attempted for
                    // this notification.
                    try {
                        mByteBuffer.write(changedValue);
                        processMessageBuffer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mConnectionState == ConnectionState.CONNECTING) {
                            mConnectionState = ConnectionState.DISCONNECTED;
                            mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.COMMUNICATION_ERROR));
                        }
                    }

                    // Every notification handled outside a firmware update is answered with a
                    // watchdog message, as long as the state is CONNECTED.
                    attemptWatchdogDelivery();
                }
            } else {
                mSdkContextWeakReference.get().getLog().appendLog("\t\tNo Data");
            }
        }

        @Override
        public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == 0 /* GATT success */) {
                // The connection handshake starts only after the notification descriptor write
                // succeeds.
                sendMessage(new ConnectionMessage(mConnectionConfiguration));
            } else {
                // A failed descriptor write is only logged, so the connection stays CONNECTING.
                mSdkContextWeakReference.get().getLog().appendLog("An error occured during onDescriptorWrite. Gatt Status: " + status);
            }
        }
    };

    /*
    Connection fields
     */
    private Device mDevice;
    private VersionInformation mVersionInformation;
    private ConnectionState mConnectionState;
    private ConnectionConfiguration mConnectionConfiguration;
    private ArrayList<ConnectionListener> mConnectionListeners;
    private HardwareErrorListener mHardwareErrorListener;
    private ArrayList<CorruptedOfflineMessageListener> mCorruptedOfflineMessageListeners;
    private ExecutorService mCrashMessageThreadPool;
    private MessageCenter mMessageCenter;
    private ByteArrayOutputStream mByteBuffer;
    private WeakReference<SdkContext> mSdkContextWeakReference;
    private BeaconValues mBeaconValues;
    private BeaconValues mAttemptedNewBeaconValues;
    private String mMacAddress;
    private boolean mOfflineEventStorageEnabled;
    private EnumSet<IndicatedHardwareError> mIndicatedHardwareErrors;
    private ActionResultListener mActionResultListener;
    private Action mAction;
    private Long mActionTimestamp;
    private BlinkModeChangeListener mBlinkModeChangeListener;
    private GattCharacteristic mCharacteristicRead;
    private GattCharacteristic mCharacteristicWrite;

    /**
     * Constructor
     *
     * @param device                  The initiating device
     * @param connectionConfiguration The ConnectionConfiguration to use when initiating this connection.
     */
    protected Connection(SdkContext context, Device device, ConnectionConfiguration connectionConfiguration) {
        mConnectionListeners = new ArrayList<>();
        mCorruptedOfflineMessageListeners = new ArrayList<>();

        mDevice = device;
        mConnectionConfiguration = connectionConfiguration;
        mConnectionState = ConnectionState.CONNECTING;
        // The callback is registered before discovery so every GATT event of this device reaches
        // this connection.
        mDevice.getGatt().setCommunicationCallback(mBluetoothGattCallback);

        // A single thread keeps crash message delivery in order.
        mCrashMessageThreadPool = Executors.newFixedThreadPool(1);
        mByteBuffer = new ByteArrayOutputStream();
        mSdkContextWeakReference = new WeakReference<>(context);
        // The context passed in is still strongly referenced here, so get() returns it.
        mMessageCenter = new MessageCenter(mSdkContextWeakReference.get().getLog());
        mIndicatedHardwareErrors = EnumSet.noneOf(IndicatedHardwareError.class);
    }

    protected void discoverServices() {
        mDevice.getGatt().discoverServices();
    }

    /**
     * @return Returns the remote device.
     */
    public Device getDevice() {
        return mDevice;
    }

    /**
     * @return Returns the version information of the peripheral. If null, the peripheral has not yet been connected.
     */
    public VersionInformation getVersionInformation() {
        return mVersionInformation;
    }

    /**
     * @return Returns the state of the connection.
     */
    public ConnectionState getState() {
        return mConnectionState;
    }

    /**
     * @return Returns the ConnectionConfiguration to use for the connection.
     */
    public ConnectionConfiguration getConfiguration() {
        return mConnectionConfiguration;
    }

    /**
     * Cancels any firmware update which is currently in progress and terminates the connection.
     */
    public void cancelConnection() {
        if (getState() != ConnectionState.DISCONNECTED) {
            // After shutdown the pool accepts no new crash-message tasks. Tasks already queued
            // still run.
            mCrashMessageThreadPool.shutdown();
            mSdkContextWeakReference.get().getDeviceManager().cancelConnection(this);

            // This runs after the device manager call and disconnects the Gatt again if it is set.
            // The early state check keeps this idempotent.
            cleanUpConnectionAndMoveToDisconnectedState();
        }
    }

    /**
     * Adds a connection listener to receive various notifications regarding events for this connection.
     *
     * @param connectionListener The listener to add.
     */
    public void addListener(ConnectionListener connectionListener) {
        synchronized (mConnectionListeners) {
            mConnectionListeners.add(connectionListener);
        }
    }

    /**
     * Removes a connection listener so it no longer receives notifications. If the connection listener has not been added to begin with, there is no effect.
     *
     * @param connectionListener The listener to remove.
     */
    public void removeListener(ConnectionListener connectionListener) {
        synchronized (mConnectionListeners) {
            mConnectionListeners.remove(connectionListener);
        }
    }

    /**
     * Adds a corrupt message listener to receive notifications about corrupt offline event messages.
     *
     * @param corruptedOfflineMessageListener The listener to add.
     */
    public void addCorruptedOfflineMessageListener(CorruptedOfflineMessageListener corruptedOfflineMessageListener) {
        mCorruptedOfflineMessageListeners.add(corruptedOfflineMessageListener);
    }

    /**
     * Removes corrupt message listener so it no longer receives notifications.
     * If the connection listener has not been added to begin with, there is no effect.
     *
     * @param corruptedOfflineMessageListener The listener to remove.
     */
    public void removeCorruptedOfflineMessageListener(CorruptedOfflineMessageListener corruptedOfflineMessageListener) {
        mCorruptedOfflineMessageListeners.remove(corruptedOfflineMessageListener);
    }

    /**
     * Returns the currently set hardware error listener.
     *
     * @return Returns the currently set hardware error listener.
     *
     * @see Connection#setHardwareErrorListener(HardwareErrorListener)
     */
    public HardwareErrorListener getHardwareErrorListener() {
        return mHardwareErrorListener;
    }

    /**
     * Sets a listener to receive notifications regarding hardware error states.
     *
     * @param hardwareErrorListener The listener to set.
     */
    public void setHardwareErrorListener(HardwareErrorListener hardwareErrorListener) {
        mHardwareErrorListener = hardwareErrorListener;
    }

    /**
     * Attempts to set the Beacon major and minor values in the connected TEP.
     *
     * @param newBeaconValues object containing the major and minor Beacon values that will be set in the connected TEP.
     * @param listener The {@link ActionResultListener} that will report the result of this operation.
     *
     * @throws RuntimeException Can throw an exception if:
     * <ul>
     *     <li>Parameter listener is null.</li>
     *     <li>Parameter newBeaconValues are null.</li>
     *     <li>Communicating with a device that is running a firmware below 10.4.</li>
     *     <li>Connection is already disconnected.</li>
     *     <li>Connection is already performing another action.</li>
     * </ul>
     *
     * @see ActionResultListener
     */
    public void changeBeaconValues(BeaconValues newBeaconValues, ActionResultListener listener) throws RuntimeException {

        // Only DISCONNECTED is rejected here, because changeBeaconValuesAndFinalizeConnection
        // calls this while the state is still CONNECTING.
        performPreActionCheck(listener);

        if (newBeaconValues == null) {
            throw new RuntimeException("Setting beacon values to null is not supported");
        } else if (mVersionInformation.getSoftwareVersionMinor() < 4) {
            throw new RuntimeException("Performing this action on a device with firmware below 10.4 is not supported");
        } else if (mBeaconValues.equals(newBeaconValues)) {
            listener.onActionResult(Action.BEACON_VALUES_CHANGE, ActionResult.SUCCESS);
        } else {
            setAction(Action.BEACON_VALUES_CHANGE);
            mActionResultListener = listener;
            // Kept pending until the publish response confirms or rejects the change.
            mAttemptedNewBeaconValues = newBeaconValues;
            sendMessage(new ChangeBeaconValuesMessage(newBeaconValues));
        }
    }

    /**
     * Toggles the Blink mode on the connected TEP. This method allows only one Blink mode change request on a connection, and it requires a listener to report when it's finished.
     *
     * @param newBlinkMode The {@link BlinkMode} to set.
     * @param listener The {@link BlinkModeChangeListener} listener that will detail the change operation status.
     * @throws RuntimeException if: <ul>
     * <li>Parameter listener is {@code null}</li>
     * <li>Connection's Connection Mode is {@link ConnectionMode#DEVICE_MANAGEMENT}</li>
     * <li>Connection is not connected</li>
     * <li>Connection already attempting to toggle the Blink mode</li>
     * </ul>
     *
     * @see BlinkModeChangeListener
     * @see BlinkMode
     *
     * @deprecated Use {@link #changeBlinkMode(BlinkMode, ActionResultListener)} instead.
     */
    @Deprecated
    public void changeBlinkMode(BlinkMode newBlinkMode, BlinkModeChangeListener listener) {

        if (mConnectionState != ConnectionState.CONNECTED) {
            throw new RuntimeException("Changing Blink mode on a connection that is not connected is not supported.");
        }

        if (mConnectionConfiguration.getConnectionMode() == ConnectionMode.DEVICE_MANAGEMENT) {
            throw new RuntimeException("Changing Blink mode on a connection in device management mode is not supported.");
        }

        if (listener == null) {
            throw new RuntimeException("Changing Blink mode requires a listener.");
        }

        // The deprecated path uses its own listener slot, separate from mActionResultListener. It
        // is resolved in handlePublishResponseMessage only when no action is pending and the state
        // is not CONNECTING.
        if (mBlinkModeChangeListener != null) {
            throw new RuntimeException("Changing Blink mode while another change has not finished is not supported.");
        }

        mBlinkModeChangeListener = listener;
        sendMessage(new BlinkModeMessage(newBlinkMode));
    }

    /**
     * Toggles the Blink mode on the connected TEP. This method allows only one Blink mode change request on a connection, and it requires a listener to report when it's finished.
     * In {@link ConnectionMode#DEVICE_MANAGEMENT} mode the listener receives {@link ActionResult#INVALID_MODE}.
     *
     * @param newBlinkMode The {@link BlinkMode} to set.
     * @param listener The {@link ActionResultListener} listener that will detail the change operation status.
     * @throws RuntimeException if: <ul>
     * <li>Parameter listener is {@code null}</li>
     * <li>Connection is already disconnected</li>
     * <li>Connection already attempting other actions</li>
     * </ul>
     *
     * @see ActionResultListener
     * @see BlinkMode
     */
    public void changeBlinkMode(BlinkMode newBlinkMode, ActionResultListener listener) throws RuntimeException {

        performPreActionCheck(listener);

        if (mConnectionConfiguration.getConnectionMode() == ConnectionMode.DEVICE_MANAGEMENT) {
            mSdkContextWeakReference.get().getLog().appendLog("Changing Blink mode on a connection in device management mode is not supported.");
            listener.onActionResult(Action.BLINK_MODE_CHANGE, ActionResult.INVALID_MODE);
        } else {
            setAction(Action.BLINK_MODE_CHANGE);
            mActionResultListener = listener;

            sendMessage(new BlinkModeMessage(newBlinkMode));
        }
    }

    /**
     * This method enables or disables the offline event storage feature of the TEP.
     * The user has to keep an {@link ActionResultListener} for this operation.
     * <p>In {@link ConnectionMode#ECALL} mode the listener receives {@link ActionResult#INVALID_MODE}.
     * If the requested value already matches the TEP's offline storage status, the listener receives {@link ActionResult#SUCCESS} right away.</p>
     *
     * @param isStorageEnabled has to be set to {@code true} to enable storage.
     * @param listener the {@link ActionResultListener} that can notify you when the operation fails or succeeds. Has to be {@code non null}.
     * @throws RuntimeException if:<ul>
     * <li>Parameter listener is null.</li>
     * <li>Communicating with a device that is running a firmware below 10.4.</li>
     * <li>Connection is already disconnected.</li>
     * <li>Connection is already performing another action.</li>
     * </ul>
     */
    public void setOfflineEventStorageEnabled(boolean isStorageEnabled, ActionResultListener listener) throws RuntimeException {

        performPreActionCheck(listener);

        // The mode check comes before the firmware check, so eCall connections get INVALID_MODE
        // even on firmware below 10.4.
        if (mConnectionConfiguration.getConnectionMode() == ConnectionMode.ECALL) {
            mSdkContextWeakReference.get().getLog().appendLog("Changing Offline event storage on a connection that is in eCall mode is not supported.");
            listener.onActionResult(Action.OFFLINE_EVENT_STORAGE_CHANGE, ActionResult.INVALID_MODE);
        } else if (mVersionInformation.getSoftwareVersionMinor() < 4) {
            throw new RuntimeException("Performing this action on a device with firmware below 10.4 is not supported");
        } else if (mOfflineEventStorageEnabled == isStorageEnabled) {
            listener.onActionResult(Action.OFFLINE_EVENT_STORAGE_CHANGE, ActionResult.SUCCESS);
        } else {
            setAction(Action.OFFLINE_EVENT_STORAGE_CHANGE);
            mActionResultListener = listener;
            sendMessage(new ToggleOfflineEventStorageMessage(isStorageEnabled));
        }
    }

    private void setAction(Action action) {
        mAction = action;
        // The timestamp drives the watchdog-based timeout in processMessageData.
        mActionTimestamp = System.currentTimeMillis();
    }

    private void cancelAction() {
        mAction = null;
        mActionTimestamp = null;
    }

    /*
    Message Sending
     */
    boolean sendMessage(SentMessage message) {
        // Watchdog messages are not logged, because one goes out for every received notification.
        if (!(message instanceof WatchDogMessage)) {
            mSdkContextWeakReference.get().getLog().appendLog(Log.getTimeStamp() + " - Sending message " + message.getClass().getSimpleName() + " - " + DataUtils.hexEncodedString(message.serializeData()));
        }
        return mDevice.getGatt().writeMessage(message);
    }

    private void attemptWatchdogDelivery() {
        // No watchdog is sent unless the state is CONNECTED, and none during a firmware update.
        if (mConnectionState == ConnectionState.CONNECTED && mSdkContextWeakReference.get().getFirmwareUpdate() == null) /* exclude during Firmware Update */ {
            mSdkContextWeakReference.get().getLog().appendLog("Watch dog!");
            sendMessage(new WatchDogMessage());
        }
    }

    /*
    Message Response Handling
     */
    private void processMessageBuffer() throws IOException, ClassNotFoundException {

        // Each frame is a message code byte, then one data-length byte, then that many data bytes.
        // Fewer than 2 buffered bytes cannot be parsed, so they wait for the next notification.
        while (mByteBuffer.size() >= 2 /* at least message code and length bytes */) {
            byte[] bytes = mByteBuffer.toByteArray();

            // The length is read unsigned so lengths from 128 to 255 stay positive. For example, a
            // length byte of 0xC8 gives 200 data bytes, so the frame is 202 bytes.
            int unsignedDataLength = DataUtils.unsignedByteAtIndex(1, bytes);
            int messageLength = unsignedDataLength + 2; // 2 for the length and message code bytes

            // A zero length byte is ambiguous. It can mean an empty message, or, when the third
            // byte is 86, a frame with 256 data bytes, which a single length byte cannot express.
            if (messageLength == 2 /* no data length given */) {
                // With exactly 2 bytes and a zero length, the third byte that settles the case has
                // not arrived yet. The pair stays buffered until more data comes.
                if (mByteBuffer.size() == 2) {
                    break;
                }

                int possibleReturnCode = DataUtils.byteAtIndex(2, bytes);
                if (possibleReturnCode == 86) {
                    // 256 data bytes plus the code and length bytes make 258.
                    messageLength = 258; // 256 data bytes + length and message code bytes
                }
            }

            // A frame split across notifications stays in the buffer untouched until it is
            // complete.
            if (mByteBuffer.size() < messageLength) {
                mSdkContextWeakReference.get().getLog().appendLog(String.format("Delaying message processing, currently have %d/%d bytes, waiting for remainder.", mByteBuffer.size(), messageLength));
                break;
            }

            // Take the complete frame before the buffer is reset below.
            byte[] message = Arrays.copyOfRange(mByteBuffer.toByteArray(), 0, messageLength);
            if (mByteBuffer.size() == messageLength) {
                mByteBuffer.reset();
            } else {
                // Bytes past the current frame belong to the next frame. They are written back
                // after the reset, so the loop parses them on its next pass.
                byte[] partialMessage = Arrays.copyOfRange(mByteBuffer.toByteArray(), messageLength, mByteBuffer.size());
                mByteBuffer.reset();

                if (partialMessage.length > 0) {
                    mByteBuffer.write(partialMessage);
                }
            }

            // The buffer is already trimmed here. If parsing throws, only this frame is lost and
            // the remaining bytes wait for the next notification.
            processMessageData(message);
        }
    }

    private void processMessageData(byte[] data) throws IOException, ClassNotFoundException {
        ReceivedMessage receivedMessage = mMessageCenter.messageFromData(data);

        // Log received message
        if (!ReceivedWatchDogMessage.class.isInstance(receivedMessage)) /* if not Watchdog Message */ {
            mSdkContextWeakReference.get().getLog().appendLog(Log.getTimeStamp() + " - Processed message: " + receivedMessage.getClass().getSimpleName() + " " + DataUtils.hexEncodedString(data));

            String interpretedData = receivedMessage.getDataBreakDown();
            if (interpretedData != null) {
                mSdkContextWeakReference.get().getLog().appendLog(receivedMessage.getDataBreakDown());
            }
        } else /* watchdog message processing */ {
            ReceivedWatchDogMessage watchDogMessage = (ReceivedWatchDogMessage) receivedMessage;
            // The hardware error listener fires only when the set of indicated errors changes, not
            // on every watchdog.
            if (!watchDogMessage.getIndicatedErrors().equals(mIndicatedHardwareErrors)) {
                mIndicatedHardwareErrors = watchDogMessage.getIndicatedErrors();
                mSdkContextWeakReference.get().getLog().appendLog("Watchdog is indicating errors: " + mIndicatedHardwareErrors);

                if (mHardwareErrorListener != null) {
                    mHardwareErrorListener.onIndicatedHardwareErrorsChanged(this, watchDogMessage.getIndicatedErrors());
                }
            }

            // Timeouts are only checked when a watchdog message arrives, so an action can run past
            // 5000 ms (5 s × 1000) until the next watchdog is received.
            if (mAction != null && mActionTimestamp != null && System.currentTimeMillis() - mActionTimestamp >= ACTION_TIMEOUT * 1000) {

                String formattedTimestamp = mSdkContextWeakReference.get().getDeviceManager().getDateFormat().format(mActionTimestamp);
                mSdkContextWeakReference.get().getLog().appendLog("Action: " + mAction + " started at: " + formattedTimestamp + " is taking too long -> timing it out");

                if (mActionResultListener != null) {
                    mActionResultListener.onActionResult(mAction, ActionResult.TIMEOUT);
                    mActionResultListener = null;
                }

                cancelAction();
            }
        }

        // handle firmware update message
        if (mSdkContextWeakReference.get().getFirmwareUpdate() != null) /* if FW update in progress */ {
            // An unknown message during a firmware update aborts the update and the connection.
            // The return keeps it out of the dispatch below.
            if (UnknownMessage.class.isInstance(receivedMessage)) {
                mSdkContextWeakReference.get().getLog().appendLog("Unknown Firmware update response: " + DataUtils.hexEncodedString(data));
                mSdkContextWeakReference.get().getFirmwareUpdate().abortUpdateWithErrorCode(PublishResponseReturnCode.FIRMWARE_OTHER_ERROR);
                cancelConnection();
                return;
            }
        }

        if (ConnectionAcknowledgmentMessage.class.isInstance(receivedMessage)) {
            ConnectionAcknowledgmentMessage connectionAck = (ConnectionAcknowledgmentMessage) receivedMessage;
            processConnectionAcknowledgementMessage(connectionAck);
        } else if (PublishResponseMessage.class.isInstance(receivedMessage)) {
            PublishResponseMessage publishResponse = (PublishResponseMessage) receivedMessage;
            handlePublishResponseMessage(publishResponse);
        } else if (CrashMessage.class.isInstance(receivedMessage)) {
            // Crash messages are delivered to the listeners on a single thread pool,
            // so they are handled one after another.
            Runnable processCrashMessageRunnable = new Runnable() {
                // This runs on the single pool thread, so crash messages reach the listeners in
                // arrival order and off the notification thread.
                @Override
                public void run() {
                    ArrayList<ConnectionListener> listeners;
                    synchronized (mConnectionListeners) {
                        listeners = new ArrayList<>(mConnectionListeners);
                    }
                    for (ConnectionListener connectionListener : listeners) {
                        connectionListener.onCrashMessage((CrashMessage) receivedMessage);
                    }
                }
            };
            mCrashMessageThreadPool.execute(processCrashMessageRunnable);
        } else if (DrivingEventMessage.class.isInstance(receivedMessage)) {

            for (ConnectionListener connectionListener : mConnectionListeners) {
                connectionListener.onDrivingEventMessage((DrivingEventMessage) receivedMessage);
            }
        } else if (OfflineEventMessage.class.isInstance(receivedMessage)) {
            OfflineEventMessage castedOfflineEventMsg = (OfflineEventMessage) receivedMessage;
            // The device receives an ACK or NACK only after every listener has been called.
            if (castedOfflineEventMsg.isCRCCheckValid()) {
                // Submit offline event messages
                for (ConnectionListener connectionListener : mConnectionListeners) {
                    connectionListener.onOfflineEventMessage((OfflineEventMessage) receivedMessage);
                }

                sendMessage(new PublishResponseMessage(PublishResponseReturnCode.OFFLINE_EVENT_ACK));
            } else {
                // Submitting the listeners messages informing of the corrupt offline message
                for (CorruptedOfflineMessageListener corruptedOfflineMessageListener : mCorruptedOfflineMessageListeners) {
                    corruptedOfflineMessageListener.onReceivedCorrupterOfflineEventMessage(data);
                }

                sendMessage(new PublishResponseMessage(PublishResponseReturnCode.OFFLINE_EVENT_NACK));
            }
        } else if (AutocalibrationMessage.class.isInstance(receivedMessage)) {
            if (mConnectionState == ConnectionState.CONNECTED) {
                // Listeners are told only when the update reports a changed status.
                if (mDevice.updateAutocalibrationStatusWithAutocalibrationMessage((AutocalibrationMessage) receivedMessage)) {
                    for (ConnectionListener connectionListener : mConnectionListeners) {
                        connectionListener.onAutocalibrationStatusChange(mDevice.getAutocalibrationStatus());
                    }
                }
            }
        } else if (SecondAutocalibrationMessage.class.isInstance(receivedMessage)) {
            if (mConnectionState == ConnectionState.CONNECTED) {
                mDevice.updateAutocalibrationStatusWithSecondAutocalibrationMessage((SecondAutocalibrationMessage) receivedMessage);
            }
        } else if (FirmwareUpdatePublishMessage.class.isInstance(receivedMessage)) {
            // Create a full FirmwareUpdatePublishMessage
            FirmwareUpdatePublishMessage firmwareUpdatePublishMessage = new FirmwareUpdatePublishMessage(data);
            FirmwareUpdate firmwareUpdate = mSdkContextWeakReference.get().getFirmwareUpdate();
            FirmwareUpdateErrorCode errorCode = firmwareUpdatePublishMessage.getUpdateResult();

            if (errorCode != FirmwareUpdateErrorCode.NO_ERROR) {
                firmwareUpdate.abortUpdateWithErrorCode(PublishResponseReturnCode.getValue(errorCode.getValue()));
            } else {
                firmwareUpdate.finalizePartitionUpdate();
            }
        } else if (UnknownMessage.class.isInstance(receivedMessage) && mConnectionState == ConnectionState.CONNECTING) {
            mSdkContextWeakReference.get().getLog().appendLog("Aborting connection. We've received an unknown message before receiving connection ACK. \nThis may indicate the device is running newer or older firmware than this SDK supports." + "Data: " + DataUtils.hexEncodedString(data));
            mConnectionState = ConnectionState.DISCONNECTED;
            mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.UNSUPPORTED_FIRMWARE));
        }
    }

    private void processConnectionAcknowledgementMessage(ConnectionAcknowledgmentMessage connectionAck) throws IOException, ClassNotFoundException {
        if (mConnectionState == ConnectionState.CONNECTING) {
            // processing ConnectionAckMessage

            mVersionInformation = connectionAck.getVersionInformation();

            // Version gate. Below 10.3 is always rejected, for example 9.x or 10.2. Version 10.3
            // is accepted only in DEVICE_MANAGEMENT mode. Version 10.4 and above is accepted in
            // any mode.
            if (mVersionInformation.getSoftwareVersionMajor() < 10 || (mVersionInformation.getSoftwareVersionMajor() == 10 && mVersionInformation.getSoftwareVersionMinor() < 3) ||
                    (mVersionInformation.getSoftwareVersionMajor() == 10 && mVersionInformation.getSoftwareVersionMinor() == 3 && mConnectionConfiguration.getConnectionMode() != ConnectionMode.DEVICE_MANAGEMENT)) {
                // Not allowing connection if the FW is below 10.3, or if it is 10.3 and not connecting in Device Management mode.
                mSdkContextWeakReference.get().getLog().appendLog("Aborting Connection. We're not connecting in Device Management mode, yet software version is below 10.4. FW: " + mVersionInformation.getSoftwareVersionMajor() + "." + mVersionInformation.getSoftwareVersionMinor());
                mConnectionState = ConnectionState.DISCONNECTED;
                mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.UNSUPPORTED_FIRMWARE));
                return;
            }

            if (connectionAck.getReturnCode().isSuccessful()) {
                // After the gate, 10.3 can only appear in DEVICE_MANAGEMENT mode. Beacon values,
                // MAC address and offline storage flag are not read, so they keep their defaults.
                if (connectionAck.getVersionInformation().getSoftwareVersionMajor() == 10 && connectionAck.getVersionInformation().getSoftwareVersionMinor() == 3) {
                    // Firmware 10.3: finalize connection without checking the Beacon values.
                    finalizeConnection();
                    return;
                } else {
                    // Firmware version is above 10.3, let's retrieve the appropriate Beacon values data: connection configuration can contain values or they may be already set in the peripheral.
                    mBeaconValues = connectionAck.getBeaconValues();
                    mMacAddress = connectionAck.getMacAddress();
                    mOfflineEventStorageEnabled = connectionAck.isOfflineEventsEnabled();

                    if (mConnectionConfiguration.getConnectionMode() == ConnectionMode.DEVICE_MANAGEMENT) {
                        // In Device Management mode the beacons and offline storage are left untouched.

                        finalizeConnection();
                        return;
                    } else {
                        // We're connecting in Alarm Reporting or eCall modes, we should take care of the Beacon values.

                        BeaconValues providedBeaconValues = mConnectionConfiguration.getBeaconValues();

                        // Beacon cases. With no configured values and zeros stored, the default
                        // values are written. With configured values and zeros stored, the
                        // configured values are written. With configured values that differ from
                        // the stored ones, the connection aborts. Every other case finalizes at
                        // the end of this method.
                        if (providedBeaconValues == null && mBeaconValues.isZeroes()) {
                            // Stored Beacon values are zeros and the Connection Configuration is not setting any new values, set the default value ONLY the first time.
                            changeBeaconValuesAndFinalizeConnection(BeaconValues.getDefaultBeaconValues(mSdkContextWeakReference.get().getPreferences()));
                            return;
                        }

                        // A value different than null means we have to perform some checks.
                        if (providedBeaconValues != null) {
                            if (mBeaconValues.isZeroes()) {
                                // the connection configuration is setting new Beacon Values
                                changeBeaconValuesAndFinalizeConnection(providedBeaconValues);
                                return;
                            } else if (!providedBeaconValues.equals(mBeaconValues)) {
                                // the connection configuration is requesting a connection to a TEP that does NOT have the correct registered Beacon values. Unwanted scenario, abort connection.
                                mSdkContextWeakReference.get().getLog().appendLog(String.format(Locale.getDefault(), "Aborting connection as the configuration beacon values (0x%04x, 0x%04x) do not match the TEP's Beacon values (0x%04x) 0x%04x).", providedBeaconValues.getMajor(), providedBeaconValues.getMinor(), mBeaconValues.getMajor(), mBeaconValues.getMinor()));
                                mConnectionState = ConnectionState.DISCONNECTED;
                                mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.BEACON_VALUES_ERROR));
                                return;
                            }
                            // If neither of the previous checks are true, then the connection configuration matches the registered Beacon values -> finalize connection
                        }
                    }
                }
            } else {
                // Non-Success ack return code.
                mSdkContextWeakReference.get().getLog().appendLog("Peripheral returned ACK with non-success return code: " + connectionAck.getReturnCode());
                mConnectionState = ConnectionState.DISCONNECTED;
                mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(connectionAck.getReturnCode()));
                return;
            }
            finalizeConnection();
        } else {
            // An acknowledgement outside CONNECTING throws. The notification callback catches and
            // prints the exception.
            throw new RuntimeException("Received connection acknowledgement message while not connecting.");
        }
    }

    private void handlePublishResponseMessage(PublishResponseMessage publishResponse) {
        // The branch order matters. A pending action claims the response first, then the
        // CONNECTING handshake, then the deprecated blink listener, and firmware update comes
        // last.
        ActionResultListener actionResultListener = mActionResultListener;
        if (actionResultListener != null) {
            String operationMessage = null;
            // The field is cleared before the listener runs, so performPreActionCheck accepts a
            // new action started from inside the callback.
            mActionResultListener = null;

            if (mAction == Action.BLINK_MODE_CHANGE) {
                if (publishResponse.getReturnCode() != PublishResponseReturnCode.NORMAL) {
                    actionResultListener.onActionResult(mAction, ActionResult.UNKNOWN_ERROR);
                    operationMessage = "Blink mode change failed with result " + publishResponse.getReturnCode();
                } else {
                    actionResultListener.onActionResult(mAction, ActionResult.SUCCESS);
                    operationMessage = "Successfully changed Blink Mode";
                }

            } else if (mAction == Action.OFFLINE_EVENT_STORAGE_CHANGE) {
                if (publishResponse.getReturnCode().getReturnCodeAsInt() != 0 /* SUCCESS */) {
                    actionResultListener.onActionResult(mAction, ActionResult.UNKNOWN_ERROR);
                    operationMessage = "Offline event storage change failed with result " + publishResponse.getReturnCode();
                } else {
                    // Flipping the flag is valid because setOfflineEventStorageEnabled only sends
                    // a request when the requested value differs from the current one.
                    mOfflineEventStorageEnabled = !mOfflineEventStorageEnabled;
                    actionResultListener.onActionResult(mAction, ActionResult.SUCCESS);
                    operationMessage = "Successfully changed Offline event storage";
                }
            } else if (mAction == Action.BEACON_VALUES_CHANGE) {
                if (publishResponse.getReturnCode().getReturnCodeAsInt() != 0 /* SUCCESS */) {
                    operationMessage = "Beacon value change failed with result " + publishResponse.getReturnCode();
                    mAttemptedNewBeaconValues = null;
                    actionResultListener.onActionResult(mAction, ActionResult.UNKNOWN_ERROR);
                } else {
                    // Pending beacon values become current only on a success response. On failure,
                    // mBeaconValues keeps the previous values.
                    mBeaconValues = mAttemptedNewBeaconValues;
                    mAttemptedNewBeaconValues = null;
                    // Update Beacon values in the KnownDevice if present
                    KnownDevice kd = mSdkContextWeakReference.get().getDeviceManager().getKnownDevice(mMacAddress);
                    if (kd != null) {
                        kd.setBeaconValues(mBeaconValues);
                    }
                    actionResultListener.onActionResult(mAction, ActionResult.SUCCESS);
                    operationMessage = "Successfully changed changed beacon values";
                }
            }

            if (mActionResultListener == null) {
                cancelAction();
            }

            if (operationMessage != null) {
                mSdkContextWeakReference.get().getLog().appendLog(operationMessage);
            }
        } else if (mConnectionState == ConnectionState.CONNECTING) {
            // With no pending action during CONNECTING, a response answers the autocalibration
            // data sent by finalizeConnection. Only the first such response finds the state
            // CONNECTING and decides the outcome.
            if (publishResponse.getReturnCode() != PublishResponseReturnCode.NORMAL) {
                // not acknowledged response - not uploaded -> move to inconsistent state
                InconsistentState inconsistentState = createInconsistentState();
                HashMap<String, String> additionalInformation = new HashMap<>();
                additionalInformation.put("Reason", "Invalid response to sending autocalibration data.");
                additionalInformation.put("Details", "The device responded with an error - " + publishResponse.getReturnCode());
                inconsistentState.setAdditionalInformation(additionalInformation);
                mSdkContextWeakReference.get().getDeviceManager().informInconsistentStateListeners(inconsistentState);
                mSdkContextWeakReference.get().getLog().appendLog("Gotten into an inconsistent state - the response to autocalibration message is not ACK: " + inconsistentState.getAdditionalInformation());
                mConnectionState = ConnectionState.DISCONNECTED;
                mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.COMMUNICATION_ERROR));
            } else {
                mConnectionState = ConnectionState.CONNECTED;

                mSdkContextWeakReference.get().getDeviceManager().finalizeConnection(this);
            }
        } else if (mBlinkModeChangeListener != null) {
            BlinkModeChangeListener blinkModeChangeListener = mBlinkModeChangeListener;
            mBlinkModeChangeListener = null;

            if (publishResponse.getReturnCode() != PublishResponseReturnCode.NORMAL) {
                mSdkContextWeakReference.get().getLog().appendLog("Blink mode change failed with result " + publishResponse.getReturnCode());
                blinkModeChangeListener.onBlinkModeChangeResultUnknownError();
            } else {
                blinkModeChangeListener.onBlinkModeChangeSuccess();
            }
        } else if (mSdkContextWeakReference.get().getFirmwareUpdate() != null) {
            // Publish Response while in firmware update
            if (publishResponse.getReturnCode() != PublishResponseReturnCode.FIRMWARE_NO_ERROR && publishResponse.getReturnCode() != PublishResponseReturnCode.UPDATE_ON_PARTITION_0 && publishResponse.getReturnCode() != PublishResponseReturnCode.UPDATE_ON_PARTITION_1) {
                // The received publish response code is related to a FW update error - parse it accordingly
                mSdkContextWeakReference.get().getFirmwareUpdate().abortUpdateWithErrorCode(publishResponse.getReturnCode());
            } else {
                // Publish Response has return code for a positive FW message response
                FirmwareUpdate firmwareUpdate = mSdkContextWeakReference.get().getFirmwareUpdate();

                if (publishResponse.getReturnCode() == PublishResponseReturnCode.UPDATE_ON_PARTITION_0) {
                    // Start updating partition 0
                    firmwareUpdate.startUpdatingPartition(FirmwarePartition.PARTITION_0);
                } else if (publishResponse.getReturnCode() == PublishResponseReturnCode.UPDATE_ON_PARTITION_1) {
                    // Start updating partition 1
                    firmwareUpdate.startUpdatingPartition(FirmwarePartition.PARTITION_1);
                }

                // Each positive response advances the update by sending its next message, if one
                // is left.
                if (firmwareUpdate.hasNextMessage()) {
                    sendMessage(firmwareUpdate.nextMessage());
                }
            }
        }
    }

    private void processFirmwareUpdateResponse(byte[] responseBytes) throws IOException, ClassNotFoundException {
        final FirmwareUpdate firmwareUpdate = mSdkContextWeakReference.get().getFirmwareUpdate();

        // small message
        if (responseBytes.length == 2) {
            if (firmwareUpdate.hasNextMessage()) {
                sendMessage(firmwareUpdate.nextMessage());
            }
        } else {
            // Longer responses share the normal frame buffer, including any bytes left over from
            // earlier notifications.
            mByteBuffer.write(responseBytes);
            // big message - verify received data length
            processMessageBuffer();
        }
    }

    /**
     * Changes the beacon values before finalizing a connection. Useful when trying to set a
     * known Beacon value for a first time and automatically finalizing the connection with
     * it upon success.
     * @param newBeaconValues the new beacon values to assign the connection.
     */
    void changeBeaconValuesAndFinalizeConnection(BeaconValues newBeaconValues) {
        changeBeaconValues(newBeaconValues, new ActionResultListener() {
            @Override
            public void onActionResult(Action action, ActionResult result) {
                if (action == Action.BEACON_VALUES_CHANGE) {
                    if (result != ActionResult.SUCCESS) {
                        mSdkContextWeakReference.get().getLog().appendLog("Failed to change beacon values aborting connection");
                        mConnectionState = ConnectionState.DISCONNECTED;
                        mSdkContextWeakReference.get().getDeviceManager().abortConnection(new ConnectionError(ConnectionErrorType.BEACON_VALUES_ERROR));
                    } else {
                        finalizeConnection();
                    }
                }
            }
        });
    }

    private void finalizeConnection() {
        /*
        When not in Device Management and eCall modes, we have to potentially perform an autocalibration procedure.
         */
        if (mConnectionConfiguration.getConnectionMode() != ConnectionMode.DEVICE_MANAGEMENT && mConnectionConfiguration.getConnectionMode() != ConnectionMode.ECALL) {
            // Without stored autocalibration data the status is set to UNKNOWN and the connection
            // completes at once.
            if (mDevice.getAutocalibrationData() == null) {
                mDevice.setAutocalibrationStatus(AutocalibrationStatus.UNKNOWN);
                // We have no indication autocalibration data was already sent to the sensors, finalize connection.
                mConnectionState = ConnectionState.CONNECTED;

                mSdkContextWeakReference.get().getDeviceManager().finalizeConnection(this);
            } else {
                // We have known values to send and the connection will finalize after receiving positive response from the TEP.
                for(String encodedData : mDevice.getAutocalibrationData()) {
                    ReceivedMessage message = mMessageCenter.messageFromData(DataUtils.hexToBytes(encodedData));

                    if (AutocalibrationMessage.class.isInstance(message) || SecondAutocalibrationMessage.class.isInstance(message)) {
                        sendMessage((SentMessage) message);
                    } else {
                        // Thrown mid-loop, so entries before the bad one have already been sent.
                        throw new InvalidInputException("Deserialized message from defaults is not an autocalibration message.");
                    }
                }
            }

            return;
        }
        mConnectionState = ConnectionState.CONNECTED;
        mSdkContextWeakReference.get().getDeviceManager().finalizeConnection(this);
    }

    void cleanUpConnectionAndMoveToDisconnectedState() {
        // The disconnect is issued even when the state is already DISCONNECTED.
        if (mDevice.getGatt() != null) {
            mDevice.getGatt().disconnect();
        }

        if (mConnectionState == ConnectionState.DISCONNECTED) {
            return;
        }

        // Pending action and blink listeners are failed with UNKNOWN_ERROR so callers are not left
        // waiting.
        if (mActionResultListener != null) {
            mActionResultListener.onActionResult(mAction, ActionResult.UNKNOWN_ERROR);
            mActionResultListener = null;
        }

        if (mBlinkModeChangeListener != null) {
            mBlinkModeChangeListener.onBlinkModeChangeResultUnknownError();
            mBlinkModeChangeListener = null;
        }

        FirmwareUpdate firmwareUpdate = mSdkContextWeakReference.get().getFirmwareUpdate();
        if (firmwareUpdate != null) {
            // An update whose current partition is finalized is left as is. Otherwise it is
            // aborted. Both paths end DISCONNECTED.
            if (!firmwareUpdate.isCurrentPartitionUpdateFinalized()) {
                firmwareUpdate.abortUpdateWithErrorCode(PublishResponseReturnCode.FIRMWARE_OTHER_ERROR);
            } else {
                mConnectionState = ConnectionState.DISCONNECTED;

                return;
            }
        }

        mConnectionState = ConnectionState.DISCONNECTED;
    }

    private void performPreActionCheck(ActionResultListener listener) {
        if (mConnectionState == ConnectionState.DISCONNECTED) {
            throw new RuntimeException("Performing an action on a connection that is not connected is not supported.");
        }

        if (listener == null) {
            throw new RuntimeException("Performing this action requires a listener.");
        }

        if (mActionResultListener != null) {
            throw new RuntimeException("Performing an action while another action has not finished is not supported.");
        }
    }

    /*
     * Internal Utility Functions
     *
     */
    InconsistentState createInconsistentState() {
        InconsistentState inconsistentState = new InconsistentState();
        inconsistentState.setConnection(this);
        inconsistentState.setLastReceivedMessageData(mMessageCenter.getLastProcessedData());

        return inconsistentState;
    }

    /**
     * Sends the given firmware data to the device using the passed firmwareUpdateListener for reporting the error if needed, as well as progress.
     *
     * @param partition0Data Firmware data for partition 0.
     * @param partition1Data Firmware data for partition 1.
     * @param firmwareUpdateListener - The listener that will receive feedback during the update process.
     * @return the started {@link FirmwareUpdate}.
     *
     * @throws IllegalStateException: <ul>
     * <li> If the connection is not in connected state.</li>
     * <li> If the connection is not in Device Management mode.</li>
     * <li> If an update is already present.</li>
     * </ul>
     */
    public FirmwareUpdate updateFirmwareWithPartitionData(byte[] partition0Data, byte[] partition1Data, FirmwareUpdateListener firmwareUpdateListener) throws IllegalStateException, InvalidInputException {
        // Data checks come before state checks, so bad data throws InvalidInputException even on a
        // disconnected connection.
        if (partition0Data == null || partition0Data.length == 0) {
            throw new InvalidInputException("Firmware data for partition 0 must not be null.");
        }

        if (partition1Data == null || partition1Data.length == 0) {
            throw new InvalidInputException("Firmware data for partition 1 must not be null.");
        }

        // Partition data must be a multiple of 128 bytes. For example, 4096 bytes passes and 4100
        // bytes is rejected.
        if (partition0Data.length % 128 != 0) {
            throw new InvalidInputException("Firmware data for partition 0 is not valid (length % 128 != 0).");
        }

        if (partition1Data.length % 128 != 0) {
            throw new InvalidInputException("Firmware data for partition 1 is not valid (length % 128 != 0).");
        }

        if (mConnectionState != ConnectionState.CONNECTED) {
            throw new IllegalStateException("Updating firmware on a connection that is not connected is not supported.");
        }

        if (mConnectionConfiguration == null || mConnectionConfiguration.getConnectionMode() != ConnectionMode.DEVICE_MANAGEMENT) {
            throw new IllegalStateException("Updating firmware on a connection that is not in Device Management mode is not supported.");
        }

        if (firmwareUpdateListener == null) {
            throw new InvalidInputException("Updating firmware requires a listener.");
        }

        // The update is stored in the SDK context, so only one update can run per context, not per
        // connection.
        if (mSdkContextWeakReference.get().getFirmwareUpdate() != null) {
            throw new IllegalStateException("Updating firmware while another update has not finished yet is not supported.");
        }

        mSdkContextWeakReference.get().setFirmwareUpdate(new FirmwareUpdate(this, partition0Data, partition1Data, firmwareUpdateListener));
        // Responses to this message drive the update through handlePublishResponseMessage and
        // processFirmwareUpdateResponse.
        sendMessage(new FirmwareUpdateInitializationMessage());

        return mSdkContextWeakReference.get().getFirmwareUpdate();
    }

    /**
     * Returns the list of connection listeners.
     * @return The list of connection listeners.
     */
    ArrayList<ConnectionListener> getConnectionListeners() {
        // This returns the live list, so changes to it affect which listeners receive messages.
        return mConnectionListeners;
    }

    /**
     * Returns the list of corrupted offline message listeners.
     * @return the list of corrupted offline message listeners.
     */
    ArrayList<CorruptedOfflineMessageListener> getCorruptedOfflineMessageListeners() {
        return mCorruptedOfflineMessageListeners;
    }

    /**
     * Retrieves the Weak Reference to the SDK context.
     * @return The WeakReference to the SDK context.
     */
    WeakReference<SdkContext> getSdkContextWeakReference() { return mSdkContextWeakReference; }

    /**
     * Retrieves the current values of the Beacons stored in the TEP.
     *
     * @return {@link BeaconValues} for the connected TEP.
     */
    public BeaconValues getBeaconValues() {
        return mBeaconValues;
    }

    /**
     * The hardware MAC address of the connected TEP.
     * @return the TEP's MAC address.
     */
    String getMacAddress() {
        return mMacAddress;
    }

    /**
     * Replaces the current internal {@link ActionResultListener} with the passed one.
     * If the passed listener is {@code null}, the internal one is reset.
     * @param listener the {@link ActionResultListener} to set or null to reset the internal one.
     */
    void setActionResultListener(ActionResultListener listener) {
        mActionResultListener = listener;
    }

    /**
     * Replaces the current internal {@link BlinkModeChangeListener} with the passed one.
     * If the passed listener is {@code null}, the internal one is reset.
     * @param listener the {@link BlinkModeChangeListener} to set or null to reset the internal one.
     */
    void setBlinkModeChangeListener (BlinkModeChangeListener listener) {
        mBlinkModeChangeListener = listener;
    }

    /**
     * Retrieves if offline event storage is enabled in the TEP.
     * @return true if the TEP saves offline events in its storage, otherwise false.
     */
    public boolean isOfflineEventStorageEnabled() {
        return mOfflineEventStorageEnabled;
    }

    /**
     * @return an {@link EnumSet} containing all the hardware errors reported by the connected TEP or an empty {@link EnumSet} if there are no errors.
     *
     * @see Connection#setHardwareErrorListener(HardwareErrorListener)
     */
    public EnumSet<IndicatedHardwareError> getIndicatedHardwareErrors() {
        // The set is replaced, not modified, whenever a watchdog reports a change, so an earlier
        // returned set keeps its old contents.
        return mIndicatedHardwareErrors;
    }

}
