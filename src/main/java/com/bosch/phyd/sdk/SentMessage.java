/*
 * Common type for messages that can be turned into raw bytes for the device.
 */
package com.bosch.phyd.sdk;

interface SentMessage
{
    byte[] serializeData();
}
