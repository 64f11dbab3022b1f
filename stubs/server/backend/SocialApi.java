// Stand-in for the app's backend: people and groups: follows and fans, blacklists, remarks, reports
// and feedback, lover/harem relations and their requests, the pairing (CP) list, daily sign-in, and
// circles (groups) with members, roles and join requests. Circle members are kept in the IM relay's
// group that the app names for the circle ("circle" + circle id, ImConfig.GROUP_TYPE_CIRCLE).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.Api.err;
import static backend.Api.ok;

final class SocialApi {
    private SocialApi() { }

    static final int ROLE_OWNER = 1, ROLE_ADMIN = 2, ROLE_MEMBER = 3;
    /** Seconds a love-god match waits for its answer. */
    static final int LEAD_SECONDS = 60;
    /** Circle categories: a parent (id i+1) and its children (id (i+1)*10 + j). */
    static final String[][] CATEGORIES = {{"兴趣", "音乐", "电影", "读书"}, {"游戏", "手游", "桌游"}, {"同城", "同城交友"}, {"交友", "脱单", "闲聊"}, {"学习", "考研", "外语"}};

    static String categoryName(long typeId) {
        int p = (int) (typeId >= 10 ? typeId / 10 : typeId) - 1, c = (int) (typeId >= 10 ? typeId % 10 : 0);
        return p < 0 || p >= CATEGORIES.length || c >= CATEGORIES[p].length ? "" : CATEGORIES[p][c];
    }

    static boolean isFollowing(Store st, long from, long to) {
        return from != 0 && st.count("follow", f -> f.getLongValue("uid") == from && f.getLongValue("touid") == to) > 0;
    }

    /** True when either user has put the other on a blacklist. */
    static boolean blocked(Store st, long a, long b) {
        return a != 0 && st.count("black", o -> (o.getLongValue("uid") == a && o.getLongValue("touid") == b)
                || (o.getLongValue("uid") == b && o.getLongValue("touid") == a)) > 0;
    }

    /** Relations (table "relation"): type "pretend" (lover friends, the harem), "sweet". */
    static List<JSONObject> relations(Store st, long uid, String type) {
        return st.find("relation", o -> o.getLongValue("uid") == uid && type.equals(o.getString("type")));
    }

    static void relate(Store st, long a, long b, String type) {
        for (long[] p : new long[][]{{a, b}, {b, a}})
            if (st.count("relation", o -> o.getLongValue("uid") == p[0] && o.getLongValue("touid") == p[1] && type.equals(o.getString("type"))) == 0)
                st.add("relation", new JSONObject().fluentPut("uid", p[0]).fluentPut("touid", p[1]).fluentPut("type", type));
    }

    static void unrelate(Store st, long a, long b, String type) {
        st.removeIf("relation", o -> type.equals(o.getString("type")) && ((o.getLongValue("uid") == a && o.getLongValue("touid") == b)
                || (o.getLongValue("uid") == b && o.getLongValue("touid") == a)));
    }

    static JSONArray relatedUsers(Store st, long uid, String type) {
        JSONArray a = new JSONArray();
        for (JSONObject rel : relations(st, uid, type)) {
            JSONObject u = st.get("user", rel.getLongValue("touid"));
            if (u == null) continue;
            JSONObject v = Api.userView(st, u, uid);
            v.put("remark", rel.getString("remark"));
            v.put("mt_id", rel.getIntValue("mt_id"));
            v.put("disturb", rel.getIntValue("disturb"));
            v.put("action_time", rel.getLongValue("ctime"));
            v.put("start_time", Math.max(1, System.currentTimeMillis() - rel.getLongValue("ctime")));   // ms together: the chat shows it as days
            a.add(v);
        }
        return a;
    }

    static void register(BackendServer s) {
        Store st = s.store;
        // the relay keeps groups in memory: give it the stored circle members again
        for (JSONObject m : st.all("member")) s.relay.join(imGroup(m.getLongValue("circle_id")), m.getLongValue("uid"));
        // ---- follows
        s.route("user.follow.do", r -> {
            long to = r.user("uid", "to_uid").getLongValue("id");
            if (to == r.uid) return err(2, "不能关注自己");
            if (blocked(st, r.uid, to)) return err(3, "对方已将你拉黑");
            if (!isFollowing(st, r.uid, to)) st.add("follow", new JSONObject().fluentPut("uid", r.me().getLongValue("id")).fluentPut("touid", to));
            return ok(new JSONObject().fluentPut("follow_state", isFollowing(st, to, r.uid) ? 3 : 1));
        });
        s.route("user.follow.undo", r -> {
            long to = r.l("uid", "to_uid");
            st.removeIf("follow", f -> f.getLongValue("uid") == r.uid && f.getLongValue("touid") == to);
            return ok();
        });
        s.route("user.fans.remove", r -> {
            long fan = r.l("uid");
            st.removeIf("follow", f -> f.getLongValue("uid") == fan && f.getLongValue("touid") == r.uid);
            return ok();
        });
        s.route("user.follow.list", r -> followList(r, true));
        s.route("user.fans.list", r -> followList(r, false));

        // ---- blacklist, remarks, reports, feedback
        s.route("user.pull.black", r -> {
            long to = r.l("black_uid", "uid");
            if (st.get("user", to) == null) return err(404, "用户不存在");
            if (st.count("black", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == to) == 0)
                st.add("black", new JSONObject().fluentPut("uid", r.me().getLongValue("id")).fluentPut("touid", to));
            st.removeIf("follow", f -> (f.getLongValue("uid") == r.uid && f.getLongValue("touid") == to) || (f.getLongValue("uid") == to && f.getLongValue("touid") == r.uid));
            unrelate(st, r.uid, to, "pretend");
            return ok();
        });
        s.route("user.remove.black", r -> {
            long to = r.l("black_uid", "uid");
            st.removeIf("black", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == to);
            return ok();
        });
        s.route("user.black.list", r -> {
            // paged by "extra", the create_date of the last one shown
            JSONArray a = new JSONArray();
            for (JSONObject o : st.findNewest("black", o -> o.getLongValue("uid") == r.uid && (r.l("extra") == 0 || o.getLongValue("ctime") < r.l("extra")))) {
                JSONObject u = st.get("user", o.getLongValue("touid"));
                if (u != null && a.size() < 20) a.add(Api.userView(st, u, r.uid).fluentPut("create_date", String.valueOf(o.getLongValue("ctime"))));
            }
            return ok(a);
        });
        s.route("user.add.remark", r -> {
            for (JSONObject rel : st.find("relation", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == r.l("lover_uid", "uid")))
                rel.put("remark", r.s("remark"));
            return ok();
        });
        Api.Handler report = r -> {
            JSONObject row = new JSONObject(true).fluentPut("uid", r.me().getLongValue("id")).fluentPut("method", r.method);
            row.putAll(r.p);
            row.remove("sign");
            row.remove("appKey");
            st.add("report", row);
            return ok(new JSONObject().fluentPut("id", row.getLongValue("id"))).fluentPut("tips", "举报成功，我们会尽快处理");
        };
        for (String m : new String[]{"user.tipoff", "tipoff.unified", "message.complaint", "fact.video.tipoff", "feed.back.add"}) s.route(m, report);

        // ---- lover friends and harem
        s.route("friend.chat.list", r -> ok(relatedUsers(st, r.me().getLongValue("id"), "pretend")));
        s.route("pretendLovers.sweetLovers.querySweetLovers", r -> ok(null).fluentPut("user_list", relatedUsers(st, r.uid, "sweet")));
        s.route("directional.call.lover.request", r -> {
            long to = r.l("uid", "requestUserUid");
            if (to == r.uid || st.get("user", to) == null) return err(2, "用户不存在");
            if (blocked(st, r.uid, to)) return err(3, "对方已将你拉黑");
            addRequest(s, r.me().getLongValue("id"), to, 0, r.s("reason"));
            return ok(new JSONObject().fluentPut("isDisplay", 0).fluentPut("times", 0));
        });
        s.route("my.harem.join.apply", r -> {
            long to = r.l("other_half_uid", "uid");
            if (to == r.uid || st.get("user", to) == null) return err(2, "用户不存在");
            addRequest(s, r.me().getLongValue("id"), to, 1, r.s("reason"));
            return ok();
        });
        s.route("pretendLovers.apply.composite", r -> {
            long to = r.l("uid");
            if (to == r.uid || st.get("user", to) == null) return err(2, "用户不存在");
            addRequest(s, r.me().getLongValue("id"), to, 2, r.s("reason"));
            return ok();
        });
        Api.Handler requests = r -> {
            JSONArray a = new JSONArray();
            // the harem's list (HaremRequestInfo): type 0 = a join, 1 = a make-up; state 1 = pending
            boolean harem = r.method.startsWith("my.harem");
            for (JSONObject q : st.findNewest("loverreq", q -> q.getLongValue("touid") == r.uid && q.getIntValue("state") == 0
                    && (!r.method.startsWith("my.harem") || q.getIntValue("type") != 0))) {
                JSONObject u = st.get("user", q.getLongValue("uid"));
                if (u == null) continue;
                JSONObject v = Api.userView(st, u, r.uid);
                v.putAll(new JSONObject().fluentPut("apply_uid", q.getLongValue("uid")).fluentPut("type", harem ? (q.getIntValue("type") == 1 ? 0 : 1) : q.getIntValue("type") == 2 ? 1 : q.getIntValue("type"))
                        .fluentPut("state", harem ? 1 : 0).fluentPut("reason", q.getString("reason")).fluentPut("create_date", String.valueOf(q.getLongValue("ctime") / 1000)));
                a.add(v);
            }
            return ok(a).fluentPut("list", a).fluentPut("requestList", a);
        };
        s.route("directional.call.lover.queryRequestList", requests);
        s.route("my.harem.apply.list", requests);
        Api.Handler accept = r -> {
            long from = r.l("requestUserUid", "other_half_uid", "uid", "apply_uid");
            JSONObject q = st.first("loverreq", o -> o.getLongValue("uid") == from && o.getLongValue("touid") == r.uid && o.getIntValue("state") == 0);
            if (q == null) return err(2, "申请不存在或已处理");
            q.put("state", 1);
            relate(st, from, r.me().getLongValue("id"), r.method.equals("my.harem.join.reply") ? "sweet" : "pretend");
            ImNotices.matchAccepted(s, st.get("user", from), r.me());
            return ok(null).fluentPut("user_list", relatedUsers(st, r.uid, "pretend")).fluentPut("msgTips", null);
        };
        s.route("directional.call.lover.accept", accept);
        s.route("my.harem.join.reply", accept);
        s.route("pretendLovers.approve.composite", accept);
        Api.Handler delRequests = r -> {
            List<String> from = r.i("all") == 1 ? null : List.of(r.s("halfUids").split(","));
            st.removeIf("loverreq", q -> q.getLongValue("touid") == r.uid && (from == null || from.contains(q.getString("uid"))));
            return ok();
        };
        s.route("directional.call.lover.delRequestList", delRequests);
        s.route("my.harem.apply.del", delRequests);
        Api.Handler breakUp = r -> {
            long other = r.l("other_half_uid", "uid", "black_uid");
            unrelate(st, r.me().getLongValue("id"), other, r.method.contains("sweet") ? "sweet" : "pretend");
            st.add("breakup", new JSONObject().fluentPut("uid", r.uid).fluentPut("touid", other));
            if (r.has("black_uid")) st.add("black", new JSONObject().fluentPut("uid", r.uid).fluentPut("touid", r.l("black_uid")));
            return ok();
        };
        s.route("break.lover", breakUp);
        s.route("break.sweetLover", breakUp);
        s.route("break.lover.list", r -> {
            // ExListInfo: the exes (ExInfo), older than break_time when paging on
            JSONArray a = new JSONArray();
            for (JSONObject b : st.findNewest("breakup", b -> b.getLongValue("uid") == r.uid && (r.l("break_time") <= 0 || b.getLongValue("ctime") < r.l("break_time")))) {
                JSONObject u = st.get("user", b.getLongValue("touid"));
                if (u != null) a.add(new JSONObject().fluentPut("uid", u.getLongValue("id")).fluentPut("name", u.getString("nickname"))
                        .fluentPut("imgUrl", u.getString("headimgurl")).fluentPut("sex", u.getIntValue("sex")).fluentPut("breakUpTime", b.getLongValue("ctime")));
            }
            return ok(new JSONObject().fluentPut("break_lover_list", a).fluentPut("break_lover_count", a.size()).fluentPut("me_break_lover_count", a.size()));
        });
        s.route("break.lover.delete", r -> { st.removeIf("breakup", b -> b.getLongValue("uid") == r.uid && b.getLongValue("touid") == r.l("uid")); return ok(); });
        s.route("break.lover.batchdel", r -> {
            List<String> ids = r.i("all") == 1 ? null : List.of(r.s("frienduids").split(","));
            for (JSONObject rel : relations(st, r.uid, "pretend"))
                if (ids == null || ids.contains(rel.getString("touid"))) unrelate(st, r.uid, rel.getLongValue("touid"), "pretend");
            return ok();
        });
        s.route("pretendLovers.setDisturb", r -> {
            for (JSONObject rel : st.find("relation", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == r.l("uid"))) rel.put("disturb", r.i("disturb"));
            if (r.l("uid") == 0 || r.l("uid") == r.uid) r.me().put("disturb", r.i("disturb"));
            return ok();
        });
        s.route("harem.title.list", r -> {
            JSONArray a = new JSONArray();
            String[] t = {"知己", "闺蜜", "兄弟", "死党", "恋人"};
            for (int i = 0; i < t.length; i++) a.add(new JSONObject().fluentPut("mt_id", i + 1).fluentPut("mt_name", t[i]).fluentPut("mt_level", (i + 1) + "级"));
            return ok(a);
        });
        s.route("my.harem.title.update", r -> {
            for (JSONObject rel : st.find("relation", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == r.l("other_half_uid"))) rel.put("mt_id", r.i("mt_id"));
            return ok();
        });
        Api.Handler people = r -> {
            // Other users, matching the asked sex / city / age, newest first; not blocked ones.
            JSONObject me = r.uid == 0 ? null : st.get("user", r.uid);
            int sex = r.i("sex");
            String kw = r.s("searchKey", "content", "keyword");
            List<JSONObject> found = st.findNewest("user", u -> u.getLongValue("id") != r.uid && u.getIntValue("removed") == 0
                    && !blocked(st, r.uid, u.getLongValue("id")) && (sex == 0 || u.getIntValue("sex") == sex)
                    && (r.i("city_type") != 1 || me == null || String.valueOf(me.get("city")).equals(String.valueOf(u.get("city"))))
                    && (r.i("minAge") == 0 || u.getIntValue("age") >= r.i("minAge")) && (r.i("maxAge") == 0 || u.getIntValue("age") <= r.i("maxAge"))
                    && (kw.isEmpty() || String.valueOf(u.getLongValue("id")).equals(kw) || String.valueOf(u.get("nickname")).contains(kw)));
            JSONArray a = new JSONArray();
            for (JSONObject u : r.page(found)) a.add(Api.userView(st, u, r.uid));
            return ok(a);
        };
        s.route("match.cp.list", people);
        s.route("discover.friend.list", people);
        s.route("condition.call.lover", people);
        // the user search answers in sections (SearchUserModel: title, type, userList)
        s.route("my.harem.search", r -> ok(new JSONArray().fluentAdd(new JSONObject().fluentPut("title", "用户").fluentPut("type", r.i("type"))
                .fluentPut("userList", people.handle(r).get("data")))));

        // ---- desire matching: who asked to be matched (table "desire"), listed by sex; accepting makes lover friends
        s.route("desireForMatch.requestMatch", r -> {
            long uid = r.me().getLongValue("id");
            st.removeIf("desire", d -> d.getLongValue("uid") == uid);
            st.add("desire", new JSONObject().fluentPut("uid", uid));
            return ok();
        });
        s.route("desireForMatch.list", r -> {
            JSONArray a = new JSONArray();
            List<JSONObject> found = st.findNewest("desire", d -> d.getLongValue("uid") != r.uid && !blocked(st, r.uid, d.getLongValue("uid"))
                    && st.get("user", d.getLongValue("uid")) != null && (r.i("sex") == 0 || st.get("user", d.getLongValue("uid")).getIntValue("sex") == r.i("sex")));
            for (JSONObject d : r.page(found))
                a.add(Api.userView(st, st.get("user", d.getLongValue("uid")), r.uid).fluentPut("uid", d.getString("uid")).fluentPut("start_time", String.valueOf(d.getLongValue("ctime"))));
            return ok(new JSONObject().fluentPut("user_list", a));
        });
        s.route("desireForMatch.acceptMatch", r -> {
            long from = r.l("uid");
            if (st.removeIf("desire", d -> d.getLongValue("uid") == from) == 0) return err(2, "对方已不在配对中");
            relate(st, from, r.me().getLongValue("id"), "pretend");
            return ok();
        });

        // ---- daily sign-in: "dosign" tells today's state (status 1 = signed), "dosign.get" signs in
        // (its status 0: today's sign, not a re-sign of a missed day)
        Api.Handler signInfo = r -> {
            JSONObject me = r.me();
            boolean today = LocalDate.now().toString().equals(me.getString("sign_date"));
            JSONArray awards = new JSONArray();
            for (int d = 1; d <= 7; d++)
                awards.add(new JSONObject().fluentPut("award_id", d).fluentPut("days", d).fluentPut("award_type", 1).fluentPut("award_name", signAward(d) + "珍珠")
                        .fluentPut("get", d <= me.getIntValue("sign_days") ? 1 : 0).fluentPut("c_sign_day", me.getIntValue("sign_days"))
                        .fluentPut("use", me.getIntValue("dress_" + d)));
            return ok(new JSONObject().fluentPut("c_sign_day", me.getIntValue("sign_days")).fluentPut("total_sign_day", me.getIntValue("sign_total"))
                    .fluentPut("status", today ? 1 : 0).fluentPut("title", "每日签到").fluentPut("sign_awards", awards).fluentPut("virgift_list", new JSONArray()));
        };
        s.route("dosign", signInfo);
        s.route("user.sign.record", signInfo);
        s.route("dosign.get", r -> {
            JSONObject me = r.me();
            String today = LocalDate.now().toString();
            if (today.equals(me.getString("sign_date"))) return err(2, "今天已经签到过了");
            boolean streak = LocalDate.now().minusDays(1).toString().equals(me.getString("sign_date"));
            int days = streak ? me.getIntValue("sign_days") % 7 + 1 : 1;
            me.put("sign_days", days);
            me.put("sign_total", me.getIntValue("sign_total") + 1);
            me.put("sign_date", today);
            GiftApi.credit(st, me, "coins", signAward(days), "签到奖励");
            return ok(new JSONObject().fluentPut("status", 0).fluentPut("sign_award", new JSONObject().fluentPut("award_id", days).fluentPut("days", days)
                    .fluentPut("award_type", 1).fluentPut("award_name", signAward(days) + "珍珠").fluentPut("get", 1).fluentPut("c_sign_day", days)));
        });

        // ---- circles (groups)
        s.route("circle.create", r -> {
            JSONObject me = r.me();
            if (r.s("circle_name").isEmpty()) return err(2, "请输入圈子名称");
            JSONObject c = st.add("circle", new JSONObject(true).fluentPut("owner_uid", me.getLongValue("id")).fluentPut("circle_name", r.s("circle_name"))
                    .fluentPut("circle_head_img", r.s("circle_head_img")).fluentPut("descript", r.s("description")).fluentPut("type_id", r.i("type_id"))
                    .fluentPut("is_show", 1));
            join(s, c, r.uid, ROLE_OWNER);
            JSONObject v = circle(st, c, r.uid);
            return ok(v).fluentPut("circleInfo", v);
        });
        s.route("circle.info", r -> { JSONObject v = circle(st, circle(r), r.uid); return ok(v).fluentPut("info", v); });
        s.route("update.circle.info", r -> {
            JSONObject c = managedCircle(r);
            for (String[] f : new String[][]{{"circle_name", "circle_name"}, {"circle_head_img", "circle_head_img"}, {"description", "descript"}})
                if (r.has(f[0])) c.put(f[1], r.s(f[0]));
            if (r.has("type_id")) c.put("type_id", r.i("type_id"));
            return ok(circle(st, c, r.uid));
        });
        s.route("circle.join.show", r -> { managedCircle(r).put("is_show", r.i("is_show")); return ok(); });
        s.route("circle.destroy", r -> {
            JSONObject c = circle(r);
            if (c.getLongValue("owner_uid") != r.uid) return err(3, "只有圈主可以解散圈子");
            BbsApi.destroyCircle(s, c);
            return ok();
        });
        s.route("circle.add.request", r -> {
            JSONObject c = circle(r);
            if (member(st, c, r.uid) != null) return err(2, "你已经是圈子成员");
            st.removeIf("circlereq", q -> q.getLongValue("uid") == r.uid && q.getLongValue("circle_id") == c.getLongValue("id"));
            JSONObject q = st.add("circlereq", new JSONObject().fluentPut("uid", r.me().getLongValue("id")).fluentPut("circle_id", c.getLongValue("id"))
                    .fluentPut("reason", r.s("reason")).fluentPut("type", "apply").fluentPut("state", 0));
            for (JSONObject m : st.find("member", m -> m.getLongValue("circle_id") == c.getLongValue("id") && m.getIntValue("role") <= ROLE_ADMIN))
                ImNotices.circleNotify(s, m.getLongValue("uid"), c, q, r.me(), r.me().getString("nickname") + "申请加入" + c.getString("circle_name"));
            return ok();
        });
        s.route("invite.user.add.circle", r -> {
            JSONObject c = circle(r);
            if (member(st, c, r.uid) == null) return err(3, "你不是圈子成员");
            for (String u : r.s("uids").split(","))
                if (st.get("user", Api.toLong(u)) != null && member(st, c, Api.toLong(u)) == null)
                    ImNotices.circleNotify(s, Api.toLong(u), c, st.add("circlereq", new JSONObject().fluentPut("uid", Api.toLong(u)).fluentPut("from_uid", r.uid)
                            .fluentPut("circle_id", c.getLongValue("id")).fluentPut("type", "invite").fluentPut("state", 0)), r.me(),
                            r.me().getString("nickname") + "邀请你加入" + c.getString("circle_name"));
            return ok();
        });
        s.route("circle.notify.list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject q : st.findNewest("circlereq", q -> (q.getString("type").equals("invite") && q.getLongValue("uid") == r.uid)
                    || (q.getString("type").equals("apply") && isCircleAdmin(st, q.getLongValue("circle_id"), r.uid)))) {
                JSONObject v = Api.withUser(st, q, q.getString("type").equals("invite") ? "from_uid" : "uid");
                JSONObject c = st.get("circle", q.getLongValue("circle_id"));
                if (c != null) { v.put("circle_name", c.getString("circle_name")); v.put("circle_head_img", c.getString("circle_head_img")); }
                // GroupNotifyInfo: msg_type 1 apply / 2 invite, handle_type 0 open / 1 agreed / 2 refused
                v.put("notify_id", q.getLongValue("id"));
                v.put("msg_type", q.getString("type").equals("invite") ? 2 : 1);
                v.put("handle_type", q.getIntValue("state"));
                v.put("name", v.getString("nickname"));
                v.put("head_img_url", v.getString("headimgurl"));
                v.put("create_date", q.getLongValue("ctime"));
                a.add(v);
            }
            return ok(a).fluentPut("vos", a);
        });
        Api.Handler handle = r -> {
            JSONObject q = st.get("circlereq", r.l("notify_id", "id"));
            if (q == null) return err(404, "通知不存在");
            JSONObject c = st.get("circle", q.getLongValue("circle_id"));
            boolean invite = q.getString("type").equals("invite");
            if (invite ? q.getLongValue("uid") != r.uid : !isCircleAdmin(st, q.getLongValue("circle_id"), r.uid)) return err(3, "没有权限");
            int agree = r.has("state") ? r.i("state") : r.has("type") ? r.i("type") : 1;
            q.put("state", agree == 1 ? 1 : 2);
            if (agree == 1 && c != null && member(st, c, q.getLongValue("uid")) == null) join(s, c, q.getLongValue("uid"), ROLE_MEMBER);
            return ok();
        };
        s.route("handle.circle.apply", handle);
        s.route("handle.circle.invite", handle);
        s.route("clear.circle.notify", r -> {
            long id = r.l("notify_id");
            st.removeIf("circlereq", q -> (id == 0 || q.getLongValue("id") == id) && (q.getLongValue("uid") == r.uid || isCircleAdmin(st, q.getLongValue("circle_id"), r.uid)));
            return ok();
        });
        s.route("circle.user.list", r -> {
            JSONObject c = circle(r);
            JSONArray a = new JSONArray();
            List<JSONObject> ms = st.find("member", m -> m.getLongValue("circle_id") == c.getLongValue("id"));
            ms.sort(java.util.Comparator.comparingInt(m -> m.getIntValue("role")));
            for (JSONObject m : r.page(ms)) {
                JSONObject u = st.get("user", m.getLongValue("uid"));
                if (u != null) a.add(new JSONObject().fluentPut("uid", m.getLongValue("uid")).fluentPut("circle_role", m.getIntValue("role"))
                        .fluentPut("create_time", m.getLongValue("ctime")).fluentPut("user_info", Api.userView(st, u, r.uid)));
            }
            int admins = st.count("member", m -> m.getLongValue("circle_id") == c.getLongValue("id") && m.getIntValue("role") == ROLE_ADMIN);
            JSONObject mine = member(st, c, r.uid);
            return ok(a).fluentPut("circle_users", a).fluentPut("admin_cnt", admins).fluentPut("all_admin_cnt", 5)
                    .fluentPut("user_role", mine == null ? 0 : mine.getIntValue("role"));
        });
        s.route("circle.update.role", r -> {
            JSONObject c = circle(r);
            if (c.getLongValue("owner_uid") != r.uid) return err(3, "只有圈主可以设置管理员");
            JSONObject m = member(st, c, r.l("to_uid"));
            if (m == null) return err(404, "该用户不是圈子成员");
            m.put("role", r.i("type") == 1 ? ROLE_ADMIN : ROLE_MEMBER);
            return ok();
        });
        s.route("circle.del.user", r -> {
            JSONObject c = circle(r);
            if (!isCircleAdmin(st, c.getLongValue("id"), r.uid)) return err(3, "没有权限");
            if (member(st, c, r.l("uid")) == null) return err(404, "该用户不是圈子成员");
            JSONObject kicked = st.get("user", r.l("uid"));
            ImNotices.circleKick(s, c.getLongValue("id"), r.l("uid"), (kicked == null ? "" : kicked.getString("nickname")) + "已被移出圈子" + c.getString("circle_name"));
            leave(s, c, r.l("uid"));
            return ok();
        });
        s.route("circle.user.out", r -> {
            JSONObject c = circle(r);
            if (c.getLongValue("owner_uid") == r.uid) return err(2, "圈主不能退出，请先解散圈子");
            leave(s, c, r.uid);
            return ok();
        });
        s.route("circle.nameCard.update", r -> { JSONObject m = member(st, circle(r), r.uid); if (m != null) m.put("name_card", r.s("name_card")); return ok(); });
        s.route("update.circle.msg.notify", r -> { JSONObject m = member(st, circle(r), r.uid); if (m != null) m.put("msg_notify", r.i("msgFlag")); return ok(); });
        Api.Handler myCircles = r -> {
            long uid = r.l("uid") == 0 ? r.uid : r.l("uid");
            JSONArray a = new JSONArray();
            for (JSONObject m : st.find("member", m -> m.getLongValue("uid") == uid)) {
                JSONObject c = st.get("circle", m.getLongValue("circle_id"));
                if (c != null) a.add(circle(st, c, uid));
            }
            return ok(a);
        };
        s.route("user.circle.list", myCircles);
        s.route("circle.bbs.list", myCircles);
        s.route("circle.join.list", myCircles);
        s.route("user.circle.cnt", r -> ok(st.count("member", m -> m.getLongValue("uid") == r.uid && m.getIntValue("role") == ROLE_OWNER)));
        s.route("circle.join.count", r -> ok(new JSONObject().fluentPut("join_cnt", st.count("member", m -> m.getLongValue("uid") == r.uid)).fluentPut("join_limit", 50)));
        Api.Handler search = r -> {
            String kw = r.s("searchKey", "keyword");
            long type = r.l("type_id");
            JSONArray a = new JSONArray();
            for (JSONObject c : r.page(st.findNewest("circle", c -> c.getIntValue("is_show") != 0 && (type == 0 || c.getLongValue("type_id") == type || c.getLongValue("type_id") / 10 == type)
                    && (kw.isEmpty() || c.getString("id").equals(kw) || String.valueOf(c.get("circle_name")).contains(kw)))))
                a.add(circle(st, c, r.uid));
            return ok(a).fluentPut("pageSize", 20);
        };
        s.route("circle.searchCircle", search);
        s.route("circle.queryCircleListByTypeId", search);
        s.route("circle.queryCircleCategory", r -> {
            JSONArray a = new JSONArray();
            // parents (ids 1..) with their children (ids parent*10 + n), as GroupCategoryInfoNew reads them
            String[][] t = CATEGORIES;
            for (int i = 0; i < t.length; i++) {
                JSONArray childs = new JSONArray();
                for (int j = 1; j < t[i].length; j++) childs.add(new JSONObject().fluentPut("type_id", (i + 1) * 10 + j).fluentPut("name", t[i][j]));
                a.add(new JSONObject().fluentPut("type_id", i + 1).fluentPut("name", t[i][0]).fluentPut("icon_url", "").fluentPut("parent_name", "").fluentPut("childs", childs));
            }
            return ok(a);
        });
        // ---- a circle's voice call: its voice room and the members in it (circle row "voice")
        Api.Handler voiceInfo = r -> {
            JSONObject c = circle(r);
            if (member(st, c, r.uid) == null) return err(3, "你不是圈子成员");
            JSONArray users = Api.users(st, RoomApi.uids(RoomApi.arr(c, "voice")), r.uid);
            JSONObject d = new JSONObject().fluentPut("voice_room_id", voiceRoom(c)).fluentPut("voice_user_cnt", users.size())
                    .fluentPut("circle_users", users).fluentPut("list", users);
            return r.method.equals("user.cirlce.voice.list") ? ok(users) : ok(d);
        };
        s.route("user.circle.permission", voiceInfo);
        s.route("user.circle.voiceinfo", voiceInfo);
        s.route("user.cirlce.voice.list", voiceInfo);
        s.route("user.circle.voice.put", r -> {
            JSONObject c = circle(r);
            if (member(st, c, r.uid) == null) return err(3, "你不是圈子成员");
            if (!RoomApi.arr(c, "voice").contains(r.uid)) RoomApi.arr(c, "voice").add(r.uid);
            return ok(new JSONObject().fluentPut("voice_room_id", voiceRoom(c)).fluentPut("voice_user_cnt", RoomApi.arr(c, "voice").size()));
        });
        s.route("user.circle.voice.out", r -> {
            JSONObject c = circle(r);
            List<Long> gone = new ArrayList<>(List.of(r.uid));
            for (String u : r.s("other_uids").split(",")) if (Api.toLong(u) != 0) gone.add(Api.toLong(u));
            RoomApi.arr(c, "voice").removeIf(o -> gone.contains(Api.toLong(o)));
            return ok(new JSONObject().fluentPut("voice_room_id", voiceRoom(c)).fluentPut("voice_user_cnt", RoomApi.arr(c, "voice").size()));
        });
        // ---- love-god matching: a new user is matched with a random other user, who has a minute to answer
        s.route("match.lead.autoRequestMatch", r -> {
            JSONObject me = r.me();
            List<JSONObject> others = st.find("user", u -> u.getLongValue("id") != r.uid && u.getIntValue("removed") == 0 && !blocked(st, r.uid, u.getLongValue("id"))
                    && (me.getIntValue("sex") == 0 || u.getIntValue("sex") != me.getIntValue("sex"))
                    && st.count("relation", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == u.getLongValue("id")) == 0
                    && st.count("leadmatch", m -> m.getLongValue("from") == r.uid && m.getLongValue("to") == u.getLongValue("id")) == 0);
            if (others.isEmpty()) return err(2, "暂时没有合适的人");
            JSONObject to = others.get(new java.util.Random().nextInt(others.size()));
            st.add("leadmatch", new JSONObject().fluentPut("from", r.uid).fluentPut("to", to.getLongValue("id")).fluentPut("state", 0));
            ImNotices.matchLeadPop(s, to.getLongValue("id"), me, LEAD_SECONDS);
            return ok(new JSONObject().fluentPut("uid", to.getLongValue("id")));
        });
        Api.Handler leadAnswer = r -> {
            long from = r.l("toUid");
            JSONObject m = st.first("leadmatch", o -> o.getLongValue("from") == from && o.getLongValue("to") == r.me().getLongValue("id") && o.getIntValue("state") == 0);
            if (m == null || System.currentTimeMillis() - m.getLongValue("ctime") > LEAD_SECONDS * 1000L) return err(2, "匹配已失效");
            boolean agree = r.method.endsWith("agree");
            m.put("state", agree ? 1 : 2);
            if (agree) relate(st, from, r.uid, "pretend");
            ImNotices.matchLeadAnswer(s, from, r.uid, agree);
            if (agree) ImNotices.matchLeadPaired(s, st.get("user", from), r.me());
            return ok();
        };
        s.route("match.lead.agree", leadAnswer);
        s.route("match.lead.refuse", leadAnswer);

        // a random member of the circle (not a lover friend yet) becomes the caller's lover friend
        s.route("circle.play.randomMatch", r -> {
            JSONObject c = circle(r);
            if (member(st, c, r.me().getLongValue("id")) == null) return err(3, "你不是圈子成员");
            List<JSONObject> others = st.find("member", m -> m.getLongValue("circle_id") == c.getLongValue("id") && m.getLongValue("uid") != r.uid
                    && !blocked(st, r.uid, m.getLongValue("uid"))
                    && st.count("relation", o -> o.getLongValue("uid") == r.uid && o.getLongValue("touid") == m.getLongValue("uid") && "pretend".equals(o.getString("type"))) == 0);
            if (others.isEmpty()) return err(2, "圈子里暂时没有可以配对的成员");
            long to = others.get(new java.util.Random().nextInt(others.size())).getLongValue("uid");
            relate(st, r.uid, to, "pretend");
            JSONObject u = Api.userView(st, st.get("user", to), r.uid);
            return ok(null).fluentPut("user", u).fluentPut("msgTips", new JSONObject().fluentPut("type", "text")
                    .fluentPut("data", "你们在圈子" + c.getString("circle_name") + "里配对成功，打个招呼吧").fluentPut("itemType", 0));
        });
        s.route("circle.queryInviteUserList", r -> ok(relatedUsers(st, r.uid, "pretend")));
    }

    // ------------------------------------------------------------------ helpers

    /** Coins for the n-th day of a sign-in streak (1..7). */
    static int signAward(int day) { return day * 5; }

    static JSONObject followList(Api.Req r, boolean following) {
        long uid = r.l("uid") == 0 ? r.uid : r.l("uid");
        List<Long> ids = new ArrayList<>();
        for (JSONObject f : r.store.findNewest("follow", f -> f.getLongValue(following ? "uid" : "touid") == uid))
            ids.add(f.getLongValue(following ? "touid" : "uid"));
        return ok(Api.users(r.store, r.page(ids), r.uid));
    }

    static void addRequest(BackendServer s, long from, long to, int type, String reason) {
        s.store.removeIf("loverreq", q -> q.getLongValue("uid") == from && q.getLongValue("touid") == to && q.getIntValue("state") == 0);
        s.store.add("loverreq", new JSONObject().fluentPut("uid", from).fluentPut("touid", to).fluentPut("type", type).fluentPut("reason", reason).fluentPut("state", 0));
        ImNotices.matchRequest(s, to, s.store.get("user", from));
    }

    /** The voice room of a circle's call (a number, as the app's voice engine takes room ids). */
    static String voiceRoom(JSONObject c) { return String.valueOf(600000 + c.getLongValue("id")); }

    /** The IM group of a circle as the app names it (ImConfig.GROUP_TYPE_CIRCLE + circle id). */
    static String imGroup(long circleId) { return "circle" + circleId; }

    static JSONObject circle(Api.Req r) {
        JSONObject c = r.store.get("circle", r.l("circle_id", "circleId"));
        if (c == null) throw new Api.Fail(404, "圈子不存在");
        return c;
    }

    static JSONObject member(Store st, JSONObject c, long uid) {
        return st.first("member", m -> m.getLongValue("circle_id") == c.getLongValue("id") && m.getLongValue("uid") == uid);
    }

    static boolean isCircleAdmin(Store st, long circleId, long uid) {
        return st.count("member", m -> m.getLongValue("circle_id") == circleId && m.getLongValue("uid") == uid && m.getIntValue("role") <= ROLE_ADMIN) > 0;
    }

    static JSONObject managedCircle(Api.Req r) {
        JSONObject c = circle(r);
        if (!isCircleAdmin(r.store, c.getLongValue("id"), r.uid)) throw new Api.Fail(3, "没有权限");
        return c;
    }

    static void join(BackendServer s, JSONObject c, long uid, int role) {
        s.store.add("member", new JSONObject().fluentPut("circle_id", c.getLongValue("id")).fluentPut("uid", uid).fluentPut("role", role).fluentPut("msg_notify", 1));
        s.relay.join(imGroup(c.getLongValue("id")), uid);
        JSONObject u = s.store.get("user", uid);
        if (role != ROLE_OWNER && u != null) ImNotices.circleJoined(s, c, circle(s.store, c, uid), u);
    }

    static void leave(BackendServer s, JSONObject c, long uid) {
        s.store.removeIf("member", m -> m.getLongValue("circle_id") == c.getLongValue("id") && m.getLongValue("uid") == uid);
        s.relay.quit(imGroup(c.getLongValue("id")), uid);
    }

    /** A circle as GroupDetailInfo / GroupListInfo read it. */
    static JSONObject circle(Store st, JSONObject c, long viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        long id = c.getLongValue("id");
        v.put("circle_id", id);
        v.put("circle_head_img_icon", c.getString("circle_head_img"));
        v.put("circleSmallHeadImg", c.getString("circle_head_img"));
        v.put("create_date", c.getLongValue("ctime") / 1000);
        List<JSONObject> ms = st.find("member", m -> m.getLongValue("circle_id") == id);
        int man = 0, woman = 0;
        JSONArray heads = new JSONArray();
        for (JSONObject m : ms) {
            JSONObject u = st.get("user", m.getLongValue("uid"));
            if (u == null) continue;
            if (u.getIntValue("sex") == 1) man++; else if (u.getIntValue("sex") == 2) woman++;
            if (heads.size() < 5) heads.add(u.getString("headimgurl"));
        }
        v.put("user_cnt", ms.size());
        v.put("man_cnt", man);
        v.put("woman_cnt", woman);
        v.put("user_head_imgs", heads);
        JSONObject mine = member(st, c, viewer);
        v.put("is_member", mine == null ? 0 : 1);
        v.put("user_role", mine == null ? 0 : mine.getIntValue("role"));
        v.put("name_card", mine == null ? "" : mine.getString("name_card"));
        v.put("msg_notify", mine == null ? 1 : mine.getIntValue("msg_notify"));
        v.put("my_uid", viewer);
        // ApplyStatus: -1 applied (a request waits), 1 not applied
        v.put("isApply", st.count("circlereq", q -> q.getLongValue("uid") == viewer && q.getLongValue("circle_id") == id && q.getIntValue("state") == 0) > 0 ? -1 : 1);
        v.put("bbs_cnt", st.count("post", p -> p.getLongValue("circle_id") == id));
        v.put("type_name", categoryName(c.getLongValue("type_id")));
        v.put("voice_room_id", voiceRoom(c));
        v.put("voice_user_cnt", RoomApi.arr(c, "voice").size());
        v.put("state", 1);
        return v;
    }
}
