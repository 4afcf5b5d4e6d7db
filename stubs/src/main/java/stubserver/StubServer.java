/*
 * Stand-in for the app's back end (the product's own server, which can't be had here): a small HTTP
 * server on 127.0.0.1 that speaks the app's wire format and computes every answer from the data file
 * (stubs/server-data.json) and from what the app posted before. What each action does is in the one
 * action table, Actions.TABLE.
 *
 * Wire format: POST /phoneservice/<action> with fields format, keyType, isKey, head, data, either as an
 * x-www-form-urlencoded body or (file uploads) in the query string with the raw file bytes as the body.
 * head and data are Des3(JSON); the reply body is Des3(JSON) with "code" 0 on success, else a non-zero
 * "code" and a "message" (1000 = the session is gone). Des3 = desede/CBC/PKCS5Padding, key = UTF-8 bytes
 * of System property wqzs.des3.key, IV "01234567", standard Base64.
 * Also: GET /authimg.gif (login captcha image), GET /upload/<id>/<name> (a file the app uploaded),
 * GET /<path> (a static file under stubs/www/: pages, version file, APKs, videos).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Object LOCK = new Object();           // guards everything below; handlers run under it
    static final Random RANDOM = new SecureRandom();
    private static String url;
    static Map<String, Object> data;                   // the data file, parsed
    static final Map<String, List<Map<String, Object>>> store = new LinkedHashMap<>(); // kind -> records
    static final Map<String, String> sessions = new LinkedHashMap<>(); // loginName -> "sk" (device) it is signed in on
    static File fileDir;                               // uploaded bytes, one file per "file" record id
    private static File wwwDir;                        // static files served by GET
    static String captcha = "";                        // code drawn on the last /authimg.gif
    private static int nextId = 1;

    private StubServer() {
    }

    /** Starts the one server of this JVM (idempotent); sets wqzs.server.url (and wqzs.des3.key if unset). */
    public static synchronized String start() {
        if (url != null) return url;
        try {
            File f = new File(System.getProperty("wqzs.stub.data", "stubs/server-data.json"));
            data = Actions.map(GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Map.class));
            if (System.getProperty("wqzs.des3.key") == null) System.setProperty("wqzs.des3.key", (String) data.get("des3Key"));
            Map<String, Object> seed = Actions.map(data.get("records"));
            for (String kind : seed.keySet()) for (Object r : Actions.list(seed.get(kind))) add(kind, Actions.map(r));
            // fixed records of one kind each: stubs/records/<kind>.json, an array of records
            File[] kinds = new File(f.getParentFile(), "records").listFiles((d, n) -> n.endsWith(".json"));
            for (File k : kinds == null ? new File[0] : kinds)
                for (Object r : GSON.fromJson(new String(Files.readAllBytes(k.toPath()), StandardCharsets.UTF_8), List.class))
                    add(k.getName().replace(".json", ""), Actions.map(r));
            wwwDir = new File(f.getAbsoluteFile().getParentFile(), "www");
            fileDir = Files.createTempDirectory("wqzs-stub-files").toFile();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // loopback, any free port
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(server::start); // its HTTP-Dispatcher thread inherits daemon: JVMs can still exit
            starter.setDaemon(true);
            starter.start();
            starter.join();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("wqzs.server.url", url);
            return url;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** Copies of the records of one kind (e.g. "file", "smsCode", or a kind a table row saves into). */
    public static List<Map<String, Object>> records(String kind) {
        synchronized (LOCK) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : kind(kind)) out.add(new LinkedHashMap<>(r));
            return out;
        }
    }

    /** The last SMS code issued for this phone by mobileFindPassword_getCheckCode.do (what the phone would receive), or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            String code = null;
            for (Map<String, Object> r : kind("smsCode")) if (phone.equals(r.get("phone"))) code = (String) r.get("code");
            return code;
        }
    }

    /** What the back office does: sets one field of a record (a shop's approval, an order's status). */
    public static void setField(String kind, String id, String key, Object value) {
        synchronized (LOCK) {
            find(kind, "id", id).put(key, value);
        }
    }

    /** What the back office does: adds a record of one kind (e.g. a new app version, kind "appVersion"). */
    public static void addRecord(String kind, Map<String, Object> fields) {
        synchronized (LOCK) {
            add(kind, fields);
        }
    }

    /** The code drawn on the last captcha image served at /authimg.gif (what a person reads off it). */
    public static String lastCaptcha() {
        synchronized (LOCK) {
            return captcha;
        }
    }

    // ---- store helpers (callers hold LOCK) ----

    static List<Map<String, Object>> kind(String kind) {
        List<Map<String, Object>> list = store.get(kind);
        if (list == null) store.put(kind, list = new ArrayList<>());
        return list;
    }

    /** Adds a record, with a fresh string "id" and a createTime unless it has them; returns it. */
    static Map<String, Object> add(String kind, Map<String, Object> fields) {
        Map<String, Object> r = new LinkedHashMap<>(fields);
        if (!r.containsKey("id")) r.put("id", String.valueOf(nextId++));
        if (!r.containsKey("createTime")) r.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        kind(kind).add(r);
        return r;
    }

    static Map<String, Object> find(String kind, String key, Object value) {
        String want = Actions.text(value);
        for (Map<String, Object> r : kind(kind)) if (!want.isEmpty() && want.equals(Actions.text(r.get(key)))) return r;
        return null;
    }

    /** Keeps uploaded bytes on disk and answers the path they are served under. */
    static String keepFile(String id, String name, byte[] bytes) throws IOException {
        Files.write(new File(fileDir, id).toPath(), bytes);
        return "/upload/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/authimg.gif")) {
                send(ex, 200, "image/gif", captchaImage());
            } else if (path.matches("/upload/\\d+/[^/]*") && new File(fileDir, path.split("/")[2]).isFile()) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(new File(fileDir, path.split("/")[2]).toPath()));
            } else if (path.startsWith("/phoneservice/") && "POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                Map<String, String> fields = form(ex.getRequestURI().getRawQuery());
                if (!fields.containsKey("data")) fields = form(new String(body, StandardCharsets.UTF_8));
                String reply = Actions.dispatch(path.substring("/phoneservice/".length()), fields, body);
                send(ex, 200, "text/plain;charset=UTF-8", encrypt(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && !path.contains("..") && new File(wwwDir, path).isFile()) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(new File(wwwDir, path).toPath()));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    // ---- Des3, the same algorithm as the app's com.zendetro.app.utils.security.Des3 ----

    static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text) throws Exception {
        byte[] raw = Base64.getDecoder().decode(text.trim().replace(' ', '+')); // a '+' may arrive un-escaped
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = System.getProperty("wqzs.des3.key", "").getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key)),
                new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    // ---- captcha: four digits drawn with a 3x5 pixel font (no system fonts needed) ----

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    private static byte[] captchaImage() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(RANDOM.nextInt(10));
        synchronized (LOCK) {
            captcha = code.toString();
        }
        int scale = 5, w = 4 * 4 * scale + 2 * scale, h = 5 * scale + 2 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, RANDOM.nextInt(8) == 0 ? 0xCCCCCC : 0xFFFFFF);
        for (int d = 0; d < 4; d++) {
            String glyph = DIGITS[code.charAt(d) - '0'];
            int color = 0x202080 + RANDOM.nextInt(0x60) * 0x10000;
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) != '1') continue;
                for (int dx = 0; dx < scale; dx++)
                    for (int dy = 0; dy < scale; dy++)
                        img.setRGB(scale + d * 4 * scale + (i % 3) * scale + dx, scale + (i / 3) * scale + dy, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "gif", out);
        return out.toByteArray();
    }
}
