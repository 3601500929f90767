/*
 * Test logger that keeps logging enabled, prints each message to standard output and uses a fixed
 * application name.
 */
package com.bosch.phyd.sdk;

import android.content.Context;

class LogMock extends LogAbstract {

    LogMock(Context context) throws Exception {
        // Passing true makes the base constructor create a log file from context, even though
        // writeToFile here writes nothing to it.
        super(context, true);
    }

    @Override
    void writeToFile(String loggedMessage) { /* do nothing */ }

    @Override
    void printToConsole(String loggedMessage) {
        System.out.println(loggedMessage);
    }

    @Override
    String getApplicationName(Context context) {
        return "TestApplicationName";
    }
}
