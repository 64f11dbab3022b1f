// Stand-in for the app's backend: the long tail of methods (games, matching, cards, campaigns, room
// support, dating, undercover, emoji collections, tasks, ...). They share one generic handler that
// does real work on a table per method family: "x.y.apply" stores the caller's request, "x.y.list"
// lists the stored rows, "x.y.info" reads the caller's latest row, "x.y.del" removes rows. A shape
// table names the reply fields that each caller reads.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Api.ok;

final class MiscApi {
    private MiscApi() { }

    static final Set<String> DELETE = Set.of("del", "delete", "remove", "cancel", "out", "quit", "refuse", "clear", "undo", "unuse", "kick", "endSpeak");
    static final Set<String> LIST = Set.of("list", "top", "tops", "rank", "ranking", "record", "history", "search", "users", "queryRequestList",
            "queryAwards", "reward", "format", "emoji", "post");
    static final Set<String> GET = Set.of("info", "detail", "get", "status", "state", "rule", "query", "queryApplyState", "id", "find", "conf",
            "queryShareContent", "code", "querycode", "obtain", "tips", "explain", "task", "topic", "isanswer", "queryNextTask", "nextQuestion", "truth");
    /** Parameters that are not data (paging, signing, versions). */
    static final Set<String> META = Set.of("sign", "appKey", "v", "page", "pageSize", "page_size", "size", "extra", "getType", "todayRequestSeq", "rows");

    /**
     * Reply shapes: "k1 k2 ..." puts the rows (or row) under the top-level key k1 as well as "data";
     * "data:k1 k2" makes data an object with the rows under k1; other keys get the caller's row value.
     */
    static final Map<String, String> SHAPES = Map.ofEntries(
            Map.entry("user.gold.list", "list coll"),
            Map.entry("user.newbie.task", "tasks"),
            Map.entry("question.type.list", "questionList"),
            Map.entry("room.game.user.list", "groupGameUserList"),
            Map.entry("multiplayer.update.voiceState", "groupGameUserList"),
            Map.entry("badge.list", "badges"),
            Map.entry("bbs.gamecard.comment.list", "list like_count rubbish_count"),
            Map.entry("act.vying.tops", "data:tops my"),
            Map.entry("act.gift.tops", "data:tops my"),
            Map.entry("virgift.annce.list", "data:send_list love_horn roomDate"),
            Map.entry("virgift.lovehorn.list", "data:love_horn_list"),
            Map.entry("diamond.exchange.record", "data:diamond_record"),
            Map.entry("room.id", "room"),
            Map.entry("room.game", "gameInfo"),
            Map.entry("multiplayer.game.rule", "rule"),
            Map.entry("circle.play.randomMatch", "user msgTips"),
            Map.entry("user.cirlce.voice.list", "data:data voice_user_cnt voice_room_id"),
            Map.entry("user.circle.voiceinfo", "data:circle_users voice_user_cnt voice_room_id"),
            Map.entry("user.circle.permission", "data:list voice_user_cnt voice_room_id"));

    static void register(BackendServer s) {
        Uploads.register(s);
        Store st = s.store;
        s.route("system.app.log", r -> ok());
        s.route("system.stat.keystat", r -> ok());
        s.route("chat.room.common.st", r -> ok());
        s.route("system.android.notify.report", r -> ok());
        s.route("system.ugsdarts.infir.a", r -> ok(null));
        s.route("system.ugsdarts.suc", r -> ok());
        s.route("system.hobbyList", r -> ok(names(st, "hobby", new String[]{"唱歌", "游戏", "旅行", "电影", "美食", "运动", "读书", "音乐"}, "hobby_id", "hobby_name")));
        s.route("system.joblist", r -> ok(names(st, "job", new String[]{"学生", "IT", "金融", "教育", "医疗", "自由职业"}, "job_id", "job_name")));
        s.route("system.schoolList", r -> ok(new JSONArray()));
        s.route("system.queryPunishmentList", r -> ok(new JSONArray()));
        s.route("system.audio.room.id", r -> ok(new JSONObject().fluentPut("audioRoomId", Math.abs((r.s("type") + ":" + r.s("tid")).hashCode() % 100000000))));
        s.route("match.head.online", r -> { r.me().put("online_time", System.currentTimeMillis()); r.me().put("online_status", r.i("onlineStatus")); return ok(); });
        s.route("chatroom.trace.query", r -> ok(new JSONObject().fluentPut("enable", r.user("uid").getIntValue("trace_enable"))));
        s.route("chatroom.trace.switch", r -> { r.me().put("trace_enable", r.i("enable")); return ok(new JSONObject().fluentPut("enable", r.i("enable"))); });
        s.route("weshine.collect.save", r -> {
            JSONObject row = st.add("emoji", new JSONObject().fluentPut("uid", r.me().getLongValue("id")).fluentPut("ws_id", r.s("ws_id")));
            return ok(row);
        });
        s.route("weshine.collect.list", r -> ok(new JSONArray(new java.util.ArrayList<>(st.findNewest("emoji", o -> o.getLongValue("uid") == r.uid)))));
        s.route("weshine.collect.delete", r -> {
            List<String> ids = List.of(r.s("ws_id_list").split(","));
            st.removeIf("emoji", o -> o.getLongValue("uid") == r.uid && ids.contains(o.getString("ws_id")));
            return ok();
        });
        s.route("weshine.collect.top", r -> {
            for (String id : r.s("ws_id_list").split(","))
                for (JSONObject o : st.find("emoji", o -> o.getLongValue("uid") == r.uid && id.equals(o.getString("ws_id")))) o.put("top", System.currentTimeMillis());
            return ok();
        });
    }

    static JSONArray names(Store st, String t, String[] names, String idKey, String nameKey) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < names.length; i++) a.add(new JSONObject().fluentPut(idKey, i + 1).fluentPut(nameKey, names[i]).fluentPut("id", i + 1).fluentPut("name", names[i]));
        return a;
    }

    /** The generic handler of a method that has no own handler. */
    static Api.Handler generic(String method) {
        int dot = method.lastIndexOf('.');
        String verb = dot < 0 ? method : method.substring(dot + 1);
        String table = "x:" + (dot < 0 ? method : method.substring(0, dot));
        return r -> {
            Store st = r.store;
            JSONObject filter = new JSONObject();
            for (Map.Entry<String, String> e : r.p.entrySet()) if (!META.contains(e.getKey()) && !e.getValue().isEmpty()) filter.put(e.getKey(), e.getValue());
            if (DELETE.contains(verb)) {
                int n = st.removeIf(table, o -> o.getLongValue("owner") == r.uid && matches(o, filter));
                return ok(new JSONObject().fluentPut("removed", n));
            }
            if (LIST.contains(verb) || verb.startsWith("list") || verb.endsWith("List")) {
                List<JSONObject> rows = st.findNewest(table, o -> matches(o, filter));
                return shape(r, new JSONArray(new java.util.ArrayList<>(r.page(rows))), null);
            }
            if (GET.contains(verb) || verb.startsWith("get") || verb.startsWith("query")) {
                long who = r.l("uid", "to_uid") == 0 ? r.uid : r.l("uid", "to_uid");
                List<JSONObject> rows = st.findNewest(table, o -> o.getLongValue("owner") == who);
                JSONObject row = rows.isEmpty() ? new JSONObject() : rows.get(0);
                return shape(r, null, row);
            }
            // a write: the caller's request is stored (one row per caller and target)
            r.me();
            JSONObject row = st.first(table, o -> o.getLongValue("owner") == r.uid && method.equals(o.getString("method"))
                    && sameTarget(o, filter));
            if (row == null) row = st.add(table, new JSONObject(true).fluentPut("owner", r.uid).fluentPut("method", method));
            row.putAll(filter);
            row.put("state", 1);
            row.put("mtime", System.currentTimeMillis());
            return shape(r, null, row);
        };
    }

    /** Rows match when every filter key they carry has the same value. */
    static boolean matches(JSONObject row, JSONObject filter) {
        for (String k : filter.keySet()) if (row.containsKey(k) && !String.valueOf(row.get(k)).equals(filter.getString(k))) return false;
        return true;
    }

    /** Same target: equal room/circle/user/item ids where given. */
    static boolean sameTarget(JSONObject row, JSONObject filter) {
        for (String k : filter.keySet())
            if ((k.endsWith("id") || k.endsWith("Id") || k.endsWith("uid") || k.endsWith("Uid")) && !String.valueOf(row.get(k)).equals(filter.getString(k)))
                return false;
        return true;
    }

    static JSONObject shape(Api.Req r, JSONArray rows, JSONObject row) {
        Object value = rows != null ? rows : row;
        String shape = SHAPES.get(r.method);
        if (shape == null) return rows != null ? ok(rows).fluentPut("list", rows) : ok(row);
        boolean inData = shape.startsWith("data:");
        String[] keys = (inData ? shape.substring(5) : shape).split(" ");
        JSONObject holder = new JSONObject();
        holder.put(keys[0], value);
        for (int i = 1; i < keys.length; i++) holder.put(keys[i], row != null ? row.get(keys[i]) : null);
        if (inData) return ok(holder);
        JSONObject o = ok(value);
        o.putAll(holder);
        return o;
    }
}
