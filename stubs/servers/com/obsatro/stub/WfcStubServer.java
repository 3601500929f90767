/*
 * Stand-in of the web API (WFC) that the LINK 100 core calls before it links to the messaging server:
 * GET /extern?action=createDongleSession on http://127.0.0.1:port. It checks user name, password and
 * API key against its one account, issues a fresh session token per dongle serial and hands out the
 * activation key (cak) of that serial. Replies are CSV (header row, then one data row); errors are a
 * "code,message" line plus the X-WEBFLEET-Errorcode/-Errormessage headers, with the codes WfcErrorCode reads.
 */
package com.obsatro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WfcStubServer {

    static final int LOGIN_FAILED = 1106;
    static final int ACTION_NOT_SUPPORTED = 55;
    static final int SESSION_CREATION_DENIED = 21009;

    private final String userName;
    private final String password;
    private final String apiKey;
    private final Map<String, String> caks = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** Starts on the port given (0 takes a free one) for the one account given. */
    public WfcStubServer(int port, String userName, String password, String apiKey) throws IOException {
        this.userName = userName;
        this.password = password;
        this.apiKey = apiKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/extern", this::serve);
        http.start();
    }

    /** The host setting (Link100Pref_.webfleetConnectServerHostName) that points the core here. */
    public String hostName() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a dongle serial (muid) of the account with the activation key it will be given. */
    public void addDongle(String serialNo, String cak) {
        caks.put(serialNo, cak);
    }

    /** True when the token was issued here for that serial and is its latest one. */
    public boolean isSessionToken(String serialNo, String token) {
        return token != null && token.equals(tokens.get(serialNo));
    }

    public String apiKey() {
        return apiKey;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!"createDongleSession".equals(q.get("action"))) {
            error(exchange, ACTION_NOT_SUPPORTED, "action not supported");
        } else if (!userName.equals(q.get("username")) || !password.equals(q.get("password"))
                || !apiKey.equals(q.get("apikey"))) {
            error(exchange, LOGIN_FAILED, "login failed");
        } else if (q.get("serialno") == null || !caks.containsKey(q.get("serialno"))) {
            error(exchange, SESSION_CREATION_DENIED, "unknown device");
        } else {
            String serial = q.get("serialno");
            String token = UUID.randomUUID().toString();
            tokens.put(serial, token);
            reply(exchange, "sessiontoken,cak\n" + token + "," + caks.get(serial) + "\n");
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        exchange.getResponseHeaders().add("X-WEBFLEET-Errorcode", String.valueOf(code));
        exchange.getResponseHeaders().add("X-WEBFLEET-Errormessage", message);
        reply(exchange, code + "," + message + "\n");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/csv; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
