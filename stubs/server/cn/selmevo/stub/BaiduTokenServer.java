/*
 * Runs an HTTPS server that issues access tokens for client_credentials requests. The query string
 * is read into one map first and then the form body, so a field sent in both places takes the
 * body's value.
 */
package cn.selmevo.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for Baidu's OAuth token service (POST https://openapi.baidu.com/oauth/2.0/token), which the
 * app's SpeakService calls for the text-to-speech access token. A plain stand-in: for
 * grant_type=client_credentials with a client_id and client_secret it issues a random access_token with
 * expires_in, as Baidu answers; otherwise Baidu's error reply. Serves HTTPS with the PKCS12 keystore
 * named by -Dstub.keystore (password -Dstub.storepass).
 */
public class BaiduTokenServer {

    private static final long EXPIRES_IN = 2592000L;

    public static void start(int port) {
        try {
            char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stubs/keystore.p12"))) {
                keyStore.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(StubServers.BIND, port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/oauth/2.0/token", BaiduTokenServer::token);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("BaiduTokenServer could not start on " + port, e);
        }
        System.out.println("BaiduTokenServer listening on " + port);
    }

    private static void token(HttpExchange exchange) throws java.io.IOException {
        // Baidu takes the fields from the form body or the query string
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        if (!"client_credentials".equals(form.get("grant_type"))) {
            status = 400;
            reply.addProperty("error", "unsupported_grant_type");
            reply.addProperty("error_description", "The authorization grant type is not supported");
        } else if (isEmpty(form.get("client_id")) || isEmpty(form.get("client_secret"))) {
            status = 401;
            reply.addProperty("error", "invalid_client");
            reply.addProperty("error_description", isEmpty(form.get("client_id")) ? "unknown client id" : "Client authentication failed");
        } else {
            String token = "24." + UUID.randomUUID().toString().replace("-", "") + "." + EXPIRES_IN + "."
                    + (System.currentTimeMillis() / 1000 + EXPIRES_IN) + "-" + Math.abs(form.get("client_id").hashCode());
            reply.addProperty("refresh_token", "25." + UUID.randomUUID().toString().replace("-", ""));
            reply.addProperty("expires_in", EXPIRES_IN);
            reply.addProperty("session_key", UUID.randomUUID().toString().replace("-", ""));
            reply.addProperty("access_token", token);
            reply.addProperty("scope", "audio_voice_assistant_get audio_tts_post public");
            reply.addProperty("session_secret", UUID.randomUUID().toString().replace("-", ""));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
