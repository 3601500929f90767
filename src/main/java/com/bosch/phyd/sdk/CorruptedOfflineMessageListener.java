package com.bosch.phyd.sdk;

/**
 * Interface definition for a callback to be invoked when a corrupted offline event message has been parsed.
 *
 */
public interface CorruptedOfflineMessageListener {

    /**
     * Called when a corrupted offline event message has been parsed.
     *
     * @param message Array of bytes of corrupted message.
     */
    void onReceivedCorrupterOfflineEventMessage(byte[] message);
}
