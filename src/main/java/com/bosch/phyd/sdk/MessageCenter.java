/*
 * Turns raw bytes from the device into a typed ReceivedMessage by asking each message class in
 * turn whether it accepts the data, then building the first one that does. The bytes are stored
 * before matching, so getLastProcessedData returns them even when no type matches.
 */
package com.bosch.phyd.sdk;

final class MessageCenter {

    private LogAbstract mLog;

    private byte[] mLastProcessedData;

    MessageCenter(LogAbstract log) {
        mLog = log;
    }

    /**
     * Checks run in a fixed order and the first match wins, so moving a check changes the result
     * whenever two canHandleData tests accept the same bytes.
     */
    ReceivedMessage messageFromData(byte[] data) {
        mLastProcessedData = data;
        if (ReceivedWatchDogMessage.canHandleData(data)) {
            return new ReceivedWatchDogMessage(data);
        }
        if (DrivingEventMessage.canHandleData(data)) {
            return new DrivingEventMessage(data);
        }
        if (OfflineEventMessage.canHandleData(data)) {
            return new OfflineEventMessage(data);
        }
        if (ConnectionAcknowledgmentMessage.canHandleData(data)) {
            return ConnectionAcknowledgmentMessage.create(data);
        }
        if (AutocalibrationMessage.canHandleData(data)) {
            return new AutocalibrationMessage(data);
        }
        if (SecondAutocalibrationMessage.canHandleData(data)) {
            return new SecondAutocalibrationMessage(data);
        }
        if ( PublishResponseMessage.canHandleData(data) ) {
            return new PublishResponseMessage(data);
        }
        if ( CrashMessage.canHandleData(data) ) {
            return new CrashMessage(data);
        }
        if ( FirmwareUpdatePublishMessage.canHandleData(data) ) {
            return new FirmwareUpdatePublishMessage(data);
        }
        // Unmatched data is logged as hex and wrapped in UnknownMessage rather than rejected, so
        // callers must handle that type.
        mLog.appendLog("Received unknown message with data:" + DataUtils.hexEncodedString(data));
        return new UnknownMessage(data);
    }

    byte[] getLastProcessedData() {
        return mLastProcessedData;
    }
}
