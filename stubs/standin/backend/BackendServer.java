/* Stand-in for the app's backend (and the outside servers it names), which can't be had here: a small
 * in-memory HTTP server on this machine. Every answer is computed from the request and what earlier
 * requests stored. Run alone: java standin.backend.BackendServer PORT; in tests: start(0). */
package standin.backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    /** Answers one route: the object returned is sent as JSON. */
    public interface Handler {
        Object handle(Call call) throws BackendError;
    }

    /** One request: its query parameters and JSON body (a form's fields for a form body). */
    public static class Call {
        public final Map<String, String> query;
        public final JsonNode body;

        Call(Map<String, String> query, JsonNode body) {
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : body.path(name).asText(null);
        }
    }

    /** A failure, sent as {"error": {"type": type, "message": message, ...details}}. */
    public static class BackendError extends Exception {
        final int status;
        final ObjectNode error;

        public BackendError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.error = MAPPER.createObjectNode().put("type", type).put("message", message);
        }

        public BackendError with(String field, Object value) {
            error.set(field, MAPPER.valueToTree(value));
            return this;
        }
    }

    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    public final ConfigurationEndpoints configuration = new ConfigurationEndpoints(this);
    public final GeocodeEndpoints geocode = new GeocodeEndpoints(this);
    public final PaymentEndpoints payments = new PaymentEndpoints(this);
    public final AuthEndpoints auth = new AuthEndpoints(this);
    public final ProfileEndpoints profile = new ProfileEndpoints(this);
    public final MapEndpoints map = new MapEndpoints(this);
    public final PaymentEngineEndpoints paymentEngine = new PaymentEngineEndpoints(this);
    public final ReferralEndpoints referral = new ReferralEndpoints(this);
    public final RideEndpoints rides = new RideEndpoints(this);

    /** Adds a route; the path has no query. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on this machine's loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A JSON file shipped beside the stand-in's classes (the place list, the service areas, the settings). */
    static JsonNode readJson(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return MAPPER.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the app is to be pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                throw new BackendError(404, "NotFound", "No route " + exchange.getRequestURI().getPath());
            }
            answer = handler.handle(new Call(parseQuery(exchange.getRequestURI().getRawQuery()), readBody(exchange)));
        } catch (BackendError e) {
            status = e.status;
            answer = MAPPER.createObjectNode().set("error", e.error);
        } catch (RuntimeException e) {
            status = 500;
            answer = MAPPER.createObjectNode().set("error",
                    MAPPER.createObjectNode().put("type", "ServerError").put("message", String.valueOf(e)));
        }
        byte[] bytes = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                : MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().add("Content-Type", answer instanceof String ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonNode readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (bytes.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                ObjectNode form = MAPPER.createObjectNode();
                parseQuery(new String(bytes, StandardCharsets.UTF_8)).forEach(form::put);
                return form;
            }
            return bytes.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }
}
