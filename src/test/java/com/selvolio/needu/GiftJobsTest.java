package com.selvolio.needu;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.ui.gift.Announcement;
import com.selvolio.needu.module.lover.ui.gift.ExchangeAidouActivity;
import com.selvolio.needu.module.lover.ui.gift.ExchangeRecord;
import com.selvolio.needu.module.lover.ui.gift.ExchangeVGift;
import com.selvolio.needu.module.lover.ui.gift.GiftShopDetail;
import com.selvolio.needu.module.lover.ui.gift.LoveHornActivity;
import com.selvolio.needu.module.lover.ui.gift.MyVgifts;
import com.selvolio.needu.module.lover.ui.gift.Payment;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;
import com.selvolio.needu.module.lover.ui.gift.VgiftNamingDetailActivity;
import com.selvolio.needu.module.lover.ui.gift.VgiftRank;
import com.selvolio.needu.module.lover.ui.gift.VgiftsDetail;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gift, coin, pay and income jobs from their screens, against the backend stand-in (pay answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @After
    public void close() {
        closeAll();
    }

    /** A user signed in on the app as it is after its start (StartActivity marks the session live, loads the config). */
    static JSONObject signIn(String phone, String nickname) throws Exception {
        JSONObject user = TestServer.signIn(phone, nickname);
        ConfigTable.requestUpdate();
        TestServer.idleUntil(() -> ConfigTable.config.getApp_hougong_show() == 1, 30);
        return user;
    }

    /** The backend's record of the user (balances: coins, beans = income, diamonds). */
    static JSONObject account(JSONObject user) {
        return TestServer.server.getStore().get("user", user.getLongValue("uid"));
    }

    /** The other user sends the gift to the user (a love message makes it a love horn). */
    static void giftFrom(JSONObject from, JSONObject to, String gift, String... extra) {
        account(from).put("coins", 10000);
        JSONObject g = TestServer.server.getStore().first("gift", o -> gift.equals(o.getString("vg_name")));
        String[] kv = {"vg_id", g.getString("id"), "to_uid", to.getString("uid"), "count", "2"};
        String[] all = java.util.Arrays.copyOf(kv, kv.length + extra.length);
        System.arraycopy(extra, 0, all, kv.length, extra.length);
        TestServer.call("virgift.send", from.getLongValue("uid"), all);
    }

    @Test
    public void coinCenterShowsBalanceAndTransfersCoins() throws Exception {
        JSONObject friend = TestServer.newUser("13700200011", "收款小红");
        JSONObject me = signIn("13700200010", "小明");
        account(me).put("coins", 300);
        Activity center = open(VoucherCenter.class);
        assertTrue("the balance shows " + text(center) + "; " + toast(), shows(center, "300", 30));
        ListView list = center.findViewById(R.id.listview);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        ((EditText) footer.findViewById(R.id.et_send_uid)).setText(friend.getString("uid"));
        ((EditText) footer.findViewById(R.id.et_send_gold)).setText("120");
        click(footer, R.id.tv_send);
        assertTrue("not transferred; " + toast(), TestServer.idleUntil(() -> account(friend).getLongValue("coins") == 120, 30));
        assertEquals(180, account(me).getLongValue("coins"));
        assertTrue("the new balance shows " + text(center), shows(center, "180", 30));
    }

    @Test
    public void coinPackOrderIsMadeAndStaysUnpaid() throws Exception {
        JSONObject me = signIn("13700200020", "小明");
        Activity center = open(VoucherCenter.class);
        assertTrue("the shop shows " + text(center) + "; " + toast(), shows(center, "¥30", 30));
        clickText(center.getWindow().getDecorView(), "¥30");
        Activity payment = open(Payment.class, next(Payment.class));
        click(payment, R.id.protoc);                 // the recharge agreement: ticked
        click(payment, R.id.pay_btn);
        JSONObject[] order = new JSONObject[1];
        assertTrue("no order made; " + toast(), TestServer.idleUntil(() -> (order[0] = TestServer.server.getStore()
                .first("order", o -> o.getLongValue("uid") == me.getLongValue("uid"))) != null, 30));
        assertEquals(2, order[0].getIntValue("pack"));
        assertEquals(0, order[0].getIntValue("state"));
        assertTrue("the app does not show it unpaid; " + toast(), TestServer.idleUntil(() -> toast().contains("支付失败"), 30));
        assertTrue(payment.findViewById(R.id.pay_btn).isEnabled());
        assertEquals(0, account(me).getLongValue("coins"));
        // WeChat and QQ wallet: the order is made, but there is no client to pay with
        click(payment, R.id.radio_wx);
        click(payment, R.id.pay_btn);
        assertTrue("no WeChat refusal; " + toast(), TestServer.idleUntil(() -> toast().contains("未安装微信"), 30));
        click(payment, R.id.radio_qq);
        click(payment, R.id.pay_btn);
        assertTrue("no QQ refusal; " + toast(), TestServer.idleUntil(() -> toast().contains("未安装QQ"), 30));
        assertEquals(3, TestServer.server.getStore().count("order", o -> o.getLongValue("uid") == me.getLongValue("uid") && o.getIntValue("state") == 0));
        assertEquals(0, account(me).getLongValue("coins"));
    }

    @Test
    public void incomeIsWithdrawn() throws Exception {
        JSONObject me = signIn("13700200030", "小明");
        account(me).put("beans", 500);
        Activity exchange = open(ExchangeVGift.class);
        assertTrue("the income shows " + text(exchange) + "; " + toast(), shows(exchange, "500", 30));
        ((TextView) exchange.findViewById(R.id.edit_account)).setText("xm@example.com");
        ((TextView) exchange.findViewById(R.id.edit_account_confirm)).setText("xm@example.com");
        ((TextView) exchange.findViewById(R.id.edit_name)).setText("小明");
        click(exchange, R.id.act_exchange);
        assertTrue("not withdrawn; " + toast(), TestServer.idleUntil(() -> account(me).getLongValue("beans") == 400, 30));
        assertEquals("xm@example.com 小明", account(me).getString("exchange_account"));
        Activity records = open(ExchangeRecord.class, ExchangeRecord.EXTRA_CLICK_POSITION, 1);   // as the title's 提现记录 opens it
        assertTrue("the withdrawals show " + text(records) + "; " + toast(), shows(records, "10.0元", 30));
    }

    @Test
    public void diamondsAreExchangedForCoins() throws Exception {
        JSONObject me = signIn("13700200040", "小明");
        account(me).put("diamonds", 100);
        Activity exchange = open(ExchangeAidouActivity.class);
        assertTrue("the diamonds show " + text(exchange) + "; " + toast(), shows(exchange, "100", 30));
        ((EditText) exchange.findViewById(R.id.et_exchange_diamond_count)).setText("30");
        click(exchange, R.id.tv_exchange_aidou_action);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("not exchanged; " + toast(), TestServer.idleUntil(() -> account(me).getLongValue("diamonds") == 70, 30));
        assertEquals(300, account(me).getLongValue("coins"));
        Activity records = open(ExchangeRecord.class, ExchangeRecord.EXTRA_CLICK_POSITION, 0);
        assertTrue("the exchanges show " + text(records) + "; " + toast(), shows(records, "消耗30钻石", 30));
    }

    @Test
    public void diamondsTypedBeforeTheBalanceLoads() throws Exception {   // A slow answer
        JSONObject me = signIn("13700200045", "小明");
        account(me).put("diamonds", 100);
        Activity exchange;
        synchronized (TestServer.server.getStore()) {   // the backend answers only after the user has typed
            exchange = open(ExchangeAidouActivity.class);
            ((EditText) exchange.findViewById(R.id.et_exchange_diamond_count)).setText("1000");
            click(exchange, R.id.tv_exchange_aidou_action);
            assertTrue(toast(), toast().contains("不能超过你的钻石余额"));
        }
        assertTrue("the diamonds show " + text(exchange) + "; " + toast(), shows(exchange, "100", 30));
    }

    @Test
    public void giftIsSentFromTheGiftPage() throws Exception {
        JSONObject friend = TestServer.newUser("13700200051", "收礼小红");
        JSONObject me = signIn("13700200050", "小明");
        account(me).put("coins", 100);
        Activity page = open(SendVgiftsActivity.class, "friendUid", friend.getString("uid"));
        assertTrue("the gifts show " + text(page) + "; " + toast(), shows(page, "玫瑰", 30));
        GridView grid = page.findViewById(R.id.gd_normal_gift);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_gift_rightbtn);
        assertTrue("not sent; " + toast(), TestServer.idleUntil(() -> account(me).getLongValue("coins") == 99, 30));
        assertEquals(1, account(friend).getLongValue("charm"));
    }

    @Test
    public void receivedGiftsAndRecordsShow() throws Exception {
        JSONObject friend = TestServer.newUser("13700200061", "送礼小刚");
        JSONObject me = signIn("13700200060", "小明");
        giftFrom(friend, me, "钻戒");
        giftFrom(me, friend, "城堡");   // sent by me, so not on the system's tab
        Activity gifts = open(MyVgifts.class, "friendUid", me.getIntValue("uid"));
        assertTrue("the received gifts show " + text(gifts) + "; " + toast(), shows(gifts, "钻戒", 30));
        click(gifts, R.id.right_btn);
        Activity records = open(VgiftsDetail.class, next(VgiftsDetail.class));
        assertTrue("the gift records show " + text(records) + "; " + toast(), shows(records, "送礼小刚", 30));
        assertTrue(text(records), shows(records, app().getString(R.string.charm_value, "1040"), 1));   // two rings of 520
        clickText(records.findViewById(R.id.tab), "系统赠送");
        View system = ((VgiftsDetail) records).getSupportFragmentManager().getFragments().stream().filter(f -> f.getArguments().getInt("vgift_type") == 3).findFirst().get().getView();
        assertTrue("the system's tab shows " + text(system), !TestServer.idleUntil(() -> text(system).contains("城堡"), 5));
    }

    @Test
    public void giftRankListsTheGivers() throws Exception {   // Three head the rank, the fourth is its first row
        JSONObject me = signIn("13700200070", "小明");
        String[] givers = {"土豪小刚", "土豪小强", "土豪小军", "土豪小亮"};
        for (int i = 0; i < givers.length; i++) giftFrom(TestServer.newUser("1370020007" + (i + 1), givers[i]), me, "城堡");
        Activity rank = open(VgiftRank.class);
        assertTrue("the rank shows " + text(rank) + "; " + toast(), shows(rank, "土豪小刚", 30) && shows(rank, "土豪小亮", 5));
    }

    @Test
    public void announcementsAndLoveHornsShow() throws Exception {
        JSONObject friend = TestServer.newUser("13700200081", "告白小刚");
        JSONObject me = signIn("13700200080", "小明");
        giftFrom(friend, me, "跑车", "annce", "1", "msg", "小明我喜欢你");
        Activity board = open(Announcement.class);
        assertTrue("the announcements show " + text(board) + "; " + toast(), shows(board, "告白小刚", 30));
        assertTrue("no love horn in " + text(board), shows(board, "小明我喜欢你", 10));
        click(board, R.id.tv_head_ann_more);
        Activity horns = open(LoveHornActivity.class, next(LoveHornActivity.class));
        assertTrue("the love horns show " + text(horns) + "; " + toast(), shows(horns, "小明我喜欢你", 30));
    }

    @Test
    public void shortBalancesAreRefused() throws Exception {   // A transfer or a gift above the balance
        JSONObject friend = TestServer.newUser("13700200091", "收款小刚");
        JSONObject me = signIn("13700200090", "小明");
        account(me).put("coins", 50);
        Activity center = open(VoucherCenter.class);
        assertTrue("the balance shows " + text(center), shows(center, "50", 30));
        ListView list = center.findViewById(R.id.listview);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        ((EditText) footer.findViewById(R.id.et_send_uid)).setText(friend.getString("uid"));
        ((EditText) footer.findViewById(R.id.et_send_gold)).setText("0");
        click(footer, R.id.tv_send);   // refused by the app
        assertTrue(toast(), toast().contains("请输入金币数量"));
        ((EditText) footer.findViewById(R.id.et_send_gold)).setText("80");
        click(footer, R.id.tv_send);   // refused by the server
        assertTrue("no refusal shown; " + toast(), TestServer.idleUntil(() -> toast().contains("余额不足"), 30));
        assertEquals(50, account(me).getLongValue("coins"));
        assertEquals(0, account(friend).getLongValue("coins"));

        Activity page = open(SendVgiftsActivity.class, "friendUid", friend.getString("uid"));
        assertTrue("the gifts show " + text(page), shows(page, "钻戒", 30));   // 520 coins
        GridView grid = page.findViewById(R.id.gd_normal_gift);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, grid.getAdapter().getItemId(3));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_gift_rightbtn);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);   // the top-up prompt: go to top up
        next(VoucherCenter.class);
        assertEquals(50, account(me).getLongValue("coins"));
        assertEquals(null, TestServer.server.getStore().first("giftlog", l -> l.getLongValue("from") == me.getLongValue("uid")));
    }

    @Test
    public void withdrawalAndExchangeInputsAreChecked() throws Exception {   // Account confirm, minimum, balance
        JSONObject me = signIn("13700200100", "小明");
        account(me).put("beans", 500);
        account(me).put("diamonds", 100);
        Activity exchange = open(ExchangeVGift.class);
        assertTrue(shows(exchange, "500", 30));
        ((TextView) exchange.findViewById(R.id.edit_account)).setText("xm@example.com");
        ((TextView) exchange.findViewById(R.id.edit_account_confirm)).setText("xm@example.org");
        ((TextView) exchange.findViewById(R.id.edit_name)).setText("小明");
        click(exchange, R.id.act_exchange);
        assertTrue(toast(), toast().contains("前后输入不一致"));

        Activity aidou = open(ExchangeAidouActivity.class);
        assertTrue(shows(aidou, "100", 30));
        ((EditText) aidou.findViewById(R.id.et_exchange_diamond_count)).setText("5");
        click(aidou, R.id.tv_exchange_aidou_action);
        assertTrue(toast(), toast().contains("最少兑换10钻石"));
        TestServer.idleUntil(() -> false, 2);
        assertEquals(500, account(me).getLongValue("beans"));
        assertEquals(100, account(me).getLongValue("diamonds"));
    }

    @Test
    public void giftNamingAndShopDetailShow() throws Exception {   // Naming rights (we://activity_gift) and the orphan GiftShopDetail
        JSONObject friend = TestServer.newUser("13700200111", "冠名小刚");
        JSONObject me = signIn("13700200110", "小明");
        giftFrom(friend, me, "限定皇冠");   // the first of the named gifts
        Activity naming = open(VgiftNamingDetailActivity.class);
        assertTrue("the naming page shows " + text(naming) + "; " + toast(), shows(naming, "冠名值：2", 30));   // the receivers' rank: me, 2 crowns
        String crown = TestServer.server.getStore().first("gift", g -> "限定皇冠".equals(g.getString("vg_name"))).getString("id");
        Activity detail = open(GiftShopDetail.class, "gift_id", crown);
        assertTrue("the gift detail shows " + text(detail) + "; " + toast(), shows(detail, "限定皇冠", 30));
    }
}
