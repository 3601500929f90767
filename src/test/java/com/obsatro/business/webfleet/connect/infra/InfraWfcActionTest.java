/*
 * Tests InfraWfcAction.createDongleSession against a loopback HttpServer. Its /extern handler
 * records the request URI and replies with the CSV text held in body. start builds the action on
 * the server's address with fixed credentials before each test, and stop shuts the server down
 * afterwards. Each test sets body, makes the call, then checks the mapped DongleSession or error
 * and the query parameters sent.
 */
package com.obsatro.business.webfleet.connect.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.obsatro.business.commons.api.DongleSession;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClientConfig;
import com.obsatro.business.webfleet.connect.common.WfcContext;
import com.obsatro.business.webfleet.connect.common.WfcCredentials;
import com.obsatro.business.webfleet.connect.common.WfcEndpoint;
import com.obsatro.business.webfleet.connect.common.WfcErrorCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The web API client against a local server that answers each request with a preset CSV body. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfraWfcActionTest {

    private HttpServer server;
    /**
     * Volatile because the test thread writes it and the server thread reads it. lastRequest is
     * shared the same way in the other direction.
     */
    private volatile String body = "";
    private volatile Uri lastRequest;
    private InfraWfcAction action;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/extern", exchange -> {
            // Parsed as an android Uri so the tests can read single query parameters by name.
            lastRequest = Uri.parse(exchange.getRequestURI().toString());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body, while 0 would mean a
            // chunked one. An empty body therefore needs -1.
            exchange.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            exchange.getResponseBody().write(b);
            exchange.close();
        });
        server.start();
        WfcEndpoint endpoint = new WfcEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        // The user, password and key given here are what the first test expects as the username,
        // password and apikey query values.
        action = new InfraWfcAction(new WfcContext(new WfcCredentials(null, "driver", "pw", "key"), endpoint, new HttpClientConfig()));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void createDongleSessionSendsCredentialsAndSerialAndMapsTheRow() throws Exception {
        // A header row and one data row, each ended by CRLF. The header names the columns the row
        // is read by.
        body = "sessiontoken,cak\r\ntoken-1,cak-1\r\n";
        DongleSession session = action.createDongleSession("SN-42");

        assertEquals("token-1", session.sessionToken);
        assertEquals("cak-1", session.cak);
        assertEquals("createDongleSession", lastRequest.getQueryParameter("action"));
        assertEquals("SN-42", lastRequest.getQueryParameter("serialno"));
        assertEquals("driver", lastRequest.getQueryParameter("username"));
        assertEquals("pw", lastRequest.getQueryParameter("password"));
        assertEquals("key", lastRequest.getQueryParameter("apikey"));
        assertEquals("sessiontoken,cak", lastRequest.getQueryParameter("columnfilter"));
    }

    @Test
    public void columnsAreMatchedByHeaderNameInAnyOrder() throws Exception {
        // The columns come in another order, with an extra unknown column, and values are still
        // picked by header name.
        body = "unknown,cak,sessiontoken\r\nx,cak-2,token-2\r\n";
        DongleSession session = action.createDongleSession("SN-42");
        assertEquals("token-2", session.sessionToken);
        assertEquals("cak-2", session.cak);
    }

    @Test
    public void errorRowsMapToTheirErrorCodes() {
        String[][] cases = {
                {"1106", WfcErrorCode.LOGIN_FAILED.name()},
                {"21009", WfcErrorCode.SESSION_CREATION_DENIED.name()},
                {"8011", WfcErrorCode.FPS_FLOOD_STATE.name()},
                {"4711", WfcErrorCode.GENERAL.name()},
        };
        for (String[] c : cases) {
            // An error answer is one line of a code and text, with no header row. The code decides
            // the expected error, and the last case expects GENERAL.
            body = c[0] + ",refused\r\n";
            try {
                action.createDongleSession("SN-42");
                fail(c[0]);
            } catch (ErrorCodeException e) {
                assertEquals(c[0], c[1], ((Enum<?>) e.errorCode).name());
                assertTrue(e.getMessage().startsWith(c[0] + ","));
            }
        }
    }
}
