// Stand-in for the app's back end (test class path only, not part of the app): one JDK HttpServer on port 80 and
// one HttpsServer on port 443 (key store in system property stub.keystore) at the address in stub.address,
// answering on every host and routing by path. Each area of the back end is a class in package
// stubserver.areas implementing Area (found at start); its data is a stubdata/*.json file read by Store.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    /** One area of the back end: a public class with a no-argument constructor in package stubserver.areas. */
    public interface Area { void routes(StubServer server); }

    /** Answers one path: a Raw goes out as it is, anything else is the result of a returncode-0 envelope. */
    public interface Route { Object answer(Req q) throws Exception; }

    /** Thrown by a route: the envelope gets this returncode and message (and result, null unless given). */
    public static class Fail extends RuntimeException {
        final int code;
        final Object result;
        public Fail(int code, String message) { this(code, message, null); }
        public Fail(int code, String message, Object result) { super(message); this.code = code; this.result = result; }
    }

    /** The pictures of a folder (route "/dir/*"): each a plain PNG of width x height in one colour that its name picks. */
    public static Route pictures(int width, int height) {
        return q -> png(Color.getHSBColor((q.path.hashCode() * 0x9E3779B9 >>> 24) / 256f, 0.6f, 0.9f), width, height);
    }

    private static Raw png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return new Raw(200, "image/png", bytes.toByteArray());
    }

    /** Answers the picture Store.keep kept under the parameter id (404 when there is none). */
    public static Raw upload(Req q) {
        JsonObject upload = Store.find("uploads", "id", q.need("id"));
        if (upload == null) return new Raw(404, "text/plain", new byte[0]);
        return new Raw(200, "image/jpeg", Base64.getDecoder().decode(upload.get("data").getAsString()));
    }

    /** An answer that is no envelope: a file, a page. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;
        public Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static StubServer running;
    private static final List<Req> requests = new ArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();

    /** path: "/global/get.mm" (any host), "host/path" for one host only, or "/dir/*" for every file in a folder. */
    public void route(String path, Route route) {
        if (routes.put(path, route) != null) throw new IllegalStateException(path + " has two routes");
    }

    /** Starts the server once per JVM (later calls return it) with the store freshly seeded. */
    public static synchronized StubServer start() throws Exception {
        if (running != null) return running;
        StubServer s = new StubServer();
        ClassLoader cl = StubServer.class.getClassLoader();
        String[] names = new File(cl.getResource("stubserver/areas").toURI()).list();
        Arrays.sort(names);
        for (String n : names) {
            if (n.endsWith(".class") && !n.contains("$")) {
                Class<?> c = Class.forName("stubserver.areas." + n.substring(0, n.length() - 6), true, cl);
                ((Area) c.getDeclaredConstructor().newInstance()).routes(s);
            }
        }
        Store.reset();
        InetAddress address = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // One daemon thread for both: requests are answered one at a time, so routes need no locking.
        ExecutorService one = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer h : new HttpServer[] {HttpServer.create(new InetSocketAddress(address, 80), 50), https}) {
            h.createContext("/", s::handle);
            h.setExecutor(one);
            h.start();
        }
        return running = s;
    }

    /** Puts the store back to its seed and forgets the requests seen. */
    public static void reset() {
        Store.reset();
        synchronized (requests) { requests.clear(); }
    }

    /** The requests seen since the last reset, oldest first. */
    public static List<Req> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req q = new Req(ex);
            synchronized (requests) { requests.add(q); }
            Route r = routes.containsKey(q.host + q.path) ? routes.get(q.host + q.path) : routes.get(q.path);
            if (r == null) r = routes.get(q.path.substring(0, q.path.lastIndexOf('/') + 1) + "*");
            if (r == null) {
                out = new Raw(404, "text/plain", ("no such path " + q.path).getBytes(UTF_8));
            } else {
                Object answer = r.answer(q);
                out = answer instanceof Raw ? (Raw) answer : envelope(0, "ok", answer);
            }
        } catch (Fail f) {
            out = envelope(f.code, f.getMessage(), f.result);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        ex.getResponseBody().write(out.body);
        ex.close();
    }

    private static Raw envelope(int code, String message, Object result) {
        JsonObject env = new JsonObject();
        env.addProperty("returncode", code);
        env.addProperty("message", message);
        com.google.gson.Gson gson = new GsonBuilder().serializeNulls().create();
        env.add("result", gson.toJsonTree(result));
        return new Raw(200, "application/json; charset=utf-8", gson.toJson(env).getBytes(UTF_8));
    }

    /** One request: its parameters from the query, a url-encoded body or a multipart body (files apart). */
    public static final class Req {
        public final String method, host, path;
        /** Whether it came over https (port 443). */
        public final boolean https;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            https = ex instanceof HttpsExchange;
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type.startsWith("multipart/")) multipart(new String(body, ISO_8859_1), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            else if (type.contains("urlencoded")) form(new String(body, UTF_8));
        }

        /** The parameter, or null. */
        public String get(String name) { return params.get(name); }

        /** The parameter, or "" when it is missing. */
        public String opt(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The parameter trimmed; returncode 101 when it is missing or empty. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(101, "缺少参数 " + name);
            return v.trim();
        }

        /** The parameter as an int, or def when it is missing or no number. */
        public int num(String name, int def) {
            try { return Integer.parseInt(params.get(name).trim()); } catch (RuntimeException e) { return def; }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                params.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }

        private void multipart(String body, String boundary) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                String name = split < 0 ? null : attr(part.substring(0, split), "name");
                if (name == null) continue;
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (attr(part.substring(0, split), "filename") != null) files.put(name, value.getBytes(ISO_8859_1));
                else params.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
