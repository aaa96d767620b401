// Stand-in for the shop's web service (stubs/store): a small replacement written from the app's callers.
package store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the shop's web service (stubs/store), written from the app's callers
 * (services/*.java, common/WebserviceInterceptor). It is not the shop's service.
 *
 * Serves the JSON API at http://127.0.0.1:port/service/json/name (any method; parameters are read
 * from the query string and from a form or multipart body, the body winning) and placeholder
 * images at /service/images/key. Every JSON answer is HTTP 200 with
 * {"meta":{"code","message"},"response"}; the codes are those of models.enums.TCode. The state
 * lives in memory (Store), loaded from the seed file given by system property store.seed
 * (default stubs/store/seed.json); images come from the "images" folder beside it. Codes that the
 * shop would e-mail are printed as "MAIL to ..." lines and kept in mailLog().
 *
 * Run: java -cp ... store.StoreServer (system property store.port, default 8080).
 */
public class StoreServer {

    private static final Map<Integer, StoreServer> RUNNING = new HashMap<>();
    private static final List<String> MAIL = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final File imageDir;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * Starts the service on 127.0.0.1 (port 0 = any free port). A port that already runs a
     * service in this JVM returns that instance, so several test classes may call it.
     */
    public static synchronized StoreServer start(int port) {
        StoreServer running = RUNNING.get(port);
        if (port != 0 && running != null) {
            return running;
        }
        try {
            StoreServer storeServer = new StoreServer(port);
            RUNNING.put(storeServer.port(), storeServer);
            return storeServer;
        } catch (IOException e) {
            throw new IllegalStateException("store service cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StoreServer storeServer = start(Integer.parseInt(System.getProperty("store.port", "8080")));
        System.out.println("Store service (stand-in for the shop's web service) on http://127.0.0.1:" + storeServer.port() + "/service/json/");
    }

    /**
     * Every code the service "e-mailed", oldest first, as "MAIL to <email>: <kind> code <code>".
     */
    public static List<String> mailLog() {
        return MAIL;
    }

    static void mail(String email, String text) {
        String line = "MAIL to " + email + ": " + text;
        MAIL.add(line);
        System.out.println(line);
    }

    private StoreServer(int port) throws IOException {
        File seed = new File(System.getProperty("store.seed", "stubs/store/seed.json"));
        imageDir = new File(seed.getAbsoluteFile().getParentFile(), "images");
        store = new Store(seed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/json/", this::json);
        server.createContext("/service/images/", this::image);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "store");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        synchronized (StoreServer.class) {
            RUNNING.remove(port());
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Reloads the seed and forgets sessions, codes, uploads and the mail log.
     */
    public void reset() {
        store.reset();
        MAIL.clear();
    }

    private void json(HttpExchange exchange) throws IOException {
        Store.Result result;
        String name = exchange.getRequestURI().getPath().substring("/service/json/".length());
        if (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        try {
            Store.Request request = new Store.Request();
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> form = new LinkedHashMap<>();
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
                request.params.putAll(form);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType, body, request);
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null && authorization.startsWith("Bearer ")) {
                request.token = authorization.substring("Bearer ".length()).trim();
            }
            result = store.handle(name, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = Store.Result.error(Store.SYSTEM_ERROR, "System Error");
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("code", result.code);
        meta.addProperty("message", result.message);
        JsonObject envelope = new JsonObject();
        envelope.add("meta", meta);
        envelope.add("response", result.response);
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Images are public (the accessToken query parameter is ignored). Uploads first, then files of
     * the images folder; any other key gets default.png, and an empty or "null" key a 404.
     */
    private void image(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/service/images/".length());
        byte[] bytes = store.upload(key);
        if (bytes == null && !key.equals("") && !key.equals("null")) {
            File file = new File(imageDir, key);
            if (key.contains("..") || !file.isFile()) {
                file = new File(imageDir, "default.png");
            }
            bytes = Files.readAllBytes(file.toPath());
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Store.imageType(bytes), bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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

    private static void parseQuery(String query, Map<String, List<String>> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /**
     * Splits a multipart/form-data body: file parts go to request.parts, plain fields to params.
     */
    private static void parseMultipart(String contentType, byte[] body, Store.Request request) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 2 > body.length || (body[headerStart] == '-' && body[headerStart + 1] == '-')) {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                Store.Part part = new Store.Part();
                part.name = name;
                part.filename = filename;
                part.data = data;
                request.parts.add(part);
            } else if (name != null) {
                request.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
