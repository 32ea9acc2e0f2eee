/*
 * Stand-in for the shop's backend (not the shop's own server): a small working replacement that
 * the app reaches through R.string.url_<name> = http://127.0.0.1:18080/<name>.
 *
 * Every endpoint is POST /<name> with form-encoded parameters; the answer is JSON text with HTTP 200,
 * business failures included. GET /images/<name>.png answers a small solid-colour picture.
 * State is kept in memory and starts from the seed file (see Store for the seeded users).
 * No SMS is sent: each OTP is written to this backend's log (stdout and log()).
 *
 * Start it alone with `mvn -q test-compile exec:java` (port 18080), or in a test with
 * Backend.start(port), reset() between tests and stop() at the end.
 */
package bazarex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
    /** One endpoint: form parameters in, a JSON tree (maps and lists) or raw text out. */
    interface Endpoint { Object answer(Map<String, String> params); }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final int port;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    Store store;

    private Backend(int port) throws IOException {
        this.port = port;
        reset();
        new Accounts(this).register(routes);
        new Catalog(this).register(routes);
        new Shop(this).register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts a backend on 127.0.0.1:port (the app's strings use 18080) and returns it running. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Forgets every change and the log, and reloads the seed. */
    public synchronized void reset() {
        store = Store.load(port);
        log.clear();
    }

    /** The log lines so far: each request and each OTP issued. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The OTP last issued by url_login for this mobile, or null. */
    public synchronized String lastOtp(String mobile) {
        return store.issuedOtps.get(mobile);
    }

    /** Starts on 18080 (or args[0]) and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    synchronized void log(String line) {
        System.out.println("[backend] " + line);
        log.add(line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Endpoint endpoint = routes.get(path.substring(1));
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                body = png(path);
                type = "image/png";
            } else if (endpoint != null && ex.getRequestMethod().equals("POST")) {
                Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Object answer;
                synchronized (this) {
                    log("POST " + path + " " + params);
                    answer = endpoint.answer(params);
                }
                body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = "{\"Response\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            status = 500;
            body = "{\"Response\":\"Error\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Parses "a=1&b=2&" (Volley's form body, trailing '&' included; possibly empty). */
    static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** A JSON object from key/value pairs, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A result row whose values are URL-encoded, as the app URL-decodes them. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> map = obj(kv);
        map.replaceAll((k, v) -> enc(String.valueOf(v)));
        return map;
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(double amount) { return String.format(Locale.ENGLISH, "%.2f", amount); }

    static String now(String pattern) { return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date()); }

    /** A 48x48 PNG in one colour picked from the name, encoded by hand (no AWT needed). */
    private static byte[] png(String path) throws IOException {
        int size = 48, rgb = (path.hashCode() & 0x7f7f7f) + 0x606060, stride = 1 + size * 3;
        byte[] raw = new byte[size * stride];                 // each row: filter byte 0, then RGB pixels
        for (int i = 0; i < raw.length; i++) {
            int at = i % stride;
            raw[i] = at == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((at - 1) % 3)));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(data)) {
            deflate.write(raw);
        }
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
