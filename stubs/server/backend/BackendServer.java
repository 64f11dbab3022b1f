// Stand-in for the app's backend: a small working replacement of the app's HTTP server.
// It speaks the app's protocol (DES-encrypted form field "data", signed requests, JSON replies
// {errCode, errMsg, ...}), keeps its own state (Store) and relays IM messages (ImRelay).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The server: routes POST /{group}/{method} on the method name (the last path segment; the group is
 * ignored) to the handlers of AccountApi, RoomApi, BbsApi, SocialApi, GiftApi, GameApi and MiscApi
 * (the generic handler takes the rest), and serves /domainconfig, uploads (/, /upload, /mkblk, /bput,
 * /mkfile, /files/...), the IM relay (/im/...) and the test-only calls /admin/coins (a balance) and /admin/version (a build).
 * Usage: {@code java backend.BackendServer [port [dataDir]]} (port 8080, data dir target/backend-data);
 * the app finds it with -Dneedu.server=127.0.0.1,port,0. In a test: new BackendServer(dir).start(0),
 * getPort(), stop(); call(method, params, uid) runs one method without HTTP.
 */
public class BackendServer {
    /** DES key of the request/response body (the first 8 bytes of the literal the app passes). */
    static final String BODY_KEY = "DES_KEY_";
    /** DES key of the cached domain config. */
    static final String DOMAIN_KEY = "F%48%RTa";
    /** Methods that the app sends unsigned. */
    static final java.util.Set<String> UNSIGNED = java.util.Set.of("system.reportHeart", "system.genarate.sign");

    final Store store;
    final ImRelay relay;
    final File dataDir;
    private final Map<String, Api.Handler> routes = new HashMap<>();
    private HttpServer http;
    private java.util.concurrent.ExecutorService pool;

    public BackendServer() { this(new File("target/backend-data")); }

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
        this.store = new Store(dataDir);
        this.relay = new ImRelay(this);
        AccountApi.register(this);
        RoomApi.register(this);
        BbsApi.register(this);
        GiftApi.register(this);
        SocialApi.register(this);
        GameApi.register(this);
        MiscApi.register(this);
    }

    void route(String method, Api.Handler h) { routes.put(method, h); }

    Api.Handler handlerFor(String method) {
        Api.Handler h = routes.get(method);
        return h != null ? h : MiscApi.generic(method);
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free port. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        Store.base = baseUrl();
        log("backend stand-in listening on http://127.0.0.1:" + getPort() + "  data: " + dataDir.getAbsolutePath());
        return getPort();
    }

    public int getPort() { return http == null ? -1 : http.getAddress().getPort(); }

    /** Base URL of this server, e.g. http://127.0.0.1:8080 */
    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        relay.wakeAll();
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        store.save();
    }

    public Store getStore() { return store; }

    /** The SMS gateway's outbox: the last code sent to a phone (also printed on the console), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            JSONObject c = store.first("smscode", o -> phone.equals(o.getString("phone")));
            return c == null ? null : c.getString("code");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/backend-data");
        BackendServer s = new BackendServer(dir);
        s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s.store::save));
    }

    static void log(String s) { System.out.println("[backend] " + s); }

    // ------------------------------------------------------------------ HTTP dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/im/")) { relay.serve(ex); return; }
            if (path.equals("/domainconfig")) { send(ex, 200, "text/plain", domainConfig().getBytes(StandardCharsets.UTF_8)); return; }
            if (path.startsWith("/files/")) { Uploads.serveFile(this, ex); return; }
            if (path.startsWith("/upload") || path.equals("/")) { Uploads.upload(this, ex); return; }
            if (path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/")) { Uploads.resumable(this, ex, path); return; }
            if (path.equals("/admin/coins")) { adminCoins(ex); return; }
            if (path.equals("/admin/version")) { adminVersion(ex); return; }
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (method.isEmpty()) { sendJson(ex, Api.err(404, "no method")); return; }
            Map<String, String> params = readParams(ex);
            JSONObject bad = UNSIGNED.contains(method) ? null : checkSign(method, params);
            sendJson(ex, bad != null ? bad : call(method, params, ex.getRequestHeaders().getFirst("uid")));
        } catch (Throwable t) {
            t.printStackTrace();
            try { sendJson(ex, Api.err(500, "服务器错误: " + t)); } catch (Throwable ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Runs one API method for the user uidHeader (its sign already checked); tests may call it directly. */
    public JSONObject call(String method, Map<String, String> params, String uidHeader) {
        Api.Req r = new Api.Req(this, method, params, uidHeader);
        JSONObject reply;
        synchronized (store) {
            if (r.uid != 0) store.get("user", r.uid).put("action_time", System.currentTimeMillis());   // last active (ms), as user infos answer it
            try {
                reply = handlerFor(method).handle(r);
            } catch (Api.Fail f) {
                reply = Api.err(f.code, f.getMessage());
            }
            store.changed();
        }
        log(method + " uid=" + r.uid + " " + params.keySet() + " -> " + reply.getIntValue("errCode"));
        return reply;
    }

    /** Reads the form field "data" (or the query string) and decrypts it into the parameters. */
    private Map<String, String> readParams(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> form = parseQuery(body);
        if (ex.getRequestURI().getRawQuery() != null) form.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
        String data = form.get("data");
        if (data == null) return form;
        return parseQuery(desDecrypt(data, BODY_KEY));
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ signing

    /** Issues a sign key (system.genarate.sign). */
    JSONObject newSignKey() {
        long now = System.currentTimeMillis();
        store.removeIf("signkey", k -> k.getLongValue("expire") < now);
        store.removeIf("session", k -> k.getLongValue("expire") < now);
        String key = randomHex(8), secret = randomHex(16);
        long timeout = 7200;
        store.add("signkey", new JSONObject().fluentPut("signKey", key).fluentPut("secret", secret)
                .fluentPut("expire", System.currentTimeMillis() + timeout * 1000));
        return Api.ok(null).fluentPut("signKey", key).fluentPut("signValue", secret).fluentPut("timeout", timeout);
    }

    /**
     * Checks appKey and sign. An unknown or expired appKey answers 1001 (the app fetches a new key
     * and resends). The sign covers the keys the caller named, which the request does not carry, so
     * the subsets of the sent keys are tried; a caller that signs a key it does not send cannot be
     * matched and is let through with a console note.
     */
    private JSONObject checkSign(String method, Map<String, String> p) {
        String appKey = p.get("appKey"), sign = p.get("sign");
        if (appKey == null || sign == null) return Api.err(1001, "缺少签名");
        JSONObject k = store.first("signkey", o -> appKey.equals(o.getString("signKey")));
        if (k == null || k.getLongValue("expire") < System.currentTimeMillis()) return Api.err(1001, "签名已过期");
        String secret = k.getString("secret");
        java.util.List<String> keys = new java.util.ArrayList<>(p.keySet());
        keys.remove("sign");
        java.util.Collections.sort(keys);
        int n = keys.size();
        if (n <= 14) {
            for (int mask = (1 << n) - 1; mask > 0; mask--) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < n; i++) {
                    if ((mask & (1 << i)) == 0) continue;
                    if (sb.length() > 0) sb.append('&');
                    sb.append(keys.get(i)).append('=').append(p.get(keys.get(i)));
                }
                if (md5Chars(sb.append(secret).toString()).equals(sign)) return null;
            }
        }
        log("note: sign of " + method + " not matched by the sent keys (caller signs an unsent key)");
        return null;
    }

    /** MD5 hex of a string taking each char as one byte (as the app's CodecUtil.md5Hex does). */
    static String md5Chars(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) s.charAt(i);
        return md5(b);
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new java.security.SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ------------------------------------------------------------------ DES (DES/ECB/PKCS5Padding, hex)

    static String desEncrypt(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            StringBuilder sb = new StringBuilder();
            for (byte x : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String desDecrypt(String hex, String key) {
        if (hex.isEmpty()) return "";
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(c.doFinal(b), StandardCharsets.UTF_8);
        } catch (Exception e) { throw new Api.Fail(400, "数据解密失败"); }
    }

    // ------------------------------------------------------------------ domain config, admin

    /** The domain config as the app stores it: base64(hex(DES(json))), listing only this server. */
    String domainConfig() {
        String self = "127.0.0.1," + getPort() + ",0";
        JSONObject h = new JSONObject().fluentPut("common", java.util.List.of(self));
        JSONObject json = new JSONObject().fluentPut("s", java.util.List.of(baseUrl() + "/domainconfig"))
                .fluentPut("d", java.util.List.of(baseUrl() + "/domainconfig")).fluentPut("h", h);
        return Base64.getEncoder().encodeToString(desEncrypt(json.toJSONString(), DOMAIN_KEY).getBytes(StandardCharsets.UTF_8));
    }

    /** Test-only call: GET/POST /admin/coins?uid=..&coins=..[&beans=..&diamonds=..] sets balances. */
    private void adminCoins(HttpExchange ex) throws IOException {
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        q.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        JSONObject reply;
        synchronized (store) {
            JSONObject u = store.get("user", Api.toLong(q.get("uid")));
            if (u == null) reply = Api.err(404, "no such user");
            else {
                for (String f : new String[]{"coins", "beans", "diamonds"}) if (q.containsKey(f)) u.put(f, Api.toLong(q.get(f)));
                store.changed();
                reply = Api.ok(new JSONObject().fluentPut("uid", u.get("uid")).fluentPut("coins", u.getLongValue("coins"))
                        .fluentPut("beans", u.getLongValue("beans")).fluentPut("diamonds", u.getLongValue("diamonds")));
            }
        }
        sendJson(ex, reply);
    }

    /** Test-only call: GET/POST /admin/version?code=..&file=.. makes a build, the served /files/{file}, the one system.checkVersion offers. */
    private void adminVersion(HttpExchange ex) throws IOException {
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        q.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        File f = new File(Uploads.root(this), String.valueOf(q.get("file")));
        JSONObject reply = Api.err(404, "no such file");
        if (f.isFile()) synchronized (store) {
            reply = Api.ok(AccountApi.meta(store, "version").fluentPut("code", Api.toLong(q.get("code")))
                    .fluentPut("download_url", baseUrl() + "/files/" + q.get("file")).fluentPut("md5", md5(readFile(f))));
            store.changed();
        }
        sendJson(ex, reply);
    }

    // ------------------------------------------------------------------ I/O helpers

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        // shared rows appear more than once in a reply: write them out in full, not as "$ref"
        String json = com.alibaba.fastjson.JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static byte[] readFile(File f) throws IOException { return Files.readAllBytes(f.toPath()); }
}
