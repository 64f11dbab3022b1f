// Stand-in for the app's backend: its state. Tables of JSON rows keyed by a numeric id, kept in
// memory and saved as one JSON file (state.json) in the data directory.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Every entity (user, room, post, comment, follow, circle, gift, ...) is a JSONObject row in a named
 * table; the row's "id" is its key. Callers synchronize on the store (the server does, per request).
 */
public class Store {
    /** Base URL of the running server (for the URLs of stored files), set by BackendServer.start. */
    static volatile String base = "http://127.0.0.1:8080";
    private final File file;
    private final Map<String, Map<Long, JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> nextIds = new LinkedHashMap<>();
    private boolean dirty;
    private long lastSave;

    Store(File dataDir) {
        dataDir.mkdirs();
        this.file = new File(dataDir, "state.json");
        load();
    }

    public synchronized Map<Long, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized JSONObject get(String t, long id) { return table(t).get(id); }

    public synchronized List<JSONObject> all(String t) { return new ArrayList<>(table(t).values()); }

    public synchronized List<JSONObject> find(String t, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(t).values()) if (p.test(o)) out.add(o);
        return out;
    }

    public synchronized JSONObject first(String t, Predicate<JSONObject> p) {
        for (JSONObject o : table(t).values()) if (p.test(o)) return o;
        return null;
    }

    /** Newest first (by id). */
    public synchronized List<JSONObject> findNewest(String t, Predicate<JSONObject> p) {
        List<JSONObject> l = find(t, p);
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("id")).reversed());
        return l;
    }

    /** Adds a row; gives it the next id unless it has one. Sets "ctime" (ms) if missing. */
    public synchronized JSONObject add(String t, JSONObject row) {
        long id = row.containsKey("id") ? row.getLongValue("id") : nextId(t);
        row.put("id", id);
        row.putIfAbsent("ctime", System.currentTimeMillis());
        table(t).put(id, row);
        dirty = true;
        return row;
    }

    public synchronized long nextId(String t) {
        long first = t.equals("user") ? 100001 : t.equals("room") ? 10001 : 1;
        long id = Math.max(nextIds.getOrDefault(t, first), first);
        nextIds.put(t, id + 1);
        return id;
    }

    public synchronized JSONObject remove(String t, long id) {
        dirty = true;
        return table(t).remove(id);
    }

    public synchronized int removeIf(String t, Predicate<JSONObject> p) {
        int n = 0;
        for (java.util.Iterator<JSONObject> it = table(t).values().iterator(); it.hasNext(); ) {
            if (p.test(it.next())) { it.remove(); n++; }
        }
        dirty = true;
        return n;
    }

    public synchronized int count(String t, Predicate<JSONObject> p) {
        int n = 0;
        for (JSONObject o : table(t).values()) if (p.test(o)) n++;
        return n;
    }

    /** Marks the state changed; saves at most once a second. */
    synchronized void changed() {
        dirty = true;
        if (System.currentTimeMillis() - lastSave > 1000) save();
    }

    public synchronized void save() {
        if (!dirty) return;
        try {
            JSONObject root = new JSONObject();
            root.put("nextIds", nextIds);
            JSONObject ts = new JSONObject();
            for (Map.Entry<String, Map<Long, JSONObject>> e : tables.entrySet()) ts.put(e.getKey(), e.getValue().values());
            root.put("tables", ts);
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), JSON.toJSONString(root, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            dirty = false;
            lastSave = System.currentTimeMillis();
        } catch (Exception e) {
            BackendServer.log("state not saved: " + e);
        }
    }

    private void load() {
        if (!file.isFile()) return;
        try {
            JSONObject root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject ids = root.getJSONObject("nextIds");
            if (ids != null) for (String k : ids.keySet()) nextIds.put(k, ids.getLongValue(k));
            JSONObject ts = root.getJSONObject("tables");
            if (ts != null) for (String t : ts.keySet()) {
                for (Object o : ts.getJSONArray(t)) {
                    JSONObject row = (JSONObject) o;
                    table(t).put(row.getLongValue("id"), row);
                }
            }
        } catch (Exception e) {
            BackendServer.log("state not loaded: " + e);
        }
    }
}
