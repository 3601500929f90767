/*
 * Common type for parsed device messages that can describe their bytes as text.
 */
package com.bosch.phyd.sdk;

interface ReceivedMessage
{

    String getDataBreakDown();
}
