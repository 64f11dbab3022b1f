// Stand-in for the app's backend: gifts, props, coins and ranks (virgift.*, virprop.*, bean.*,
// diamond.*, luck.draw.*, summon.draw.*, dine.order.*). Balances change only here and through the
// test-only /admin/coins call. Paying for coins is billing: orders are made but stay unpaid.
//   user.coins    = spendable balance ("beans"/available_bean in the app)
//   user.beans    = income from received gifts (exchange_bean, withdrawable)
//   user.diamonds = diamonds (exchanged for coins)
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.err;
import static backend.Api.ok;

final class GiftApi {
    private GiftApi() { }

    static final int ERR_NO_COINS = 650;
    /** Gift kinds: ordinary, limited, special effects, lottery. */
    static final int ORDINARY = 0, LIMIT = 1, SPECIAL = 2, LUCK = 3;
    static final Object[][] GIFTS = {
            {"玫瑰", 1, ORDINARY}, {"棒棒糖", 5, ORDINARY}, {"爱心", 10, ORDINARY}, {"钻戒", 520, ORDINARY},
            {"限定皇冠", 99, LIMIT}, {"跑车", 1314, SPECIAL}, {"城堡", 3344, SPECIAL}, {"幸运星", 20, LUCK}};
    /** Props: name, price, type (1 = ride, shown on entering rooms), days of validity per purchase. */
    static final Object[][] PROPS = {{"改名卡", 50, 0, 30}, {"喇叭", 20, 0, 7}, {"进场座驾", 200, 1, 7}};
    static final int[][] COIN_PACKS = {{1, 6, 60}, {2, 30, 300}, {3, 98, 980}, {4, 298, 2980}};
    static final int LUCK_PRICE = 20;

    static void seed(Store st) {
        if (st.all("gift").isEmpty())
            for (Object[] g : GIFTS) st.add("gift", new JSONObject(true).fluentPut("vg_name", g[0]).fluentPut("price", g[1]).fluentPut("type", g[2]));
        if (st.all("prop").isEmpty())
            for (Object[] p : PROPS) st.add("prop", new JSONObject(true).fluentPut("prop_name", p[0]).fluentPut("price", p[1]).fluentPut("type", p[2]).fluentPut("days", p[3]));
    }

    static void register(BackendServer s) {
        Store st = s.store;
        seed(st);
        for (JSONObject g : st.all("gift")) {   // each gift's art at the img_url it is listed with (a plain square), which the room's gift row draws
            java.io.File img = new java.io.File(Uploads.root(s), "gift/" + g.getLongValue("id") + ".png");
            img.getParentFile().mkdirs();
            java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(30, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[900];
            java.util.Arrays.fill(pixels, java.awt.Color.HSBtoRGB(g.getLongValue("id") * 0.13f, 0.6f, 0.9f));   // one colour a gift
            square.setRGB(0, 0, 30, 30, pixels, 0, 30);
            try { if (!img.isFile()) javax.imageio.ImageIO.write(square, "png", img); }
            catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        }
        // ---- catalogue
        s.route("virgift.ordinary.list", r -> giftList(r, ORDINARY, "list"));
        s.route("virgift.ordinary.list.chatroom", r -> giftList(r, ORDINARY, "list"));
        s.route("virgift.limit.list", r -> giftList(r, LIMIT, "list"));
        s.route("virgift.specialEffects.list", r -> giftList(r, SPECIAL, "list"));
        s.route("virgift.luckdraw.list", r -> giftList(r, LUCK, "virgift_list"));
        s.route("gift.detail", r -> {
            JSONObject g = st.get("gift", r.l("gift_id", "vg_id"));
            if (g == null) return err(404, "礼物不存在");
            // GiftShopDetail's GiftDetailResponse reads name, price, title, images, content
            JSONObject d = gift(g).fluentPut("name", g.getString("vg_name")).fluentPut("images", new JSONArray()).fluentPut("content", new JSONArray());
            return ok(d).fluentPut("gift", d);
        });

        // ---- balances
        s.route("virgift.my.asserts", r -> {
            JSONObject me = r.me();
            JSONArray shop = new JSONArray();
            for (int[] p : COIN_PACKS) shop.add(new JSONObject().fluentPut("id", p[0]).fluentPut("price", p[1]).fluentPut("bean", p[2]).fluentPut("title", p[2] + "珍珠")
                    .fluentPut("bs_id", p[0]).fluentPut("fee", String.valueOf(p[1])).fluentPut("amount", p[2]));
            return ok(new JSONObject().fluentPut("available_bean", me.getLongValue("coins")).fluentPut("exchange_bean", me.getLongValue("beans"))
                    .fluentPut("diamonds", me.getLongValue("diamonds")).fluentPut("shop_list", shop).fluentPut("notice_list", new JSONArray()));
        });
        s.route("virgift.bean_transfer.check", r -> ok(new JSONObject().fluentPut("res", true).fluentPut("balance", r.me().getLongValue("coins"))).fluentPut("res", true));
        s.route("virgift.bean_transfer.getUserInfo", r -> {
            JSONObject u = st.get("user", r.l("uid"));
            if (u == null) return ok(new JSONObject().fluentPut("res", false)).fluentPut("res", false);
            return ok(Api.userView(st, u, r.uid).fluentPut("res", true)).fluentPut("res", true);
        });
        s.route("virgift.Bean_transfer.send", r -> {
            JSONObject me = r.me(), to = st.get("user", r.l("to_uid"));
            long amount = r.l("amount");
            if (to == null || to == me) return err(2, "对方不存在");
            if (amount <= 0) return err(2, "请输入转账数量");
            pay(st, me, amount, "转给" + to.getLongValue("id"));
            credit(st, to, "coins", amount, "来自" + me.getLongValue("id") + "的转账");
            return ok(new JSONObject().fluentPut("available_bean", me.getLongValue("coins")));
        });
        // PayRecord: the paid orders (none is paid here: billing answers unpaid)
        s.route("virgift.my.charge", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : r.page(st.findNewest("order", o -> o.getLongValue("uid") == r.uid && o.getIntValue("state") == 1)))
                a.add(new JSONObject(true).fluentPut("amount", o.getIntValue("bean")).fluentPut("charge_time", String.valueOf(o.getLongValue("ctime"))).fluentPut("fee", o.getDoubleValue("price")));
            return ok(a);
        });
        Api.Handler order = r -> {
            JSONObject me = r.me();
            int pack = r.i("bs_id", "dine_task_id", "id");
            int[] p = null;
            for (int[] c : COIN_PACKS) if (c[0] == pack) p = c;
            if (p == null) p = COIN_PACKS[0];
            JSONObject o = st.add("order", new JSONObject(true).fluentPut("uid", me.getLongValue("id")).fluentPut("pack", p[0]).fluentPut("price", p[1])
                    .fluentPut("bean", p[2]).fluentPut("state", 0).fluentPut("state_desc", "未支付"));
            // Billing stand-in: the order is made, nothing is paid; the pay stand-in reports unpaid.
            return ok(new JSONObject().fluentPut("dine_task_id", o.getLongValue("id")).fluentPut("order_id", o.getLongValue("id")).fluentPut("paid", 0))
                    .fluentPut("dine_task_id", o.getLongValue("id")).fluentPut("payinfo", "").fluentPut("paid", 0)
                    .fluentPut("alipay", new JSONObject().fluentPut("payinfo", "out_trade_no=" + o.getLongValue("id") + "&total_amount=" + p[1]));
        };
        s.route("bean.shop.buy", order);
        s.route("dine.order.create", order);
        s.route("datingFund.queryAwards", r -> ok(new JSONArray()));
        s.route("bean.exchange.apply", r -> {
            JSONObject me = r.me();
            JSONObject d = new JSONObject().fluentPut("available_bean_amount", String.valueOf(me.getLongValue("beans"))).fluentPut("exchange_rate", 0.1f)
                    .fluentPut("exchange_min_unit", 100).fluentPut("exchange_min_cny", 10f).fluentPut("account", me.getString("exchange_account"))
                    .fluentPut("remark", "").fluentPut("exchange_description_url", "");
            JSONObject o = ok(d);
            o.putAll(d);
            return o;
        });
        s.route("bean.exchange.submit", r -> {
            JSONObject me = r.me();
            long amount = r.l("amount");
            if (amount < 100 || amount > me.getLongValue("beans")) return err(2, "可兑换数量不足");
            me.put("beans", me.getLongValue("beans") - amount);
            me.put("exchange_account", r.s("account"));
            st.add("exchange", new JSONObject().fluentPut("uid", r.uid).fluentPut("amount", amount).fluentPut("cny", amount / 10.0)
                    .fluentPut("account", r.s("account")).fluentPut("state", 0).fluentPut("state_desc", "审核中").fluentPut("create_date", System.currentTimeMillis()));
            return ok();
        });
        s.route("bean.exchange.history", r -> ok(new JSONArray(new ArrayList<>(r.page(st.findNewest("exchange", o -> o.getLongValue("uid") == r.uid))))));
        s.route("diamond.exchange.rate", r -> {
            JSONObject me = r.me();
            JSONArray rates = new JSONArray();
            rates.add(new JSONObject().fluentPut("rate_id", 1).fluentPut("diamonds", 10).fluentPut("exchange_rate", 10).fluentPut("free_rate", 0)
                    .fluentPut("min_diamond", 10).fluentPut("max_diamond", -1));
            return ok(new JSONObject().fluentPut("diamonds", me.getLongValue("diamonds")).fluentPut("rate_list", rates).fluentPut("limit_diamond", 10)
                    .fluentPut("present_rate", 0).fluentPut("diamondInfo", "1钻石=10珍珠"));
        });
        s.route("diamond.exchange.submit", r -> {
            JSONObject me = r.me();
            long d = r.l("diamonds"), rate = r.l("exchange_rate") <= 0 ? 10 : r.l("exchange_rate");
            if (d <= 0 || d > me.getLongValue("diamonds")) return err(2, "钻石不足");
            me.put("diamonds", me.getLongValue("diamonds") - d);
            credit(st, me, "coins", d * rate, "钻石兑换");
            st.add("diamondlog", new JSONObject().fluentPut("uid", r.uid).fluentPut("diamonds", d).fluentPut("bean_amount", d * rate).fluentPut("free_amount", 0)
                    .fluentPut("create_date", System.currentTimeMillis()));
            return ok();
        });
        s.route("diamond.exchange.record", r -> ok(new JSONObject().fluentPut("diamond_record",
                new JSONArray(new ArrayList<>(r.page(st.findNewest("diamondlog", o -> o.getLongValue("uid") == r.uid)))))));
        // announced gifts (sent with annce=1): the list, and the love horns (those with a message)
        s.route("virgift.annce.list", r -> {
            List<JSONObject> all = st.findNewest("giftlog", l -> l.getIntValue("annce") == 1);
            JSONArray list = new JSONArray();
            for (JSONObject l : pageOf(r, all)) list.add(announcement(st, l, r.uid));
            List<JSONObject> horns = st.findNewest("giftlog", l -> l.getIntValue("annce") == 1 && l.getString("msg") != null && !l.getString("msg").isEmpty());
            return ok(new JSONObject().fluentPut("send_list", list).fluentPut("love_horn", horns.isEmpty() ? null : announcement(st, horns.get(0), r.uid))
                    .fluentPut("roomDate", new JSONArray()));
        });
        s.route("virgift.lovehorn.list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject l : pageOf(r, st.findNewest("giftlog", l -> l.getIntValue("annce") == 1 && l.getString("msg") != null && !l.getString("msg").isEmpty())))
                list.add(announcement(st, l, r.uid));
            return ok(new JSONObject().fluentPut("love_horn_list", list));
        });
        // the coin log (GoldSystemInfo), paged by "extra", the datetime of the last row shown
        s.route("user.gold.list", r -> {
            JSONObject me = r.me();
            JSONArray a = new JSONArray();
            for (JSONObject l : st.findNewest("coinlog", l -> l.getLongValue("uid") == r.uid && (r.l("extra") == 0 || l.getLongValue("ctime") < r.l("extra"))))
                if (a.size() < 20) a.add(new JSONObject(true).fluentPut("consumeCount", l.getLongValue("amount")).fluentPut("consumeMessage", l.getString("reason"))
                        .fluentPut("datetime", String.valueOf(l.getLongValue("ctime"))));
            String coll = "余额" + me.getLongValue("coins") + "珍珠";
            return ok(a).fluentPut("list", a).fluentPut("coll", coll);
        });
        s.route("virgift.user.beanLog", r -> basePage(r, st.findNewest("coinlog", o -> o.getLongValue("uid") == r.uid)));

        // ---- sending gifts
        for (String m : new String[]{"virgift.send", "virgift.send.micro", "virgift.send.series", "virgift.scrawl.send",
                "virgift.luckdraw.sendall", "virgift.chatroom.vote"})
            s.route(m, GiftApi::send);
        // the end of a series (a combo of sends) closes it: its gifts were sent and paid one by one
        s.route("virgift.end.series", r -> ok(new JSONObject().fluentPut("seriesId", r.s("seriesId"))));
        s.route("virgift.receive.list", r -> {
            long uid = r.l("uid") == 0 ? r.uid : r.l("uid");
            JSONArray[] lists = {new JSONArray(), new JSONArray(), new JSONArray()};
            for (Object o : received(st, uid)) { JSONObject g = (JSONObject) o; lists[Math.min(g.getIntValue("type") == LUCK ? 0 : g.getIntValue("type"), 2)].add(g); }
            return ok(new JSONObject().fluentPut("ordinary_list", lists[0]).fluentPut("limit_list", lists[1]).fluentPut("special_effects_list", lists[2]));
        });
        s.route("virgift.send.record", r -> {
            boolean received = r.i("type") != 2;   // 1 received, 2 sent, 3 given by the system (no sender)
            List<JSONObject> logs = st.findNewest("giftlog", l -> l.getLongValue(received ? "to" : "from") == r.uid && (r.i("type") != 3 || l.getLongValue("from") == 0)
                    && (r.l("page_id") == 0 || l.getLongValue("id") < r.l("page_id")));
            JSONArray list = new JSONArray();
            long total = 0;
            for (JSONObject l : logs.subList(0, Math.min(20, logs.size()))) {
                JSONObject v = Api.withUser(st, l, received ? "from" : "to");
                JSONObject g = st.get("gift", l.getLongValue("vg_id"));
                if (g != null) v.putAll(gift(g));
                v.put("gift_amt", l.getIntValue("count"));
                v.put("charm", l.getLongValue("value"));   // the charm the gift gave its receiver
                v.put("create_date", String.valueOf(l.getLongValue("ctime")));
                list.add(v);
            }
            for (JSONObject l : logs) total += l.getLongValue("cost");
            return ok(new JSONObject().fluentPut("page_id", list.isEmpty() ? 0 : list.getJSONObject(list.size() - 1).getLongValue("id"))
                    .fluentPut("list", list).fluentPut("collect", new JSONObject().fluentPut("total", total).fluentPut("count", logs.size())));
        });

        // ---- ranks
        s.route("virgift.chatroom.rank", r -> basePage(r, rank(st, l -> r.l("id") == 0 || l.getLongValue("room_id") == r.l("id"), r.i("type") == 1 ? "to" : "from", r.uid)));
        for (String m : new String[]{"chatroom.virgift.day.top", "chatroom.virgift.total.top", "chatroom.virgift.top.limit"})
            s.route(m, r -> ok(new JSONArray(new ArrayList<>(rank(st, l -> l.getLongValue("room_id") == r.l("room_id") || r.l("room_id") == 0, "from", r.uid)))));
        s.route("virgift.top.send", r -> ok(new JSONArray(new ArrayList<>(rank(st, l -> true, "from", r.uid)))));
        s.route("virgift.total.top.send", r -> ok(new JSONArray(new ArrayList<>(rank(st, l -> true, "from", r.uid)))));
        s.route("virgift.top.receive", r -> ok(new JSONArray(new ArrayList<>(rank(st, l -> true, "to", r.uid)))));
        s.route("virgift.total.top.receive", r -> ok(new JSONArray(new ArrayList<>(rank(st, l -> true, "to", r.uid)))));
        s.route("virgift.chatroom.BeanSt", r -> {
            long room = r.l("roomId", "room_id");
            long sum = 0;
            for (JSONObject l : st.find("giftlog", l -> l.getLongValue("room_id") == room)) sum += l.getLongValue("cost");
            return ok(new JSONObject().fluentPut("total", String.valueOf(sum)).fluentPut("startDate", r.s("startDate")).fluentPut("endDate", r.s("endDate")));
        });
        s.route("virgift.chatroom.beanRecord", r -> {
            long room = r.l("roomId", "room_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject l : st.findNewest("giftlog", l -> l.getLongValue("room_id") == room))
                rows.add(Api.withUser(st, l, "from").fluentPut("bean_amt", l.getLongValue("cost"))
                        .fluentPut("create_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(l.getLongValue("ctime")))));   // shown as it is
            return basePage(r, rows);
        });

        // ---- lottery (the prize goes to the user's backpack, table "bag")
        Api.Handler luckInfo = r -> {
            JSONObject d = new JSONObject().fluentPut("beans", r.me().getLongValue("coins")).fluentPut("ld_price", LUCK_PRICE)
                    .fluentPut("virgift_list", gifts(st, -1)).fluentPut("luckdraw_msg_list", new JSONArray()).fluentPut("play_text", "每次抽奖" + LUCK_PRICE + "珍珠")
                    .fluentPut("ld_type_conf", new JSONArray(List.of(tier(1, 1), tier(2, 10), tier(3, 100))));
            return ok(d);
        };
        s.route("luck.draw.giftList", luckInfo);
        s.route("summon.draw.info", luckInfo);
        Api.Handler draw = r -> {
            JSONObject me = r.me();
            int times = Math.max(1, r.i("ld_type", "draw_type"));
            if (times > 100) times = 1;
            if (me.getLongValue("coins") < (long) LUCK_PRICE * times) return err(1504, "珍珠余额不足，请充值");   // the lottery pages offer a top-up on 1504
            pay(st, me, (long) LUCK_PRICE * times, "抽奖");
            List<JSONObject> all = st.all("gift");
            JSONArray won = new JSONArray();
            java.util.Random rnd = new java.util.Random();
            for (int i = 0; i < times; i++) {
                JSONObject g = all.get(rnd.nextInt(all.size()));
                won.add(gift(g));
                addBag(st, r.uid, g.getLongValue("id"), 1);
            }
            JSONObject rec = st.add("luckdraw", new JSONObject().fluentPut("uid", r.uid).fluentPut("cost", LUCK_PRICE * times).fluentPut("virgift_list", won));
            return ok(new JSONObject().fluentPut("vg_stop_id", won.getJSONObject(0).getLongValue("vg_id")).fluentPut("beans", me.getLongValue("coins"))
                    .fluentPut("virgift_list", won).fluentPut("ld_id", rec.getLongValue("id")));
        };
        s.route("luck.draw.start", draw);
        s.route("summon.draw.start", draw);
        s.route("luck.draw.recordV2", r -> {
            List<JSONObject> recs = new ArrayList<>();
            // LuckDrawRecordInfo: date, total (coins spent) and the gifts won
            for (JSONObject o : st.findNewest("luckdraw", o -> o.getLongValue("uid") == r.uid && (r.l("ld_id") == 0 || o.getLongValue("id") < r.l("ld_id"))))
                recs.add(o.clone().fluentPut("date", o.getLongValue("ctime")).fluentPut("total", o.getIntValue("cost")));
            JSONObject o = basePage(r, recs);
            o.getJSONObject("data").put("luckdraw_list", o.getJSONObject("data").get("data"));
            return o;
        });
        s.route("luck.draw.ranking", r -> {
            Map<Long, Long> sum = new LinkedHashMap<>();
            for (JSONObject o : st.all("luckdraw")) sum.merge(o.getLongValue("uid"), o.getLongValue("cost"), Long::sum);
            return ok(rankRows(st, sum, r.uid));
        });

        // ---- props
        // listType "shop": the catalogue; "my": props held (onProps) and the others, to ask for (offProps);
        // "all" (the gift dialog): the catalogue with the numbers held
        s.route("virprop.list", r -> {
            JSONArray store = new JSONArray(), off = new JSONArray();
            for (JSONObject p : st.all("prop")) {
                JSONObject own = owned(st, r.uid, p.getLongValue("id"));
                store.add(prop(p, own));
                if (own == null) off.add(prop(p, null));
            }
            boolean my = "my".equals(r.s("listType"));
            JSONObject d = new JSONObject().fluentPut("onProps", my ? myProps(st, r.uid) : store).fluentPut("offProps", my ? off : new JSONArray());
            return ok(d).fluentPut("beans", r.uid == 0 ? 0 : r.me().getLongValue("coins")).fluentPut("annce", 0);
        });
        // the driver seat: the user's cars held (onProps) and the wall of every car, with the days bought (offProps)
        s.route("virprop.user.detail", r -> {
            long uid = r.l("uid") == 0 ? r.uid : r.l("uid");
            JSONArray cars = new JSONArray(), wall = new JSONArray();
            for (Object o : myProps(st, uid)) if (((JSONObject) o).getIntValue("type") == 1) cars.add(o);
            for (JSONObject p : st.all("prop")) {
                if (p.getIntValue("type") == 1) wall.add(prop(p, st.first("userprop", x -> x.getLongValue("uid") == uid && x.getLongValue("prop_id") == p.getLongValue("id"))));
            }
            return ok(new JSONObject().fluentPut("onProps", cars).fluentPut("offProps", wall));
        });
        s.route("virprop.buy", r -> {
            JSONObject me = r.me(), p = st.get("prop", r.l("propId"));
            int num = Math.max(1, r.i("num"));
            if (p == null) return err(404, "道具不存在");
            pay(st, me, p.getLongValue("price") * num, "购买" + p.getString("prop_name"));
            addProp(st, r.uid, p.getLongValue("id"), num);
            use(st, r.uid, p.getLongValue("id"), true);
            return ok(new JSONObject().fluentPut("beans", me.getLongValue("coins")));
        });
        // opType 1 puts the prop in use (others of its type stop), 0 stops it
        s.route("virprop.use", r -> {
            if (owned(st, r.me().getLongValue("id"), r.l("propId")) == null) return err(2, "道具已过期或未拥有");
            use(st, r.uid, r.l("propId"), r.i("opType") == 1);
            return ok();
        });
        s.route("virprop.send", r -> {
            long to = r.l("toUid", "to_uid");
            JSONObject me = r.me(), p = st.get("prop", r.l("propId"));
            if (p == null) return err(404, "道具不存在");
            int num = Math.max(1, r.i("num"));
            JSONObject circle = st.get("circle", r.l("circleId"));
            if (to == 0 && circle != null && r.i("peoples") > 0) {
                // to a circle: a packet its members grab (virprop.grab)
                if (SocialApi.member(st, circle, r.uid) == null) return err(3, "你不是圈子成员");
                pay(st, me, p.getLongValue("price") * num, "赠送" + p.getString("prop_name"));
                JSONObject pack = newPack(st, "prop", circle, r.uid, p.getLongValue("id"), num, r.i("peoples"), p.getLongValue("price"));
                ImNotices.propPack(s, circle, pack, me, prop(p, null));
                return ok(new JSONObject().fluentPut("grabId", pack.getLongValue("id")));
            }
            if (st.get("user", to) == null) return err(404, "用户不存在");
            // a prop held is given away; one not held is bought for the receiver
            JSONObject own = owned(st, r.uid, r.l("propId"));
            if (own != null && own.getIntValue("num") >= num) takeProp(st, r.uid, r.l("propId"), num);
            else pay(st, me, p.getLongValue("price") * num, "赠送" + p.getString("prop_name"));
            addProp(st, to, r.l("propId"), num);
            s.relay.system(to, new JSONObject().fluentPut("type", "prop_receive").fluentPut("uid", r.uid).fluentPut("propId", r.l("propId")).fluentPut("num", num));
            return ok();
        });
        // the packets sent to a circle: grabbing one (once per user) and its state
        s.route("virgift.circle.receive", r -> {
            JSONObject pack = st.get("pack", r.l("circle_vgs_id"));
            if (pack == null || !"gift".equals(pack.getString("kind"))) return err(404, "礼物不存在");
            grab(st, pack, r.me());
            JSONObject from = st.get("user", pack.getLongValue("from")), g = st.get("gift", pack.getLongValue("item"));
            JSONObject gv = g == null ? new JSONObject() : gift(g);
            JSONArray list = new JSONArray();
            for (Object o : pack.getJSONArray("grabs")) {
                JSONObject x = (JSONObject) o, u = st.get("user", x.getLongValue("uid"));
                if (r.l("vgs_id") == 0 || x.getLongValue("id") > r.l("vgs_id"))
                    list.add(new JSONObject(true).fluentPut("vg_img_url", gv.getString("img_url")).fluentPut("vg_name", gv.getString("vg_name")).fluentPut("gift_amt", x.getIntValue("amt"))
                            .fluentPut("to_uid", x.getLongValue("uid")).fluentPut("to_nickname", u == null ? "" : u.getString("nickname"))
                            .fluentPut("to_headimgurl", u == null ? "" : u.getString("headimgurl")).fluentPut("create_date", x.getLongValue("ctime")).fluentPut("vgs_id", x.getLongValue("id")));
            }
            return ok(new JSONObject(true).fluentPut("uid", pack.getLongValue("from")).fluentPut("nickname", from == null ? "" : from.getString("nickname"))
                    .fluentPut("headimgurl", from == null ? "" : from.getString("headimgurl")).fluentPut("vg_id", pack.getLongValue("item")).fluentPut("vg_name", gv.getString("vg_name"))
                    .fluentPut("vg_img_url", gv.getString("img_url")).fluentPut("circle_vgs_id", pack.getLongValue("id")).fluentPut("gift_amt", pack.getIntValue("total"))
                    .fluentPut("last_gift_amt", pack.getIntValue("left")).fluentPut("bean_amt", pack.getLongValue("value")).fluentPut("scrawl_bean_amt", 0)
                    .fluentPut("receive_gift_amt", grabbed(pack, r.uid)).fluentPut("create_date", pack.getLongValue("ctime")).fluentPut("validTime", PACK_MS / 1000)
                    .fluentPut("receiveList", list));
        });
        s.route("virprop.grab", r -> {
            JSONObject pack = st.get("pack", r.l("grabId"));
            if (pack == null || !"prop".equals(pack.getString("kind"))) return err(404, "道具不存在");
            String tips = grab(st, pack, r.me());
            JSONObject from = st.get("user", pack.getLongValue("from")), p = st.get("prop", pack.getLongValue("item"));
            JSONArray grabs = new JSONArray();
            for (Object o : pack.getJSONArray("grabs")) {
                JSONObject x = (JSONObject) o, u = st.get("user", x.getLongValue("uid"));
                if (r.l("sendId") == 0 || x.getLongValue("id") > r.l("sendId"))
                    grabs.add(new JSONObject(true).fluentPut("id", x.getLongValue("id")).fluentPut("nickName", u == null ? "" : u.getString("nickname"))
                            .fluentPut("headImg", u == null ? "" : u.getString("headimgurl")).fluentPut("toUid", x.getLongValue("uid"))
                            .fluentPut("propName", p == null ? "" : p.getString("prop_name")).fluentPut("amts", x.getIntValue("amt")).fluentPut("createDate", x.getLongValue("ctime")));
            }
            return ok(new JSONObject(true).fluentPut("create_date", pack.getLongValue("ctime")).fluentPut("fromUser", from == null ? null : Api.userView(st, from, r.uid))
                    .fluentPut("propAmt", pack.getIntValue("total")).fluentPut("lastAmt", pack.getIntValue("left")).fluentPut("receiveAmt", grabbed(pack, r.uid))
                    .fluentPut("prop", p == null ? null : prop(p, owned(st, r.uid, p.getLongValue("id")))).fluentPut("grabs", grabs).fluentPut("tips", tips));
        });
        s.route("virprop.askfor", r -> {
            long to = r.l("toUid");
            if (st.get("user", to) == null) return err(404, "用户不存在");
            JSONObject p = st.get("prop", r.l("propId"));
            if (p == null) return err(404, "道具不存在");
            ImNotices.propAskFor(s, r.me(), to, prop(p, null), Math.max(1, r.i("num")), r.s("msg"));
            return ok();
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Takes coins, or fails with 650 (the app then offers a top-up). */
    static void pay(Store st, JSONObject u, long amount, String reason) {
        if (u.getLongValue("coins") < amount) throw new Api.Fail(ERR_NO_COINS, "珍珠余额不足，请充值");
        u.put("coins", u.getLongValue("coins") - amount);
        st.add("coinlog", new JSONObject().fluentPut("uid", u.getLongValue("id")).fluentPut("amount", -amount).fluentPut("reason", reason));
    }

    static void credit(Store st, JSONObject u, String field, long amount, String reason) {
        u.put(field, u.getLongValue(field) + amount);
        if (field.equals("coins")) st.add("coinlog", new JSONObject().fluentPut("uid", u.getLongValue("id")).fluentPut("amount", amount).fluentPut("reason", reason));
    }

    static JSONObject gift(JSONObject g) {
        String img = Store.base + "/files/gift/" + g.getLongValue("id") + ".png";
        return new JSONObject(true).fluentPut("vg_id", g.getLongValue("id")).fluentPut("vg_name", g.getString("vg_name"))
                .fluentPut("price", g.getIntValue("price")).fluentPut("gift_amt", g.getIntValue("price")).fluentPut("original_price", g.getIntValue("price"))
                .fluentPut("type", g.getIntValue("type")).fluentPut("cost_type", 0).fluentPut("state", 1).fluentPut("status", 1)
                .fluentPut("img_url", img).fluentPut("vg_img_url", img).fluentPut("stock", 9999).fluentPut("vg_desc", "").fluentPut("lotteryState", 1);
    }

    static JSONArray gifts(Store st, int type) {
        JSONArray a = new JSONArray();
        for (JSONObject g : st.all("gift")) if (type < 0 || g.getIntValue("type") == type) a.add(gift(g));
        return a;
    }

    static JSONObject giftList(Api.Req r, int type, String field) {
        JSONArray a = gifts(r.store, type);
        long beans = r.uid == 0 ? 0 : r.me().getLongValue("coins");
        JSONObject d = new JSONObject().fluentPut(field, a).fluentPut("beans", beans).fluentPut("annce", 0).fluentPut("virgfit_amount", a.size());
        JSONObject o = ok(d);
        o.putAll(d);
        return o;
    }

    /** Whether a send takes the gifts from the backpack: buy_type 1 (GiftType.system), or all lottery prizes; 2 pays coins. */
    /** Sends a gift to one or more receivers (to_uid / to_uids / micro_uids), in a room or circle or chat. */
    static JSONObject send(Api.Req r) {
        Store st = r.store;
        JSONObject me = r.me();
        JSONObject g = st.get("gift", r.l("vg_id"));
        if (g == null) return err(404, "礼物不存在");
        List<Long> to = new ArrayList<>();
        for (String u : (r.s("to_uids", "micro_uids", "to_uid")).split(",")) if (Api.toLong(u) != 0) to.add(Api.toLong(u));
        int count = Math.max(1, r.i("count"));
        JSONObject packCircle = st.get("circle", r.l("circle_id"));
        if (to.isEmpty() && packCircle != null && r.i("receive_num") > 0) {
            // to a whole circle: a packet of count gifts that up to receive_num members grab (virgift.circle.receive)
            if (SocialApi.member(st, packCircle, r.uid) == null) return err(3, "你不是圈子成员");
            if (fromBag(r, g, count)) takeBag(st, r.uid, g.getLongValue("id"), count);
            else pay(st, me, g.getLongValue("price") * count, "送礼物" + g.getString("vg_name"));
            me.put("treasure", me.getLongValue("treasure") + g.getLongValue("price") * count);
            JSONObject pack = newPack(st, "gift", packCircle, r.uid, g.getLongValue("id"), count, r.i("receive_num"), g.getLongValue("price"));
            ImNotices.giftPack(r.server, packCircle, pack, me, gift(g));
            return ok(new JSONObject().fluentPut("unique_id", pack.getLongValue("id")).fluentPut("beans", me.getLongValue("coins"))).fluentPut("unique_id", pack.getLongValue("id"));
        }
        if (to.isEmpty()) return err(2, "请选择收礼人");
        long each = g.getLongValue("price") * count;
        boolean fromBag = fromBag(r, g, count * to.size());
        if (fromBag) takeBag(st, r.uid, g.getLongValue("id"), count * to.size());
        else pay(st, me, each * to.size(), "送礼物" + g.getString("vg_name"));
        me.put("treasure", me.getLongValue("treasure") + each * to.size());
        long roomId = r.l("room_id", "roomId"), circleId = r.l("circle_id");
        // a gift in a room may name the room as circle_id (room ids start at 10001, circle ids at 1)
        if (roomId == 0 && circleId != 0 && st.get("room", circleId) != null && RoomApi.members(st.get("room", circleId)).contains(r.uid)) { roomId = circleId; circleId = 0; }
        JSONObject room = roomId == 0 ? null : st.get("room", roomId);
        JSONObject circle = circleId == 0 ? null : st.get("circle", circleId);
        long uniqueId = 0;
        for (long u : to) {
            JSONObject rec = st.get("user", u);
            if (rec == null) continue;
            rec.put("beans", rec.getLongValue("beans") + each);
            rec.put("charm", rec.getLongValue("charm") + each);
            JSONObject log = st.add("giftlog", new JSONObject(true).fluentPut("from", r.uid).fluentPut("to", u).fluentPut("vg_id", g.getLongValue("id"))
                    .fluentPut("count", count).fluentPut("cost", fromBag ? 0 : each).fluentPut("value", each).fluentPut("room_id", roomId)
                    .fluentPut("circle_id", circleId).fluentPut("msg", r.s("msg")).fluentPut("seriesId", r.s("seriesId")).fluentPut("annce", r.i("annce")));
            uniqueId = log.getLongValue("id");
            if (room != null || circle != null) ImNotices.gift(r.server, room, circle, log, me, rec, gift(g));
            if (room != null) {
                RoomApi.sub(room, "income").put(String.valueOf(u), RoomApi.sub(room, "income").getLongValue(String.valueOf(u)) + each);
                room.put("gift_heat", room.getIntValue("gift_heat") + (int) each);
                RoomApi.pkVote(r.server, room, u, each, count);
            }
        }
        if (room != null) ImNotices.income(r.server, room);
        String series = r.method.endsWith("series") ? (r.has("seriesId") ? r.s("seriesId") : "s" + uniqueId) : "";
        JSONObject d = new JSONObject().fluentPut("unique_id", uniqueId).fluentPut("beans", me.getLongValue("coins")).fluentPut("seriesId", series);
        return ok(d).fluentPut("unique_id", uniqueId).fluentPut("seriesId", series);
    }

    /** The gifts a user received, one entry per gift with the number received (amount). */
    static JSONArray received(Store st, long uid) {
        Map<Long, JSONObject> byGift = new LinkedHashMap<>();
        for (JSONObject l : st.find("giftlog", l -> l.getLongValue("to") == uid)) {
            JSONObject g = byGift.computeIfAbsent(l.getLongValue("vg_id"), k -> {
                JSONObject gift = st.get("gift", k);
                return gift == null ? new JSONObject() : gift(gift).fluentPut("amount", 0);
            });
            g.put("amount", g.getIntValue("amount") + l.getIntValue("count"));
        }
        return new JSONArray(new ArrayList<>(byGift.values()));
    }

    static void addBag(Store st, long uid, long giftId, int n) {
        JSONObject b = st.first("bag", o -> o.getLongValue("uid") == uid && o.getLongValue("vg_id") == giftId);
        if (b == null) st.add("bag", new JSONObject().fluentPut("uid", uid).fluentPut("vg_id", giftId).fluentPut("num", n));
        else b.put("num", b.getIntValue("num") + n);
    }

    /** buy_type 1 (GiftType.system) sends from stock, 2 (aidou) buys with coins; cost_type 1 is a backpack gift the user holds. */
    static boolean fromBag(Api.Req r, JSONObject g, int n) {
        return r.i("buy_type") == 1 || r.method.equals("virgift.luckdraw.sendall") || (r.i("cost_type") == 1 && r.store.first("bag", o -> o.getLongValue("uid") == r.uid
                && o.getLongValue("vg_id") == g.getLongValue("id") && o.getIntValue("num") >= n) != null);
    }

    static void takeBag(Store st, long uid, long giftId, int n) {
        JSONObject b = st.first("bag", o -> o.getLongValue("uid") == uid && o.getLongValue("vg_id") == giftId);
        if (b == null || b.getIntValue("num") < n) throw new Api.Fail(2, "背包礼物数量不足");
        b.put("num", b.getIntValue("num") - n);
    }

    static int days(JSONObject p) { return p.getIntValue("days") > 0 ? p.getIntValue("days") : 7; }

    /** A prop as StoreTools reads it; own = the user's holding (num, time left, days bought, in use) or null. */
    static JSONObject prop(JSONObject p, JSONObject own) {
        String img = Store.base + "/files/prop/" + p.getLongValue("id") + ".png";
        long left = own == null ? 0 : Math.max(0, (own.getLongValue("expire") - System.currentTimeMillis()) / 1000);
        return new JSONObject(true).fluentPut("id", p.getLongValue("id")).fluentPut("propId", p.getLongValue("id")).fluentPut("prop_id", p.getLongValue("id"))
                .fluentPut("type", p.getIntValue("type")).fluentPut("name", p.getString("prop_name")).fluentPut("prop_name", p.getString("prop_name"))
                .fluentPut("img", img).fluentPut("img_url", img).fluentPut("price", p.getIntValue("price")).fluentPut("bean", p.getIntValue("price") + "珍珠")
                .fluentPut("num", own == null ? 0 : own.getIntValue("num")).fluentPut("validTime", days(p)).fluentPut("remainTime", left)
                .fluentPut("totalBuyDays", own == null ? 0 : own.getIntValue("totalBuyDays")).fluentPut("state", own == null ? 0 : own.getIntValue("state"));
    }

    /** The user's holding of a prop while it is valid, or null. */
    static JSONObject owned(Store st, long uid, long propId) {
        return st.first("userprop", x -> x.getLongValue("uid") == uid && x.getLongValue("prop_id") == propId && x.getLongValue("expire") > System.currentTimeMillis());
    }

    static JSONArray myProps(Store st, long uid) {
        JSONArray a = new JSONArray();
        for (JSONObject o : st.find("userprop", o -> o.getLongValue("uid") == uid && o.getLongValue("expire") > System.currentTimeMillis())) {
            JSONObject p = st.get("prop", o.getLongValue("prop_id"));
            if (p != null) a.add(prop(p, o));
        }
        return a;
    }

    /** Adds n of a prop: each one adds its days of validity. */
    static void addProp(Store st, long uid, long propId, int n) {
        JSONObject p = st.get("prop", propId);
        int d = (p == null ? 7 : days(p)) * n;
        JSONObject o = st.first("userprop", x -> x.getLongValue("uid") == uid && x.getLongValue("prop_id") == propId);
        if (o == null) o = st.add("userprop", new JSONObject().fluentPut("uid", uid).fluentPut("prop_id", propId));
        long now = System.currentTimeMillis();
        if (o.getLongValue("expire") < now) { o.put("num", 0); o.put("expire", now); }
        o.put("num", o.getIntValue("num") + n);
        o.put("expire", o.getLongValue("expire") + d * 24L * 3600 * 1000);
        o.put("totalBuyDays", o.getIntValue("totalBuyDays") + d);
    }

    static void takeProp(Store st, long uid, long propId, int n) {
        JSONObject o = owned(st, uid, propId);
        if (o == null || o.getIntValue("num") < n) throw new Api.Fail(2, "道具数量不足");
        o.put("num", o.getIntValue("num") - n);
        if (o.getIntValue("num") == 0) st.remove("userprop", o.getLongValue("id"));
    }

    /** Puts a held prop in use (the others of its type stop) or stops it. */
    static void use(Store st, long uid, long propId, boolean on) {
        JSONObject p = st.get("prop", propId);
        for (JSONObject o : st.find("userprop", o -> o.getLongValue("uid") == uid)) {
            JSONObject q = st.get("prop", o.getLongValue("prop_id"));
            if (o.getLongValue("prop_id") == propId) o.put("state", on ? 1 : 0);
            else if (on && p != null && q != null && q.getIntValue("type") == p.getIntValue("type")) o.put("state", 0);
        }
    }

    /** Users ranked by the gift value they sent ("from") or received ("to"). */
    static List<JSONObject> rank(Store st, java.util.function.Predicate<JSONObject> p, String who, long viewer) {
        Map<Long, Long> sum = new LinkedHashMap<>();
        for (JSONObject l : st.find("giftlog", p)) sum.merge(l.getLongValue(who), l.getLongValue("value"), Long::sum);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : rankRows(st, sum, viewer)) out.add((JSONObject) o);
        return out;
    }

    static JSONArray rankRows(Store st, Map<Long, Long> sum, long viewer) {
        List<Map.Entry<Long, Long>> e = new ArrayList<>(sum.entrySet());
        e.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray a = new JSONArray();
        for (Map.Entry<Long, Long> x : e) {
            JSONObject u = st.get("user", x.getKey());
            if (u == null) continue;
            JSONObject v = Api.userView(st, u, viewer);
            a.add(new JSONObject(true).fluentPut("uid", x.getKey()).fluentPut("bean_amt", x.getValue()).fluentPut("total", x.getValue()).fluentPut("rank", a.size() + 1)
                    .fluentPut("user", v).fluentPut("nickname", v.get("nickname")).fluentPut("headImgIconUrl", v.get("headimgurl")));
        }
        return a;
    }

    /** A packet lasts a day; what is left then stays ungrabbed. */
    static final long PACK_MS = 24L * 3600 * 1000;

    static JSONObject newPack(Store st, String kind, JSONObject circle, long from, long item, int total, int parts, long value) {
        return st.add("pack", new JSONObject(true).fluentPut("kind", kind).fluentPut("circle_id", circle.getLongValue("id")).fluentPut("from", from)
                .fluentPut("item", item).fluentPut("total", total).fluentPut("left", total).fluentPut("parts", Math.max(1, parts)).fluentPut("value", value)
                .fluentPut("grabs", new JSONArray()));
    }

    static int grabbed(JSONObject pack, long uid) {
        for (Object o : pack.getJSONArray("grabs")) if (((JSONObject) o).getLongValue("uid") == uid) return ((JSONObject) o).getIntValue("amt");
        return 0;
    }

    /** The user's share of a packet (once; members of its circle only); answers what happened. */
    static String grab(Store st, JSONObject pack, JSONObject u) {
        long uid = u.getLongValue("id");
        JSONObject circle = st.get("circle", pack.getLongValue("circle_id"));
        if (grabbed(pack, uid) > 0) return "你已经领取过了";
        if (circle == null || SocialApi.member(st, circle, uid) == null) return "你不是圈子成员";
        JSONArray grabs = pack.getJSONArray("grabs");
        int left = pack.getIntValue("left"), parts = pack.getIntValue("parts");
        if (left <= 0 || grabs.size() >= parts) return "已经被领完了";
        if (System.currentTimeMillis() - pack.getLongValue("ctime") > PACK_MS) return "已过期";
        int amt = grabs.size() == parts - 1 ? left : Math.max(1, left / (parts - grabs.size()));
        pack.put("left", left - amt);
        grabs.add(new JSONObject(true).fluentPut("id", grabs.size() + 1).fluentPut("uid", uid).fluentPut("amt", amt).fluentPut("ctime", System.currentTimeMillis()));
        if ("prop".equals(pack.getString("kind"))) addProp(st, uid, pack.getLongValue("item"), amt);
        else {
            long value = pack.getLongValue("value") * amt;
            u.put("beans", u.getLongValue("beans") + value);
            u.put("charm", u.getLongValue("charm") + value);
            st.add("giftlog", new JSONObject(true).fluentPut("from", pack.getLongValue("from")).fluentPut("to", uid).fluentPut("vg_id", pack.getLongValue("item"))
                    .fluentPut("count", amt).fluentPut("cost", 0).fluentPut("value", value).fluentPut("room_id", 0).fluentPut("circle_id", pack.getLongValue("circle_id")));
        }
        return "领取成功";
    }

    /** Page "page" (1-based) of 20 rows. */
    static List<JSONObject> pageOf(Api.Req r, List<JSONObject> rows) {
        int from = Math.min(rows.size(), Math.max(0, r.i("page") - 1) * 20);
        return rows.subList(from, Math.min(rows.size(), from + 20));
    }

    /** An announced gift as GiftAnnouncement reads it. */
    static JSONObject announcement(Store st, JSONObject l, long viewer) {
        JSONObject from = st.get("user", l.getLongValue("from")), to = st.get("user", l.getLongValue("to")), g = st.get("gift", l.getLongValue("vg_id"));
        JSONObject room = st.get("room", l.getLongValue("room_id"));
        return new JSONObject(true).fluentPut("uid", l.getLongValue("from")).fluentPut("nickname", from == null ? "" : from.getString("nickname"))
                .fluentPut("head_url", from == null ? "" : from.getString("headimgurl")).fluentPut("to_uid", l.getLongValue("to"))
                .fluentPut("to_nickname", to == null ? "" : to.getString("nickname")).fluentPut("to_head_url", to == null ? "" : to.getString("headimgurl"))
                .fluentPut("vg_name", g == null ? "" : g.getString("vg_name")).fluentPut("vg_img_url", g == null ? "" : gift(g).getString("img_url"))
                .fluentPut("gift_amt", l.getIntValue("count")).fluentPut("send_time", l.getLongValue("ctime")).fluentPut("love_msg", l.getString("msg"))
                .fluentPut("vg_type", g == null ? 0 : g.getIntValue("type")).fluentPut("series", l.getString("seriesId") == null || l.getString("seriesId").isEmpty() ? 0 : 1)
                .fluentPut("chatroom_info", room == null ? null : RoomApi.view(st, room, viewer));
    }

    /** BasePage {data, current_page, last_page, total, per_page}. */
    /** A lottery tier (LotteryType): draws per tap. */
    static JSONObject tier(int type, int number) {
        return new JSONObject().fluentPut("ld_type", type).fluentPut("number", number);
    }

    static JSONObject basePage(Api.Req r, List<JSONObject> rows) {
        int per = 20, page = Math.max(1, r.i("page"));
        int from = Math.min(rows.size(), (page - 1) * per);
        JSONArray a = new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + per))));
        return ok(new JSONObject().fluentPut("data", a).fluentPut("current_page", page).fluentPut("last_page", Math.max(1, (rows.size() + per - 1) / per))
                .fluentPut("total", rows.size()).fluentPut("per_page", per));
    }
}
