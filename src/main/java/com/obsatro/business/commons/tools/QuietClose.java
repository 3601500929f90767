/*
 * Closes sockets, cursors, streams and HTTP connections, logging close failures at debug level
 * instead of passing them on, so callers can release resources without their own try/catch. Null
 * arguments and null array entries are skipped.
 */
package com.obsatro.business.commons.tools;

import android.database.Cursor;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;

public class QuietClose {

    private static final String LOG_TAG                               = QuietClose.class.getName();

    /** Maximum time to wait for a socket to be closed. */
    private static final long   MAX_SOCKET_CLOSE_WAIT_TIMEOUT_IN_MS = 5000;

    public static void silently(final Socket socket) {

        if (socket != null) {
            try {
                /* Close the socket in a separate thread and wait at most the timeout for it. */
                final Thread closeSocketExecutor = new Thread() {

                    @Override
                    public void run() {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            Log.d(LOG_TAG, "error while closing socket", e);
                        }
                    }
                };
                closeSocketExecutor.start();
                // Waits at most 5000 ms; if close blocks longer, the method returns while the
                // close thread keeps running in the background.
                closeSocketExecutor.join(MAX_SOCKET_CLOSE_WAIT_TIMEOUT_IN_MS);
            } catch (Exception e) {
                Log.d(LOG_TAG, "error while closing socket via thread", e);
            }
        }
    }

    public static void silently(final Cursor cursor) {

        if (cursor != null) {
            cursor.close();
        }
    }

    public static void silently(Socket socket, Closeable... closeables) {

        // The given closeables are closed before the socket itself.
        silently(closeables);
        silently(socket);
    }

    public static void silently(Closeable... closeable) {

        if (closeable != null && closeable.length > 0) {

            // A failing close does not stop the loop; every remaining entry is still tried in
            // order.
            for (Closeable toBeClosedStreams : closeable) {

                if (toBeClosedStreams != null) {

                    try {
                        toBeClosedStreams.close();
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "error while closing closable stream", e);
                    }
                }
            }
        }
    }

    public static void silently(final HttpURLConnection... closeable) {

        if (closeable != null && closeable.length > 0) {

            for (HttpURLConnection toBeClosedStreams : closeable) {

                if (toBeClosedStreams != null) {

                    try {
                        // HttpURLConnection is released with disconnect because it has no close
                        // method.
                        toBeClosedStreams.disconnect();
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "error while closing HttpURLConnection '" + toBeClosedStreams + "'.", e);
                    }
                }
            }
        }
    }
}
