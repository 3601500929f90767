package com.bosch.phyd.sdk;

/**
 * Wrapper for ReceivedMessage with PUBLISH_RESPONSE type.
 */
class PublishResponseMessage implements ReceivedMessage, SentMessage {
    private PublishResponseReturnCode mReturnCode;

    /**
     * Checks whether the provided data can be handled as a
     * {@link PublishResponseMessage}.
     *
     * @param data the data to process.
     * @return <code>true</code> if the data can be processed.
     *         <code>false</code> otherwise.
     */
    static boolean canHandleData(byte[] data) {
        // A publish response is exactly 3 bytes: the two-byte header 0x40 0x01 followed by one
        // return-code byte.
        final byte[] headerPrefix = { 0x40, 0x01 };
        return (data.length == 3) && (DataUtils.hasPrefix(data, headerPrefix));
    }

    /**
     * This initialization is meant to be used when the class is used to decode
     * a publish response message received from the server.
     *
     * @param data data to process.
     * @throws InvalidInputException Thrown when receiving corrupted data that
     *                               cannot be processed.
     */
    PublishResponseMessage(byte[] data) {
        // The null check must come first, since canHandleData reads data.length.
        if (data == null || !canHandleData(data)) {
            // non recoverable error
            throw new InvalidInputException(
                    "PublishResponseMessage cannot handle data.");
        }

        // The return-code byte is read unsigned, so getValue sees 0 to 255 and never a negative
        // value.
        mReturnCode =
                PublishResponseReturnCode.getValue(DataUtils.unsignedByteAtIndex(2, data));
    }

    /**
     * This initialization is meant to be used when the message is built
     * to be sent with the given return code.
     *
     * @param returnCode the return code to send.
     */
    PublishResponseMessage(PublishResponseReturnCode returnCode) {
        mReturnCode = returnCode;
    }

    /**
     * Return code read from a publish response message sent by the server.
     * To be used only when the message was sent by the server.
     *
     * @return the return code received from the server
     */
    PublishResponseReturnCode getReturnCode() {
        return mReturnCode;
    }

    /**
     * @return the PUBLISH_RESPONSE message in byte[] to be sent
     */
    @Override
    public byte[] serializeData() {
        // Uses the same header that canHandleData expects. The cast keeps only the low 8 bits, so
        // only codes 0 to 255 survive a round trip through the byte[] constructor.
        byte[] data = { 0x40, 0x01, (byte) mReturnCode.getReturnCodeAsInt() };
        return data;
    }

    @Override
    public String getDataBreakDown() {
        // This message offers no breakdown, so callers get null.
        return null;
    }
}
