// Stand-in for the app's own backend, which cannot be had here: one small HTTP server on
// 127.0.0.1 (a free port), its data in memory from stubs/stub-data.json. Each endpoint answers from
// that data and the request's parameters inside the envelope {code, msg, bizResult}, code 1001 for
// success. start() points the app at it (system property base.url).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static final int SUCCESS = 1001;

    /** One request as the server saw it: method, path below the context, query and form parameters. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query);
            parse(body);
        }

        private void parse(String text) {
            if (text == null || text.isEmpty() || text.startsWith("{") || text.startsWith("[")) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    /** An endpoint: the bizResult for a request, or a {@link Failure}. */
    public interface Handler {
        Object handle(Request request);
    }

    /** An answer other than success: an API code with its message, or an HTTP status. */
    public static class Failure extends RuntimeException {
        final int code;
        final int httpStatus;

        public Failure(int code, String msg) {
            this(code, msg, 200);
        }

        public Failure(int code, String msg, int httpStatus) {
            super(msg);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    public final JsonObject data;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Set<String> bare = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();
    private final HttpServer server;

    private StubServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server with fresh data from the JSON file and points the app at it. */
    public static StubServer start() {
        try {
            String file = System.getProperty("stub.data", "stubs/stub-data.json");
            JsonObject data = new JsonParser().parse(Files.readString(Paths.get(file))).getAsJsonObject();
            StubServer stub = new StubServer(data);
            // the endpoints, one routes class a part of the app
            UcRoutes.register(stub);
            FaceRoutes.register(stub);
            IndexRoutes.register(stub);
            TaskRoutes.register(stub);
            ComponentsRoutes.register(stub);
            ElsRoutes.register(stub);
            System.setProperty("base.url", stub.url());
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an endpoint at a path below the server's root, e.g. "biz-oim/news/list". */
    public StubServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** Adds an endpoint of an outside server: its bizResult is the whole body (a byte[] as is), with no envelope. */
    public StubServer routeBare(String path, Handler handler) {
        bare.add(path);
        return route(path, handler);
    }

    /** The requests made to a path, in order. */
    public List<Request> requestsTo(String path) {
        List<Request> list = new CopyOnWriteArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) list.add(request);
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1),
                exchange.getRequestURI().getRawQuery(), body);
        requests.add(request);
        Handler handler = routes.get(request.path);
        int status = 200;
        Map<String, Object> envelope = new LinkedHashMap<>();
        if (handler == null) {
            status = 404;
            envelope.put("code", 404);
            envelope.put("msg", "no endpoint " + request.path);
        } else {
            try {
                Object result = handler.handle(request);
                envelope.put("code", SUCCESS);
                envelope.put("msg", "success");
                envelope.put("bizResult", result instanceof JsonElement || result instanceof byte[] ? result : gson.toJsonTree(result));
            } catch (Failure failure) {
                status = failure.httpStatus;
                envelope.put("code", failure.code);
                envelope.put("msg", failure.getMessage());
            }
        }
        Object answer = status == 200 && bare.contains(request.path) ? envelope.get("bizResult") : envelope;
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
