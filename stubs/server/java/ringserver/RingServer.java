/*
 * Runs an HTTP server on the JDK's built-in HttpServer, whose single context sends every path to
 * serve. serve parses a Req, asks Api for an answer while holding the Store's lock, and writes
 * that answer as a 404, raw bytes, HTML or JSON. Requests, reviews and user saves and loads all
 * lock the same Store, so they run one at a time even on the cached pool.
 */
package ringserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement server for the app's backend, a stand-in for hosts that can't be had: the app server (URLUtils'
 * /api paths), the old server (URLManager's /rings paths), the carriers' billing hosts and order pages (ZYPay,
 * Unicom, Migu: they answer unpaid) and the number lookup. Its answers come from the seed files in
 * stubs/server/data and from state it keeps for the run. Bound to 127.0.0.1; the app finds it through the system
 * property "ring.server".
 */
public final class RingServer {
    static final String APP_KEY = "minerio-ring";
    static final String SECRET = "7fe569d17a82dfb1";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final StringBuilder log = new StringBuilder();
    final Store store;
    private final Api api;

    private RingServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this, "http://127.0.0.1:" + http.getAddress().getPort());
        api = new Api(store);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static RingServer start(int port) {
        try {
            return new RingServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The accounts, for a host that keeps the server's storage between runs (the start command). */
    public void saveUsers(Path file) throws IOException {
        synchronized (store) {
            Files.write(file, GSON.toJson(store.users.values()).getBytes(StandardCharsets.UTF_8));
        }
    }

    public void loadUsers(Path file) throws IOException {
        if (!Files.exists(file)) {
            return;
        }
        synchronized (store) {
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray()) {
                String id = e.getAsJsonObject().get("id").getAsString();
                store.users.put(id, e.getAsJsonObject());
                // Draws ids from the counter until it reaches the loaded id, so accounts made
                // later get larger ids; an id that is not a number throws NumberFormatException.
                while (Long.parseLong(store.next()) < Long.parseLong(id)) {
                    // ids of new accounts follow the kept ones
                }
            }
        }
    }

    /** The server's log (each SMS code it makes is written here and nowhere else). */
    public synchronized String log() {
        return log.toString();
    }

    synchronized void log(String line) {
        log.append(line).append('\n');
        System.out.println("[ring-server] " + line);
    }

    /** The review of an uploaded DIY ring or video: passes or refuses it and tells its owner. */
    public void review(String diyId, boolean passed, String reason) {
        synchronized (store) {
            store.review(diyId, passed, reason);
        }
    }

    /** Runs the server alone: {@code java ringserver.RingServer [port]} (default 8080). */
    public static void main(String[] args) {
        RingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.log("serving at " + s.url() + " (run the app with -Dring.server=" + s.url() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Object out;
            synchronized (store) {
                out = api.handle(r);
            }
            // A null answer from Api means no route matched; a String is sent as HTML, and any
            // other object is serialised to JSON by GSON.
            if (out == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Bytes) {
                Bytes m = (Bytes) out;
                send(ex, 200, m.type, m.bytes);
            } else {
                String body = out instanceof String ? (String) out : GSON.toJson(out);
                String type = out instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
                send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, so an empty answer sends headers only.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02X", x & 0xFF));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A binary answer (audio, video, image). */
    static final class Bytes {
        final String type;
        final byte[] bytes;

        Bytes(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its path and its parameters from the query, a form body or a multipart body (files apart). */
    static final class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, mark, 0);
            while (at >= 0) {
                // Skips the boundary and its CRLF; the part's data ends two bytes before the next
                // boundary, which drops the CRLF in front of it.
                int start = at + mark.length + 2;
                int next = indexOf(body, mark, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4, to = next - 2;
                String name = attr(head, "name");
                if (name != null) {
                    byte[] data = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                    if (attr(head, "filename") != null) {
                        files.put(name, data);
                    } else {
                        p.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A value the app URL-encodes twice before the form encoding. */
        String twice(String k) {
            try {
                return dec(dec(p(k)));
            } catch (IllegalArgumentException e) {
                return p(k);
            }
        }
    }
}
