// Stand-in for the app's backend: the upload service (in the place of the Qiniu cloud the app uploads
// to) and the file server. Files are stored under <data dir>/files and served back by URL.
//
//   POST / or /upload         multipart/form-data with fields token, key, file (Qiniu's form upload);
//                             or a raw body to /upload?token=&key=. Reply {key, hash, url}.
//   POST /mkblk, /bput, /mkfile  Qiniu's resumable upload (see resumable()).
// The Qiniu SDK reaches it when its Configuration names this server as a fixed zone (up host 127.0.0.1:port).
//   GET  /files/<key>         the stored file.
// Tokens come from system.get.qiniu.upload.token (data {upload_token, dead_line}).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class Uploads {
    private Uploads() { }

    static final long TOKEN_MS = 3600 * 1000L;

    static void register(BackendServer s) {
        s.route("system.get.qiniu.upload.token", r -> {
            r.me();
            // Qiniu's token form (the SDK parses it): accessKey:sign:urlsafe-base64(put policy with scope and deadline)
            long deadline = System.currentTimeMillis() + TOKEN_MS;
            String policy = new JSONObject(true).fluentPut("scope", "needu").fluentPut("deadline", deadline / 1000).toJSONString();
            String token = "needu:" + BackendServer.randomHex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            JSONObject t = s.store.add("uptoken", new JSONObject().fluentPut("token", token).fluentPut("uid", r.uid).fluentPut("dead_line", deadline));
            return Api.ok(new JSONObject().fluentPut("upload_token", t.getString("token")).fluentPut("dead_line", t.getLongValue("dead_line"))
                    .fluentPut("upload_url", s.baseUrl() + "/upload").fluentPut("domain", s.baseUrl() + "/files/"));
        });
    }

    static File root(BackendServer s) { return new File(s.dataDir, "files"); }

    /** Blocks of resumable uploads in progress: ctx -> bytes so far. */
    static final Map<String, java.io.ByteArrayOutputStream> BLOCKS = new java.util.concurrent.ConcurrentHashMap<>();

    static boolean tokenValid(BackendServer s, String token) {
        synchronized (s.store) {
            JSONObject t = s.store.first("uptoken", o -> token.equals(o.getString("token")));
            return t != null && t.getLongValue("dead_line") >= System.currentTimeMillis();
        }
    }

    static String crc32(byte[] b) {
        java.util.zip.CRC32 c = new java.util.zip.CRC32();
        c.update(b);
        return String.valueOf(c.getValue());
    }

    /**
     * Qiniu's resumable upload (files above the SDK's put threshold), token in "Authorization: UpToken ...":
     * POST /mkblk/size (first chunk) and /bput/ctx/offset (next chunks) answer {ctx, crc32, offset};
     * POST /mkfile/size[/mimeType/..][/fname/..]/key/<base64 key> with the blocks' ctx list stores the file.
     */
    static void resumable(BackendServer s, HttpExchange ex, String path) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokenValid(s, auth.replaceFirst("^UpToken ", ""))) {
            BackendServer.send(ex, 401, "application/json", "{\"error\":\"expired token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        String[] seg = path.split("/");
        if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            String ctx = path.startsWith("/mkblk/") ? BackendServer.randomHex(12) : seg[2];
            java.io.ByteArrayOutputStream block = path.startsWith("/mkblk/") ? new java.io.ByteArrayOutputStream() : BLOCKS.get(ctx);
            if (block == null) { BackendServer.send(ex, 701, "application/json", "{\"error\":\"no such block\"}".getBytes(StandardCharsets.UTF_8)); return; }
            block.write(body);
            BLOCKS.put(ctx, block);
            BackendServer.sendJson(ex, new JSONObject().fluentPut("ctx", ctx).fluentPut("checksum", "").fluentPut("crc32", Long.parseLong(crc32(body)))
                    .fluentPut("offset", block.size()).fluentPut("host", s.baseUrl()));
            return;
        }
        String key = "";
        for (int i = 0; i + 1 < seg.length; i++) if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
            java.io.ByteArrayOutputStream block = BLOCKS.remove(ctx.trim());
            if (block != null) block.writeTo(file);
        }
        store(s, ex, key, file.toByteArray());
    }

    static void upload(BackendServer s, HttpExchange ex) throws IOException {
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        Map<String, String> fields = new HashMap<>(BackendServer.parseQuery(ex.getRequestURI().getRawQuery()));
        byte[] file = body;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            for (Map.Entry<String, byte[]> e : parts.entrySet())
                if (!e.getKey().equals("file")) fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
            file = parts.get("file");
        }
        String token = fields.getOrDefault("token", ""), key = fields.getOrDefault("key", "");
        if (!tokenValid(s, token)) {
            BackendServer.send(ex, 401, "application/json", "{\"error\":\"expired token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file == null) { BackendServer.send(ex, 400, "application/json", "{\"error\":\"no file\"}".getBytes(StandardCharsets.UTF_8)); return; }
        store(s, ex, key, file);
    }

    /** Writes the file under its key and answers {key, hash, url}. */
    static void store(BackendServer s, HttpExchange ex, String key, byte[] file) throws IOException {
        if (key.isEmpty()) key = "u/" + BackendServer.md5(file);
        File f = new File(root(s), key).getCanonicalFile();
        if (!f.getPath().startsWith(root(s).getCanonicalPath())) { BackendServer.send(ex, 400, "text/plain", new byte[0]); return; }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), file);
        JSONObject reply = new JSONObject(true).fluentPut("key", key).fluentPut("hash", BackendServer.md5(file)).fluentPut("url", s.baseUrl() + "/files/" + key);
        BackendServer.log("upload " + key + " (" + file.length + " bytes)");
        BackendServer.sendJson(ex, reply);
    }

    static void serveFile(BackendServer s, HttpExchange ex) throws IOException {
        File f = new File(root(s), ex.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        if (!f.getPath().startsWith(root(s).getCanonicalPath()) || !f.isFile()) { BackendServer.send(ex, 404, "text/plain", new byte[0]); return; }
        String type = Files.probeContentType(f.toPath());
        BackendServer.send(ex, 200, type == null ? "application/octet-stream" : type, BackendServer.readFile(f));
    }

    /** Splits a multipart/form-data body into its named parts. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int end = next - 2;
                parts.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end)));
            }
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
