/*
 * Local stand-in of the app's outside hosts on 127.0.0.1: the app server (AppServerStub, under
 * /drive_intell/) and the weather service (WeatherStub, under /premium/v1/weather.ashx), both on one
 * port. The app is pointed at it by the system properties solrono.server.url and weather.server.url,
 * which ie.solrono.client.RetrofitClientFactory reads. Start: main [port]; the port is else the
 * system property stub.port, or 8080.
 */
package ie.solrono.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import ie.solrono.client.WeatherClient;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    public final AppServerStub app = new AppServerStub();
    public final WeatherStub weather = new WeatherStub(WeatherClient.PREMIUM_API_KEY);
    private static StubServer shared;
    private final HttpServer http;
    private final Gson gson = new Gson();

    /** One instance per class loader, on a free port; each call points the app's clients at it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer(0);
        }
        shared.pointAppHere();
        return shared;
    }

    /** Starts on the port given; 0 takes a free one. */
    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points this JVM's app clients at the stand-in. */
    public void pointAppHere() {
        System.setProperty("solrono.server.url", url());
        System.setProperty("weather.server.url", url());
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 404;
        Object body = AppServerStub.failure("No such endpoint: " + path);
        if (path.startsWith(AppServerStub.PREFIX)) {
            Map<String, Object> reply = app.handle(path.substring(AppServerStub.PREFIX.length()), params);
            if (reply != null) {
                status = 200;
                body = reply;
            }
        } else if (path.equals("/premium/v1/weather.ashx")) {
            Object[] reply = weather.handle(params);
            status = (Integer) reply[0];
            body = reply[1];
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080")));
        System.out.println("Stand-in server on " + server.url() + "; start the app's JVM with -Dsolrono.server.url="
                + server.url() + " -Dweather.server.url=" + server.url());
    }
}
