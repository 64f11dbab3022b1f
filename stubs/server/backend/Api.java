// Stand-in for the app's backend: shared request/reply helpers of the API handlers.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Request object, reply builders and the user view shared by the *Api classes. */
public final class Api {
    private Api() { }

    /** One API method. */
    public interface Handler { JSONObject handle(Req r); }

    /** Thrown by a handler to answer {errCode, errMsg}. */
    public static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("errCode", 0);
        o.put("errMsg", "成功");
        if (data != null) o.put("data", data);
        return o;
    }

    public static JSONObject ok() { return ok(new JSONObject()); }

    public static JSONObject err(int code, String msg) {
        return new JSONObject(true).fluentPut("errCode", code).fluentPut("errMsg", msg);
    }

    static long toLong(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).longValue();
        try { return Long.parseLong(o.toString().trim()); } catch (Exception e) {
            try { return (long) Double.parseDouble(o.toString().trim()); } catch (Exception e2) { return 0; }
        }
    }

    /** One request: the method name, its decrypted parameters and the caller's uid (header). */
    public static class Req {
        final BackendServer server;
        final Store store;
        final String method;
        final Map<String, String> p;
        final long uid;

        Req(BackendServer server, String method, Map<String, String> params, String uidHeader) {
            this.server = server;
            this.store = server.store;
            this.method = method;
            this.p = params;
            long u = toLong(uidHeader);
            this.uid = u != 0 && server.store.get("user", u) != null ? u : 0;
        }

        boolean has(String k) { return p.containsKey(k) && !p.get(k).isEmpty(); }

        /** The first present value among alternative parameter names, or "". */
        String s(String... keys) {
            for (String k : keys) if (has(k)) return p.get(k);
            return "";
        }

        long l(String... keys) { return toLong(s(keys)); }

        int i(String... keys) { return (int) l(keys); }

        /** The signed-in user, or a failure that asks to log in. */
        JSONObject me() {
            JSONObject u = uid == 0 ? null : store.get("user", uid);
            if (u == null) throw new Fail(1002, "请先登录");
            return u;
        }

        /** A user named by a parameter (default: the caller). */
        JSONObject user(String... keys) {
            long id = l(keys);
            if (id == 0) return me();
            JSONObject u = store.get("user", id);
            if (u == null) throw new Fail(404, "用户不存在");
            return u;
        }

        /** Pages a list by page/pageNum (1-based; 0 = first) and pageSize/size, or start/offset. */
        <T> List<T> page(List<T> rows) {
            int size = (int) l("pageSize", "page_size", "size", "limit", "pageCount", "count", "num", "rows");
            if (size <= 0 || size > 200) size = 20;
            int from;
            if (has("start") || has("offset") || has("index")) from = (int) l("start", "offset", "index");
            else {
                int page = (int) l("page", "pageNum", "pageNo", "page_no", "pageIndex", "p", "curPage");
                from = Math.max(0, page - 1) * size;
            }
            from = Math.min(Math.max(from, 0), rows.size());
            return rows.subList(from, Math.min(rows.size(), from + size));
        }
    }

    // ------------------------------------------------------------------ views

    /** Fields that only the user sees of itself. */
    static final String[] PRIVATE = {"phone", "mobile_phone", "coins", "beans", "diamonds", "goldCount", "exchange_account", "sign_date",
            "privacy_version", "device", "loginToken", "removed", "user_perm_list", "appConfig",
            "identity", "dating_master", "banned", "support"};
    /** Coins spent (treasure) or gift value received (charm) from which each level starts. */
    static final long[] LEVELS = {0, 100, 500, 2000, 10000, 50000, 200000, 1000000};
    static final String[] RANK_NAMES = {"新人", "萌新", "人气新星", "小有名气", "人气之星", "明星", "巨星", "传奇"};

    /** The level (1..8) of a treasure or charm amount. */
    static int level(long amount) {
        int l = 0;
        while (l < LEVELS.length && amount >= LEVELS[l]) l++;
        return l;
    }

    /** Names under which the app's models read a user's id, name and avatar. */
    static JSONObject userView(Store store, JSONObject u, long viewer) {
        JSONObject v = new JSONObject(true);
        for (String k : u.keySet()) if (!k.equals("passwd") && !k.startsWith("third_")) v.put(k, u.get(k));
        long uid = u.getLongValue("id");
        String name = u.getString("nickname"), head = u.getString("headimgurl");
        v.put("uid", uid);
        v.put("userId", String.valueOf(uid));
        v.put("user_id", uid);
        v.put("nickName", name);
        v.put("nick_name", name);
        v.put("headImgUrl", head);
        v.put("headImgIconUrl", head);
        v.put("headimg", head);
        v.put("avatarUrl", head);
        v.put("avatar", head);
        v.put("icon", head);
        v.put("icon_url", head);
        v.put("headUrl", head);
        v.put("mobile_phone", u.getString("phone"));
        v.put("goldCount", u.getLongValue("coins"));
        v.put("follow_cnt", store.count("follow", f -> f.getLongValue("uid") == uid));
        v.put("fans_cnt", store.count("follow", f -> f.getLongValue("touid") == uid));
        v.put("post_cnt", store.count("post", p -> p.getLongValue("uid") == uid));
        // 0 none, 1 followed by the viewer, 2 follows the viewer, 3 mutual (FollowUserHelper)
        int follow = (SocialApi.isFollowing(store, viewer, uid) ? 1 : 0) + (SocialApi.isFollowing(store, uid, viewer) ? 2 : 0);
        v.put("follow_state", follow);
        v.put("isFollow", follow);
        v.put("followState", follow);
        v.put("online", 1);
        v.put("version", "android_v3_1.0.0");   // the client the user signs in with (platform_v3_version): this app, which takes calls
        // wealth level (GradeService's level ids, rank.bg) and the charm rank; game cards
        v.put("treasure_desc", String.valueOf(level(u.getLongValue("treasure"))));
        v.put("user_rank", new JSONObject().fluentPut("rank_name", RANK_NAMES[level(u.getLongValue("charm")) - 1]));
        v.put("gamecards", BbsApi.gameCards(store, uid));
        v.put("charm_desc", String.valueOf(level(u.getLongValue("charm"))));
        // the profile's lists: gifts received, props held, circles, own rooms and the room the user is in
        v.put("gifts", GiftApi.received(store, uid));
        v.put("props", GiftApi.myProps(store, uid));
        JSONArray circles = new JSONArray(), rooms = new JSONArray();
        for (JSONObject m : store.find("member", m -> m.getLongValue("uid") == uid)) {
            JSONObject c = store.get("circle", m.getLongValue("circle_id"));
            if (c != null) circles.add(SocialApi.circle(store, c, viewer));
        }
        for (JSONObject room : store.find("room", o -> o.getLongValue("uid") == uid)) rooms.add(RoomApi.view(store, room, viewer));
        v.put("circle_list", circles);
        v.put("chatroom_list", rooms);
        JSONObject in = store.first("room", o -> RoomApi.members(o).contains(uid));
        v.put("inRoomId", in == null ? 0 : in.getLongValue("id"));
        v.put("current_chatroom", in == null ? null : RoomApi.view(store, in, viewer));
        if (uid != viewer) for (String k : PRIVATE) v.remove(k);
        return v;
    }

    static JSONArray users(Store store, Collection<Long> uids, long viewer) {
        JSONArray a = new JSONArray();
        for (long id : uids) {
            JSONObject u = store.get("user", id);
            if (u != null) a.add(userView(store, u, viewer));
        }
        return a;
    }

    /** Copies a row and adds the poster's public fields (nickname, avatar, sex, ...). */
    static JSONObject withUser(Store store, JSONObject row, String uidField) {
        JSONObject v = new JSONObject(true);
        v.putAll(row);
        JSONObject u = store.get("user", row.getLongValue(uidField));
        if (u != null) {
            v.put("nickname", u.getString("nickname"));
            v.put("nickName", u.getString("nickname"));
            v.put("headimgurl", u.getString("headimgurl"));
            v.put("headImgUrl", u.getString("headimgurl"));
            v.put("headImgIconUrl", u.getString("headimgurl"));
            v.put("sex", u.getIntValue("sex"));
            v.put("age", u.getIntValue("age"));
            v.put("user", userView(store, u, 0));
        }
        return v;
    }
}
