/*
 * Runs SimpleHttpClient's GET against an in-process HttpServer on the loopback interface, whose
 * handler can hold back its first few answers past the client's read timeout. Each test starts the
 * server through serve and calls get. It then checks the outcome and how many requests reached the
 * handler, so retries can be counted. stop shuts the server down after each test.
 */
package com.obsatro.business.commons.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleHttpClientTest {

    /**
     * Read timeout given to the client. The stalling handler sleeps three times this, 900 ms, so a
     * stalled attempt times out before any answer comes.
     */
    private static final int READ_TIMEOUT_MS = 300;

    private HttpServer server;
    /**
     * Counts requests across all attempts. It is atomic because the handler runs on pool threads.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves GET /: the first {@code stalls} requests get no answer before the client's read timeout, then status. */
    private Uri serve(final int stalls, final int status) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URI.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each exchange its own thread, so a handler still sleeping on a
        // timed-out attempt does not hold up the retry.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            if (requests.incrementAndGet() <= stalls) {
                try {
                    Thread.sleep(READ_TIMEOUT_MS * 3);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
                return;
            }
            byte[] body = "answer".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String get(Uri uri) throws ErrorCodeException {
        SimpleHttpClient client = new SimpleHttpClient(new HttpClientConfig(READ_TIMEOUT_MS, 1000, "UTF8"));
        return client.get(uri, conn -> {
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        });
    }

    @Test
    public void timedOutAttemptsAreRetriedUpToThreeTimes() throws Exception {
        // Requests 1 and 2 stall and request 3 is answered, so the test expects the body and
        // exactly three requests.
        Uri uri = serve(2, 200);
        assertEquals("answer", get(uri));
        assertEquals(3, requests.get());
    }

    @Test
    public void threeTimeoutsFailWithTimeout() throws Exception {
        // Every request stalls. The test expects TIMEOUT after three attempts, not more.
        Uri uri = serve(Integer.MAX_VALUE, 200);
        try {
            get(uri);
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(HttpClientErrorCode.TIMEOUT, e.errorCode);
        }
        assertEquals(3, requests.get());
    }

    @Test
    public void httpErrorStatusIsNotRetried() throws Exception {
        // Nothing stalls, so the first request gets 500. The test expects HTTP_ERROR from that
        // single request, with no retry.
        Uri uri = serve(0, 500);
        try {
            get(uri);
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(HttpClientErrorCode.HTTP_ERROR, e.errorCode);
        }
        assertEquals(1, requests.get());
    }

    @Test
    public void noServerFailsAsNotAvailable() throws Exception {
        // Starts and stops a server to get a port with nothing listening on it. Clearing the field
        // keeps stop from stopping it a second time.
        serve(0, 200);
        int port = server.getAddress().getPort();
        server.stop(0);
        server = null;
        try {
            get(Uri.parse("http://127.0.0.1:" + port + "/"));
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(HttpClientErrorCode.SERVER_NOT_AVAILABLE, e.errorCode);
        }
    }
}
