// Stand-in for the app's backend: the upload service (in the place of the Qiniu cloud the app uploads
// to) and the file server. Files are stored under <data dir>/files and served back by URL.
//
//   POST /upload (or /qiniu)  multipart/form-data with fields token, key, file (Qiniu's form upload);
//                             or a raw body with ?token=&key=. Reply {key, hash, url}.
//   GET  /files/<key>         the stored file.
// Tokens come from system.get.qiniu.upload.token (data {upload_token, dead_line}).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class Uploads {
    private Uploads() { }

    static final long TOKEN_MS = 3600 * 1000L;

    static void register(BackendServer s) {
        s.route("system.get.qiniu.upload.token", r -> {
            r.me();
            JSONObject t = s.store.add("uptoken", new JSONObject().fluentPut("token", BackendServer.randomHex(16))
                    .fluentPut("uid", r.uid).fluentPut("dead_line", System.currentTimeMillis() + TOKEN_MS));
            return Api.ok(new JSONObject().fluentPut("upload_token", t.getString("token")).fluentPut("dead_line", t.getLongValue("dead_line"))
                    .fluentPut("upload_url", s.baseUrl() + "/upload").fluentPut("domain", s.baseUrl() + "/files/"));
        });
    }

    static File root(BackendServer s) { return new File(s.dataDir, "files"); }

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
        JSONObject reply;
        synchronized (s.store) {
            JSONObject t = s.store.first("uptoken", o -> token.equals(o.getString("token")));
            if (t == null || t.getLongValue("dead_line") < System.currentTimeMillis()) {
                BackendServer.send(ex, 401, "application/json", "{\"error\":\"expired token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (file == null) { BackendServer.send(ex, 400, "application/json", "{\"error\":\"no file\"}".getBytes(StandardCharsets.UTF_8)); return; }
        if (key.isEmpty()) key = "u/" + BackendServer.md5(file);
        File f = new File(root(s), key).getCanonicalFile();
        if (!f.getPath().startsWith(root(s).getCanonicalPath())) { BackendServer.send(ex, 400, "text/plain", new byte[0]); return; }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), file);
        reply = new JSONObject(true).fluentPut("key", key).fluentPut("hash", BackendServer.md5(file)).fluentPut("url", s.baseUrl() + "/files/" + key);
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
