package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's REST API, which can't be had here. Serves /api/&lt;endpoint&gt; on
 * 127.0.0.1:8765 from the state that ApiState keeps, seeded from stubs/server/api-data.json
 * (paths are relative to the working directory). Every call must carry the "amx" Authorization
 * header that controllers.ServiceController signs, else it gets HTTP 401. String values of the
 * keys the app RSA-encrypts (utils.Utils.applyRSAToParameters) are decrypted with
 * stubs/server/rsa-private-key.pem before the endpoint sees them. Any other path is a web page that
 * the app's WebViews open (the shops, checkout, payment pages, stored files): unsigned, answered by
 * ApiState.page with the query and the form that the page posts. The JDK's server refuses a request
 * whose target holds a character that URIs leave out ('|'), which the app sends raw as Android
 * does, so a relay on 8765 escapes those and hands each request to the server on a free port.
 */
public class ApiStub {

    static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Path DATA = Paths.get("stubs/server/api-data.json");
    private static final Path RSA_KEY = Paths.get("stubs/server/rsa-private-key.pem");
    private static final List<String> ENCRYPTED_KEYS = List.of("request", "deviceId", "token");
    /** The request target as the app sent it, where the relay escaped it. */
    private static final String SENT_TARGET = "X-Sent-Target";

    private static ApiStub running;

    private final HttpServer server;
    private final ApiState state = new ApiState(DATA);
    private final PrivateKey privateKey;
    private final ServerSocket relay = new ServerSocket();

    private ApiStub() throws IOException, GeneralSecurityException {
        String pem = Files.readString(RSA_KEY).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        relay.setReuseAddress(true);
        relay.bind(new InetSocketAddress("127.0.0.1", 8765));
        daemon(() -> {
            while (!relay.isClosed()) {
                try {
                    Socket client = relay.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Hands each request of one connection to the server, its target escaped; answers go back as
     * they are. Request bodies are read by their Content-Length, as the app and the tests send them.
     */
    private void relay(Socket client) {
        try (client; Socket upstream = new Socket("127.0.0.1", server.getAddress().getPort())) {
            daemon(() -> {
                try (client) {
                    upstream.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException e) {
                    // either side closed
                }
            });
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = upstream.getOutputStream();
            for (String line = readLine(in); line != null; line = readLine(in)) {
                String[] request = line.split(" ");
                String target = request.length == 3 ? request[1] : "";
                String escaped = target.replace("|", "%7C");
                StringBuilder head = new StringBuilder(line.replace(target, escaped)).append("\r\n");
                if (!escaped.equals(target)) {
                    head.append(SENT_TARGET).append(": ").append(target).append("\r\n");
                }
                long length = 0;
                // one request a connection: the app keeps no connection that outlives the stand-in
                head.append("Connection: close\r\n");
                for (line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    if (line.toLowerCase().startsWith("connection:")) {
                        continue;
                    }
                    head.append(line).append("\r\n");
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Long.parseLong(line.substring(15).trim());
                    }
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                copy(in, out, length);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the connection ended
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return null;
            }
            line.append((char) c);
        }
        return line.toString().replaceFirst("\r$", "");
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; length > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length))) > 0; length -= n) {
            out.write(buffer, 0, n);
        }
    }

    public static synchronized ApiStub start() {
        if (running == null) {
            try {
                running = new ApiStub();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Reloads the seed file; every issued token ends. */
    public void reset() {
        state.reload();
    }

    public void stop() {
        try {
            relay.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        synchronized (ApiStub.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API stub listening on http://127.0.0.1:8765/api/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            ApiState.Reply reply = exchange.getRequestURI().getRawPath().startsWith("/api/") ? reply(exchange) : page(exchange);
            byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body
                    : reply.body instanceof String ? ((String) reply.body).getBytes(StandardCharsets.UTF_8)
                    : MAPPER.writeValueAsBytes(reply.body);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.location != null) {
                exchange.getResponseHeaders().set("Location", reply.location);
            }
            exchange.sendResponseHeaders(reply.http, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private ApiState.Reply reply(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String sent = exchange.getRequestHeaders().getFirst(SENT_TARGET);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String signedPath = sent == null ? path : sent.replaceFirst("\\?.*", "");
        String signedQuery = sent == null || !sent.contains("?") ? query : sent.substring(sent.indexOf('?') + 1);
        if (!signatureValid(exchange.getRequestHeaders().getFirst("Authorization"), method, signedPath, signedQuery, body)) {
            return ApiState.error(401, 401, "Missing or invalid Authorization signature");
        }
        if (!path.startsWith("/api/")) {
            return ApiState.error(404, 404, "Unknown endpoint " + path);
        }
        Map<String, Object> json;
        try {
            json = body.isBlank() ? new LinkedHashMap<>() : readMap(body);
        } catch (IOException e) {
            json = null;
        }
        if (json == null) {
            return ApiState.error(400, 400, "The body is not a JSON object");
        }
        for (String key : ENCRYPTED_KEYS) {
            if (json.containsKey(key)) {
                json.put(key, decrypt(json.get(key)));
            }
        }
        return state.handle(method, path.substring("/api/".length()), parseQuery(query), json);
    }

    private ApiState.Reply page(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return state.page(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                parseQuery(exchange.getRequestURI().getRawQuery()), parseQuery(form.isEmpty() ? null : form));
    }

    /**
     * Rebuilds the string ServiceController.handleMessage signs: app id + method + URL-encoded
     * lower-cased path and query (lower-cased again) + timestamp + nonce + body hash. The body
     * hash of POST and PUT is Base64(MD5) of Jackson's serialization of the params, while Volley
     * sends org.json's; both the raw body and its Jackson re-serialization (see withFractions) are
     * accepted.
     */
    private boolean signatureValid(String header, String method, String path, String query, String body) throws Exception {
        if (header == null || !header.startsWith("amx ")) {
            return false;
        }
        String[] parts = header.substring(4).split(":", -1);
        if (parts.length != 4 || !parts[0].equals(state.appId()) || !parts[3].matches("\\d+")) {
            return false;
        }
        String target = (query == null ? path : path + "?" + query).toLowerCase();
        String prefix = parts[0] + method + URLEncoder.encode(target, "UTF-8").toLowerCase() + parts[3] + parts[2];
        List<String> hashed = new ArrayList<>();
        if (method.equals("POST") || method.equals("PUT")) {
            hashed.add(body);
            try {
                hashed.add(MAPPER.writeValueAsString(readMap(body)));
                hashed.addAll(withFractions(readMap(body)));
            } catch (IOException e) {
                // not a JSON object: only the raw body can match
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(state.apiKey()), "HmacSHA256"));
        byte[] given;
        try {
            given = Base64.getDecoder().decode(parts[1]);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (hashed.isEmpty()) {
            return MessageDigest.isEqual(given, mac.doFinal(prefix.getBytes(StandardCharsets.UTF_8)));
        }
        for (String candidate : hashed) {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(candidate.getBytes(StandardCharsets.UTF_8));
            String signed = prefix + Base64.getEncoder().encodeToString(md5);
            if (MessageDigest.isEqual(given, mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * org.json writes a double with no fraction as a whole number ("80" for 80.0) where Jackson,
     * whose text the app signs, writes "80.0": each whole number of the body may have been either.
     */
    private static List<String> withFractions(Map<String, Object> json) throws IOException {
        List<Map.Entry<String, Object>> whole = new ArrayList<>();
        collectWhole(json, whole);
        List<String> result = new ArrayList<>();
        for (int mask = 1; whole.size() <= 8 && mask < (1 << whole.size()); mask++) {
            for (int i = 0; i < whole.size(); i++) {
                Number number = (Number) whole.get(i).getValue();
                whole.get(i).setValue(((mask >> i) & 1) == 1 ? (Object) number.doubleValue() : (Object) number.longValue());
            }
            result.add(MAPPER.writeValueAsString(json));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void collectWhole(Map<String, Object> json, List<Map.Entry<String, Object>> whole) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (entry.getValue() instanceof Map) {
                collectWhole((Map<String, Object>) entry.getValue(), whole);
            } else if (entry.getValue() instanceof Integer || entry.getValue() instanceof Long) {
                whole.add(entry);
            }
        }
    }

    /** Strings are decrypted where they decrypt, maps recursively; anything else is kept. */
    @SuppressWarnings("unchecked")
    private Object decrypt(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> result.put(k, decrypt(v)));
            return result;
        }
        if (value instanceof String) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                return new String(cipher.doFinal(Base64.getDecoder().decode((String) value)), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return value;
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readMap(String body) throws IOException {
        return MAPPER.readValue(body, LinkedHashMap.class);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }
}
