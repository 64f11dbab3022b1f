// Stand-in for the app's backend: matching and games: the voice-match queue (match.voice.*), the
// undercover rooms (spy.*), the love cards (matchcard.*, userCard.*), the quick game rooms
// (room.put/id/out/cancel), identity checks, invitations, grade backgrounds and dress items.
// Voice-match pairings, calls and hang-ups, the put into a game room, a card match and a PK score reach the users in the app's IM format (ImNotices); the
// other events as relay messages of type "system".
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Api.err;
import static backend.Api.ok;

final class GameApi {
    private GameApi() { }

    static final long MATCH_MS = 5 * 60 * 1000;
    static final int MATCHES_PER_DAY = 20;
    static final String[][] WORDS = {{"苹果", "梨"}, {"牛奶", "豆浆"}, {"饺子", "包子"}, {"眉毛", "胡须"}, {"蝴蝶", "蜜蜂"}};
    static final String[] CARD_KINDS = {"声音", "照片", "心情"};
    /** The kinds' content types (the app's lover.constant.ContentType labels). */
    static final String[] CARD_TYPES = {"voice", "image", "image"};

    static void register(BackendServer s) {
        Store st = s.store;
        // ---- voice match: a queue; two waiting users are paired into a call
        s.route("match.voice.apply", r -> {
            JSONObject me = r.me();
            JSONObject active = activeMatch(st, r.uid);
            if (active != null) return ok(matchView(st, active, r.uid));
            if (usedToday(st, r.uid) >= MATCHES_PER_DAY) return err(2, "今天的匹配次数已用完");
            JSONObject other = st.first("vmqueue", q -> q.getLongValue("uid") != r.uid && !SocialApi.blocked(st, r.uid, q.getLongValue("uid")));
            if (other == null) {
                if (st.first("vmqueue", q -> q.getLongValue("uid") == r.uid) == null) st.add("vmqueue", new JSONObject().fluentPut("uid", me.getLongValue("id")));
                return ok(new JSONObject().fluentPut("zegoRoomId", 0).fluentPut("seats", new JSONArray()).fluentPut("surplusCount", MATCHES_PER_DAY - usedToday(st, r.uid))
                        .fluentPut("serverTimestamp", System.currentTimeMillis()).fluentPut("matchTips", new JSONArray()).fluentPut("callTips", new JSONArray()));
            }
            st.removeIf("vmqueue", q -> q.getLongValue("uid") == r.uid || q.getLongValue("uid") == other.getLongValue("uid"));
            long now = System.currentTimeMillis();
            JSONObject m = st.add("vmatch", new JSONObject().fluentPut("a", other.getLongValue("uid")).fluentPut("b", r.uid)
                    .fluentPut("startTime", now).fluentPut("endTime", now + MATCH_MS).fluentPut("state", 1));
            m.put("zegoRoomId", 900000 + m.getLongValue("id"));
            ImNotices.voiceMatched(s, m, other.getLongValue("uid"));
            return ok(matchView(st, m, r.uid));
        });
        s.route("match.voice.cancel", r -> { st.removeIf("vmqueue", q -> q.getLongValue("uid") == r.uid); return ok(); });
        s.route("match.voice.end", r -> {
            JSONObject m = activeMatch(st, r.uid);
            st.removeIf("vmqueue", q -> q.getLongValue("uid") == r.uid);
            if (m != null) {
                m.put("state", 2);
                m.put("endTime", System.currentTimeMillis());
                ImNotices.voiceMatchOver(s, m, peer(m, r.uid));
            }
            return ok();
        });
        s.route("match.voice.info", r -> ok(new JSONObject().fluentPut("isDisplay", 1).fluentPut("times", MATCHES_PER_DAY - usedToday(st, r.me().getLongValue("id")))));
        s.route("match.voice.query.tips", r -> {
            JSONObject m = activeMatch(st, r.uid);
            return ok(m != null ? matchView(st, m, r.uid) : new JSONObject().fluentPut("surplusCount", MATCHES_PER_DAY - usedToday(st, r.uid))
                    .fluentPut("matchTips", new JSONArray()).fluentPut("callTips", new JSONArray()));
        });
        s.route("match.voice.comment", r -> {
            st.add("vmcomment", new JSONObject().fluentPut("uid", r.me().getLongValue("id")).fluentPut("touid", r.l("uid")).fluentPut("type", r.i("type")));
            return ok();
        });
        s.route("match.voice.call.result", r -> {
            JSONObject m = lastMatch(st, r.uid);
            if (m != null) m.put("result_" + r.uid, r.i("type"));
            // the first side that hears the other (type 1) starts the call: both get its confirm
            if (m != null && r.i("type") == 1 && m.getIntValue("state") == 1 && m.put("confirmed", 1) == null)
                for (long uid : new long[]{m.getLongValue("a"), m.getLongValue("b")}) ImNotices.voiceMatchConfirm(s, m, uid, st.get("user", peer(m, uid)));
            return ok();
        });
        s.route("match.voice.friend.apply", r -> {
            JSONObject m = lastMatch(st, r.uid);
            if (m == null || peer(m, r.uid) != r.l("uid")) return err(2, "只能加本次匹配的对象为好友");
            m.put("friend_" + r.uid, 1);
            ImNotices.voiceMatchFriendApply(s, m, r.l("uid"));
            return ok();
        });
        s.route("match.voice.friend.approve", r -> {
            JSONObject m = lastMatch(st, r.uid);
            if (m == null || peer(m, r.uid) != r.l("uid") || m.getIntValue("friend_" + r.l("uid")) != 1) return err(2, "对方没有申请加好友");
            SocialApi.relate(st, r.uid, r.l("uid"), "pretend");
            ImNotices.voiceMatchFriends(s, m, r.l("uid"), r.me());
            return ok();
        });
        s.route("match.voice.emoji", r -> ok(new JSONArray()));

        // ---- undercover rooms
        s.route("spy.room.create", r -> {
            JSONObject me = r.me();
            leaveSpy(s, r.uid);
            int total = Math.max(4, r.i("total_cnt")), spies = Math.max(1, r.i("spy_cnt"));
            JSONObject room = st.add("spyroom", new JSONObject(true).fluentPut("owner", me.getLongValue("id")).fluentPut("ghost", r.i("ghost"))
                    .fluentPut("pwd", r.s("pwd")).fluentPut("spyCnt", spies).fluentPut("totalCnt", total).fluentPut("members", new JSONArray()));
            joinSpy(room, r.uid);
            return ok(spyView(st, room, r.uid));
        });
        s.route("spy.room.random.put", r -> {
            r.me();
            JSONObject room = st.first("spyroom", o -> o.getString("pwd").isEmpty() && !o.getBooleanValue("running")
                    && o.getJSONArray("members").size() < o.getIntValue("totalCnt"));
            if (room == null) return s.handlerFor("spy.room.create").handle(r);
            leaveSpy(s, r.uid);
            joinSpy(room, r.uid);
            notifySpy(s, room, "spy_join", r.uid);
            return ok(spyView(st, room, r.uid));
        });
        s.route("spy.room.find", r -> {
            r.me();
            JSONObject room = spyRoom(r);
            if (!room.getString("pwd").isEmpty() && !room.getString("pwd").equals(r.s("pwd"))) return err(1014, "房间密码错误");   // UndercoverRoomJoiner
            if (member(room, r.uid) == null) {
                if (room.getJSONArray("members").size() >= room.getIntValue("totalCnt")) return err(2, "房间已满");
                if (room.getBooleanValue("running")) return err(2, "游戏已开始");
                leaveSpy(s, r.uid);
                joinSpy(room, r.uid);
                notifySpy(s, room, "spy_join", r.uid);
            }
            return ok(spyView(st, room, r.uid));
        });
        s.route("spy.room.edit", r -> {
            JSONObject room = spyRoom(r);
            if (room.getLongValue("owner") != r.uid) return err(3, "只有房主可以修改");
            if (r.p.containsKey("pwd")) room.put("pwd", r.s("pwd"));
            if (r.has("spy_cnt")) room.put("spyCnt", r.i("spy_cnt"));
            if (r.has("ghost")) room.put("ghost", r.i("ghost"));
            notifySpy(s, room, "spy_edit", r.uid);
            return ok(spyView(st, room, r.uid));
        });
        s.route("spy.room.out", r -> { leaveSpy(s, r.uid); return ok(); });
        s.route("spy.room.kick", r -> {
            JSONObject room = spyRoom(r);
            long who = r.l("uid", "vote_uid");
            if (room.getLongValue("owner") != r.uid) return err(3, "只有房主可以踢人");
            room.getJSONArray("members").removeIf(o -> ((JSONObject) o).getLongValue("uid") == who);
            s.relay.system(who, new JSONObject().fluentPut("type", "spy_kick").fluentPut("room_id", room.getLongValue("id")));
            notifySpy(s, room, "spy_leave", who);
            return ok();
        });
        s.route("spy.room.users", r -> ok(spyMembers(st, spyRoom(r), r.uid)));
        s.route("spy.game.ready", r -> {
            JSONObject room = spyRoom(r), m = member(room, r.uid);
            if (m == null) return err(2, "你不在房间里");
            m.put("ready", r.i("type") == 0 ? 1 : 0);   // type 0 gets ready, 1 takes it back (UndercoverPresenter.onPlayerStateChanged)
            notifySpy(s, room, "spy_ready", r.uid);
            return ok(new JSONObject().fluentPut("seq", m.getIntValue("seq"))).fluentPut("seq", m.getIntValue("seq"));
        });
        s.route("spy.game.start", r -> {
            JSONObject room = spyRoom(r);
            JSONArray ms = room.getJSONArray("members");
            if (room.getLongValue("owner") != r.uid) return err(3, "只有房主可以开始");
            if (ms.size() < 3) return err(2, "人数不足，至少3人");
            for (Object o : ms) if (((JSONObject) o).getLongValue("uid") != r.uid && ((JSONObject) o).getIntValue("ready") != 1) return err(2, "还有玩家没准备");
            String[] pair = WORDS[new java.util.Random().nextInt(WORDS.length)];
            List<Object> order = new ArrayList<>(ms);
            Collections.shuffle(order);
            int spies = Math.min(room.getIntValue("spyCnt"), ms.size() - 2);
            for (int i = 0; i < order.size(); i++) {
                JSONObject m = (JSONObject) order.get(i);
                boolean spy = i < spies, ghost = room.getIntValue("ghost") == 1 && i == spies;
                m.put("identity", spy ? 1 : ghost ? 2 : 0);
                m.put("word", spy ? pair[1] : ghost ? "" : pair[0]);
                m.put("alive", 1);
                m.put("vote_uid", 0);
            }
            room.put("running", true);
            room.put("round", 1);
            notifySpy(s, room, "spy_start", r.uid);
            return ok(spyMembers(st, room, r.uid));
        });
        s.route("spy.game.endSpeak", r -> { JSONObject room = spyRoom(r); room.put("speaker", r.uid); notifySpy(s, room, "spy_end_speak", r.uid); return ok(); });
        s.route("spy.game.send.vote", r -> {
            JSONObject room = spyRoom(r), m = member(room, r.uid);
            if (m == null || m.getIntValue("alive") != 1) return err(2, "你不能投票");
            m.put("vote_uid", r.l("vote_uid"));
            notifySpy(s, room, "spy_vote", r.uid);
            return ok(spyVoteResult(s, room));
        });

        // ---- love cards
        s.route("matchcard.category.list", r -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < CARD_KINDS.length; i++)
                a.add(new JSONObject().fluentPut("category_id", i + 1).fluentPut("cid", i + 1).fluentPut("id", i + 1).fluentPut("name", CARD_KINDS[i]).fluentPut("type", CARD_TYPES[i]));
            return ok(a);
        });
        Api.Handler cardSave = r -> {
            JSONObject me = r.me();
            JSONObject card = st.first("card", c -> c.getLongValue("uid") == r.uid && c.getLongValue("category_id") == r.l("category_id"));
            if (card == null) card = st.add("card", new JSONObject(true).fluentPut("uid", me.getLongValue("id")).fluentPut("category_id", r.l("category_id")));
            for (String k : new String[]{"url", "time", "text", "imgUrl", "voiceUrl", "voiceTime"}) if (r.p.containsKey(k)) card.put(k, r.p.get(k));
            return ok(cardView(st, card, r.uid));
        };
        s.route("matchcard.create", cardSave);
        s.route("matchcard.update", cardSave);
        s.route("matchcard.mine.list", r -> {
            if (r.has("url")) cardSave.handle(r);
            // every kind, with the user's card of it or an empty one (no ref_url) to fill in
            JSONArray a = new JSONArray();
            for (int i = 1; i <= CARD_KINDS.length; i++) {
                int kind = i;
                JSONObject c = st.first("card", o -> o.getLongValue("uid") == r.uid && o.getLongValue("category_id") == kind);
                a.add(cardView(st, c != null ? c : new JSONObject().fluentPut("uid", r.uid).fluentPut("category_id", kind), r.uid));
            }
            return ok(a);
        });
        s.route("matchcard.card.list", r -> {
            long cat = r.l("category_id");
            JSONArray a = new JSONArray();
            for (JSONObject c : st.findNewest("card", c -> c.getLongValue("uid") != r.uid && (cat == 0 || c.getLongValue("category_id") == cat)
                    && !SocialApi.blocked(st, r.uid, c.getLongValue("uid"))
                    && st.count("slide", x -> x.getLongValue("uid") == r.uid && x.getLongValue("card_id") == c.getLongValue("id")) == 0))
                if (a.size() < 20) a.add(cardView(st, c, r.uid));
            int mine = st.count("card", c -> c.getLongValue("uid") == r.uid);
            return ok(new JSONObject().fluentPut("doIHaveCard", mine > 0 ? 1 : 0).fluentPut("list", a));
        });
        Api.Handler slide = r -> {
            r.me();
            long to = r.l("to_uid", "bbs_uid");
            boolean like = r.method.endsWith("right.slide");
            JSONObject card = st.first("card", c -> c.getLongValue("uid") == to && (r.l("category_id") == 0 || c.getLongValue("category_id") == r.l("category_id")));
            st.add("slide", new JSONObject().fluentPut("uid", r.uid).fluentPut("touid", to).fluentPut("like", like ? 1 : 0)
                    .fluentPut("card_id", card == null ? 0 : card.getLongValue("id")));
            JSONObject d = new JSONObject().fluentPut("giftCount", 0).fluentPut("tips", "").fluentPut("virGift", null);
            if (like && st.count("slide", x -> x.getLongValue("uid") == to && x.getLongValue("touid") == r.uid && x.getIntValue("like") == 1) > 0) {
                SocialApi.relate(st, r.uid, to, "pretend");
                JSONObject u = st.get("user", to);
                d.put("tips", "你们互相喜欢，已成为好友");
                d.put("friendUserInfo", u == null ? null : Api.userView(st, u, r.uid));
                ImNotices.cardMatch(s, to, r.me(), d.getString("tips"));
            }
            return ok(d);
        };
        s.route("matchcard.left.slide", slide);
        s.route("matchcard.right.slide", slide);
        s.route("userCard.add", r -> {
            JSONObject me = r.me();
            me.put("card", new JSONObject().fluentPut("imgUrl", r.s("imgUrl")).fluentPut("voiceUrl", r.s("voiceUrl")).fluentPut("voiceTime", r.l("voiceTime")));
            return ok(me.getJSONObject("card")).fluentPut("errMsg", "保存成功");
        });
        s.route("userCard.query", r -> {
            JSONObject u = r.user("uid");
            JSONObject card = u.getJSONObject("card");
            return ok(card == null ? new JSONObject() : Api.withUser(st, card.fluentPut("uid", u.getLongValue("id")), "uid"));
        });

        // ---- quick game rooms (a waiting room per game type until full)
        s.route("room.put", r -> {
            r.me();
            String type = r.s("gameType", "resource");
            JSONObject room = st.first("gameroom", g -> type.equals(g.getString("gameType")) && g.getJSONArray("members").size() < 6);
            if (room == null) room = st.add("gameroom", new JSONObject().fluentPut("gameType", type).fluentPut("members", new JSONArray()));
            JSONArray ms = RoomApi.arr(room, "members");
            if (!ms.contains(r.uid)) ms.add(r.uid);
            s.relay.join(room.getString("id"), r.uid);   // the app chats in the IM group named by the room id (GroupRoom.roomId)
            ImNotices.joinGroupRoom(s, r.uid, room);
            return ok(gameRoom(room)).fluentPut("key", room.getString("id"));
        });
        s.route("room.id", r -> {
            JSONObject room = st.get("gameroom", r.l("roomId"));
            if (room == null) return err(404, "房间不存在");
            return ok(null).fluentPut("room", gameRoom(room));
        });
        s.route("room.game", r -> {
            JSONObject room = st.get("gameroom", r.l("roomId"));
            // GroupGame: the room's game (its id and name are the room's game type; the H5 game pages are not served here)
            String type = room == null ? "" : room.getString("gameType");
            return ok(null).fluentPut("gameInfo", room == null ? null : new JSONObject().fluentPut("gameType", type).fluentPut("gid", room.getLongValue("id"))
                    .fluentPut("gameId", Api.toLong(type)).fluentPut("gameName", "游戏" + type).fluentPut("gameImgUrl", "")
                    .fluentPut("gameAddr", "").fluentPut("gameSecureAddr", ""));
        });
        s.route("room.game.user.list", r -> {
            JSONObject room = st.get("gameroom", r.l("roomId"));
            JSONArray a = new JSONArray();
            if (room != null) for (Object o : Api.users(st, RoomApi.uids(RoomApi.arr(room, "members")), r.uid)) {
                JSONObject u = (JSONObject) o;
                a.add(u.fluentPut("userId", u.getLongValue("uid")).fluentPut("headImage", u.getString("headimgurl")).fluentPut("voiceState", u.getIntValue("voice_state"))
                        .fluentPut("ready", 1).fluentPut("createDate", String.valueOf(room.getLongValue("ctime"))));
            }
            return ok(null).fluentPut("groupGameUserList", a);
        });
        Api.Handler gameOut = r -> {
            int left = 0;
            for (JSONObject room : st.find("gameroom", g -> RoomApi.arr(g, "members").contains(r.uid))) {
                RoomApi.arr(room, "members").removeIf(o -> Api.toLong(o) == r.uid);
                s.relay.quit(room.getString("id"), r.uid);
                left = room.getJSONArray("members").size();
            }
            st.removeIf("gameroom", g -> g.getJSONArray("members").isEmpty());
            return ok(null).fluentPut("joinCnt", left);
        };
        s.route("room.out", gameOut);
        s.route("room.cancel", gameOut);

        // ---- truth-or-dare questions and draw-and-guess tasks: a small bank, taken in turn per asker
        Api.Handler truth = r -> {
            int n = next(r.me(), "truth_i", TRUTHS.length);
            String[] q = TRUTHS[n];
            JSONObject question = new JSONObject(true).fluentPut("question_id", n + 1).fluentPut("question_content", q[0])
                    .fluentPut("answer1", q[1]).fluentPut("answer2", q[2]).fluentPut("answer3", "").fluentPut("answer4", "")
                    .fluentPut("isAnswer", 0).fluentPut("type", r.i("bnormal"));
            JSONObject other = st.get("user", r.l("other_half_uid", "uid"));
            return ok(question).fluentPut("question", question).fluentPut("user", other == null || other.getLongValue("id") == r.uid ? null : Api.userView(st, other, r.uid));
        };
        for (String m : new String[]{"multiplayer.truth", "multiplayer.truth.answer", "circle.truth.nextQuestion", "pretendLovers.truth.nextQuestion"}) s.route(m, truth);
        Api.Handler drawTask = r -> {
            int n = next(r.me(), "draw_i", DRAWS.length);
            return ok(new JSONObject(true).fluentPut("task_id", n + 1).fluentPut("task_name", DRAWS[n][0]).fluentPut("tip1", DRAWS[n][1]).fluentPut("tip2", DRAWS[n][2]));
        };
        s.route("multiplayer.gold.top", r -> {
            List<JSONObject> users = st.find("user", u -> u.getIntValue("removed") == 0);
            users.sort((a, b) -> Long.compare(b.getLongValue("coins"), a.getLongValue("coins")));
            JSONArray a = new JSONArray();
            for (JSONObject u : users.subList(0, Math.min(users.size(), r.i("pageSize") > 0 ? r.i("pageSize") : 20)))
                a.add(new JSONObject(true).fluentPut("uid", u.getLongValue("id")).fluentPut("nickname", u.getString("nickname"))
                        .fluentPut("headimgurl", u.getString("headimgurl")).fluentPut("amount", u.getLongValue("coins")));
            return ok(a).fluentPut("list", a);
        });
        s.route("multiplayer.draw.task", drawTask);
        s.route("pretendLovers.drawGuess.queryNextTask", drawTask);
        // a group's draw-and-guess round: the drawer picks the task, the others answer it
        s.route("multiplayer.draw.topic", r -> {
            int id = r.i("taskId");
            if (id < 1 || id > DRAWS.length) return err(2, "题目不存在");
            JSONObject round = st.first("drawround", o -> r.s("roomId").equals(o.getString("roomId")));
            if (round == null) round = st.add("drawround", new JSONObject().fluentPut("roomId", r.s("roomId")));
            round.put("taskId", id);
            round.put("drawer", r.me().getLongValue("id"));
            round.remove("winner");
            return ok(new JSONObject().fluentPut("task_id", id).fluentPut("tip1", DRAWS[id - 1][1]).fluentPut("tip2", DRAWS[id - 1][2]));
        });
        s.route("multiplayer.draw.answer", r -> {
            JSONObject round = st.first("drawround", o -> r.s("roomId").equals(o.getString("roomId")));
            int id = r.has("taskId") ? r.i("taskId") : round == null ? 0 : round.getIntValue("taskId");
            if (id < 1 || id > DRAWS.length) return err(2, "本轮还没有题目");
            if (round != null && round.getLongValue("drawer") == r.me().getLongValue("id")) return err(3, "画的人不能答题");
            boolean right = DRAWS[id - 1][0].equals(r.s("answer").trim());
            if (right && round != null && !round.containsKey("winner")) round.put("winner", r.uid);
            return ok(new JSONObject(true).fluentPut("task_id", id).fluentPut("isAnswer", right ? 1 : 0).fluentPut("task_name", right ? DRAWS[id - 1][0] : ""));
        });
        s.route("multiplayer.draw.isanswer", r -> {
            int id = r.i("taskId");
            boolean right = id >= 1 && id <= DRAWS.length && DRAWS[id - 1][0].equals(r.s("answer").trim());
            return ok(new JSONObject(true).fluentPut("task_id", id).fluentPut("isAnswer", right ? 1 : 0).fluentPut("task_name", right ? DRAWS[id - 1][0] : ""));
        });

        // ---- H5 game scores: a lovers' PK, a challenge, a multiplayer PK, a circle PK; circle ranks per game
        for (String m : new String[]{"pkgame.score.submit", "pkgame.challenge.score", "pkgame.muc.score", "pkgame.circle.score"})
            s.route(m, r -> {
                r.me();
                long score = r.l("score"), other = r.l("other_half_uid");
                JSONObject c = m.equals("pkgame.circle.score") ? st.get("circle", other) : null;
                if (c != null && SocialApi.member(st, c, r.uid) == null) return err(3, "你不是圈子成员");
                st.add("pkscore", new JSONObject(true).fluentPut("uid", r.uid).fluentPut("kind", m).fluentPut("other_uid", c == null ? other : 0)
                        .fluentPut("circle_id", c == null ? 0 : c.getLongValue("id")).fluentPut("game_id", r.l("game_id")).fluentPut("type", r.i("type")).fluentPut("score", score));
                long best = 0;
                for (JSONObject x : st.find("pkscore", x -> x.getLongValue("uid") == r.uid && x.getLongValue("game_id") == r.l("game_id"))) best = Math.max(best, x.getLongValue("score"));
                if (other != 0 && c == null && st.get("user", other) != null)
                    ImNotices.gameScore(s, other, r.uid, r.l("game_id"), score);
                return ok(new JSONObject().fluentPut("score", score).fluentPut("best_score", best));
            });
        s.route("pkgame.circle.top", r -> {
            long circle = r.l("circle_id"), game = r.l("game_id");
            java.util.Map<Long, java.util.Map<Long, Long>> best = new java.util.TreeMap<>();
            for (JSONObject x : st.find("pkscore", x -> x.getLongValue("circle_id") == circle && (game == 0 || x.getLongValue("game_id") == game)))
                best.computeIfAbsent(x.getLongValue("game_id"), k -> new java.util.HashMap<>()).merge(x.getLongValue("uid"), x.getLongValue("score"), Math::max);
            JSONArray a = new JSONArray();
            for (java.util.Map.Entry<Long, java.util.Map<Long, Long>> e : best.entrySet()) {
                List<java.util.Map.Entry<Long, Long>> rows = new ArrayList<>(e.getValue().entrySet());
                rows.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
                // type 0: the top 3 of each game; type 1: one game, paged
                int per = r.i("type") == 1 ? 20 : 3, from = r.i("type") == 1 ? Math.max(0, r.i("page") - 1) * per : 0;
                JSONArray scores = new JSONArray();
                for (java.util.Map.Entry<Long, Long> x : rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + per))) {
                    JSONObject u = st.get("user", x.getKey());
                    if (u != null) scores.add(new JSONObject().fluentPut("user", Api.userView(st, u, r.uid)).fluentPut("game_score", String.valueOf(x.getValue())));
                }
                a.add(new JSONObject(true).fluentPut("game_id", e.getKey()).fluentPut("game_name", "游戏" + e.getKey()).fluentPut("score_list", scores));
            }
            return ok(a);
        });

        // ---- the adventure dice: the server rolls for a lovers' chat; a group game reports its roll
        s.route("pretendLovers.game.adventure", r -> {
            r.me();
            int score = 1 + new java.util.Random().nextInt(6);
            st.add("dice", new JSONObject().fluentPut("uid", r.uid).fluentPut("friend_uid", r.l("friend_uid")).fluentPut("score", score));
            return ok(new JSONObject().fluentPut("score", score));
        });
        s.route("game.adventure", r -> {
            r.me();
            if (r.i("score") < 1 || r.i("score") > 6) return err(2, "点数无效");
            st.add("dice", new JSONObject().fluentPut("uid", r.uid).fluentPut("roomId", r.s("roomId")).fluentPut("score", r.i("score")));
            JSONArray round = new JSONArray();
            for (JSONObject d : st.findNewest("dice", d -> r.s("roomId").equals(d.getString("roomId")))) if (round.size() < 10) round.add(Api.withUser(st, d, "uid"));
            return ok(new JSONObject().fluentPut("score", r.i("score")).fluentPut("list", round));
        });

        // ---- identity, invitations, grade backgrounds, dress items
        s.route("user.identity.submit", r -> {
            JSONObject me = r.me();
            if (r.s("name").isEmpty() || r.s("card_id").isEmpty()) return err(2, "请填写姓名和身份证号");
            me.put("identity", new JSONObject().fluentPut("name", r.s("name")).fluentPut("card_id", r.s("card_id")).fluentPut("id_card_head", r.s("id_card_head"))
                    .fluentPut("id_card_back", r.s("id_card_back")).fluentPut("life_photo", r.s("life_photo")).fluentPut("state", 1));
            return ok();
        });
        s.route("user.identity.info", r -> {
            JSONObject id = r.me().getJSONObject("identity");
            JSONObject d = id == null ? new JSONObject().fluentPut("state", -1) : id.clone();
            if (d.containsKey("card_id")) d.put("card_id", d.getString("card_id").replaceAll("(?<=.{3}).(?=.{2})", "*"));
            // UserCid reads verify_state and phone
            d.put("verify_state", d.getIntValue("state"));
            d.put("phone", r.me().getString("phone"));
            return ok(d);
        });
        s.route("invite.code", r -> {
            JSONObject me = r.me();
            if (!me.containsKey("invite_code")) me.put("invite_code", Long.toString(me.getLongValue("id"), 36).toUpperCase());
            long invited = st.count("user", u -> me.getString("invite_code").equals(u.getString("invited_by")));
            return ok(new JSONObject().fluentPut("invite_code", me.getString("invite_code")).fluentPut("invite_bean", invited * 10).fluentPut("invite_money", 0));
        });
        s.route("invite.input.querycode", r -> {
            JSONObject me = r.me();
            return ok(new JSONObject().fluentPut("invite_code", me.getString("invited_by") == null ? "" : me.getString("invited_by")));
        });
        s.route("invite.input.code", r -> {
            JSONObject me = r.me();
            String code = r.s("invite_code").toUpperCase();
            if (me.containsKey("invited_by")) return err(2, "你已经填写过邀请码");
            JSONObject inviter = st.first("user", u -> code.equals(u.getString("invite_code")));
            if (inviter == null || inviter == me) return err(2, "邀请码无效");
            me.put("invited_by", code);
            GiftApi.credit(st, inviter, "coins", 10, "邀请奖励");
            return ok();
        });
        Api.Handler invited = r -> {
            JSONObject me = r.me();
            String code = me.getString("invite_code");
            JSONArray a = new JSONArray();
            // InviteIncomeInfo, paged by the last id shown
            for (JSONObject u : st.findNewest("user", u -> code != null && code.equals(u.getString("invited_by")) && (r.l("id") == 0 || u.getLongValue("id") < r.l("id"))))
                if (a.size() < 20) a.add(Api.userView(st, u, r.uid).fluentPut("invite_bean", 10).fluentPut("create_time", u.getLongValue("ctime")).fluentPut("type", 0));
            return ok(a);
        };
        s.route("invite.user.list", invited);
        s.route("invite.income.list", invited);
        s.route("rank.bg", r -> {
            JSONArray a = new JSONArray();
            // the wealth levels of Api.level; bg_name names the app's drawable of each level's badge
            for (int i = 1; i <= Api.LEVELS.length; i++) a.add(new JSONObject().fluentPut("level_id", String.valueOf(i)).fluentPut("bg_name", i == 1 ? "image_treasure_normal" : "image_treasure_lv" + i));
            return ok(a);
        });
        s.route("dress.market", r -> {
            JSONObject me = r.me();
            JSONArray a = new JSONArray();
            String[] names = {"头像框·星光", "进场座驾·跑车", "气泡·粉色", "进场特效·流星"};
            int[] types = {2, 1, 4, 3};   // the app's award types: frame, car, bubble, entrance effect
            for (int i = 0; i < names.length; i++)
                if (r.i("award_type") == 0 || r.i("award_type") == types[i]) a.add(new JSONObject().fluentPut("award_id", i + 1).fluentPut("award_name", names[i]).fluentPut("award_type", types[i])
                        .fluentPut("img_url", "").fluentPut("show_img_url", "").fluentPut("is_use", me.getIntValue("dress_" + (i + 1))));
            return ok(a).fluentPut("status", 1);
        });
        Api.Handler dress = r -> { r.me().put("dress_" + r.l("award_id"), r.method.endsWith(".use") ? 1 : 0); return ok(new JSONObject().fluentPut("status", 1)); };
        s.route("user.sign.award.use", dress);
        s.route("user.sign.award.unuse", dress);
    }

    // ------------------------------------------------------------------ helpers

    static final String[][] TRUTHS = {{"你最近一次心动是什么时候？", "最近", "很久以前"}, {"你更喜欢猫还是狗？", "猫", "狗"},
            {"你会为了喜欢的人改变自己吗？", "会", "不会"}, {"你相信一见钟情吗？", "相信", "不信"}, {"周末你更想宅家还是出门？", "宅家", "出门"}};
    static final String[][] DRAWS = {{"西瓜", "水果", "两个字"}, {"飞机", "交通工具", "两个字"}, {"月亮", "天上", "两个字"}, {"雨伞", "下雨天", "两个字"}};

    /** The next index (0..n-1) of a per-user round-robin counter. */
    static int next(JSONObject u, String key, int n) {
        int i = u.getIntValue(key) % n;
        u.put(key, i + 1);
        return i;
    }

    static long peer(JSONObject m, long uid) { return m.getLongValue("a") == uid ? m.getLongValue("b") : m.getLongValue("a"); }

    static JSONObject activeMatch(Store st, long uid) {
        long now = System.currentTimeMillis();
        return st.first("vmatch", m -> m.getIntValue("state") == 1 && m.getLongValue("endTime") > now && (m.getLongValue("a") == uid || m.getLongValue("b") == uid));
    }

    static JSONObject lastMatch(Store st, long uid) {
        List<JSONObject> l = st.findNewest("vmatch", m -> m.getLongValue("a") == uid || m.getLongValue("b") == uid);
        return l.isEmpty() ? null : l.get(0);
    }

    static int usedToday(Store st, long uid) {
        long day = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        return st.count("vmatch", m -> m.getLongValue("startTime") >= day && (m.getLongValue("a") == uid || m.getLongValue("b") == uid));
    }

    static JSONObject matchView(Store st, JSONObject m, long viewer) {
        long now = System.currentTimeMillis();
        JSONArray seats = new JSONArray();
        for (long uid : new long[]{m.getLongValue("a"), m.getLongValue("b")}) {
            JSONObject u = st.get("user", uid);
            if (u != null) seats.add(Api.userView(st, u, viewer).fluentPut("streamId", String.valueOf(uid)));
        }
        return new JSONObject(true).fluentPut("zegoRoomId", m.getLongValue("zegoRoomId")).fluentPut("startTime", m.getLongValue("startTime"))
                .fluentPut("endTime", m.getLongValue("endTime")).fluentPut("serverTimestamp", now).fluentPut("lesTime", Math.max(0, m.getLongValue("endTime") - now))
                .fluentPut("leftTime", (int) Math.max(0, (m.getLongValue("endTime") - now) / 1000)).fluentPut("seats", seats)
                .fluentPut("addFriendState", m.getIntValue("friend_" + viewer)).fluentPut("surplusCount", MATCHES_PER_DAY - usedToday(st, viewer))
                .fluentPut("matchTips", new JSONArray()).fluentPut("callTips", new JSONArray());
    }

    static JSONObject spyRoom(Api.Req r) {
        JSONObject room = r.store.get("spyroom", r.l("room_id"));
        if (room == null) throw new Api.Fail(404, "房间不存在");
        return room;
    }

    static JSONObject member(JSONObject room, long uid) {
        for (Object o : room.getJSONArray("members")) if (((JSONObject) o).getLongValue("uid") == uid) return (JSONObject) o;
        return null;
    }

    static void joinSpy(JSONObject room, long uid) {
        JSONArray ms = room.getJSONArray("members");
        int seq = 1;
        for (boolean taken = true; taken; seq++) {
            taken = false;
            for (Object o : ms) if (((JSONObject) o).getIntValue("seq") == seq) taken = true;
            if (!taken) break;
        }
        ms.add(new JSONObject().fluentPut("uid", uid).fluentPut("seq", seq).fluentPut("ready", 0));
    }

    static void leaveSpy(BackendServer s, long uid) {
        for (JSONObject room : s.store.find("spyroom", o -> member(o, uid) != null)) {
            room.getJSONArray("members").removeIf(o -> ((JSONObject) o).getLongValue("uid") == uid);
            if (room.getJSONArray("members").isEmpty()) { s.store.remove("spyroom", room.getLongValue("id")); continue; }
            if (room.getLongValue("owner") == uid) room.put("owner", room.getJSONArray("members").getJSONObject(0).getLongValue("uid"));
            notifySpy(s, room, "spy_leave", uid);
        }
    }

    static void notifySpy(BackendServer s, JSONObject room, String type, long uid) {
        for (Object o : room.getJSONArray("members")) {
            long to = ((JSONObject) o).getLongValue("uid");
            if (to != uid) s.relay.system(to, new JSONObject().fluentPut("type", type).fluentPut("room_id", room.getLongValue("id")).fluentPut("uid", uid));
        }
    }

    /** Members as the viewer may see them: the word only of the viewer itself until the game ends. */
    static JSONArray spyMembers(Store st, JSONObject room, long viewer) {
        JSONArray a = new JSONArray();
        boolean over = !room.getBooleanValue("running");
        for (Object o : room.getJSONArray("members")) {
            JSONObject m = (JSONObject) o, v = Api.withUser(st, m, "uid");
            if (!over && m.getLongValue("uid") != viewer) { v.remove("word"); v.remove("identity"); }
            v.put("is_owner", room.getLongValue("owner") == m.getLongValue("uid") ? 1 : 0);
            // GameUCMember: seat number, ready state (type), identity (role, where visible), record
            JSONObject u = st.get("user", m.getLongValue("uid"));
            v.put("number", String.valueOf(m.getIntValue("seq")));
            v.put("userHeadImg", v.getString("headimgurl"));
            v.put("isMaster", v.getIntValue("is_owner"));
            v.put("type", m.getIntValue("ready"));
            if (v.containsKey("identity")) v.put("role", m.getIntValue("identity"));
            v.put("city", u == null ? "" : u.getString("city"));
            v.put("winTimes", u == null ? 0 : u.getIntValue("spy_win"));
            v.put("loseTimes", u == null ? 0 : u.getIntValue("spy_lose"));
            a.add(v);
        }
        return a;
    }

    /** When every living player voted, the most voted one is out; the game ends when a side wins. */
    static JSONObject spyVoteResult(BackendServer s, JSONObject room) {
        JSONObject votes = new JSONObject();
        int alive = 0, voted = 0;
        for (Object o : room.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("alive") != 1) continue;
            alive++;
            if (m.getLongValue("vote_uid") != 0) { voted++; votes.put(m.getString("vote_uid"), votes.getIntValue(m.getString("vote_uid")) + 1); }
        }
        JSONObject res = new JSONObject().fluentPut("voted", voted).fluentPut("alive", alive);
        if (voted < alive || votes.isEmpty()) return res;
        String out = Collections.max(votes.entrySet(), java.util.Map.Entry.comparingByValue((a, b) -> Integer.compare((Integer) a, (Integer) b))).getKey();
        int spies = 0, others = 0;
        for (Object o : room.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("uid").equals(out)) m.put("alive", 0);
            m.put("vote_uid", 0);
            if (m.getIntValue("alive") == 1) { if (m.getIntValue("identity") == 1) spies++; else others++; }
        }
        res.put("out_uid", Api.toLong(out));
        if (spies == 0 || spies >= others) {
            room.put("running", false);
            res.put("winner", spies == 0 ? "civilian" : "spy");
            for (Object o : room.getJSONArray("members")) {
                JSONObject m = (JSONObject) o, u = s.store.get("user", m.getLongValue("uid"));
                boolean won = (m.getIntValue("identity") == 1) == (spies > 0);
                if (u != null) u.put(won ? "spy_win" : "spy_lose", u.getIntValue(won ? "spy_win" : "spy_lose") + 1);
            }
            for (Object o : room.getJSONArray("members")) ((JSONObject) o).put("ready", 0);
        }
        notifySpy(s, room, "spy_vote_result", 0);
        return res;
    }

    /** The room as GameUC reads it; words = the viewer's own word while the game runs. */
    static JSONObject spyView(Store st, JSONObject room, long viewer) {
        JSONObject me = member(room, viewer);
        JSONObject words = me == null || !room.getBooleanValue("running") ? null : new JSONObject().fluentPut("role", me.getIntValue("identity"))
                .fluentPut("uid", viewer).fluentPut("term", me.getString("word")).fluentPut("number", me.getIntValue("seq"));
        return new JSONObject(true).fluentPut("room_id", room.getLongValue("id")).fluentPut("spy_cnt", room.getIntValue("spyCnt")).fluentPut("ghost", room.getIntValue("ghost"))
                .fluentPut("commonalty_cnt", room.getIntValue("totalCnt") - room.getIntValue("spyCnt")).fluentPut("total_cnt", room.getIntValue("totalCnt"))
                .fluentPut("pwd", room.getString("pwd")).fluentPut("online_cnt", room.getJSONArray("members").size())
                .fluentPut("gameRunning", room.getBooleanValue("running")).fluentPut("words", words).fluentPut("users", spyMembers(st, room, viewer))
                .fluentPut("zego_room_id", 800000 + room.getLongValue("id")).fluentPut("create_date", String.valueOf(room.getLongValue("ctime")))
                .fluentPut("owner", room.getLongValue("owner"));
    }

    static JSONObject cardView(Store st, JSONObject c, long viewer) {
        JSONObject v = Api.withUser(st, c, "uid");
        v.put("card_id", c.getLongValue("id"));
        int kind = (int) Math.max(0, Math.min(CARD_KINDS.length - 1, c.getLongValue("category_id") - 1));
        v.put("category_name", CARD_KINDS[kind]);
        v.put("category_type", CARD_TYPES[kind]);
        v.put("ref_url", c.getString("url"));
        v.put("is_update", 1);
        return v;
    }

    static JSONObject gameRoom(JSONObject room) {
        return new JSONObject().fluentPut("roomId", room.getString("id")).fluentPut("roomName", "游戏房" + room.getString("id"))
                .fluentPut("voiceRoomId", String.valueOf(700000 + room.getLongValue("id"))).fluentPut("key", room.getString("id"))
                .fluentPut("gameType", room.getString("gameType")).fluentPut("gameTime", 0);   // seconds left in a running game: no timed game runs here
    }
}
