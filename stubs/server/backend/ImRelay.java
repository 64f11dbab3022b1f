// Stand-in for the app's backend: the IM relay that the IM SDK replacement (stand-in for Tencent IM)
// uses to carry messages between users of this server.
//
// API (all replies are JSON {errCode, errMsg, ...}; a request takes a JSON body or form/query fields):
//   POST /im/login          {uid, sig, device?}    check the IM signature (the user's "sign" from log-in or
//                                                   user.tim.sign); a later login of the same uid from another
//                                                   device kicks the earlier one off (its poll answers kicked=1)
//   POST /im/logout         {uid}
//   POST /im/send           {from, to | group, payload, type?}   payload: any JSON value (the message elements);
//                                                   to = a uid (C2C), group = a group id (sent to every member but the
//                                                   sender; the sender need not be a member). Reply {msgId, seq, time}
//   GET|POST /im/poll       ?uid=&since=&wait=&device=   messages for uid with seq > since (since acknowledges and
//                                                   drops the older ones); wait = seconds to long-poll (0..30).
//                                                   Reply {messages:[{seq, msgId, from, to, group, payload, type,
//                                                   time}], last, kicked}
//   GET /im/history         ?uid=&peer= | &group=&count=   the last messages of a conversation (up to 200 kept)
//   POST /im/group/create   {uid, group?, name?, type?}  creates a group (id given or new), uid joins it
//   POST /im/group/join     {uid, group}    POST /im/group/quit {uid, group}
//   GET /im/group/members   ?group=         GET /im/groups ?uid=   (groups of a user)
//   GET /im/online          ?uid=           online state (a poll within the last 60 s)
//   POST /im/profile        {uids:[...]}    {profiles:[{uid, nickname, avatar, custom:{Tag_Profile_Custom_Json, rank}}]}
// Rooms use the group "chatroom"+roomId; circles "circle"+circleId; C2C uses the peer uid. The server's
// room notices in the app's own IM format are built by ImNotices; system() sends a JSON notice.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Message queues per user, group membership and conversation history, in memory. */
public class ImRelay {
    private final BackendServer server;
    private final Map<Long, List<JSONObject>> queues = new HashMap<>();
    private final Map<String, Set<Long>> groups = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> history = new HashMap<>();
    private final Map<Long, String> devices = new HashMap<>();
    private final Map<Long, Long> lastPoll = new HashMap<>();
    private long seq;

    ImRelay(BackendServer server) { this.server = server; }

    void serve(HttpExchange ex) throws IOException {
        JSONObject q = new JSONObject();
        q.putAll(BackendServer.parseQuery(ex.getRequestURI().getRawQuery()));
        String body = new String(BackendServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) q.putAll(JSON.parseObject(body));
        else q.putAll(BackendServer.parseQuery(body));
        String path = ex.getRequestURI().getPath().substring(3);
        JSONObject reply;
        try {
            reply = handle(path, q);
        } catch (Api.Fail f) {
            reply = Api.err(f.code, f.getMessage());
        }
        BackendServer.sendJson(ex, reply);
    }

    JSONObject handle(String path, JSONObject q) {
        long uid = q.getLongValue("uid");
        switch (path) {
            case "/login": {
                if (server.store.get("user", uid) == null) return Api.err(6013, "用户不存在");
                synchronized (server.store) {
                    if (!AccountApi.imSign(server.store, uid).equals(q.getString("sig"))) return Api.err(70001, "签名无效");
                }
                synchronized (this) {
                    String old = devices.put(uid, q.getString("device") == null ? "" : q.getString("device"));
                    notifyAll();
                    return Api.ok(null).fluentPut("kickedOther", old != null && !old.equals(devices.get(uid)) ? 1 : 0);
                }
            }
            case "/logout": logout(uid); return Api.ok(null);
            case "/send": return send(q.getString("from"), q.getString("to"), q.getString("group"), q.get("payload"), q.getString("type"));
            case "/poll": return poll(uid, q.getLongValue("since"), Math.min(30, q.getIntValue("wait")), q.getString("device"));
            case "/history": return history(uid, q.getString("peer"), q.getString("group"), q.getIntValue("count"));
            case "/group/create": {
                String g = q.getString("group");
                synchronized (this) {
                    if (g == null || g.isEmpty()) { g = "g" + (++seq); }
                    groups.computeIfAbsent(g, k -> new LinkedHashSet<>()).add(uid);
                }
                return Api.ok(null).fluentPut("group", g);
            }
            case "/group/join": join(q.getString("group"), uid); return Api.ok(null);
            case "/group/quit": quit(q.getString("group"), uid); return Api.ok(null);
            case "/group/members": return Api.ok(null).fluentPut("members", members(q.getString("group")));
            case "/groups": {
                JSONArray a = new JSONArray();
                synchronized (this) { for (Map.Entry<String, Set<Long>> e : groups.entrySet()) if (e.getValue().contains(uid)) a.add(e.getKey()); }
                return Api.ok(null).fluentPut("groups", a);
            }
            case "/profile": {
                // user profiles: nickname, avatar and the custom fields the app reads
                JSONArray a = new JSONArray();
                JSONArray uids = q.getJSONArray("uids");
                synchronized (server.store) {
                    for (int i = 0; uids != null && i < uids.size(); i++) {
                        if (!uids.getString(i).matches("\\d+")) continue;   // "admin": the server itself
                        JSONObject u = server.store.get("user", uids.getLongValue(i));
                        if (u == null) continue;
                        String awards = java.util.Base64.getEncoder().encodeToString("{\"award_list\":[]}".getBytes(StandardCharsets.UTF_8));
                        a.add(new JSONObject(true).fluentPut("uid", uids.getString(i)).fluentPut("nickname", u.getString("nickname"))
                                .fluentPut("avatar", u.getString("headimgurl")).fluentPut("custom", new JSONObject()
                                        .fluentPut("Tag_Profile_Custom_Json", awards).fluentPut("rank", String.valueOf(Api.level(u.getLongValue("treasure"))))));
                    }
                }
                return Api.ok(null).fluentPut("profiles", a);
            }
            case "/online": {
                Long t;
                synchronized (this) { t = lastPoll.get(uid); }
                return Api.ok(null).fluentPut("online", t != null && System.currentTimeMillis() - t < 60000 ? 1 : 0);
            }
            default: return Api.err(404, "unknown IM call " + path);
        }
    }

    /** Queues a message for its recipient (C2C) or for every member of its group but the sender. */
    public synchronized JSONObject send(String from, String to, String group, Object payload, String type) {
        if ((to == null || to.isEmpty()) && (group == null || group.isEmpty())) throw new Api.Fail(2, "no recipient");
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject(true);
        m.put("seq", ++seq);
        m.put("msgId", "m" + seq + "_" + now);
        m.put("from", from);
        if (group != null && !group.isEmpty()) m.put("group", group); else m.put("to", to);
        m.put("type", type == null ? (group != null && !group.isEmpty() ? "group" : "c2c") : type);
        m.put("payload", payload);
        m.put("time", now);
        if (m.containsKey("group")) {
            for (long u : groups.getOrDefault(group, Set.of())) if (!String.valueOf(u).equals(from)) queue(u).add(m);
            keep("g:" + group, m);
        } else {
            queue(Api.toLong(to)).add(m);
            keep(convKey(Api.toLong(from), Api.toLong(to)), m);
        }
        notifyAll();
        return Api.ok(null).fluentPut("msgId", m.getString("msgId")).fluentPut("seq", m.getLongValue("seq")).fluentPut("time", now);
    }

    /** A message from the server itself (from "admin") to one user. */
    public void system(long uid, JSONObject payload) { send("admin", String.valueOf(uid), null, payload, "system"); }

    synchronized JSONObject poll(long uid, long since, int wait, String device) {
        long deadline = System.currentTimeMillis() + wait * 1000L;
        List<JSONObject> q = queue(uid);
        while (true) {
            lastPoll.put(uid, System.currentTimeMillis());
            q.removeIf(m -> m.getLongValue("seq") <= since);
            boolean kicked = device != null && devices.containsKey(uid) && !device.equals(devices.get(uid));
            if (!q.isEmpty() || kicked || System.currentTimeMillis() >= deadline) {
                JSONArray a = new JSONArray(new ArrayList<>(q));
                long last = q.isEmpty() ? since : q.get(q.size() - 1).getLongValue("seq");
                return Api.ok(null).fluentPut("messages", a).fluentPut("last", last).fluentPut("kicked", kicked ? 1 : 0);
            }
            try { wait(Math.max(1, deadline - System.currentTimeMillis())); } catch (InterruptedException e) { return Api.err(-1, "interrupted"); }
        }
    }

    synchronized JSONObject history(long uid, String peer, String group, int count) {
        String key = group != null && !group.isEmpty() ? "g:" + group : convKey(uid, Api.toLong(peer));
        List<JSONObject> h = history.getOrDefault(key, List.of());
        int n = count <= 0 ? 20 : count;
        return Api.ok(null).fluentPut("messages", new JSONArray(new ArrayList<>(h.subList(Math.max(0, h.size() - n), h.size()))));
    }

    public synchronized void join(String group, long uid) {
        if (group == null || group.isEmpty()) throw new Api.Fail(2, "no group");
        groups.computeIfAbsent(group, k -> new LinkedHashSet<>()).add(uid);
    }

    public synchronized void quit(String group, long uid) {
        Set<Long> g = groups.get(group);
        if (g != null) g.remove(uid);
    }

    public synchronized JSONArray members(String group) { return new JSONArray(new ArrayList<>(groups.getOrDefault(group, Set.of()))); }

    public synchronized void logout(long uid) {
        devices.remove(uid);
        lastPoll.remove(uid);
        notifyAll();
    }

    synchronized void wakeAll() { notifyAll(); }

    private List<JSONObject> queue(long uid) { return queues.computeIfAbsent(uid, k -> new ArrayList<>()); }

    private void keep(String key, JSONObject m) {
        List<JSONObject> h = history.computeIfAbsent(key, k -> new ArrayList<>());
        h.add(m);
        if (h.size() > 200) h.remove(0);
    }

    private static String convKey(long a, long b) { return "c:" + Math.min(a, b) + ":" + Math.max(a, b); }
}
