// Stand-in for the app's server: the HTTP side (routing, form and JSON bodies, replies).
package cn.selmevo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each request to the route registered for its path (without the leading slash). Routes run
 * one at a time, so the store needs no locking of its own.
 */
public class Router implements HttpHandler {

    public interface Route {
        JsonElement handle(Req req);
    }

    /** Thrown by a route to answer at once with the given body. */
    public static class Halt extends RuntimeException {
        final JsonObject body;

        Halt(JsonObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    /** One request: headers, form or query fields and the raw body. */
    public static class Req {
        final String path;
        final String body;
        final Map<String, String> fields = new HashMap<>();
        private final HttpExchange exchange;

        Req(HttpExchange exchange, String path, String body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String str(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(str(name)) || "1".equals(str(name));
        }

        JsonObject json() {
            JsonElement element = body.isEmpty() ? null : JsonParser.parseString(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    void add(String path, Route route) {
        routes.put(path, route);
    }

    static JsonObject ok() {
        return err("0000", "");
    }

    static JsonObject err(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCde", code);
        reply.addProperty("errMsg", msg);
        return reply;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Route route = routes.get(path);
        int status = 200;
        JsonElement reply;
        if (route == null) {
            status = 404;
            reply = err("9999", "no such path: " + path);
        } else {
            try {
                synchronized (store) {
                    reply = route.handle(new Req(exchange, path, body));
                }
            } catch (Halt halt) {
                reply = halt.body;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = err("9999", "系统异常，请稍后再试");
            }
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
