package com.brirarel.university.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (not part of the project): a small in-memory server on this machine.
 * The app names fixed hosts; the JVM's http.proxyHost/http.proxyPort send every plain-HTTP call here,
 * and requests are routed by the path after "index.php/". Answers use the app's envelope:
 * {"code":0,"result":...} or {"code":1,"result":"message"}. Images are served under /Uploads/.
 */
public class StubServer {

    /** A path's handler: gets the JSON body, returns the result or throws Refused. */
    public interface Route {
        Object handle(JsonObject request) throws Refused;
    }

    /** A refusal the app shows: answered as code 1 with this message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    public final Store store = new Store();
    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        MainRoutes.register(this);
        RecruitmentRoutes.register(this);
        JobHuntingRoutes.register(this);
        MemberRoutes.register(this);
        ActivityRoutes.register(this);
        NewsRoutes.register(this);
        ContentRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy setting at it. */
    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        QQGraph.register(http);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            int uploads = path.indexOf("/Uploads/");
            if (uploads >= 0) {
                byte[] file = store.files.get(path.substring(uploads + "/Uploads/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
                return;
            }
            int index = path.indexOf("index.php/");
            String name = index < 0 ? path : path.substring(index + "index.php/".length());
            if (name.equalsIgnoreCase(UPLOAD_PATH)) {
                answer(exchange, 0, Uploads.store(store, exchange.getRequestHeaders().getFirst("Content-Type"), body));
                return;
            }
            Route route = routes.get(name.toLowerCase());
            if (route == null) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            JsonObject request = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    request = parsed.getAsJsonObject();
                }
            }
            Object result;
            synchronized (store) {
                try {
                    result = route.handle(request);
                } catch (Refused refused) {
                    answer(exchange, 1, refused.getMessage());
                    return;
                }
            }
            answer(exchange, 0, result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0], "text/plain");
        } finally {
            exchange.close();
        }
    }

    static final String UPLOAD_PATH = "Android/uploadheadpic";

    private void answer(HttpExchange exchange, int code, Object result) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.add("result", gson.toJsonTree(result));
        send(exchange, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
