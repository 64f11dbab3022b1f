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

import static backend.Api.err;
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
            Map.entry("room.game.user.list", "groupGameUserList"),
            Map.entry("multiplayer.update.voiceState", "groupGameUserList"),
            Map.entry("bbs.gamecard.comment.list", "list like_count rubbish_count"),
            Map.entry("diamond.exchange.record", "data:diamond_record"),
            Map.entry("room.id", "room"),
            Map.entry("room.game", "gameInfo"),
            Map.entry("multiplayer.game.rule", "rule"));

    static void register(BackendServer s) {
        Uploads.register(s);
        Store st = s.store;
        s.route("system.app.log", r -> { st.add("applog", new JSONObject(new java.util.HashMap<String, Object>(r.p))); return ok(); });   // kept for reading
        s.route("system.stat.keystat", r -> ok());
        s.route("chat.room.common.st", r -> ok());
        s.route("system.android.notify.report", r -> ok());
        s.route("system.ugsdarts.infir.a", r -> ok(new JSONObject().fluentPut("p_ver", 0)));   // no patch newer than the app
        s.route("system.ugsdarts.suc", r -> ok());
        s.route("system.hobbyList", r -> ok(names(st, "hobby", HOBBIES, "hobby_id", "hobby_name")));
        // industries (IndustryList) with their jobs
        s.route("system.joblist", r -> {
            JSONArray a = new JSONArray();
            int job = 0;
            for (int i = 0; i < INDUSTRIES.length; i++) {
                JSONArray jobs = new JSONArray();
                for (int j = 1; j < INDUSTRIES[i].length; j++) jobs.add(new JSONObject().fluentPut("job_id", ++job).fluentPut("job_name", INDUSTRIES[i][j]));
                a.add(new JSONObject(true).fluentPut("industry_id", i + 1).fluentPut("industry_name", INDUSTRIES[i][0]).fluentPut("data", jobs));
            }
            return ok(a);
        });
        // schools matching schoolKey, joined by commas: a few known ones and those users entered
        s.route("system.schoolList", r -> {
            java.util.Set<String> names = new java.util.LinkedHashSet<>(List.of(SCHOOLS));
            for (JSONObject u : st.all("user")) if (u.getString("school_name") != null && !u.getString("school_name").isEmpty()) names.add(u.getString("school_name"));
            names.removeIf(n -> !n.contains(r.s("schoolKey")));
            return ok(String.join(",", names));
        });
        s.route("system.queryPunishmentList", r -> ok(new JSONArray()));
        s.route("system.audio.room.id", r -> ok(new JSONObject().fluentPut("audioRoomId", Math.abs((r.s("type") + ":" + r.s("tid")).hashCode() % 100000000))));
        s.route("match.head.online", r -> { r.me().put("online_time", System.currentTimeMillis()); r.me().put("online_status", r.i("onlineStatus")); return ok(); });
        s.route("chatroom.trace.query", r -> ok(new JSONObject().fluentPut("enable", r.user("uid").getIntValue("trace_enable"))));
        s.route("chatroom.trace.switch", r -> { r.me().put("trace_enable", r.i("enable")); return ok(new JSONObject().fluentPut("enable", r.i("enable"))); });
        s.route("weshine.collect.save", r -> {
            JSONObject row = st.add("emoji", new JSONObject().fluentPut("uid", r.me().getLongValue("id")).fluentPut("ws_id", r.s("ws_id")));
            return ok(row);
        });
        // topic offers: the types users may offer a topic to, and the offers (kept for review)
        s.route("question.type.list", r -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < QUESTION_TYPES.length; i++) {
                int qid = i + 1;
                a.add(new JSONObject(true).fluentPut("qid", qid).fluentPut("name", QUESTION_TYPES[i])
                        .fluentPut("offer_cnt", st.count("question", q -> q.getIntValue("qid") == qid)));
            }
            return ok(a).fluentPut("questionList", a);
        });
        s.route("question.offer", r -> {
            r.me();
            if (r.i("qid") < 1 || r.i("qid") > QUESTION_TYPES.length) return err(2, "请选择话题类型");
            if (r.s("content").trim().isEmpty()) return err(2, "请输入话题内容");
            JSONObject q = st.add("question", new JSONObject(true).fluentPut("uid", r.uid).fluentPut("qid", r.i("qid")).fluentPut("content", r.s("content").trim())
                    .fluentPut("state", 0));
            return ok(new JSONObject().fluentPut("id", q.getLongValue("id")).fluentPut("state", 0));
        });
        // ---- the room contest ("vying"): periods of four weekly stages (enroll, auditions, rematch, finals);
        // room owners enroll their rooms, ranked by the gift value given in the room during a stage
        if (st.all("act").isEmpty()) {
            long day = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            st.add("act", new JSONObject(true).fluentPut("name", "语音房争霸赛").fluentPut("startTime", day).fluentPut("endTime", day + 4 * WEEK));
        }
        s.route("act.list", r -> {
            long after = r.l("lastActID");
            JSONArray a = new JSONArray();
            for (JSONObject act : st.findNewest("act", o -> after == 0 || o.getLongValue("id") < after))
                a.add(new JSONObject(true).fluentPut("id", act.getLongValue("id")).fluentPut("name", act.getString("name")).fluentPut("img", "")
                        .fluentPut("url", "we://activity_vying?pId=" + act.getLongValue("id")).fluentPut("startTime", act.getLongValue("startTime")).fluentPut("endTime", act.getLongValue("endTime"))
                        .fluentPut("state", stage(act) == -1 ? 0 : stage(act) == -2 ? 2 : 1));
            return ok(a);
        });
        s.route("act.vying.detail", r -> ok(actData(st, act(r), r.uid)));
        s.route("act.enroll", r -> {
            JSONObject act = act(r), me = r.me();
            if (stage(act) != 0) return err(2, "当前不在报名阶段");
            JSONObject room = st.first("room", o -> o.getLongValue("uid") == r.uid);
            if (room == null) return err(2, "请先创建自己的房间");
            if (r.s("description").isEmpty()) return err(2, "请填写参赛宣言");
            st.removeIf("enroll", e -> e.getLongValue("uid") == r.uid && e.getLongValue("act_id") == act.getLongValue("id"));
            // no reviewer runs here: an enrollment with a room is accepted at once
            st.add("enroll", new JSONObject(true).fluentPut("uid", me.getLongValue("id")).fluentPut("act_id", act.getLongValue("id"))
                    .fluentPut("roomId", room.getLongValue("id")).fluentPut("playTime", r.s("startTime")).fluentPut("description", r.s("description")).fluentPut("state", 2));
            return ok(actData(st, act, r.uid));
        });
        s.route("act.vying.tops", r -> {
            JSONObject act = act(r);
            int index = r.i("index");
            long from = act.getLongValue("startTime") + index * WEEK, to = from + WEEK;
            java.util.Map<Long, Long> score = new java.util.HashMap<>();
            for (JSONObject e : st.find("enroll", e -> e.getLongValue("act_id") == act.getLongValue("id") && e.getIntValue("state") == 2)) score.put(e.getLongValue("roomId"), 0L);
            for (JSONObject g : st.find("giftlog", g -> score.containsKey(g.getLongValue("room_id")) && g.getLongValue("ctime") >= from && g.getLongValue("ctime") < to))
                score.merge(g.getLongValue("room_id"), g.getLongValue("value"), Long::sum);
            List<java.util.Map.Entry<Long, Long>> rows = new java.util.ArrayList<>(score.entrySet());
            rows.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
            JSONArray tops = new JSONArray();
            JSONObject my = null;
            for (java.util.Map.Entry<Long, Long> e : rows) {
                JSONObject room = st.get("room", e.getKey());
                if (room == null) continue;
                JSONObject owner = st.get("user", room.getLongValue("uid"));
                JSONObject v = new JSONObject(true).fluentPut("index", tops.size() + 1).fluentPut("roomId", e.getKey()).fluentPut("roomName", room.getString("room_name"))
                        .fluentPut("headImg", owner == null ? "" : owner.getString("headimgurl")).fluentPut("score", e.getValue());
                tops.add(v);
                if (room.getLongValue("uid") == r.uid) my = v;
            }
            JSONObject d = new JSONObject().fluentPut("tops", tops);
            if (my != null) d.put("my", my);
            return ok(d);
        });

        // ---- gift naming: each week (period = weeks since the epoch, Monday-based) the top sender (type 0) or
        // receiver (type 1) of each gift names it; rewards by rank
        s.route("act.gift.detail", r -> {
            long week = r.l("periodId") > 0 ? r.l("periodId") : thisWeek();
            JSONArray gifts = new JSONArray(), last = new JSONArray();
            // three gifts are named (the page has three tabs): the limited and special-effect ones
            for (JSONObject g : st.find("gift", g -> g.getIntValue("type") == GiftApi.LIMIT || g.getIntValue("type") == GiftApi.SPECIAL)) {
                for (long[] w : new long[][]{{week, 0}, {week - 1, 1}}) {
                    List<Object[]> top = giftTops(st, g.getLongValue("id"), w[0], 0);
                    JSONObject u = top.isEmpty() ? null : st.get("user", (Long) top.get(0)[0]);
                    JSONObject v = GiftApi.gift(g);
                    (w[1] == 0 ? gifts : last).add(new JSONObject(true).fluentPut("giftId", g.getLongValue("id")).fluentPut("giftName", g.getString("vg_name"))
                            .fluentPut("giftImg", v.getString("img_url")).fluentPut("name", u == null ? "" : u.getString("nickname")).fluentPut("imgUrl", u == null ? "" : u.getString("headimgurl")));
                }
            }
            return ok(new JSONObject(true).fluentPut("id", week).fluentPut("description", "每周送出（收到）某礼物最多的用户获得该礼物的冠名").fluentPut("gifts", gifts).fluentPut("lastWeekUsers", last));
        });
        s.route("act.gift.tops", r -> {
            long week = r.l("periodId") > 0 ? r.l("periodId") : thisWeek();
            JSONArray tops = new JSONArray();
            JSONObject my = new JSONObject().fluentPut("index", 0).fluentPut("score", 0);
            for (Object[] t : giftTops(st, r.l("giftId"), week, r.i("type"))) {
                JSONObject u = st.get("user", (Long) t[0]);
                if (u == null) continue;
                JSONObject v = new JSONObject(true).fluentPut("index", tops.size() + 1).fluentPut("score", t[1]).fluentPut("name", u.getString("nickname")).fluentPut("imgUrl", u.getString("headimgurl"));
                if (tops.size() < 20) tops.add(v);
                if ((Long) t[0] == r.uid) my = v;
            }
            return ok(new JSONObject().fluentPut("tops", tops).fluentPut("my", my));
        });
        s.route("act.gift.top.reward", r -> {
            int index = Math.max(1, r.i("index"));
            JSONArray a = new JSONArray();
            if (index <= NAMING_REWARDS.length)
                a.add(new JSONObject(true).fluentPut("refType", "bean").fluentPut("amount", NAMING_REWARDS[index - 1]).fluentPut("refid", 0).fluentPut("rewardImg", "")
                        .fluentPut("name", NAMING_REWARDS[index - 1] + "珍珠"));
            return ok(a);
        });

        // ---- newbie tasks and badges, worked out from what the user has done
        s.route("user.newbie.task", r -> {
            JSONObject u = r.user("uid");
            long uid = u.getLongValue("id");
            boolean[] done = {u.getString("nickname") != null && !u.getString("nickname").isEmpty(), u.getString("headimgurl") != null && !u.getString("headimgurl").isEmpty(),
                    st.count("post", p -> p.getLongValue("uid") == uid) > 0, st.count("follow", f -> f.getLongValue("uid") == uid) > 0,
                    u.getIntValue("sign_total") > 0, st.count("giftlog", g -> g.getLongValue("from") == uid) > 0};
            JSONArray a = new JSONArray();
            for (int i = 0; i < TASKS.length; i++)
                a.add(new JSONObject(true).fluentPut("td_id", i + 1).fluentPut("description", TASKS[i]).fluentPut("detail_url", "").fluentPut("isCompleted", done[i] ? 1 : -1));
            return ok(a).fluentPut("tasks", a);
        });
        s.route("badge.list", r -> {
            JSONObject u = r.user("uid");
            long uid = u.getLongValue("id");
            long[] amounts = {u.getLongValue("treasure"), u.getLongValue("charm"), st.count("follow", f -> f.getLongValue("touid") == uid)};
            String[] names = {"财富勋章", "魅力勋章", "人气勋章"};
            JSONArray a = new JSONArray();
            for (int i = 0; i < names.length; i++) {
                int level = Api.level(amounts[i] * (i == 2 ? 100 : 1));
                a.add(new JSONObject(true).fluentPut("uid", String.valueOf(uid)).fluentPut("badge_id", String.valueOf(i + 1)).fluentPut("level", String.valueOf(level))
                        .fluentPut("badge_name", names[i]).fluentPut("img_url", Store.base + "/files/badge/" + (i + 1) + "_" + level + ".png")
                        .fluentPut("desc_url", "").fluentPut("state", level > 1 ? "1" : "0"));
            }
            return ok(a).fluentPut("badges", a);
        });

        // prize delivery address of an activity reward (ActAddressInfo)
        s.route("act.reward.recipient", r -> {
            r.me();
            if (r.s("recipientName").isEmpty() || r.s("recipientPhone").isEmpty() || r.s("recipientAddress").isEmpty()) return err(2, "请填写完整的收货信息");
            JSONObject a = st.first("recipient", o -> o.getLongValue("uid") == r.uid && o.getLongValue("rewardId") == r.l("rewardId"));
            if (a == null) a = st.add("recipient", new JSONObject(true).fluentPut("uid", r.uid).fluentPut("rewardId", r.l("rewardId")));
            for (String f : new String[]{"recipientName", "recipientPhone", "recipientAddress"}) a.put(f, r.s(f));
            return ok(a);
        });
        s.route("act.reward.recipient.info", r -> {
            r.me();
            JSONObject a = st.first("recipient", o -> o.getLongValue("uid") == r.uid && o.getLongValue("rewardId") == r.l("rewardId"));
            if (a == null) a = st.findNewest("recipient", o -> o.getLongValue("uid") == r.uid).stream().findFirst().orElse(null);
            return ok(a == null ? new JSONObject().fluentPut("recipientName", "").fluentPut("recipientPhone", "").fluentPut("recipientAddress", "") : a);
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

    static final String[][] INDUSTRIES = {{"学生", "大学生", "研究生"}, {"互联网", "程序员", "产品经理", "设计师"}, {"金融", "银行职员", "投资顾问"},
            {"教育", "教师", "培训师"}, {"医疗", "医生", "护士"}, {"其他", "自由职业", "个体经营"}};
    static final String[] HOBBIES = {"唱歌", "游戏", "旅行", "电影", "美食", "运动", "读书", "音乐"};

    /** A profile's hobbies (the app's Hobby list) from the ids it saves, e.g. "3,5". */
    static JSONArray hobbies(String ids) {
        JSONArray a = new JSONArray();
        for (String id : ids.split(",")) {
            int i = (int) Api.toLong(id);
            if (i >= 1 && i <= HOBBIES.length) a.add(new JSONObject().fluentPut("hobby_id", i).fluentPut("name", HOBBIES[i - 1]));
        }
        return a;
    }
    static final String[] SCHOOLS = {"北京大学", "清华大学", "复旦大学", "浙江大学", "南京大学", "武汉大学", "中山大学", "四川大学"};
    static final int[] NAMING_REWARDS = {500, 300, 100};

    /** Weeks since 1970-01-05 (a Monday), local time. */
    static long thisWeek() {
        return java.time.temporal.ChronoUnit.WEEKS.between(java.time.LocalDate.of(1970, 1, 5), java.time.LocalDate.now());
    }

    /** Users by the number of one gift sent (type 0) or received (1) in a week: [uid, count], most first. */
    static List<Object[]> giftTops(Store st, long giftId, long week, int type) {
        java.time.LocalDate monday = java.time.LocalDate.of(1970, 1, 5).plusWeeks(week);
        long from = monday.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(), to = from + WEEK;
        java.util.Map<Long, Long> sum = new java.util.HashMap<>();
        for (JSONObject l : st.find("giftlog", l -> l.getLongValue("vg_id") == giftId && l.getLongValue("ctime") >= from && l.getLongValue("ctime") < to))
            sum.merge(l.getLongValue(type == 1 ? "to" : "from"), l.getLongValue("count"), Long::sum);
        List<Object[]> out = new java.util.ArrayList<>();
        for (java.util.Map.Entry<Long, Long> e : sum.entrySet()) out.add(new Object[]{e.getKey(), e.getValue()});
        out.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
        return out;
    }

    static final long WEEK = 7L * 24 * 3600 * 1000;
    static final String[] TASKS = {"设置昵称", "上传头像", "发布第一条动态", "关注一位用户", "完成一次签到", "送出一份礼物"};

    static JSONObject act(Api.Req r) {
        JSONObject act = r.store.get("act", r.l("periodId"));
        if (act == null) throw new Api.Fail(404, "活动不存在");
        return act;
    }

    /** -1 before the start, the stage 0..3 while it runs, -2 after the end. */
    static int stage(JSONObject act) {
        long now = System.currentTimeMillis();
        if (now < act.getLongValue("startTime")) return -1;
        if (now >= act.getLongValue("endTime")) return -2;
        return (int) ((now - act.getLongValue("startTime")) / WEEK);
    }

    /** RoomVYing of a room enrolled in a running contest: its place, the gap to the room ahead, the vote gift (the first gift); else null. */
    static JSONObject vying(Store st, JSONObject room) {
        JSONObject e = st.first("enroll", o -> o.getLongValue("roomId") == room.getLongValue("id") && o.getIntValue("state") == 2);
        JSONObject act = e == null ? null : st.get("act", e.getLongValue("act_id"));
        if (act == null || stage(act) < 0 || st.all("gift").isEmpty()) return null;
        long from = act.getLongValue("startTime") + stage(act) * WEEK;
        java.util.function.ToLongFunction<Long> score = id -> st.find("giftlog", g -> g.getLongValue("room_id") == id && g.getLongValue("ctime") >= from)
                .stream().mapToLong(g -> g.getLongValue("value")).sum();
        long mine = score.applyAsLong(room.getLongValue("id")), ahead = Long.MAX_VALUE;
        int index = 1;
        for (JSONObject o : st.find("enroll", o -> o.getLongValue("act_id") == act.getLongValue("id") && o.getIntValue("state") == 2)) {
            long other = score.applyAsLong(o.getLongValue("roomId"));
            if (other > mine) { index++; ahead = Math.min(ahead, other); }
        }
        JSONObject g = GiftApi.gift(st.all("gift").get(0));
        return new JSONObject(true).fluentPut("index", index).fluentPut("behindScore", ahead == Long.MAX_VALUE ? 0 : ahead - mine)
                .fluentPut("giftId", g.getLongValue("vg_id")).fluentPut("pId", act.getLongValue("id")).fluentPut("giftName", g.getString("vg_name"))
                .fluentPut("giftImg", g.getString("img_url")).fluentPut("giftBean", g.getIntValue("price"));
    }

    /** ActData: the period, its stages and the caller's enrollment. */
    static JSONObject actData(Store st, JSONObject act, long viewer) {
        long start = act.getLongValue("startTime");
        JSONArray matchs = new JSONArray();
        for (int i = 0; i < 4; i++) matchs.add(new JSONObject(true).fluentPut("index", i).fluentPut("name", "").fluentPut("startTime", start + i * WEEK).fluentPut("endTime", start + (i + 1) * WEEK));
        JSONObject e = st.first("enroll", o -> o.getLongValue("uid") == viewer && o.getLongValue("act_id") == act.getLongValue("id"));
        JSONObject u = st.get("user", viewer), room = e != null ? st.get("room", e.getLongValue("roomId")) : st.first("room", o -> o.getLongValue("uid") == viewer);
        JSONObject enroll = new JSONObject(true).fluentPut("uid", viewer).fluentPut("nickName", u == null ? "" : u.getString("nickname"))
                .fluentPut("roomId", room == null ? 0 : room.getLongValue("id")).fluentPut("roomName", room == null ? "" : room.getString("room_name"))
                .fluentPut("headImg", u == null ? "" : u.getString("headimgurl")).fluentPut("state", e == null ? -1 : e.getIntValue("state"));
        int stage = stage(act);
        long end = stage >= 0 ? start + (stage + 1) * WEEK : act.getLongValue("endTime");
        return new JSONObject(true).fluentPut("id", act.getLongValue("id")).fluentPut("name", act.getString("name")).fluentPut("url", "")
                .fluentPut("img", "").fluentPut("bannerImg", "").fluentPut("signImg", "").fluentPut("description", "报名后，比赛期间房间收到的礼物价值计入排名")
                .fluentPut("enroll", enroll).fluentPut("currentMatchIndex", stage).fluentPut("matchs", matchs).fluentPut("startTime", start)
                .fluentPut("remainTime", Math.max(0, end - System.currentTimeMillis()) / 1000).fluentPut("endTime", act.getLongValue("endTime")).fluentPut("roomNameExt", "");
    }

    static final String[] QUESTION_TYPES = {"真心话", "大冒险", "情感", "趣味问答"};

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
