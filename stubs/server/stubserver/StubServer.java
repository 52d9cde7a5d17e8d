/*
 * Stand-in for the bus company's servers (city query server, real-time server, agreement pages,
 * IC recharge server, face server, annual review server). Started in-process on 127.0.0.1 by the
 * tests and by the start command; keeps its state in memory. Each area of the app registers its
 * routes from its own *Routes class.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int CITY = 7006, REALTIME = 50003, PAGES = 8006, IC = 8443, FACE = 8011, REVIEW = 8012, CHONGZHI = 8013;
    /** Tokens shared with the app's ConstData (ICRechargeToken, FACETOKEN). */
    public static final String IC_TOKEN = "hysoftICRecharge", FACE_TOKEN = "hysoftFace";

    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    /** A request: query and url-encoded form fields merged in {@link #params}, raw body kept. */
    public static final class Req {
        public String method, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String s) {
            return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String s) {
            return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String s) {
            return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply error(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<Integer, Map<String, Handler>> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Handler> SIGNA = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServer() {
    }

    /** Adds a handler for a path (after "//" is folded to "/"); the longest matching prefix wins. */
    public static void route(int port, String path, Handler h) {
        ROUTES.computeIfAbsent(port, k -> new ConcurrentHashMap<>()).put(path, h);
    }

    /**
     * Adds a handler for one encrypt_type of the IC server's signed endpoint /checkSigna (the
     * account, record and refund requests); the signature is checked before it runs.
     */
    public static void signa(String encryptType, Handler h) {
        SIGNA.put(encryptType, h);
    }

    /** Starts every port once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) return;
        CityRoutes.register();
        AccountRoutes.register();
        BusRoutes.register();
        RechargeRoutes.register();
        RecordRoutes.register();
        ReviewRoutes.register();
        FaceRoutes.register();
        route(IC, "/checkSigna", r -> {
            if (!signed(r, IC_TOKEN)) return Reply.error(403, "signature error");
            Handler h = SIGNA.get(r.p("encrypt_type"));
            return h == null ? Reply.error(404, "no encrypt_type " + r.p("encrypt_type")) : h.handle(r);
        });
        for (int port : ROUTES.keySet()) {
            HttpServer s = port == IC ? https(port) : HttpServer.create(new InetSocketAddress(HOST, port), 0);
            s.createContext("/", ex -> serve(port, ex));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server-" + port);
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        started = true;
    }

    /** HTTPS with a self-signed key made by keytool in a temporary key store. */
    private static HttpsServer https(int port) throws Exception {
        File ks = File.createTempFile("stubserver", ".p12");
        ks.delete();
        ks.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST, "-validity", "30", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "stubpass", "-keypass", "stubpass").inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Loads the JDK's TLS tables now: once Robolectric puts Conscrypt first among the security
        // providers, the server thread could no longer initialise them.
        SSLEngine engine = ssl.createSSLEngine();
        engine.setUseClientMode(false);
        engine.beginHandshake();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return s;
    }

    private static void serve(int port, HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            parse(ex.getRequestURI().getRawQuery(), r.params);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            r.body = buf.toString(StandardCharsets.UTF_8);
            String ct = r.headers.getOrDefault("content-type", "");
            if (ct.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.params);
            Handler h = null;
            int best = -1;
            for (Map.Entry<String, Handler> e : ROUTES.getOrDefault(port, Map.of()).entrySet()) {
                if (r.path.startsWith(e.getKey()) && e.getKey().length() > best) {
                    best = e.getKey().length();
                    h = e.getValue();
                }
            }
            Reply reply = h == null ? Reply.error(404, "no route " + r.path) : h.handle(r);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    public static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The app's signature: the three strings sorted, joined, SHA-1 in lower-case hex. */
    public static String sign(String timestamp, String nonce, String token) {
        String[] a = {timestamp, nonce, token};
        Arrays.sort(a);
        return hex("SHA-1", String.join("", a));
    }

    public static boolean signed(Req r, String token) {
        return !r.p("signature").isEmpty() && r.p("signature").equalsIgnoreCase(sign(r.p("timestamp"), r.p("nonce"), token));
    }

    public static String md5(String s) {
        return hex("MD5", s);
    }

    public static String hex(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sorted copy of the parameters, for checks that hash them in key order. */
    public static TreeMap<String, String> sorted(Req r) {
        return new TreeMap<>(r.params);
    }
}
