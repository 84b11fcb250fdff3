package backend;

import com.google.gson.Gson;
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
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's own server, which can't be had: a small HTTP server on this machine
 * (the JDK's com.sun.net.httpserver) that answers the app's routes under /api/v1/ from the data
 * that Store holds in memory. Errors come back as {"error_message": ...}, as the app reads them.
 */
public class BackendServer {
    public static final String PREFIX = "/api/v1/";

    /** One request, as a route sees it. */
    public static class Request {
        public List<String> params = new ArrayList<>();
        public Map<String, String> query = new HashMap<>();
        public JsonElement body;
        /** The person whose bearer token came with the request, or null. */
        public JsonObject person;
        /** The bearer token that came with the request, or null. */
        public String token;

        public JsonObject json() {
            if (body == null || !body.isJsonObject()) {
                throw new Failure(400, "Cuerpo de la petición inválido");
            }
            return body.getAsJsonObject();
        }

        public String string(String key) {
            JsonElement value = json().get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        public JsonObject requirePerson() {
            if (person == null) {
                throw new Failure(401, "Sesión no válida");
            }
            return person;
        }
    }

    /** An answer that is an error: its status and message. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A successful answer: its status and JSON body, or the bytes of an image. */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request);
    }

    private static class Entry {
        final String method;
        final Pattern pattern;
        final Route route;

        Entry(String method, String path, Route route) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
            this.route = route;
        }
    }

    private final List<Entry> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private final HttpServer server;
    public final Store store = new Store();
    /** The help and account information routes, with what they hold. */
    public final InfoRoutes info;
    /** The card routes, with the cards they hold. */
    public final CardRoutes cards;
    /** The order routes, with their catalogue, orders and chats, and the driver's side. */
    public final OrderRoutes orders;
    /** The Authorization header of the last request, or null. */
    public volatile String lastAuthorization;
    /** The server's clock, which the times it writes read. */
    public Clock clock = Clock.systemUTC();
    /** Paths starting with this are answered 503, as while that service is down; null for none. */
    public volatile String down;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        Routes.register(this, store);
        info = new InfoRoutes(this, store);
        cards = new CardRoutes(this, store);
        orders = new OrderRoutes(this, store);
    }

    /** Adds a route; "{}" in the path stands for one path segment, handed on in params. */
    public void on(String method, String path, Route route) {
        routes.add(new Entry(method, path, route));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        String text;
        String type = "application/json; charset=utf-8";
        byte[] bytes = null;
        try {
            Reply reply = dispatch(exchange);
            status = reply.status;
            text = reply.body instanceof byte[] ? "" : gson.toJson(reply.body);
            if (reply.body instanceof byte[]) {
                bytes = (byte[]) reply.body;
                type = "image/jpeg";
            }
        } catch (Failure failure) {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("error_message", failure.getMessage());
            text = error.toString();
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("error_message", String.valueOf(e));
            text = error.toString();
        }
        if (bytes == null) {
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
        if (down != null && path.startsWith(down)) {
            throw new Failure(503, "Servicio no disponible");
        }
        for (Entry entry : routes) {
            Matcher matcher = entry.pattern.matcher(path);
            if (!entry.method.equals(exchange.getRequestMethod()) || !matcher.matches()) {
                continue;
            }
            Request request = new Request();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                request.params.add(decode(matcher.group(i)));
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    request.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                request.body = body.isEmpty() ? null : new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw new Failure(400, "JSON inválido");
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            lastAuthorization = auth;
            if (auth != null && auth.startsWith("Bearer ")) {
                request.token = auth.substring("Bearer ".length());
                request.person = store.personForToken(request.token);
            }
            return entry.route.handle(request);
        }
        throw new Failure(404, "Ruta no encontrada: " + exchange.getRequestMethod() + " " + path);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
