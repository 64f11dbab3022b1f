// Stand-in for the app's backend: the forum (bbs.*, cp.post.*, follow.*, user.bbs.posts):
// posts with images, voices and videos, comments and replies, likes, topics (subjects), privacy,
// the recommend feed, team-up ("black") posts with their circles, game cards and moderators' actions.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Predicate;

import static backend.Api.err;
import static backend.Api.ok;

final class BbsApi {
    private BbsApi() { }

    static final String[][] PRIVACY = {{"0", "公开"}, {"1", "仅关注我的人可见"}, {"2", "仅自己可见"}};

    static void register(BackendServer s) {
        Store st = s.store;
        // ---- feeds: the cursor "bbs_id"/"lastBbsId" is the last post shown; older posts follow
        s.route("bbs.post.list.new", r -> feed(r, p -> r.l("topic_id") == 0 || p.getLongValue("topic_id") == r.l("topic_id")));
        // hot lists: most recently commented first; the cursor "extra" is the last post's comment_at
        s.route("bbs.post.list.hot", r -> hotFeed(r, p -> r.l("topic_id") == 0 || p.getLongValue("topic_id") == r.l("topic_id")));
        s.route("bbs.post.active", BbsApi::recommend);
        s.route("cp.post.recommend", r -> feed(r, p -> "cp".equals(p.getString("bbs_type")) || p.containsKey("cp")));
        s.route("bbs.post.city", r -> feed(r, p -> r.s("city").equals(p.getString("city"))));
        s.route("bbs.list.topic.subject", r -> feed(r, p -> r.l("topic_id") == 0 || p.getLongValue("topic_id") == r.l("topic_id")));
        s.route("bbs.list.subject.new", r -> feed(r, p -> p.getLongValue("subject_id") == r.l("subject_id")));
        s.route("bbs.list.subject.hot", r -> hotFeed(r, p -> p.getLongValue("subject_id") == r.l("subject_id")));
        s.route("circle.queryBbspostList", r -> {
            JSONObject o = feed(r, p -> p.getLongValue("circle_id") == r.l("circle_id"));
            return o.fluentPut("list", o.get("data"));
        });
        s.route("bbs.post.user", r -> {
            long uid = r.l("uid", "to_uid") == 0 ? r.uid : r.l("uid", "to_uid");
            JSONObject o = feed(r, p -> p.getLongValue("uid") == uid);
            JSONObject u = st.get("user", uid);
            // WEIndexBbs-style callers read the list and the person at the top level
            return o.fluentPut("list", o.get("data")).fluentPut("bbsList", o.get("data")).fluentPut("person", u == null ? null : Api.userView(st, u, r.uid));
        });
        // the detail list: the top post, then its author's older posts (cursor foot_bbs_id)
        s.route("user.bbs.posts", r -> {
            JSONObject top = st.get("post", r.l("top_bbs_id"));
            long author = top == null ? r.uid : top.getLongValue("uid"), foot = r.l("foot_bbs_id");
            long from = foot != 0 ? foot : top == null ? Long.MAX_VALUE : top.getLongValue("id") + 1;
            JSONArray a = new JSONArray();
            for (JSONObject p : st.findNewest("post", p -> p.getLongValue("uid") == author && p.getLongValue("id") < from && visible(st, p, r.uid)))
                if (a.size() < 20) a.add(view(st, p, r.uid));
            return ok(a);
        });
        s.route("follow.user.bbs", r -> feed(r, p -> SocialApi.isFollowing(st, r.uid, p.getLongValue("uid"))));
        s.route("follow.subject.bbs", r -> feed(r, p -> st.count("subjectfollow", f -> f.getLongValue("uid") == r.uid
                && f.getLongValue("subject_id") == p.getLongValue("subject_id")) > 0));

        // ---- posts
        Api.Handler add = r -> {
            JSONObject me = r.me();
            String text = r.s("text", "introduce", "declare");
            JSONObject post = new JSONObject(true);
            post.put("uid", r.uid);
            post.put("bbs_type", r.has("bbs_type") ? r.s("bbs_type") : (r.method.startsWith("bbs.cppost") ? "cp" : "text_image"));
            post.put("text", text);
            post.put("location", r.s("location"));
            post.put("city", me.getString("city"));
            post.put("phone_type", r.s("phone_type"));
            post.put("privacy", r.i("privacy"));
            post.put("subject_id", r.l("subject_id"));
            post.put("circle_id", r.l("circle_id"));
            JSONArray images = new JSONArray(), voices = new JSONArray(), videos = new JSONArray();
            int n = 0;
            for (String u : split(r.s("imgUrls")))
                images.add(new JSONObject().fluentPut("img_id", ++n).fluentPut("number", n).fluentPut("state", 1)
                        .fluentPut("thumbnail_pic", u).fluentPut("original_pic", u).fluentPut("halfsize_pic", u));
            for (String u : split(r.s("voiceUrls"))) {
                String[] f = u.split("@");
                voices.add(new JSONObject().fluentPut("state", 1).fluentPut("voice_url", f[0]).fluentPut("time", f.length > 1 ? Api.toLong(f[1]) : 0));
            }
            for (String u : split(r.s("videoUrls"))) {
                String[] f = u.split("@");
                videos.add(new JSONObject().fluentPut("video_url", f[0]).fluentPut("video_image_url", "").fluentPut("video_time", f.length > 1 ? Api.toLong(f[1]) : 0));
            }
            post.put("images", images);
            post.put("voices", voices);
            post.put("videos", videos);
            if (r.method.startsWith("bbs.cppost")) {
                post.put("cp", new JSONObject().fluentPut("age", r.s("age")).fluentPut("height", r.s("height")).fluentPut("weight", r.s("weight"))
                        .fluentPut("constellation", r.s("constellation")).fluentPut("nickname", r.s("nickname")).fluentPut("declare", r.s("declare")));
            }
            if (text.isEmpty() && images.isEmpty() && voices.isEmpty() && videos.isEmpty()) return err(2, "内容不能为空");
            st.add("post", post);
            for (Object v : videos) { JSONObject vid = (JSONObject) v; vid.put("bbs_id", post.getString("id")); st.add("video", vid).put("video_id", vid.getLongValue("id")); }
            JSONObject sub = st.get("subject", post.getLongValue("subject_id"));
            if (sub != null) sub.put("bbs_cnt", sub.getIntValue("bbs_cnt") + 1);
            return ok(view(st, post, r.uid)).fluentPut("errMsg", "发布成功");
        };
        s.route("bbs.post.add", add);
        s.route("bbs.cppost.add", add);
        s.route("bbs.post.detail", r -> {
            JSONObject post = post(r);
            post.put("pv", post.getLongValue("pv") + 1);
            return ok(view(st, post, r.uid));
        });
        s.route("bbs.post.del", r -> {
            JSONObject post = post(r);
            if (post.getLongValue("uid") != r.uid) return err(3, "只能删除自己的帖子");
            st.remove("post", post.getLongValue("id"));
            st.removeIf("comment", c -> c.getLongValue("bbs_id") == post.getLongValue("id"));
            st.removeIf("like", l -> l.getLongValue("bbs_id") == post.getLongValue("id"));
            return ok(new JSONArray());
        });
        s.route("bbs.post.user.top", r -> {
            JSONObject post = post(r);
            if (post.getLongValue("uid") != r.uid) return err(3, "只能置顶自己的帖子");
            if (r.i("top") == 1) for (JSONObject p : st.find("post", p -> p.getLongValue("uid") == r.uid)) p.put("is_top", 0);
            post.put("is_top", r.i("top"));
            return ok();
        });
        s.route("bbs.post.privacy.list", r -> {
            JSONArray a = new JSONArray();
            for (String[] p : PRIVACY) a.add(new JSONObject().fluentPut("pri_value", Integer.parseInt(p[0])).fluentPut("pri_name", p[1]));
            return ok(a);
        });
        s.route("bbs.post.privacy.update", r -> {
            JSONObject post = post(r);
            if (post.getLongValue("uid") != r.uid) return err(3, "没有权限");
            post.put("privacy", r.i("privacy"));
            return ok();
        });
        Api.Handler like = r -> {
            JSONObject post = post(r);
            long id = post.getLongValue("id");
            r.me();
            st.removeIf("like", l -> l.getLongValue("bbs_id") == id && l.getLongValue("uid") == r.uid);
            if (r.method.endsWith("add")) st.add("like", new JSONObject().fluentPut("bbs_id", id).fluentPut("uid", r.uid));
            return ok(new JSONObject().fluentPut("likes_count", st.count("like", l -> l.getLongValue("bbs_id") == id))
                    .fluentPut("isLike", liked(st, id, r.uid) ? 1 : 0));
        };
        s.route("bbs.like.add", like);
        s.route("bbs.like.cancel", like);
        s.route("bbs.like.list", r -> {
            List<Long> ids = new java.util.ArrayList<>();
            for (JSONObject l : st.findNewest("like", l -> l.getLongValue("bbs_id") == r.l("bbs_id"))) ids.add(l.getLongValue("uid"));
            return ok(Api.users(st, r.page(ids), r.uid));
        });
        s.route("like.to.me", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject l : st.findNewest("like", l -> { JSONObject p = st.get("post", l.getLongValue("bbs_id")); return p != null && p.getLongValue("uid") == r.uid && l.getLongValue("uid") != r.uid; }))
                if (a.size() < 50) a.add(Api.withUser(st, l, "uid").fluentPut("likeDate", String.valueOf(l.getLongValue("ctime"))).fluentPut("bbs", view(st, st.get("post", l.getLongValue("bbs_id")), r.uid)));
            return ok(a);
        });
        s.route("bbs.video.play", r -> {
            JSONObject v = st.get("video", r.l("video_id"));
            if (v != null) v.put("play_cnt", v.getIntValue("play_cnt") + 1);
            return ok();
        });
        s.route("fact.video.detail", r -> {
            JSONObject v = st.get("video", r.l("video_id"));
            if (v == null) return err(404, "视频不存在");
            JSONObject post = st.get("post", v.getLongValue("bbs_id"));
            JSONObject out = Api.withUser(st, v, "uid");
            if (post != null) out.put("bbs", view(st, post, r.uid));
            return ok(out);
        });

        // ---- comments: a reply carries replay_comment_id (the comment it answers); the lists of
        // my comments and of comments to me page by the cursor comment_id, else by page
        s.route("bbs.comment.add", r -> {
            JSONObject post = post(r);
            if (r.s("text").isEmpty() && r.s("voice_url").isEmpty()) return err(2, "评论不能为空");
            JSONObject c = new JSONObject(true);
            c.put("bbs_id", post.getLongValue("id"));
            c.put("bbs_uid", post.getString("uid"));
            c.put("uid", r.uid);
            c.put("text", r.s("text"));
            c.put("bbs_type", post.getString("bbs_type"));
            c.put("replay_comment_id", r.l("replay_comment_id"));
            JSONObject parent = st.get("comment", r.l("replay_comment_id"));   // a thread's replies list under its top comment
            c.put("root_comment_id", parent == null ? 0 : parent.getLongValue("root_comment_id") != 0 ? parent.getLongValue("root_comment_id") : parent.getLongValue("id"));
            c.put("replay_uid", r.s("replay_uid"));
            if (r.has("voice_url")) c.put("voice", new JSONObject().fluentPut("voice_url", r.s("voice_url")).fluentPut("time", r.l("time")).fluentPut("state", 1));
            st.add("comment", c);
            c.put("comment_id", c.getLongValue("id"));
            return ok(c.getLongValue("id"));   // CommentPop reads data as the new comment's id
        });
        s.route("bbs.comment.del", r -> {
            JSONObject c = st.get("comment", r.l("comment_id"));
            if (c == null) return err(404, "评论不存在");
            JSONObject post = st.get("post", c.getLongValue("bbs_id"));
            if (c.getLongValue("uid") != r.uid && (post == null || post.getLongValue("uid") != r.uid)) return err(3, "没有权限");
            st.removeIf("comment", o -> o.getLongValue("id") == c.getLongValue("id") || o.getLongValue("replay_comment_id") == c.getLongValue("id")
                    || o.getLongValue("root_comment_id") == c.getLongValue("id"));
            return ok();
        });
        s.route("bbs.comment.like", r -> {
            long cid = r.l("comment_id");
            if (st.get("comment", cid) == null) return err(404, "评论不存在");
            if (st.removeIf("commentlike", l -> l.getLongValue("comment_id") == cid && l.getLongValue("uid") == r.uid) == 0)
                st.add("commentlike", new JSONObject().fluentPut("comment_id", cid).fluentPut("uid", r.uid));
            return ok(new JSONObject().fluentPut("likeCount", st.count("commentlike", l -> l.getLongValue("comment_id") == cid)));
        });
        s.route("bbs.comment.list.new", r -> {
            long bbsId = r.l("bbs_id"), after = r.l("comment_id");
            List<JSONObject> top = st.find("comment", c -> c.getLongValue("bbs_id") == bbsId && c.getLongValue("replay_comment_id") == 0
                    && (after == 0 || c.getLongValue("id") > after));
            JSONArray list = new JSONArray();
            for (JSONObject c : top.subList(0, Math.min(20, top.size()))) list.add(comment(st, c, r.uid));
            JSONObject post = st.get("post", bbsId);
            JSONObject d = new JSONObject().fluentPut("commentList", list).fluentPut("likesHeadImg", likeHeads(st, bbsId))
                    .fluentPut("isFollowUser", post != null && SocialApi.isFollowing(st, r.uid, post.getLongValue("uid")) ? 1 : 0);
            return ok(d).fluentPut("list", list);
        });
        Api.Handler myComments = r -> {
            long after = r.l("comment_id");
            JSONArray list = new JSONArray();
            List<JSONObject> rows = st.findNewest("comment", c -> c.getLongValue("uid") == r.uid && (after == 0 || c.getLongValue("id") < after));
            for (JSONObject c : after == 0 ? r.page(rows) : rows.subList(0, Math.min(20, rows.size()))) list.add(withPost(st, c, r.uid));
            return ok(list).fluentPut("list", list);
        };
        s.route("bbs.my.comment", myComments);
        s.route("bbs.comment.on.my", r -> {
            long after = r.l("comment_id");
            JSONArray list = new JSONArray();
            List<JSONObject> rows = st.findNewest("comment", c -> c.getLongValue("uid") != r.uid && (after == 0 || c.getLongValue("id") < after)
                    && (c.getLongValue("bbs_uid") == r.uid || c.getLongValue("replay_uid") == r.uid));
            for (JSONObject c : after == 0 ? r.page(rows) : rows.subList(0, Math.min(20, rows.size()))) list.add(withPost(st, c, r.uid));
            return ok(list).fluentPut("list", list);
        });

        // ---- topics (subjects)
        s.route("bbs.subject.create", r -> {
            r.me();
            if (r.s("title").isEmpty()) return err(2, "请输入话题名称");
            JSONObject sub = st.add("subject", new JSONObject(true).fluentPut("uid", r.uid).fluentPut("name", r.s("title"))
                    .fluentPut("descript", r.s("desc")).fluentPut("img_url", r.s("img_url")).fluentPut("img_url_small", r.s("img_url")).fluentPut("state", 1));
            return ok(subject(st, sub, r.uid));
        });
        s.route("bbs.subject.info", r -> {
            JSONObject sub = st.get("subject", r.l("subject_id"));
            if (sub == null) return err(404, "话题不存在");
            sub.put("read_cnt", sub.getIntValue("read_cnt") + 1);
            return ok(subject(st, sub, r.uid));
        });
        Api.Handler subjects = r -> {
            String kw = r.s("keyword", "keyWord");
            List<JSONObject> list = st.findNewest("subject", o -> kw.isEmpty() || String.valueOf(o.get("name")).contains(kw));
            JSONArray a = new JSONArray();
            for (JSONObject o : r.page(list)) a.add(subject(st, o, r.uid));
            return ok(a);
        };
        s.route("bbs.subject.list", subjects);
        s.route("bbs.subject.search", subjects);
        s.route("bbs.list.subject.type", subjects);
        s.route("bbs.subject.city", r -> {
            JSONObject sub = st.first("subject", o -> r.s("city").equals(o.getString("name")));
            if (sub == null) sub = st.add("subject", new JSONObject(true).fluentPut("name", r.s("city")).fluentPut("descript", r.s("city") + "同城").fluentPut("state", 1));
            return ok(subject(st, sub, r.uid));
        });
        s.route("bbs.subject.follow.list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject f : st.findNewest("subjectfollow", f -> f.getLongValue("uid") == r.uid)) {
                JSONObject sub = st.get("subject", f.getLongValue("subject_id"));
                if (sub != null) a.add(subject(st, sub, r.uid));
            }
            return ok(a);
        });
        s.route("bbs.subject.follow.search", subjects);
        s.route("bbs.unfollow.subject", r -> { st.removeIf("subjectfollow", f -> f.getLongValue("uid") == r.uid && f.getLongValue("subject_id") == r.l("subject_id")); return ok(); });
        s.route("bbs.follow.subject", r -> {
            long id = r.l("subject_id");
            if (st.get("subject", id) == null) return err(404, "话题不存在");
            if (st.count("subjectfollow", f -> f.getLongValue("uid") == r.uid && f.getLongValue("subject_id") == id) == 0)
                st.add("subjectfollow", new JSONObject().fluentPut("uid", r.uid).fluentPut("subject_id", id));
            return ok();
        });
        s.route("bbs.subject.recommend", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : st.findNewest("subject", o -> true)) if (a.size() < 10) a.add(subject(st, o, r.uid));
            JSONArray followed = new JSONArray();
            for (JSONObject f : st.findNewest("subjectfollow", f -> f.getLongValue("uid") == r.uid)) {
                JSONObject sub = st.get("subject", f.getLongValue("subject_id"));
                if (sub != null) followed.add(subject(st, sub, r.uid));
            }
            return ok(new JSONObject().fluentPut("recom_list", a).fluentPut("guide_list", followed).fluentPut("follow_subject_cnt", followed.size()));
        });
        s.route("bbs.banner.list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : st.all("banner"))
                a.add(new JSONObject(true).fluentPut("oid", b.getLongValue("id")).fluentPut("img_url", b.getString("img_url"))
                        .fluentPut("link_url", b.getString("link_url")).fluentPut("title", b.getString("title")));
            return ok(a);
        });

        // ---- moderators (UserSession.permissionMap from the user's user_perm_list): delete posts, ban users
        s.route("user.module.action", r -> {
            JSONObject me = r.me();
            String module = r.s("module_name"), action = r.s("action");
            boolean allowed = false;
            JSONArray perms = me.getJSONArray("user_perm_list");
            for (int i = 0; perms != null && i < perms.size(); i++)
                if (module.equals(perms.getJSONObject(i).getString("module_name")) && action.equals(perms.getJSONObject(i).getString("action"))) allowed = true;
            if (!allowed) return err(3, "没有权限");
            long target = r.l("target");
            if (action.equals("DEL_POST")) {
                if (st.remove("post", target) == null) return err(404, "帖子不存在或已删除");
                st.removeIf("comment", c -> c.getLongValue("bbs_id") == target);
                st.removeIf("like", l -> l.getLongValue("bbs_id") == target);
            } else {
                JSONObject u = st.get("user", target);
                if (u == null) return err(404, "用户不存在");
                u.put("banned", 1);
                if (action.equals("BAN_DEVICE") && u.getString("device") != null) AccountApi.meta(st, "banned_devices").put(u.getString("device"), target);
                st.removeIf("session", o -> o.getLongValue("uid") == target);
                s.relay.logout(target);
            }
            st.add("modlog", new JSONObject().fluentPut("uid", r.uid).fluentPut("module_name", module).fluentPut("action", action).fluentPut("target", target));
            return ok();
        });

        // ---- game cards (a user's card per game: its rows) and team-up posts, each with its own circle
        s.route("bbs.gamecard.format", r -> {
            JSONArray a = new JSONArray();
            for (int g = 0; g < GAMES.length; g++) a.add(gameFormat(g + 1));
            return ok(a);
        });
        s.route("bbs.gamecard.item.list", r -> {
            JSONArray a = new JSONArray();
            String[] row = gameRow(r.i("game_id"), r.i("row"));
            if (row != null && row.length > 2) for (String item : row[2].split("\\|")) a.add(new JSONObject().fluentPut("item", item));
            return ok(a);
        });
        s.route("bbs.gamecard.post", r -> {
            JSONObject me = r.me();
            int game = r.i("game_id");
            if (game < 1 || game > GAMES.length) return err(2, "请选择游戏");
            if (r.l("old_game_id") != game) st.removeIf("gamecard", c -> c.getLongValue("uid") == r.uid && c.getLongValue("game_id") == r.l("old_game_id"));
            JSONObject card = st.first("gamecard", c -> c.getLongValue("uid") == r.uid && c.getIntValue("game_id") == game);
            if (card == null) card = st.add("gamecard", new JSONObject(true).fluentPut("uid", me.getLongValue("id")).fluentPut("game_id", game));
            JSONObject rows = new JSONObject(true);
            for (int i = 1; r.p.containsKey("row" + i); i++) rows.put(String.valueOf(i), r.s("row" + i));
            card.put("rows", rows);
            return ok(gameCard(card));
        });
        s.route("bbs.black.post.game.info", r -> {
            // the caller's own circle, if any: the app offers to bind it to the new post or to replace it
            List<JSONObject> own = st.findNewest("circle", c -> c.getLongValue("owner_uid") == r.uid);
            if (own.isEmpty()) return ok(new JSONObject().fluentPut("circle_id", 0));
            JSONObject c = own.get(0);
            return ok(new JSONObject().fluentPut("circle_id", c.getLongValue("id")).fluentPut("circle_name", c.getString("circle_name"))
                    .fluentPut("capacity", c.getIntValue("capacity")));
        });
        s.route("bbs.black.post.add", r -> {
            JSONObject me = r.me();
            int game = r.i("game_id");
            if (game < 1 || game > GAMES.length) return err(2, "请选择游戏");
            if (r.s("circle_name").isEmpty()) return err(2, "请输入群名称");
            JSONObject c = st.get("circle", r.l("circle_id"));
            if (c != null && c.getLongValue("owner_uid") != r.uid) return err(3, "只能绑定自己的圈子");
            if (c != null && r.i("destroy_circle") == 1) { destroyCircle(s, c); c = null; }
            if (c == null) {
                c = st.add("circle", new JSONObject(true).fluentPut("owner_uid", me.getLongValue("id")).fluentPut("circle_head_img", me.getString("headimgurl"))
                        .fluentPut("descript", r.s("post_desc")).fluentPut("type_id", 2).fluentPut("is_show", 1));
                SocialApi.join(s, c, r.uid, SocialApi.ROLE_OWNER);
            }
            long cid = c.getLongValue("id");
            c.put("circle_name", r.s("circle_name"));
            c.put("capacity", Math.max(2, r.i("circle_member_num")));
            c.put("game_id", game);
            st.removeIf("blackpost", b -> b.getLongValue("circle_id") == cid);
            st.add("blackpost", new JSONObject(true).fluentPut("uid", r.uid).fluentPut("circle_id", cid).fluentPut("circle_name", r.s("circle_name"))
                    .fluentPut("game_id", game).fluentPut("circle_member_num", c.getIntValue("capacity")).fluentPut("post_desc", r.s("post_desc")));
            return ok(SocialApi.circle(st, c, r.uid));
        });
        s.route("bbs.black.post.list", r -> {
            long after = r.l("extra"), game = r.l("game_id");
            JSONArray a = new JSONArray();
            for (JSONObject b : st.findNewest("blackpost", b -> (after == 0 || b.getLongValue("id") < after) && (game == 0 || b.getLongValue("game_id") == game)
                    && st.get("circle", b.getLongValue("circle_id")) != null && !SocialApi.blocked(st, r.uid, b.getLongValue("uid")))) {
                if (a.size() >= 20) break;
                JSONObject poster = st.get("user", b.getLongValue("uid"));
                JSONObject post = new JSONObject(true);
                post.putAll(b);
                post.put("uid", b.getString("uid"));
                post.put("circle_id", b.getString("circle_id"));
                post.put("create_date", String.valueOf(b.getLongValue("ctime")));
                List<Long> members = new java.util.ArrayList<>();
                for (JSONObject m : st.find("member", m -> m.getLongValue("circle_id") == b.getLongValue("circle_id"))) members.add(m.getLongValue("uid"));
                JSONArray cards = new JSONArray();
                for (JSONObject card : st.find("gamecard", x -> x.getLongValue("uid") == b.getLongValue("uid") && x.getLongValue("game_id") == b.getLongValue("game_id")))
                    cards.add(gameCard(card));
                a.add(new JSONObject(true).fluentPut("post", post).fluentPut("user", poster == null ? null : Api.userView(st, poster, r.uid))
                        .fluentPut("game_members", Api.users(st, members, r.uid)).fluentPut("game_name", GAMES[(int) b.getLongValue("game_id") - 1][0])
                        .fluentPut("game_icon_url", gameIcon(b.getIntValue("game_id"))).fluentPut("game_cards", cards));
            }
            return ok(a);
        });
        s.route("bbs.black.post.game.join", r -> {
            r.me();
            JSONObject c = st.get("circle", r.l("circle_id"));
            if (c == null) return err(404, "队伍已解散");
            if (SocialApi.member(st, c, r.uid) == null) {
                int n = st.count("member", m -> m.getLongValue("circle_id") == c.getLongValue("id"));
                if (c.getIntValue("capacity") > 0 && n >= c.getIntValue("capacity")) return err(2, "队伍已满");
                SocialApi.join(s, c, r.uid, SocialApi.ROLE_MEMBER);
            }
            return ok(SocialApi.circle(st, c, r.uid));
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Games of the game cards: name, then rows "name;input type[;options joined by |]". */
    static final String[][] GAMES = {
            {"王者荣耀", "区服;list;微信区|QQ区", "段位;list;青铜|白银|黄金|铂金|钻石|星耀|王者", "游戏昵称;text"},
            {"和平精英", "区服;list;微信区|QQ区", "段位;list;青铜|白银|黄金|铂金|钻石|皇冠|王牌", "游戏昵称;text"},
            {"英雄联盟", "大区;list;艾欧尼亚|黑色玫瑰|比尔吉沃特", "段位;list;黑铁|青铜|白银|黄金|铂金|钻石|大师", "召唤师名;text"}};

    static String[] gameRow(int game, int row) {
        if (game < 1 || game > GAMES.length || row < 1 || row >= GAMES[game - 1].length) return null;
        return GAMES[game - 1][row].split(";");
    }

    static String gameIcon(int game) { return Store.base + "/files/game/" + game + ".png"; }

    /** GameAddModel: the game and its rows (GameAddInfo). */
    static JSONObject gameFormat(int game) {
        JSONArray rows = new JSONArray();
        for (int i = 1; i < GAMES[game - 1].length; i++) {
            String[] f = gameRow(game, i);
            rows.add(new JSONObject(true).fluentPut("row", i).fluentPut("name", f[0]).fluentPut("input_type", f[1]).fluentPut("extra", f.length > 2 ? f[2] : ""));
        }
        return new JSONObject(true).fluentPut("game_id", game).fluentPut("game_name", GAMES[game - 1][0]).fluentPut("game_icon_url", gameIcon(game))
                .fluentPut("game_item_list", rows);
    }

    /** UserGameInfo: a user's card of one game, its rows and the first row's value as the summary. */
    static JSONObject gameCard(JSONObject card) {
        int game = card.getIntValue("game_id");
        JSONObject rows = card.getJSONObject("rows") == null ? new JSONObject() : card.getJSONObject("rows");
        JSONArray list = new JSONArray();
        for (String k : rows.keySet()) {
            String[] f = gameRow(game, Integer.parseInt(k));
            list.add(new JSONObject(true).fluentPut("row_id", Integer.parseInt(k)).fluentPut("row_name", f == null ? "" : f[0]).fluentPut("row_value", rows.getString(k)));
        }
        return new JSONObject(true).fluentPut("game_id", game).fluentPut("game_name", game >= 1 && game <= GAMES.length ? GAMES[game - 1][0] : "")
                .fluentPut("game_icon_url", gameIcon(game)).fluentPut("row_list", list).fluentPut("show_row", rows.isEmpty() ? "" : rows.getString(rows.keySet().iterator().next()));
    }

    static JSONArray gameCards(Store st, long uid) {
        JSONArray a = new JSONArray();
        for (JSONObject c : st.find("gamecard", c -> c.getLongValue("uid") == uid)) a.add(gameCard(c));
        return a;
    }

    /** Removes a circle, its members (also from its IM group), requests and team-up posts. */
    static void destroyCircle(BackendServer s, JSONObject c) {
        long id = c.getLongValue("id");
        for (JSONObject m : s.store.find("member", m -> m.getLongValue("circle_id") == id)) s.relay.quit(SocialApi.imGroup(id), m.getLongValue("uid"));
        s.store.removeIf("member", m -> m.getLongValue("circle_id") == id);
        s.store.removeIf("circlereq", q -> q.getLongValue("circle_id") == id);
        s.store.removeIf("blackpost", b -> b.getLongValue("circle_id") == id);
        s.store.remove("circle", id);
    }

    /** Last activity of a post: its newest comment, else its creation (ms, as text). */
    static String commentAt(Store st, JSONObject p) {
        long t = p.getLongValue("ctime");
        for (JSONObject c : st.find("comment", c -> c.getLongValue("bbs_id") == p.getLongValue("id"))) t = Math.max(t, c.getLongValue("ctime"));
        return String.valueOf(t);
    }

    /** Most recently commented first, older than the cursor "extra" (the last post's comment_at). */
    static JSONObject hotFeed(Api.Req r, Predicate<JSONObject> p) {
        Store st = r.store;
        long cursor = r.l("extra");
        List<JSONObject> posts = st.find("post", o -> p.test(o) && visible(st, o, r.uid) && !SocialApi.blocked(st, r.uid, o.getLongValue("uid"))
                && (cursor == 0 || Long.parseLong(commentAt(st, o)) < cursor));
        posts.sort(java.util.Comparator.comparingLong((JSONObject o) -> Long.parseLong(commentAt(st, o))).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject o : posts.subList(0, Math.min(20, posts.size()))) a.add(view(st, o, r.uid));
        return ok(a);
    }

    /**
     * The recommend feed: posts ranked by likes, comments and views, each shown once per round; page 1
     * (a refresh) starts a new round, any other request continues it (table "recseen": served ids).
     */
    static JSONObject recommend(Api.Req r) {
        Store st = r.store;
        JSONObject seen = st.first("recseen", o -> o.getLongValue("uid") == r.uid);
        if (seen == null) seen = st.add("recseen", new JSONObject().fluentPut("uid", r.uid).fluentPut("ids", new JSONArray()));
        if (r.i("page") == 1) seen.put("ids", new JSONArray());
        JSONArray ids = RoomApi.arr(seen, "ids");
        List<JSONObject> posts = st.find("post", o -> !ids.contains(o.getLongValue("id")) && visible(st, o, r.uid) && !SocialApi.blocked(st, r.uid, o.getLongValue("uid")));
        posts.sort(java.util.Comparator.comparingLong((JSONObject o) -> score(st, o)).thenComparingLong(o -> o.getLongValue("id")).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject o : posts.subList(0, Math.min(20, posts.size()))) { a.add(view(st, o, r.uid)); ids.add(o.getLongValue("id")); }
        return ok(a);
    }

    static long score(Store st, JSONObject p) {
        long id = p.getLongValue("id");
        return 3L * st.count("like", l -> l.getLongValue("bbs_id") == id) + 2L * st.count("comment", c -> c.getLongValue("bbs_id") == id) + p.getLongValue("pv");
    }

    static List<String> split(String s) {
        List<String> out = new java.util.ArrayList<>();
        if (s.startsWith("[")) {
            for (Object o : JSONArray.parseArray(s)) out.add(o instanceof JSONObject ? ((JSONObject) o).getString("url") : String.valueOf(o));
        } else for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static JSONObject post(Api.Req r) {
        JSONObject p = r.store.get("post", r.l("bbs_id", "bbsId", "id"));
        if (p == null) throw new Api.Fail(404, "帖子不存在或已删除");
        return p;
    }

    static boolean visible(Store st, JSONObject p, long viewer) {
        int privacy = p.getIntValue("privacy");
        long uid = p.getLongValue("uid");
        return uid == viewer || privacy == 0 || (privacy == 1 && SocialApi.isFollowing(st, viewer, uid));
    }

    /** Posts newest first, older than the cursor, visible to the caller and not by users they blocked. */
    static JSONObject feed(Api.Req r, Predicate<JSONObject> p) {
        long cursor = r.l("bbs_id", "lastBbsId", "bbsId");
        List<JSONObject> posts = r.store.findNewest("post", o -> p.test(o) && visible(r.store, o, r.uid)
                && (cursor == 0 || o.getLongValue("id") < cursor) && !SocialApi.blocked(r.store, r.uid, o.getLongValue("uid")));
        List<JSONObject> page = r.has("page") && cursor == 0 ? r.page(posts) : posts.subList(0, Math.min(20, posts.size()));
        JSONArray a = new JSONArray();
        for (JSONObject o : page) a.add(view(r.store, o, r.uid));
        return ok(a);
    }

    static boolean liked(Store st, long bbsId, long uid) {
        return st.count("like", l -> l.getLongValue("bbs_id") == bbsId && l.getLongValue("uid") == uid) > 0;
    }

    static JSONArray likeHeads(Store st, long bbsId) {
        JSONArray a = new JSONArray();
        for (JSONObject l : st.findNewest("like", l -> l.getLongValue("bbs_id") == bbsId)) {
            JSONObject u = st.get("user", l.getLongValue("uid"));
            if (u != null && a.size() < 10) a.add(u.getString("headimgurl"));
        }
        return a;
    }

    /** A post as Bbs reads it. */
    static JSONObject view(Store st, JSONObject p, long viewer) {
        long id = p.getLongValue("id"), uid = p.getLongValue("uid");
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        v.put("bbs_id", id);
        v.put("created_at", String.valueOf(p.getLongValue("ctime")));
        v.put("comment_at", commentAt(st, p));
        JSONObject u = st.get("user", uid);
        if (u != null) { v.put("user", Api.userView(st, u, viewer)); v.put("person", Api.userView(st, u, viewer)); }
        v.put("likes_count", st.count("like", l -> l.getLongValue("bbs_id") == id));
        v.put("isLike", liked(st, id, viewer) ? 1 : 0);
        v.put("likesHeadImg", likeHeads(st, id));
        v.put("comments_count", st.count("comment", c -> c.getLongValue("bbs_id") == id));
        v.put("isFollowUser", SocialApi.isFollowing(st, viewer, uid) ? 1 : 0);
        int pri = p.getIntValue("privacy");
        v.put("privacy", new JSONObject().fluentPut("pri_value", pri).fluentPut("pri_name", PRIVACY[Math.min(Math.max(pri, 0), 2)][1]));
        JSONObject sub = st.get("subject", p.getLongValue("subject_id"));
        if (sub != null) v.put("subject", subject(st, sub, viewer));
        JSONArray comments = new JSONArray();
        for (JSONObject c : st.find("comment", c -> c.getLongValue("bbs_id") == id && c.getLongValue("replay_comment_id") == 0))
            if (comments.size() < 3) comments.add(comment(st, c, viewer));
        v.put("comments", comments);
        v.put("state", 1);
        return v;
    }

    static JSONObject comment(Store st, JSONObject c, long viewer) {
        JSONObject v = Api.withUser(st, c, "uid");
        long cid = c.getLongValue("id");
        v.put("comment_id", cid);
        // the comment adapters parse it as "yyyy-MM-dd HH:mm[:ss]"
        v.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(c.getLongValue("ctime"))));
        v.put("state", 1);
        v.put("likeCount", st.count("commentlike", l -> l.getLongValue("comment_id") == cid));
        v.put("likedByMe", st.count("commentlike", l -> l.getLongValue("comment_id") == cid && l.getLongValue("uid") == viewer) > 0 ? 1 : 0);
        JSONObject to = st.get("user", c.getLongValue("replay_uid"));
        if (to != null) v.put("replay_nickname", to.getString("nickname"));
        JSONObject parent = st.get("comment", c.getLongValue("replay_comment_id"));
        if (parent != null) { v.put("replay_text", parent.getString("text")); v.put("parentCommentId", parent.getLongValue("id")); }
        JSONArray replies = new JSONArray();
        for (JSONObject rc : st.find("comment", o -> o.getLongValue("root_comment_id") == cid)) replies.add(comment(st, rc, viewer));
        v.put("replyList", replies);
        v.put("moreReply", replies.size() > 3 ? 1 : 0);
        return v;
    }

    static JSONObject withPost(Store st, JSONObject c, long viewer) {
        JSONObject v = comment(st, c, viewer);
        JSONObject post = st.get("post", c.getLongValue("bbs_id"));
        if (post != null) { v.put("bbs", view(st, post, viewer)); v.put("bbs_text", post.getString("text")); }
        return v;
    }

    static JSONObject subject(Store st, JSONObject s, long viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(s);
        long id = s.getLongValue("id");
        v.put("subject_id", id);
        v.put("bbs_cnt", st.count("post", p -> p.getLongValue("subject_id") == id));
        v.put("create_date", s.getLongValue("ctime") / 1000);
        v.put("is_follow", st.count("subjectfollow", f -> f.getLongValue("uid") == viewer && f.getLongValue("subject_id") == id) > 0 ? 1 : 0);
        return v;
    }
}
