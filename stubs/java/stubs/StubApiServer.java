package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN (not the real service): a small working replacement for the remote board API server and
 * for the S3 bucket that the app's log files go to, neither of which can be had here. It listens on
 * this machine only, keeps its state in memory, seeded from stubs/data/stub-seed.json, and does the
 * real work on that data: OAuth (device code, authorization code, refresh, revoke), bearer tokens
 * on api/v4, the users list with its paging, cache headers and meta, and create/read/update/delete
 * for the other families. Paths that start with neither api/ nor oauth/ are S3 object requests.
 *
 * Run it alone with the README's command, or start it in-process with {@link #start(int)}.
 */
public class StubApiServer {
    public static final int DEFAULT_PORT = 8089;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final AtomicInteger requestCount = new AtomicInteger();
    private final StubStore store;
    private final StubS3 s3;

    private StubApiServer(int port) throws IOException {
        store = new StubStore(StubApiServer.class.getResourceAsStream("/stub-seed.json"));
        s3 = new StubS3(store);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * How many requests have come in so far.
     */
    public int requestCount() {
        return requestCount.get();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public StubStore store() {
        return store;
    }

    public StubS3 s3() {
        return s3;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubApiServer stub = start(port);
        System.out.println("Stub API and S3 server on http://localhost:" + port + "/ (client id "
                + stub.store.clientId + "); seeded phone sessions: " + stub.store.sessionTokens());
    }

    //region HTTP plumbing

    /**
     * One request as the handlers see it: path without the leading slash, query and form values,
     * a JSON body when one was sent.
     */
    static class Request {
        String method;
        String path;
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        byte[] body;
        HttpExchange exchange;
        String baseUrl;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /**
         * A value from the query, the form or the JSON body, in that order.
         */
        String param(String name) {
            if (query(name) != null) return query(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement element = json.get(name);
            return element == null || element.isJsonNull() ? null : element.getAsString();
        }
    }

    /**
     * What a handler answers: a status, headers and a body (JSON unless a content type is set).
     */
    static class Response {
        int status;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        static Response json(int status, Object body) {
            Response response = new Response();
            response.status = status;
            response.headers.put("Content-Type", "application/json; charset=utf-8");
            response.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            return response;
        }

        static Response raw(int status, String contentType, byte[] body) {
            Response response = new Response();
            response.status = status;
            if (contentType != null) response.headers.put("Content-Type", contentType);
            response.body = body;
            return response;
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /**
     * Thrown by handlers to answer with an error.
     */
    static class ApiException extends RuntimeException {
        final Response response;

        ApiException(Response response) {
            super("HTTP " + response.status);
            this.response = response;
        }

        /**
         * The API's error body, as SendModels.ApiError reads it.
         */
        static ApiException of(int status, int code, String message, List<Object> details) {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("message", message);
            body.add("details", GSON.toJsonTree(details == null ? new ArrayList<>() : details));
            return new ApiException(Response.json(status, body));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        Response response;
        try {
            Request request = read(exchange);
            if (request.path.startsWith("oauth/") || request.path.startsWith("api/") || request.path.startsWith("images/")) {
                response = store.handle(request);
            } else {
                response = s3.handle(request);
            }
        } catch (ApiException e) {
            response = e.response;
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.json(500, StubStore.error("Internal Server Error"));
        }
        write(exchange, response);
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.exchange = exchange;
        request.method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        request.path = URLDecoder.decode(rawPath.substring(1), StandardCharsets.UTF_8);
        parsePairs(exchange.getRequestURI().getRawQuery(), request.query);
        String host = exchange.getRequestHeaders().getFirst("Host");
        request.baseUrl = "http://" + (host == null ? "localhost:" + server.getAddress().getPort() : host) + "/";

        try (InputStream in = exchange.getRequestBody()) {
            request.body = in.readAllBytes();
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(request.body, StandardCharsets.UTF_8);
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, List<String>> pairs = new LinkedHashMap<>();
            parsePairs(text, pairs);
            pairs.forEach((key, values) -> request.form.put(key, values.get(0)));
        } else if (contentType.startsWith("application/json") && !text.isBlank()) {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) request.json = element.getAsJsonObject();
        }
        return request;
    }

    private static void parsePairs(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private void write(HttpExchange exchange, Response response) throws IOException {
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean noBody = response.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }
    //endregion
}
