// Stand-in for the app's backend: voice chat rooms (chat.room.*, room.*, chatroom.music.*, ...):
// the hall lists, create/edit, enter/leave, mic seats, admins, kicks and blacklists, notices,
// backgrounds, follows and the room playlist, all kept in the store. Seat changes, enter/leave and
// kicks are told to the room's IM group (ImNotices).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Api.err;
import static backend.Api.ok;

final class RoomApi {
    private RoomApi() { }

    /** Seat keys: the owner's seat and eight guest seats (VoiceRoomSeat.micro_index). */
    static final String[] SEATS = {"master", "1", "2", "3", "4", "5", "6", "7", "8"};
    static final int ERR_PASSWORD = 1058, ERR_BLACK = 1059, STAGE_SECONDS = 300;
    static final String[][] KINDS = {{"1", "交友"}, {"2", "游戏"}, {"3", "电台"}, {"99", "相亲"}, {"5", "聊天"}, {"-1", "推荐"}};
    static final String[] ROLE_ADMIN = {"2"};

    static JSONArray roomTypes() {
        JSONArray a = new JSONArray();
        for (String[] k : KINDS) a.add(new JSONObject().fluentPut("kindId", Integer.parseInt(k[0])).fluentPut("kindName", k[1]));
        a.add(new JSONObject().fluentPut("kindId", -2).fluentPut("kindName", "关注"));   // my room and the followed rooms
        return a;
    }

    static void register(BackendServer s) {
        Store st = s.store;
        // ---- hall
        s.route("chat.room.category", r -> {
            JSONArray a = new JSONArray();
            for (String[] k : KINDS) a.add(new JSONObject().fluentPut("cateId", Integer.parseInt(k[0])).fluentPut("cateName", k[1]));
            return ok(a);
        });
        s.route("chat.room.type.list", r -> {
            long type = r.l("roomType", "room_type") == 99 ? 7 : r.l("roomType", "room_type"), after = r.l("roomId");   // kind 99 lists the dating rooms (type 7)
            List<JSONObject> rooms = hall(st, o -> (type <= 0 || o.getLongValue("room_type") == type) && (after == 0 || o.getLongValue("id") < after));
            return ok(views(st, rooms.subList(0, Math.min(20, rooms.size())), r.uid));
        });
        s.route("chat.room.mine.list", r -> {
            List<JSONObject> mine = st.find("room", o -> o.getLongValue("uid") == r.uid || admins(o).contains(String.valueOf(r.uid)));
            int inform = st.count("roomfollow", f -> f.getLongValue("uid") == r.uid && f.getIntValue("is_inform") == 1);
            return ok(new JSONObject().fluentPut("my_room", views(st, mine, r.uid)).fluentPut("inform_cnt", inform).fluentPut("need_merge", 0));
        });
        s.route("chat.room.follow.list", r -> {
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject f : st.findNewest("roomfollow", f -> f.getLongValue("uid") == r.uid)) {
                JSONObject room = st.get("room", f.getLongValue("room_id"));
                if (room != null && (!r.has("is_inform") || f.getIntValue("is_inform") == r.i("is_inform"))) rooms.add(room);
            }
            List<JSONObject> mine = st.find("room", o -> o.getLongValue("uid") == r.uid);
            int inform = st.count("roomfollow", f -> f.getLongValue("uid") == r.uid && f.getIntValue("is_inform") == 1);
            JSONArray list = views(st, r.page(rooms), r.uid);
            for (Object o : list) {   // whether the follower gets the room's open notices
                JSONObject f = st.first("roomfollow", x -> x.getLongValue("uid") == r.uid && x.getLongValue("room_id") == ((JSONObject) o).getLongValue("room_id"));
                ((JSONObject) o).put("is_inform", f == null ? 0 : f.getIntValue("is_inform"));
            }
            return ok(new JSONObject().fluentPut("roomList", list)
                    .fluentPut("myRoom", views(st, mine, r.uid)).fluentPut("inform_cnt", inform));   // a list (RoomFollowPresenter)
        });
        s.route("chat.room.banner", r -> ok(banners(st)));
        s.route("chat.room.activity.entrance", r -> ok(new JSONObject().fluentPut("banner_list", banners(st))));
        s.route("chat.room.quick.entry.list", r -> {
            JSONArray a = new JSONArray();
            String[] t = {"快速进房", "连麦匹配", "卡片", "谁是卧底"};
            for (int i = 0; i < t.length; i++) a.add(new JSONObject().fluentPut("id", i + 1).fluentPut("title", t[i]).fluentPut("image", "").fluentPut("url", ""));
            return ok(new JSONObject().fluentPut("quick_entry_list", a));
        });
        s.route("chat.room.quick.uid", r -> {
            List<JSONObject> rooms = hall(st, o -> o.getString("pwd") == null || o.getString("pwd").isEmpty());
            if (rooms.isEmpty()) return err(2, "暂时没有可进入的房间");
            return ok(new JSONObject().fluentPut("room_id", rooms.get(0).getString("id")));
        });
        s.route("chat.room.goto.other", r -> {
            List<JSONObject> rooms = hall(st, o -> o.getLongValue("id") != r.l("room_id") && (o.getString("pwd") == null || o.getString("pwd").isEmpty()));
            if (rooms.isEmpty()) return err(2, "暂时没有其他房间");
            return ok(new JSONObject().fluentPut("roomId", rooms.get(0).getLongValue("id")));
        });
        s.route("chat.room.guide.room", r -> {
            List<JSONObject> rooms = hall(st, o -> true);
            if (rooms.isEmpty()) return ok(null);
            JSONObject room = rooms.get(0);
            return ok(new JSONObject().fluentPut("roomId", room.getString("id")).fluentPut("roomName", room.getString("room_name"))
                    .fluentPut("roomCover", room.getString("room_img")).fluentPut("onlineNum", members(room).size())
                    .fluentPut("userList", Api.users(st, uids(members(room)), r.uid)));
        });
        s.route("room.search", r -> {
            String kw = r.s("keyword");
            List<JSONObject> byId = st.find("room", o -> o.getString("id").equals(kw));
            List<JSONObject> byName = st.find("room", o -> !kw.isEmpty() && o.getString("room_name") != null && o.getString("room_name").contains(kw));
            return ok(new JSONObject().fluentPut("id_result", views(st, byId, r.uid)).fluentPut("name_result", views(st, r.page(byName), r.uid))
                    .fluentPut("label_result", new JSONArray()).fluentPut("gp_result", new JSONArray()));
        });
        s.route("chat.room.micro.join", r -> {
            // mic matching: a room without password that has a free, open guest seat
            for (JSONObject room : hall(st, o -> o.getString("pwd") == null || o.getString("pwd").isEmpty()))
                for (String k : SEATS)
                    if (!"master".equals(k) && seats(room).getJSONObject(k).getLongValue("uid") == 0 && seats(room).getJSONObject(k).getIntValue("micro_state") == 0
                            && !black(room).contains(r.uid))
                        return ok(view(st, room, r.uid).fluentPut("room_id", room.getLongValue("id")).fluentPut("micro_index", k));
            return err(2, "暂时没有空闲的麦位，请稍后再试");
        });
        s.route("chat.room.kind.label.list", r -> ok(new JSONObject().fluentPut("labelList", new JSONArray())));
        s.route("chat.room.gameplay.list", r -> ok(new JSONArray()));
        s.route("chat.room.voice.emoji", r -> ok(new JSONArray()));

        // ---- create and edit
        s.route("room.create", r -> {
            JSONObject me = r.me();
            JSONObject room = st.first("room", o -> o.getLongValue("uid") == r.uid && o.getIntValue("room_type") == r.i("room_type"));
            if (room == null) {
                room = new JSONObject(true);
                room.put("uid", r.uid);
                room.put("room_type", r.i("room_type"));
                room.put("room_name", r.has("room_name") ? r.s("room_name") : me.getString("nickname") + "的房间");
                room.put("room_img", me.getString("headimgurl"));
                room.put("room_notice", "");
                room.put("pwd", "");
                room.put("is_text", 1);
                room.put("members", new JSONArray());
                room.put("roles", new JSONObject());
                room.put("black", new JSONArray());
                room.put("seats", emptySeats());
                st.add("room", room);
            }
            JSONObject v = view(st, room, r.uid);
            return ok(v).fluentPut("my_room", List.of(v));
        });
        Api.Handler update = r -> {
            JSONObject room = managed(r);
            if (r.p.containsKey("room_name")) room.put("room_name", r.s("room_name"));
            if (r.p.containsKey("pwd")) room.put("pwd", r.s("pwd"));
            if (r.has("room_type")) room.put("room_type", r.i("room_type"));
            if (r.has("room_img_url")) room.put("room_img", r.s("room_img_url"));
            if (r.has("coverImg")) room.put("room_img", r.s("coverImg"));
            if (r.has("is_show")) room.put("is_show", r.i("is_show"));
            if (r.has("is_game")) room.put("is_game", r.i("is_game"));
            if (r.has("welcomeSwitch")) room.put("welcomeSwitch", r.i("welcomeSwitch"));
            ImNotices.roomInfo(s, room);
            JSONObject v = view(st, room, r.uid);
            // RoomSettingStateInfo readers: names and covers pass the audit at once
            v.put("roomName", room.getString("room_name"));
            v.put("coverImg", room.getString("room_img"));
            v.put("nameAuditRet", 0);
            v.put("imgAuditRet", 0);
            return ok(v).fluentPut("room_id", v.get("room_id"));
        };
        s.route("room.update", update);
        s.route("chat.room.name.audit", update);
        s.route("chat.room.game.enable", update);
        s.route("chat.room.profile.show", update);
        s.route("chat.room.name.audit.state", r -> {
            JSONObject room = room(r);
            return ok(new JSONObject().fluentPut("state", 1).fluentPut("nameAuditRet", 0).fluentPut("imgAuditRet", 0).fluentPut("roomName", room.getString("room_name"))
                    .fluentPut("coverImg", room.getString("room_img")).fluentPut("banner_list", banners(st)));
        });
        s.route("chat.room.merge", r -> ok(view(st, room(r), r.uid)));
        s.route("chat.room.update.notice", r -> { JSONObject room = managed(r); room.put("room_notice", r.s("room_notice")); ImNotices.roomInfo(s, room); return ok(); });
        s.route("chat.room.background.list", r -> {
            JSONArray a = new JSONArray();
            for (int i = 1; i <= 6; i++) a.add(new JSONObject().fluentPut("bg_id", i).fluentPut("bg_name", "背景" + i)
                    .fluentPut("bg_url", s.baseUrl() + "/files/bg/" + i + ".jpg").fluentPut("roomId", r.s("room_id")));
            return ok(a);
        });
        s.route("chat.room.background.set", r -> {
            JSONObject room = managed(r);
            room.put("bg_id", r.i("bg_id"));
            room.put("bg_url", s.baseUrl() + "/files/bg/" + r.i("bg_id") + ".jpg");
            return ok();
        });
        s.route("chat.room.text.switch", r -> { JSONObject room = managed(r); room.put("is_text", r.i("enable")); return ok(view(st, room, r.uid)); });

        // ---- enter, leave, members
        s.route("chat.room.in", r -> {
            JSONObject me = r.me(), room = room(r);
            boolean manager = isManager(room, r.uid);
            if (black(room).contains(r.uid)) return err(ERR_BLACK, "你已被移出该房间");
            String pwd = room.getString("pwd");
            if (pwd != null && !pwd.isEmpty() && !manager && !pwd.equals(r.s("pwd"))) return err(ERR_PASSWORD, "请输入房间密码");
            for (JSONObject other : st.find("room", o -> members(o).contains(r.uid))) leaveAndTell(s, other, r.uid);
            members(room).add(r.uid);
            room.put("session_" + r.uid, r.s("session_id"));
            room.put("in_" + r.uid, System.currentTimeMillis());
            ImNotices.enter(s, room, me);
            // the owner takes the owner's seat on entering
            JSONObject master = seats(room).getJSONObject("master");
            if (room.getLongValue("uid") == r.uid && master.getLongValue("uid") == 0) {
                master.put("uid", r.uid);
                master.put("stream_id", "s_" + room.getString("id") + "_" + r.uid + "_" + System.currentTimeMillis());
                ImNotices.seat(s, room, master, r.uid, true);
            }
            JSONObject d = new JSONObject();
            d.put("roomInfo", view(st, room, r.uid));
            d.put("userInfo", member(st, room, me));
            d.put("music", music(st, room));
            d.put("vying", MiscApi.vying(st, room));
            return ok(d);
        });
        Api.Handler out = r -> {
            JSONObject room = st.get("room", r.l("room_id", "roomId"));
            if (room != null && members(room).contains(r.uid)) leaveAndTell(s, room, r.uid);
            return ok();
        };
        s.route("chat.room.out", out);
        s.route("chat.room.user.list", r -> {
            JSONObject room = room(r);
            List<JSONObject> list = new ArrayList<>();
            for (Object u : members(room)) {
                JSONObject user = st.get("user", Api.toLong(u));
                if (user != null) list.add(member(st, room, user));
            }
            return ok(new JSONArray(new ArrayList<>(r.page(list))));
        });
        s.route("chat.room.spectators.list", r -> {
            JSONObject room = room(r);
            JSONArray a = new JSONArray();
            for (Object u : members(room)) {
                JSONObject user = st.get("user", Api.toLong(u));
                if (user != null && seatOf(room, user.getLongValue("id")) == null)
                    a.add(new JSONObject().fluentPut("uid", user.getLongValue("id")).fluentPut("name", user.getString("nickname"))
                            .fluentPut("iconUrl", user.getString("headimgurl")).fluentPut("role", role(room, user.getLongValue("id"))));
            }
            return ok(a);
        });
        s.route("chat.room.user.search", r -> {
            String kw = r.s("keyword", "content");
            List<JSONObject> users = st.find("user", u -> !kw.isEmpty() && (String.valueOf(u.getLongValue("id")).equals(kw)
                    || (u.getString("nickname") != null && u.getString("nickname").contains(kw))));
            JSONArray a = new JSONArray();
            for (JSONObject u : r.page(users)) a.add(Api.userView(st, u, r.uid));
            return ok(a);
        });
        s.route("chat.room.hot.cnt", r -> {
            JSONObject room = room(r);
            return ok(new JSONObject().fluentPut("room_hot", heat(room)).fluentPut("micro_list", seatList(st, room))
                    .fluentPut("micro_enable", room.getIntValue("micro_all_closed") == 1 ? "0" : "1")
                    .fluentPut("total_hot", heat(room)).fluentPut("online", members(room).size()));
        });
        s.route("chat.room.follow", r -> {
            JSONObject room = room(r);
            st.removeIf("roomfollow", f -> f.getLongValue("uid") == r.uid && f.getLongValue("room_id") == room.getLongValue("id"));
            if (r.i("state") == 1 || !r.has("state"))
                st.add("roomfollow", new JSONObject().fluentPut("uid", r.uid).fluentPut("room_id", room.getLongValue("id")).fluentPut("is_inform", 1));
            return ok(view(st, room, r.uid));
        });
        s.route("chat.room.inform.switch", r -> {
            for (JSONObject f : st.find("roomfollow", f -> f.getLongValue("uid") == r.uid && f.getLongValue("room_id") == r.l("room_id")))
                f.put("is_inform", r.i("is_inform"));
            return ok();
        });
        s.route("chat.room.call.fans", r -> {
            JSONObject room = managed(r);
            for (JSONObject f : st.find("roomfollow", f -> f.getLongValue("room_id") == room.getLongValue("id") && f.getIntValue("is_inform") == 1))
                s.relay.system(f.getLongValue("uid"), new JSONObject().fluentPut("type", "room_call_fans").fluentPut("room_id", room.getString("id"))
                        .fluentPut("room_name", room.getString("room_name")));
            return ok();
        });

        // ---- roles, kicks, blacklist
        s.route("chat.room.admin.list", r -> {
            JSONObject room = room(r);
            List<JSONObject> list = new ArrayList<>();
            for (String uid : admins(room)) {
                JSONObject u = st.get("user", Api.toLong(uid));
                if (u != null) list.add(member(st, room, u));
            }
            return ok(new JSONArray(new ArrayList<>(list)));
        });
        s.route("chat.room.add.role", r -> {
            JSONObject room = room(r);
            if (room.getLongValue("uid") != r.uid) return err(3, "只有房主可以设置管理员");
            if (r.i("role") == 0) roles(room).remove(r.s("uid")); else roles(room).put(r.s("uid"), r.i("role"));
            return ok();
        });
        s.route("chat.room.kick.black", r -> {
            JSONObject room = managed(r);
            long uid = r.l("uid");
            if (r.i("op") <= 1 && members(room).contains(uid)) {
                // the kicked user still hears the notice, then leaves the room's group
                JSONObject seat = seatOf(room, uid);
                if (seat != null) ImNotices.seat(s, room, seat, uid, false);
                ImNotices.kick(s, room, uid, room.getString("session_" + uid), r.i("op") == 1 ? "你已被移出房间并拉黑" : "你已被移出房间");
            }
            switch (r.i("op")) {
                case 0: leave(room, uid); break;
                case 1: leave(room, uid); if (!black(room).contains(uid)) black(room).add(uid); break;
                case 2: silenced(room).removeIf(o -> Api.toLong(o) == uid); break;
                case 3: if (!silenced(room).contains(uid)) silenced(room).add(uid); break;
                case 4: room.put("all_silent", 0); break;
                case 5: room.put("all_silent", 1); break;
                case 6: black(room).removeIf(o -> Api.toLong(o) == uid); break;
                default: return err(2, "未知操作");
            }
            if (r.i("op") <= 1) s.relay.quit("chatroom" + room.getString("id"), uid);
            return ok(view(st, room, r.uid));
        });
        s.route("chat.room.black.list", r -> ok(Api.users(st, uids(black(room(r))), r.uid)));

        // ---- mic seats
        s.route("chat.room.micro.user.list", r -> {
            JSONObject room = room(r);
            return ok(new JSONObject().fluentPut("micro_list", seatList(st, room))
                    .fluentPut("micro_enable", room.getIntValue("micro_all_closed") == 1 ? "0" : "1"));
        });
        s.route("chat.room.micro.up", r -> seatUp(st, r, room(r), r.uid, false));
        s.route("chat.room.hug.micro.up", r -> seatUp(st, r, managed(r), r.l("uid"), true));
        s.route("chat.room.micro.down", r -> {
            JSONObject room = room(r);
            long uid = r.l("uid") == 0 ? r.uid : r.l("uid");
            if (uid != r.uid && !isManager(room, r.uid)) return err(3, "没有权限");
            JSONObject seat = r.has("micro_index") ? seats(room).getJSONObject(r.s("micro_index")) : seatOf(room, uid);
            if (seat != null && seat.getLongValue("uid") == uid) { clearSeat(seat); ImNotices.seat(s, room, seat, uid, false); }
            return ok();
        });
        s.route("chat.room.micro.switch", r -> {
            JSONObject room = managed(r);
            JSONObject seat = seats(room).getJSONObject(r.s("micro_index"));
            if (seat == null) { room.put("micro_all_closed", r.i("enable") == 1 ? 0 : 1); return ok(); }
            seat.put("micro_state", r.i("enable") == 1 ? 0 : -1);
            long held = seat.getLongValue("uid");
            if (r.i("enable") != 1 && held != 0) { clearSeat(seat); ImNotices.seat(s, room, seat, held, false); }
            ImNotices.seatEnable(s, room, r.s("micro_index"), r.i("enable") == 1);
            return ok();
        });
        s.route("chat.room.talk.switch", r -> {
            JSONObject room = room(r);
            JSONObject seat = seats(room).getJSONObject(r.s("micro_index"));
            if (seat == null && "0".equals(r.s("micro_index"))) {   // micro_index 0: every guest seat at once (the room's 全部锁麦)
                managed(r).put("micro_all_closed", r.i("enable") == 1 ? 0 : 1);
                for (String k : SEATS) if (!k.equals("master")) seats(room).getJSONObject(k).put("speak_state", r.i("enable") == 1 ? 0 : -1);
                return ok();
            }
            if (seat == null) return err(2, "麦位不存在");
            if (seat.getLongValue("uid") != r.uid && !isManager(room, r.uid)) return err(3, "没有权限");
            seat.put("speak_state", r.i("enable") == 1 ? 0 : -1);
            return ok();
        });
        s.route("micro.gift.st", r -> { room(r).put("giftSt", r.i("giftSt")); return ok(); });
        s.route("room.effect_view", r -> { room(r).put("giftSt", r.i("giftSt")); return ok(); });

        // ---- multi-user PK: blue team = seats 1..mode, red team = the next mode seats; gifts to their
        // users are votes (type 1: one a gift, type 2: its value); the PK ends when its time is up
        s.route("chat.room.pk.start", r -> {
            JSONObject room = managed(r);
            if (room.getJSONObject("pk") != null && room.getJSONObject("pk").getIntValue("pk_status") == 1) return err(2, "PK正在进行中");
            int mode = Math.max(1, Math.min(4, r.i("mode")));
            JSONArray votes = new JSONArray();
            for (int i = 0; i < 2 * mode; i++) votes.add(0);
            JSONObject pk = new JSONObject(true).fluentPut("pkId", room.getIntValue("pk_count") + 1).fluentPut("mode", mode).fluentPut("holderJoin", r.i("holderJoin"))
                    .fluentPut("type", r.i("type") == 2 ? 2 : 1).fluentPut("count_down", PK_SECONDS).fluentPut("start_timestamp", System.currentTimeMillis())
                    .fluentPut("pk_status", 1).fluentPut("blue_votes", 0).fluentPut("red_votes", 0).fluentPut("micro_votes", votes);
            room.put("pk_count", pk.getIntValue("pkId"));
            room.put("pk", pk);
            ImNotices.pkStart(s, room, pk);
            ImNotices.pkCountDown(s, room, pk);
            schedulePkEnd(s, room.getLongValue("id"), pk.getIntValue("pkId"), PK_SECONDS);
            return ok(view(st, room, r.uid));
        });
        // count_down: the seconds the running PK has left from now (0 ends it now)
        s.route("chat.room.pk.countdown", r -> {
            JSONObject room = managed(r), pk = room.getJSONObject("pk");
            if (pk == null || pk.getIntValue("pk_status") != 1) return err(2, "当前没有进行中的PK");
            int left = Math.max(0, r.i("count_down"));
            pk.put("count_down", (int) ((System.currentTimeMillis() - pk.getLongValue("start_timestamp")) / 1000) + left);
            if (left == 0) { endPk(s, room); return ok(view(st, room, r.uid)); }
            ImNotices.pkCountDown(s, room, pk);
            schedulePkEnd(s, room.getLongValue("id"), pk.getIntValue("pkId"), left);
            return ok(view(st, room, r.uid));
        });

        // ---- dating rooms: the mic queue (applicants by sex: men "guestList", women "partnerList"); each change goes to the room as IM 291
        s.route("dating.apply.microup", r -> { JSONArray w = arr(room(r), "dating_wait"); r.me(); if (!w.contains(r.uid)) { w.add(r.uid); ImNotices.datingWait(s, room(r), r.me(), true); } return ok(); });
        s.route("dating.cancel.microup", r -> { if (arr(room(r), "dating_wait").removeIf(o -> Api.toLong(o) == r.uid)) ImNotices.datingWait(s, room(r), r.me(), false); return ok(); });
        s.route("dating.invite.microup", r -> {
            JSONObject room = managed(r);
            if (!members(room).contains(r.l("uid"))) return err(2, "对方不在房间里");
            arr(room, "dating_invited").add(r.l("uid"));
            ImNotices.datingInvite(s, room, st.get("user", r.l("uid")));
            return ok();
        });
        s.route("dating.approve.microup", r -> {
            JSONObject room = room(r);
            if (!arr(room, "dating_invited").contains(r.uid)) return err(2, "没有收到上麦邀请");
            arr(room, "dating_invited").removeIf(o -> Api.toLong(o) == r.uid);
            if (arr(room, "dating_wait").removeIf(o -> Api.toLong(o) == r.uid)) ImNotices.datingWait(s, room, r.me(), false);
            for (String k : SEATS)
                if (!"master".equals(k) && seats(room).getJSONObject(k).getLongValue("uid") == 0 && seats(room).getJSONObject(k).getIntValue("micro_state") == 0) {
                    JSONObject old = seatOf(room, r.uid);
                    if (old != null) { clearSeat(old); ImNotices.seat(s, room, old, r.uid, false); }
                    seats(room).getJSONObject(k).put("uid", r.uid);
                    ImNotices.seat(s, room, seats(room).getJSONObject(k), r.uid, true);
                    break;
                }
            return ok(datingLists(st, room));
        });
        s.route("dating.microup.wait.list", r -> ok(datingLists(st, room(r))));

        // ---- room support ("high grade"): owners apply for support (LiveApplyStatus: 0 no right, 1 may apply,
        // 2 under review; no reviewer runs here), hosts fill a profile and sign up for recruitments
        s.route("chatroom.highGrade.queryApplyState", r -> {
            JSONObject me = r.me(), a = sub(me, "support");
            boolean owner = st.first("room", o -> o.getLongValue("uid") == r.uid) != null;
            return ok(new JSONObject(true).fluentPut("type", a.getIntValue("type")).fluentPut("state", a.containsKey("state") ? a.getIntValue("state") : owner ? 1 : 0)
                    .fluentPut("hour", a.getIntValue("hour")).fluentPut("start_time", a.getString("start_time")).fluentPut("content_description", a.getString("content_description")));
        });
        Api.Handler supportApply = r -> {
            JSONObject me = r.me(), a = sub(me, "support");
            JSONObject room = r.has("room_id") ? room(r) : st.first("room", o -> o.getLongValue("uid") == r.uid);
            if (room == null || room.getLongValue("uid") != r.uid) return err(3, "只有房主可以申请扶持");
            if (r.s("start_time").isEmpty()) return err(2, "请选择开播时间");
            a.put("type", r.method.contains("trial") ? 1 : 0);
            a.put("state", 2);
            a.put("room_id", room.getLongValue("id"));
            a.put("start_time", r.s("start_time"));
            a.put("hour", r.i("hour"));
            a.put("content_description", r.has("content_description") ? r.s("content_description") : r.s("topic"));
            if (r.has("age")) a.put("age", r.s("age"));
            return ok(new JSONObject().fluentPut("state", 2));
        };
        s.route("chatroom.highGrade.apply", supportApply);
        s.route("chatroom.highGrade.trial.apply", supportApply);
        s.route("chatroom.highGrade.profile.query", r -> {
            JSONObject pr = sub(sub(r.me(), "support"), "profile");
            return ok(new JSONObject(true).fluentPut("num", pr.getIntValue("num")).fluentPut("onlineTime", pr.getString("onlineTime")).fluentPut("topic", pr.getString("topic")));
        });
        s.route("chatroom.highGrade.profile.update", r -> {
            if (r.s("onlineTime").isEmpty() || r.s("topic").isEmpty()) return err(2, "请填写完整的资料");
            sub(sub(r.me(), "support"), "profile").fluentPut("num", r.i("num")).fluentPut("onlineTime", r.s("onlineTime")).fluentPut("topic", r.s("topic"));
            return ok();
        });
        s.route("chatroom.highGrade.recruit.query", r -> {
            JSONObject pr = sub(sub(r.me(), "support"), "profile");
            JSONArray list = new JSONArray();
            for (int i = 0; i < RECRUITS.length; i++) {
                int type = i + 1;
                List<Long> ids = new ArrayList<>();
                for (JSONObject u : st.find("user", u -> u.getJSONObject("support") != null && arr(u.getJSONObject("support"), "recruits").contains((long) type)))
                    ids.add(u.getLongValue("id"));
                list.add(new JSONObject(true).fluentPut("type", type).fluentPut("name", RECRUITS[i][0]).fluentPut("note", RECRUITS[i][1]).fluentPut("conditions", RECRUITS[i][2])
                        .fluentPut("backgroundImg", "").fluentPut("applyState", ids.contains(r.uid) ? 3 : 0).fluentPut("applyList", Api.users(st, ids, r.uid)));
            }
            return ok(new JSONObject(true).fluentPut("profileFill", pr.containsKey("topic")).fluentPut("recruitInfo", list)
                    .fluentPut("recruitText", "填写主持资料后即可报名").fluentPut("recruitTime", System.currentTimeMillis()));
        });
        s.route("chatroom.highGrade.recruit.apply", r -> {
            JSONObject a = sub(r.me(), "support");
            if (!sub(a, "profile").containsKey("topic")) return err(2, "请先填写主持资料");
            if (r.i("recruitType") < 1 || r.i("recruitType") > RECRUITS.length) return err(2, "招募不存在");
            JSONArray rec = arr(a, "recruits");
            if (!rec.contains((long) r.i("recruitType"))) rec.add((long) r.i("recruitType"));
            return ok(new JSONObject().fluentPut("toast", "报名成功，请等待通知"));
        });

        // ---- blind-date hosts: the requirements (BlindDateApplyData), the application and its state
        // (0 none, 1 under review, 2 accepted, 3 refused; no reviewer runs here, so it stays under review)
        s.route("dating.master.explain", r -> {
            JSONObject me = r.me(), id = me.getJSONObject("identity");
            boolean cert = id != null && id.getIntValue("state") == 1;
            int days = (int) ((System.currentTimeMillis() / 1000 - me.getLongValue("register_time")) / 86400);
            long upMic = me.getLongValue("mic_seconds");
            boolean ok = cert && days >= 7;
            return ok(new JSONObject(true).fluentPut("realNameCert", cert).fluentPut("registerTotalDays", days)
                    .fluentPut("roomActiveTotalTime", me.getLongValue("room_seconds")).fluentPut("dRoomUpMicTotalTime", upMic).fluentPut("canClick", ok)
                    .fluentPut("mustWaitStr", ok ? "" : !cert ? "请先完成实名认证" : "注册满7天后可申请"));
        });
        s.route("dating.master.apply", r -> {
            JSONObject me = r.me();
            if (r.s("mobilePhone").isEmpty()) return err(2, "请填写手机号");
            JSONObject id = me.getJSONObject("identity");
            if (id == null || id.getIntValue("state") != 1) return err(2, "请先完成实名认证");
            me.put("dating_master", new JSONObject().fluentPut("qq", r.s("qq")).fluentPut("mobilePhone", r.s("mobilePhone"))
                    .fluentPut("otherPlain", r.s("otherPlain")).fluentPut("state", 1).fluentPut("time", System.currentTimeMillis()));
            return ok(new JSONObject().fluentPut("state", 1));
        });
        s.route("dating.master.status", r -> {
            JSONObject a = r.me().getJSONObject("dating_master");
            return ok(new JSONObject().fluentPut("state", a == null ? 0 : a.getIntValue("state")));
        });

        // ---- blind date stages: the room's stage, its start time, and per seat a choice and a light
        // ("time": the stage's length in seconds, STAGE_SECONDS plus what the host added); each change goes to the room as IM 288,
        // and next.stage moves on from the stage the app names (the one it is in)
        s.route("chatroom.blinddate.start", r -> { JSONObject room = managed(r); room.put("stage", 1); room.put("stageStart", System.currentTimeMillis()); ImNotices.datingStage(s, room); return ok(); });
        s.route("chatroom.blinddate.next.stage", r -> { JSONObject room = managed(r); room.put("stage", r.i("stage") + 1); room.put("stageStart", System.currentTimeMillis()); ImNotices.datingStage(s, room); return ok(); });
        s.route("chatroom.blinddate.speak.lengthen", r -> { JSONObject room = managed(r); room.put("stageExtra", room.getLongValue("stageExtra") + 60); return ok(); });
        Api.Handler choice = r -> {
            JSONObject room = room(r), seat = seats(room).getJSONObject(r.s("microIndex", "micro_index"));
            if (seat == null || (seat.getLongValue("uid") != r.uid && !isManager(room, r.uid))) return err(3, "没有权限");
            if (r.method.endsWith("lightoff")) seat.put("lightOn", -1); else seat.put("choice", r.i("choice"));
            return ok();
        };
        s.route("chatroom.blinddate.Choice", choice);
        s.route("chatroom.blinddate.lightoff", choice);
        s.route("chatroom.blinddate.end", r -> {
            JSONObject room = managed(r);
            room.put("stage", 0);
            room.remove("stageExtra");
            for (String k : SEATS) { seats(room).getJSONObject(k).remove("choice"); seats(room).getJSONObject(k).put("lightOn", 1); }
            ImNotices.datingStage(s, room);
            JSONObject seat = seats(room).getJSONObject(r.s("micro_index"));
            return ok().fluentPut("stream_id", seat == null ? "" : seat.getString("stream_id"));
        });
        s.route("chatroom.blinddate.info", r -> {
            JSONObject room = room(r);
            return ok(new JSONObject().fluentPut("micro_list", seatList(st, room)).fluentPut("micro_enable", room.getIntValue("micro_all_closed") == 1 ? "0" : "1")
                    .fluentPut("stage", String.valueOf(room.getIntValue("stage"))).fluentPut("startTimestamp", String.valueOf(room.getLongValue("stageStart")))
                    .fluentPut("time", String.valueOf(room.getIntValue("stage") == 0 ? 0 : STAGE_SECONDS + room.getLongValue("stageExtra"))).fluentPut("extra", room.getLongValue("stageExtra")));
        });

        // ---- room playlist
        s.route("chatroom.music.list", r -> playlist(st, room(r)));
        Api.Handler upload = r -> {
            // music_info: songs joined by "@@@", each "name&&&url&&&seconds[&&&singer]" (or JSON)
            JSONObject room = room(r), me = r.me();
            String info = r.s("music_info");
            JSONArray infos = info.trim().startsWith("[") || info.trim().startsWith("{") ? parseArray(info) : new JSONArray();
            if (infos.isEmpty()) for (String one : info.split("@@@")) {
                String[] f = one.split("&&&");
                if (f[0].isEmpty()) continue;
                infos.add(new JSONObject().fluentPut("name", f[0]).fluentPut("path", f.length > 1 ? f[1] : "")
                        .fluentPut("duration", f.length > 2 ? Api.toLong(f[2]) : 0).fluentPut("singer", f.length > 3 ? f[3] : ""));
            }
            JSONArray added = new JSONArray();
            for (Object o : infos) {
                JSONObject song = new JSONObject(true);
                song.putAll((JSONObject) o);
                song.put("room_id", room.getLongValue("id"));
                song.put("uid", r.uid);
                song.put("upName", me.getString("nickname"));
                song.put("nickname", me.getString("nickname"));   // the sharer, as the room's music page shows it
                added.add(st.add("music", song).fluentPut("mid", song.getLongValue("id")));
            }
            return playlist(st, room).fluentPut("data", added);   // the added songs with their mid (RoomMusicManager.uploadMusic)
        };
        s.route("chatroom.music.upload", upload);
        s.route("chatroom.music.upload.online", upload);
        s.route("chatroom.music.del", r -> {
            JSONObject room = room(r);
            st.removeIf("music", m -> m.getLongValue("room_id") == room.getLongValue("id") && m.getLongValue("mid") == r.l("mid"));
            return playlist(st, room);
        });
        s.route("chatroom.music.clear", r -> { long id = room(r).getLongValue("id"); st.removeIf("music", m -> m.getLongValue("room_id") == id); return ok(); });
        Api.Handler play = r -> {
            JSONObject room = room(r);
            long mid = r.l("mid");
            if (r.has("volume")) room.put("volume", r.i("volume"));
            if (r.method.endsWith("volume") || r.method.endsWith("pause")) {
                if (r.method.endsWith("pause")) room.put("playing", 0);
                return ok(new JSONObject().fluentPut("mid", room.getLongValue("playingMid")).fluentPut("state", room.getIntValue("playing")));
            }
            List<JSONObject> songs = st.find("music", m -> m.getLongValue("room_id") == room.getLongValue("id"));
            if (songs.isEmpty()) return err(2, "播放列表为空");
            if (mid == 0 || r.method.endsWith("next.play") || r.method.endsWith("errPlay")) {
                long cur = room.getLongValue("playingMid");
                int i = 0;
                for (int k = 0; k < songs.size(); k++) if (songs.get(k).getLongValue("mid") == cur) i = k + 1;
                mid = songs.get(i % songs.size()).getLongValue("mid");
            }
            room.put("playingMid", mid);
            room.put("playing", r.has("type") ? r.i("type") : 1);
            JSONObject song = null;
            for (JSONObject m : songs) if (m.getLongValue("mid") == mid) song = m;
            return ok(new JSONObject().fluentPut("mid", mid).fluentPut("music", song).fluentPut("state", room.getIntValue("playing")));
        };
        for (String m : new String[]{"chatroom.music.playOrPause", "chatroom.music.pause", "chatroom.music.next.play", "chatroom.music.errPlay", "chatroom.music.volume"})
            s.route(m, play);
        s.route("chatroom.music.play.type", r -> {
            JSONObject room = room(r);
            room.put("playModel", r.i("type"));
            if (r.has("volume")) room.put("volume", r.i("volume"));
            return ok();
        });
        Api.Handler songSearch = r -> {
            String kw = r.s("keyword");
            List<JSONObject> songs = st.find("music", m -> kw.isEmpty() || String.valueOf(m.get("name")).contains(kw) || String.valueOf(m.get("singer")).contains(kw));
            // the songs uploaded to rooms, as RoomMusicNet reads them
            JSONArray a = new JSONArray();
            for (JSONObject m : r.page(songs))
                a.add(new JSONObject(true).fluentPut("m_id", m.getLongValue("mid")).fluentPut("m_name", m.getString("name")).fluentPut("m_singer", m.getString("singer"))
                        .fluentPut("m_size", m.getLongValue("size")).fluentPut("m_time", m.getLongValue("duration")).fluentPut("m_up_name", m.getString("upName"))
                        .fluentPut("m_up_uid", m.getLongValue("uid")).fluentPut("m_url", m.getString("path")).fluentPut("state", 1));
            return ok(a);
        };
        s.route("chatroom.music.search", songSearch);
        s.route("chatroom.music.hot.list", songSearch);
    }

    // ------------------------------------------------------------------ helpers

    static final int PK_SECONDS = 300;
    /** Host recruitments: name, note, conditions. */
    static final String[][] RECRUITS = {{"情感电台主持", "晚间情感电台", "声音好听，每周开播3次以上"}, {"交友房主持", "热门交友房", "性格开朗，能活跃气氛"}};
    private static final java.util.concurrent.ScheduledExecutorService TIMER = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(t -> {
        Thread th = new Thread(t, "backend-pk-timer");
        th.setDaemon(true);
        return th;
    });

    /** Ends the PK pkId of the room when its time is up (unless it ended or its time changed). */
    static void schedulePkEnd(BackendServer s, long roomId, int pkId, int seconds) {
        TIMER.schedule(() -> {
            synchronized (s.store) {
                JSONObject room = s.store.get("room", roomId), pk = room == null ? null : room.getJSONObject("pk");
                if (pk == null || pk.getIntValue("pkId") != pkId || pk.getIntValue("pk_status") != 1) return;
                if (System.currentTimeMillis() < pk.getLongValue("start_timestamp") + pk.getLongValue("count_down") * 1000 - 500) return;
                endPk(s, room);
                s.store.changed();
            }
        }, seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The PK team of a seat: 0 blue, 1 red, -1 none; slot = its place in micro_votes. */
    static int pkSlot(JSONObject pk, String microIndex) {
        int i;
        try { i = Integer.parseInt(microIndex); } catch (NumberFormatException e) { return -1; }
        return i >= 1 && i <= 2 * pk.getIntValue("mode") ? i - 1 : -1;
    }

    /** A gift of the given value (count gifts) to a seated user counts as votes in a running PK. */
    static void pkVote(BackendServer s, JSONObject room, long toUid, long value, int count) {
        JSONObject pk = room.getJSONObject("pk"), seat = seatOf(room, toUid);
        if (pk == null || pk.getIntValue("pk_status") != 1 || seat == null) return;
        int slot = pkSlot(pk, seat.getString("micro_index"));
        if (slot < 0) return;
        long v = pk.getIntValue("type") == 2 ? value : count;
        JSONArray votes = pk.getJSONArray("micro_votes");
        votes.set(slot, Api.toLong(votes.get(slot)) + v);
        String team = slot < pk.getIntValue("mode") ? "blue_votes" : "red_votes";
        pk.put(team, pk.getLongValue(team) + v);
        ImNotices.pkVotes(s, room, pk);
    }

    static void endPk(BackendServer s, JSONObject room) {
        JSONObject pk = room.getJSONObject("pk");
        pk.put("pk_status", 0);
        JSONArray blue = new JSONArray(), red = new JSONArray();
        for (String k : seats(room).keySet()) {
            JSONObject seat = seats(room).getJSONObject(k);
            int slot = pkSlot(pk, k);
            JSONObject u = s.store.get("user", seat.getLongValue("uid"));
            if (slot < 0 || u == null) continue;
            (slot < pk.getIntValue("mode") ? blue : red).add(new JSONObject().fluentPut("uid", u.getLongValue("id")).fluentPut("nickname", u.getString("nickname"))
                    .fluentPut("headimgurl", u.getString("headimgurl")).fluentPut("votes", Api.toLong(pk.getJSONArray("micro_votes").get(slot))));
        }
        ImNotices.pkResult(s, room, pk, blue, red);
    }

    static JSONObject datingLists(Store st, JSONObject room) {
        JSONArray guests = new JSONArray(), partners = new JSONArray();
        for (long uid : uids(arr(room, "dating_wait"))) {
            JSONObject u = st.get("user", uid);
            if (u == null) continue;
            JSONObject d = new JSONObject().fluentPut("uid", uid).fluentPut("nickName", u.getString("nickname")).fluentPut("headImgURL", u.getString("headimgurl"))
                    .fluentPut("img", u.getString("headimgurl")).fluentPut("sex", u.getIntValue("sex")).fluentPut("role", 0).fluentPut("microIndex", -2);
            (u.getIntValue("sex") == 2 ? partners : guests).add(d);
        }
        return new JSONObject().fluentPut("guestList", guests).fluentPut("partnerList", partners);
    }

    static JSONObject room(Api.Req r) {
        JSONObject room = r.store.get("room", r.l("room_id", "roomId", "id"));
        if (room == null) throw new Api.Fail(404, "房间不存在");
        return room;
    }

    /** The room, when the caller is its owner or an admin. */
    static JSONObject managed(Api.Req r) {
        JSONObject room = room(r);
        if (!isManager(room, r.uid)) throw new Api.Fail(3, "没有权限");
        return room;
    }

    static boolean isManager(JSONObject room, long uid) {
        return room.getLongValue("uid") == uid || admins(room).contains(String.valueOf(uid));
    }

    static int role(JSONObject room, long uid) {
        return room.getLongValue("uid") == uid ? 1 : roles(room).getIntValue(String.valueOf(uid));
    }

    static JSONObject roles(JSONObject room) { return sub(room, "roles"); }

    static java.util.Set<String> admins(JSONObject room) { return roles(room).keySet(); }

    static JSONArray members(JSONObject room) { return arr(room, "members"); }

    static JSONArray black(JSONObject room) { return arr(room, "black"); }

    static JSONArray silenced(JSONObject room) { return arr(room, "silent"); }

    static JSONObject seats(JSONObject room) {
        if (!(room.get("seats") instanceof JSONObject)) room.put("seats", emptySeats());
        return room.getJSONObject("seats");
    }

    static JSONArray arr(JSONObject o, String k) {
        if (!(o.get(k) instanceof JSONArray)) o.put(k, new JSONArray());
        JSONArray a = o.getJSONArray(k);
        for (int i = 0; i < a.size(); i++) a.set(i, Api.toLong(a.get(i)));
        return a;
    }

    static JSONObject sub(JSONObject o, String k) {
        if (!(o.get(k) instanceof JSONObject)) o.put(k, new JSONObject());
        return o.getJSONObject(k);
    }

    static List<Long> uids(JSONArray a) {
        List<Long> l = new ArrayList<>();
        for (Object o : a) l.add(Api.toLong(o));
        return l;
    }

    static JSONArray parseArray(String s) {
        try { return s.trim().startsWith("[") ? JSONArray.parseArray(s) : new JSONArray(List.of(JSONObject.parseObject(s))); }
        catch (Exception e) { return new JSONArray(); }
    }

    static JSONObject emptySeats() {
        JSONObject seats = new JSONObject(true);
        for (String k : SEATS) seats.put(k, new JSONObject().fluentPut("micro_index", k).fluentPut("uid", 0)
                .fluentPut("micro_state", 0).fluentPut("speak_state", 0).fluentPut("lightOn", 1));
        return seats;
    }

    static void clearSeat(JSONObject seat) { seat.put("uid", 0); seat.put("stream_id", ""); }

    static JSONObject seatOf(JSONObject room, long uid) {
        for (String k : seats(room).keySet()) {
            JSONObject seat = seats(room).getJSONObject(k);
            if (seat.getLongValue("uid") == uid) return seat;
        }
        return null;
    }

    /** Puts a user on a seat (own request or an admin's hug); frees the seat the user held. */
    static JSONObject seatUp(Store st, Api.Req r, JSONObject room, long uid, boolean hug) {
        String idx = r.s("micro_index");
        JSONObject seat = seats(room).getJSONObject(idx);
        if (seat == null) return err(2, "麦位不存在");
        if ("master".equals(idx) && room.getLongValue("uid") != uid && !hug) return err(3, "房主麦位");
        if (seat.getIntValue("micro_state") == -1 && !isManager(room, r.uid)) return err(4, "该麦位已锁定");
        if (seat.getLongValue("uid") != 0 && seat.getLongValue("uid") != uid) return err(5, "该麦位已有人");
        if (st.get("user", uid) == null) return err(404, "用户不存在");
        JSONObject old = seatOf(room, uid);
        if (old != null) { clearSeat(old); ImNotices.seat(r.server, room, old, uid, false); }
        if (!members(room).contains(uid)) members(room).add(uid);
        String stream = "s_" + room.getString("id") + "_" + uid + "_" + System.currentTimeMillis();
        seat.put("uid", uid);
        seat.put("stream_id", stream);
        ImNotices.seat(r.server, room, seat, uid, true);
        return ok(new JSONObject().fluentPut("stream_id", stream).fluentPut("micro_index", idx)).fluentPut("stream_id", stream);
    }

    /** Leaves the room and tells its members: the seat freed (if any), then the leaving. */
    static void leaveAndTell(BackendServer s, JSONObject room, long uid) {
        JSONObject seat = seatOf(room, uid);
        String session = room.getString("session_" + uid);
        JSONObject u = s.store.get("user", uid);
        // time spent in rooms (blind-date host requirements)
        if (u != null && room.containsKey("in_" + uid)) u.put("room_seconds", u.getLongValue("room_seconds") + (System.currentTimeMillis() - room.getLongValue("in_" + uid)) / 1000);
        room.remove("in_" + uid);
        leave(room, uid);
        if (seat != null) ImNotices.seat(s, room, seat, uid, false);
        ImNotices.out(s, room, uid, session);
    }

    static void leave(JSONObject room, long uid) {
        members(room).removeIf(o -> Api.toLong(o) == uid);
        JSONObject seat = seatOf(room, uid);
        if (seat != null) clearSeat(seat);
    }

    static int heat(JSONObject room) { return members(room).size() * 10 + room.getIntValue("gift_heat"); }

    /** Rooms of the hall, busiest first, then newest. */
    static List<JSONObject> hall(Store st, java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> rooms = st.find("room", p);
        rooms.sort(Comparator.comparingInt((JSONObject o) -> members(o).size()).thenComparingLong(o -> o.getLongValue("id")).reversed());
        return rooms;
    }

    static JSONArray seatList(Store st, JSONObject room) {
        JSONArray a = new JSONArray();
        for (String k : seats(room).keySet()) {
            JSONObject seat = seats(room).getJSONObject(k), v = new JSONObject(true);
            v.putAll(seat);
            v.put("streamId", seat.getString("stream_id"));
            v.put("isMaster", "master".equals(k) ? 1 : 0);
            v.put("income", room.getJSONObject("income") == null ? 0 : room.getJSONObject("income").getLongValue(seat.getString("uid")));
            JSONObject u = st.get("user", seat.getLongValue("uid"));
            if (u != null) {
                v.put("nickname", u.getString("nickname"));
                v.put("headImgIconUrl", u.getString("headimgurl"));
                v.put("sex", u.getIntValue("sex"));
            }
            a.add(v);
        }
        return a;
    }

    /** A room member (OnlineRoomMember). */
    static JSONObject member(Store st, JSONObject room, JSONObject u) {
        long uid = u.getLongValue("id");
        JSONObject seat = seatOf(room, uid);
        return new JSONObject(true).fluentPut("uid", uid).fluentPut("nickname", u.getString("nickname"))
                .fluentPut("headImgIconUrl", u.getString("headimgurl")).fluentPut("sex", u.getIntValue("sex"))
                .fluentPut("city", u.getString("city")).fluentPut("is_master", room.getLongValue("uid") == uid ? 1 : 0)
                .fluentPut("role", role(room, uid)).fluentPut("is_speak", silenced(room).contains(uid) ? 0 : 1)
                .fluentPut("index", seat == null ? -2 : ("master".equals(seat.getString("micro_index")) ? -1 : seat.getIntValue("micro_index")))
                .fluentPut("session_id", room.getString("session_" + uid)).fluentPut("extra", 0);
    }

    static JSONObject music(Store st, JSONObject room) {
        JSONArray list = new JSONArray();
        list.addAll(st.find("music", m -> m.getLongValue("room_id") == room.getLongValue("id")));
        return new JSONObject().fluentPut("list", list).fluentPut("playingMid", room.getLongValue("playingMid"))
                .fluentPut("state", room.getIntValue("playing")).fluentPut("volume", room.containsKey("volume") ? room.getIntValue("volume") : 20);
    }

    /** The room's playlist: list, playModel and volume at the top (RoomMusicPresenter2) and in data. */
    static JSONObject playlist(Store st, JSONObject room) {
        JSONObject m = music(st, room);
        JSONObject d = new JSONObject().fluentPut("list", m.get("list")).fluentPut("playModel", room.getIntValue("playModel"))
                .fluentPut("volume", room.containsKey("volume") ? room.getIntValue("volume") : 20);
        JSONObject o = ok(d);
        o.putAll(d);
        return o;
    }

    static JSONArray banners(Store st) {
        JSONArray a = new JSONArray();
        a.addAll(st.all("banner"));
        return a;
    }

    static JSONArray views(Store st, List<JSONObject> rooms, long viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject room : rooms) a.add(view(st, room, viewer));
        return a;
    }

    /** The room as RoomInfo reads it. */
    static JSONObject view(Store st, JSONObject room, long viewer) {
        JSONObject v = new JSONObject(true);
        long id = room.getLongValue("id");
        JSONObject owner = st.get("user", room.getLongValue("uid"));
        String pwd = room.getString("pwd") == null ? "" : room.getString("pwd");
        v.put("room_id", String.valueOf(id));
        v.put("id", id);
        v.put("uid", room.getLongValue("uid"));
        v.put("room_name", room.getString("room_name"));
        v.put("room_notice", room.getString("room_notice"));
        v.put("room_img", room.getString("room_img"));
        v.put("coverUrl", room.getString("room_img"));
        v.put("room_type", room.getIntValue("room_type"));
        v.put("kind_id", room.getIntValue("room_type"));
        v.put("room_cate_id", room.getIntValue("room_type"));
        if (owner != null) {
            v.put("own_head_img", owner.getString("headimgurl"));
            v.put("nickname", owner.getString("nickname"));
            v.put("sex", owner.getIntValue("sex"));
            v.put("city", owner.getString("city"));
        }
        v.put("member_online", members(room).size());
        v.put("member_max", 1000);
        v.put("room_heat", heat(room));
        v.put("is_follow", st.count("roomfollow", f -> f.getLongValue("uid") == viewer && f.getLongValue("room_id") == id) > 0 ? 1 : 0);
        v.put("follow_cnt", st.count("roomfollow", f -> f.getLongValue("room_id") == id));
        v.put("is_manage", isManager(room, viewer) ? 1 : 0);
        v.put("is_locked", pwd.isEmpty() ? 0 : 1);
        v.put("pwd", isManager(room, viewer) ? pwd : "");
        v.put("is_text", room.getIntValue("is_text"));
        v.put("is_show", room.getIntValue("is_show"));
        v.put("is_game", room.getIntValue("is_game"));
        v.put("welcomeSwitch", room.getIntValue("welcomeSwitch"));
        v.put("bg_id", room.getIntValue("bg_id"));
        v.put("bg_url", room.getString("bg_url"));
        v.put("state", 1);
        v.put("is_active", 1);
        v.put("create_date", room.getLongValue("ctime") / 1000);
        v.put("zego_room_id", id);
        v.put("session_id", room.getString("session_" + viewer));
        JSONObject master = seats(room).getJSONObject("master");
        v.put("master_stream_id", master == null ? "" : master.getString("stream_id"));
        v.put("micro_all_state", room.getIntValue("micro_all_closed") == 1 ? 0 : 1);
        v.put("giftSt", room.getIntValue("giftSt"));
        v.put("playingMid", room.getLongValue("playingMid"));
        v.put("volume", room.containsKey("volume") ? room.getIntValue("volume") : 20);
        v.put("seats", seatList(st, room));
        JSONObject pk = room.getJSONObject("pk");
        if (pk != null) {
            JSONObject p = pk.clone();
            long gone = (System.currentTimeMillis() - pk.getLongValue("start_timestamp")) / 1000;
            p.put("server_timestamp", System.currentTimeMillis());
            p.put("votes", pk.getLongValue("blue_votes") + pk.getLongValue("red_votes"));
            p.put("pkLesTime", Math.max(0, pk.getLongValue("count_down") - gone));
            p.put("progress", pk.getLongValue("count_down") == 0 ? 100 : Math.min(100, gone * 100 / pk.getLongValue("count_down")));
            v.put("pk", p);
        }
        v.put("category", new JSONObject().fluentPut("cateId", room.getIntValue("room_type")).fluentPut("cateName", kindName(room.getIntValue("room_type"))));
        v.put("label_list", new JSONArray());
        v.put("serverTimestamp", System.currentTimeMillis());
        return v;
    }

    static String kindName(int type) {
        for (String[] k : KINDS) if (k[0].equals(String.valueOf(type))) return k[1];
        return "聊天";
    }
}
