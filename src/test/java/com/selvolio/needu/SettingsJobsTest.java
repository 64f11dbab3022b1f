package com.selvolio.needu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.UpgradeManager;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AccountSecurityActivity;
import com.selvolio.needu.module.common.ui.AppSetting;
import com.selvolio.needu.module.common.ui.BindThirdLoginActivity;
import com.selvolio.needu.module.common.ui.DonotDisturbActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.NewMessageSetting;
import com.selvolio.needu.module.common.ui.PhoneNotifySetActivity;
import com.selvolio.needu.module.common.ui.RoomGiftSetting;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.user.ui.BindPhoneActivity;
import com.selvolio.needu.module.user.ui.BindPhoneChange;
import com.selvolio.needu.module.user.ui.BindPhoneDone;
import com.selvolio.needu.module.user.ui.BlackList;
import com.selvolio.needu.module.user.ui.CancelAccountApplyActivity;
import com.selvolio.needu.module.user.ui.CancelAccountSucActivity;
import com.selvolio.needu.module.user.ui.CancelAccountVerifyActivity;
import com.selvolio.needu.module.user.ui.DestroyAccountActivity;
import com.selvolio.needu.module.user.ui.DestroyAccountPart2Activity;
import com.selvolio.needu.module.user.ui.RoomOpenSettingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and account, from the settings screen that the Me tab opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @After
    public void signOut() throws Exception {
        TestServer.signOut();
    }

    @Test
    public void versionCheckAndLogout() throws Exception {
        long uid = TestServer.signIn("13100002101", "二一").getLongValue("uid");
        Activity settings = settings();
        click(settings, R.id.version);
        assertTrue(toast(), TestServer.idleUntil(() -> "已是最新版本".equals(toastText()), 30));
        // A newer build is out: the same tap offers the upgrade.
        TestServer.server.getStore().first("meta", o -> "version".equals(o.getString("name"))).put("code", CommonUtils.getBuildNumber() + 1);
        click(settings, R.id.version);
        assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30));
        ShadowDialog.getLatestDialog().dismiss();
        click(settings, R.id.tv_setting_logout);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        next(SplashMain.class);
        assertEquals(0, UserSession.userUid);
        assertTrue(TestServer.idleUntil(() -> TestServer.server.getStore().first("session", o -> o.getLongValue("uid") == uid) == null, 30));
    }

    @Test
    public void upgradeDownloadsTheNewBuild() throws Exception {
        TestServer.signIn("13100002901", "二九");
        byte[] build = "新版本安装包".repeat(400).getBytes(StandardCharsets.UTF_8);
        File served = new File(TestServer.dataDir, "files/needu-new.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), build);
        new URL(TestServer.server.baseUrl() + "/admin/version?code=" + (CommonUtils.getBuildNumber() + 1) + "&file=needu-new.apk").openStream().close();
        Activity settings = settings();
        click(settings, R.id.version);
        assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();   // 立即升级; then wait no longer than the install
        assertTrue("no install; " + toast(), TestServer.idleUntil(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) if ("application/vnd.android.package-archive".equals(i.getType())) return true;
            return false;
        }, 30));
        AppInitializer.getInstance().mainHandler.removeCallbacksAndMessages(null);   // the app quits for the installer
        assertArrayEquals(build, Files.readAllBytes(new File(UpgradeManager.getApkPath(null)).toPath()));
    }

    @Test
    public void notificationSettings() throws Exception {
        long uid = TestServer.signIn("13100002201", "二二").getLongValue("uid");
        Activity settings = settings();
        click(settings, R.id.tv_setting_new_message);
        Activity notices = open(NewMessageSetting.class, next(NewMessageSetting.class));
        click(notices, R.id.voice);   // message sound: off
        assertTrue(TestServer.idleUntil(() -> config(uid).getIntValue("messageVoice") == 0, 30));
        assertEquals(0, UserSession.currentUser.getAppConfig().getMessageVoice());
        click(notices, R.id.message_shown_permission_setting);
        open(PhoneNotifySetActivity.class, next(PhoneNotifySetActivity.class));
        TestServer.signOut();
        TestServer.signIn("13100002201", "二二");   // signed in again: the setting comes back from the server
        assertEquals(0, UserSession.currentUser.getAppConfig().getMessageVoice());
    }

    @Test
    public void doNotDisturbRoomOpenNoticesAndGiftEffects() throws Exception {
        long owner = TestServer.newUser("13100002302", "房主").getLongValue("uid");
        String room = TestServer.call("room.create", owner, "room_type", "1", "room_name", "夜聊房").getJSONObject("data").getString("room_id");
        long uid = TestServer.signIn("13100002301", "二三").getLongValue("uid");
        TestServer.call("chat.room.follow", uid, "room_id", room);

        Activity settings = settings();
        click(settings, R.id.tv_setting_donot_disturb);
        Activity disturb = open(DonotDisturbActivity.class, next(DonotDisturbActivity.class));
        click(disturb, R.id.ctv_from_lover_request);   // lover requests: do not disturb
        assertTrue(TestServer.idleUntil(() -> TestServer.server.getStore().get("user", uid).getIntValue("disturb") == 1, 30));
        click(disturb, R.id.tv_from_room_gift_setting);
        Activity rooms = open(RoomOpenSettingActivity.class, next(RoomOpenSettingActivity.class));
        assertTrue(text(rooms) + listed(rooms.getWindow().getDecorView()), shows(rooms, "夜聊房", 30));
        RecyclerView list = rooms.findViewById(R.id.room_open_setting_listview);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.iv_item_mul_normal_setting).performClick();   // no open notices from this room
        assertTrue(TestServer.idleUntil(() -> TestServer.server.getStore().first("roomfollow", f -> f.getLongValue("uid") == uid).getIntValue("is_inform") == 0, 30));
        ((CompoundButton) rooms.findViewById(R.id.tv_room_open_all_setting)).toggle();   // none from any room
        assertTrue(TestServer.idleUntil(() -> config(uid).getIntValue("fansCallNotice") == 0, 30));
        click(rooms, R.id.tv_room_gift_setting);
        Activity gifts = open(RoomGiftSetting.class, next(RoomGiftSetting.class));
        ListView effects = gifts.findViewById(R.id.room_gift_setting_list);
        effects.getAdapter().getView(2, null, effects).performClick();   // 不显示礼物
        assertTrue(TestServer.idleUntil(() -> config(uid).getIntValue("giftEffectView") == -1, 30));
    }

    @Test
    public void blacklistRemove() throws Exception {
        long other = TestServer.newUser("13100002402", "讨厌鬼").getLongValue("uid");
        long uid = TestServer.signIn("13100002401", "二四").getLongValue("uid");
        TestServer.call("user.pull.black", uid, "black_uid", String.valueOf(other));

        Activity settings = settings();
        click(settings, R.id.tv_setting_my_blacklist);
        Activity black = open(BlackList.class, next(BlackList.class));
        assertTrue(text(black), shows(black, "讨厌鬼", 30));
        clickText(black.getWindow().getDecorView(), "撤销");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue(TestServer.idleUntil(() -> TestServer.server.getStore().first("black", o -> o.getLongValue("uid") == uid) == null, 30));
    }

    @Test
    public void changeBoundPhone() throws Exception {
        String old = "13100002501", phone = "13100002502";
        long uid = TestServer.signIn(old, "二五").getLongValue("uid");
        Activity settings = settings();
        click(settings, R.id.rl_setting_bind_phone);
        Activity security = open(AccountSecurityActivity.class, next(AccountSecurityActivity.class));
        click(security, R.id.bind_phone_layout);
        Activity done = open(BindPhoneDone.class, next(BindPhoneDone.class));
        click(done, R.id.change_bind);
        // The old phone first: its SMS code.
        Activity change = open(BindPhoneChange.class, next(BindPhoneChange.class));
        type(change, R.id.bound_phone_account, old);
        click(change, R.id.bound_phone_code_btn);
        type(change, R.id.bound_phone_verifycode, waitSms(old));
        click(change, R.id.bound_phone_next);
        // Then the new one.
        Activity bind = open(BindPhoneActivity.class, next(BindPhoneActivity.class));
        type(bind, R.id.bound_phone_account, phone);
        click(bind, R.id.bound_phone_code_btn);
        type(bind, R.id.bound_phone_verifycode, waitSms(phone));
        click(bind, R.id.bound_phone_btn);
        assertTrue(toast(), TestServer.idleUntil(() -> phone.equals(TestServer.server.getStore().get("user", uid).getString("phone")), 30));
    }

    @Test
    public void unbindThirdPartyLogin() throws Exception {
        String phone = "13100002503";
        long uid = TestServer.call("login.third", 0, "type", "qq", "openid", "qq-openid-25").getJSONObject("user").getLongValue("uid");
        TestServer.call("userinfo.update.info", uid, "nickname", "二五三", "sex", "1");
        TestServer.call("user.image.update", uid, "url", TestServer.server.baseUrl() + "/files/head.png");
        TestServer.call("system.phoneCode", 0, "phone", phone, "type", "bind_phone");
        TestServer.call("userinfo.bindphone.bind", uid, "phone", phone, "veriCode", TestServer.server.lastSmsCode(phone));
        LoginHelper.loginThirdParty(null, null, "qq", "qq-openid-25", false, false);   // the app signs in by QQ
        assertTrue(TestServer.idleUntil(() -> UserSession.userUid == uid, 30));

        Activity settings = settings();
        click(settings, R.id.rl_setting_bind_phone);
        Activity security = open(AccountSecurityActivity.class, next(AccountSecurityActivity.class));
        assertTrue(text(security), text(security).contains("QQ"));
        click(security, R.id.third_login_layout);
        Activity third = open(BindThirdLoginActivity.class, next(BindThirdLoginActivity.class));
        click(third, R.id.unbind_action);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        Activity check = open(BindPhoneChange.class, next(BindPhoneChange.class));
        type(check, R.id.bound_phone_account, phone);
        click(check, R.id.bound_phone_code_btn);
        type(check, R.id.bound_phone_verifycode, waitSms(phone));
        click(check, R.id.bound_phone_next);
        assertTrue(toast(), TestServer.idleUntil(() -> !TestServer.server.getStore().get("user", uid).containsKey("third_qq"), 30));
        assertEquals("mobile_phone", UserSession.currentUser.getType());
    }

    // A phone that isn't the account's, and a wrong SMS code, are refused
    @Test
    public void accountScreensRefuseOtherPhoneAndWrongCode() throws Exception {
        String phone = "13100002701", other = "13100002709";
        TestServer.signIn(phone, "二七");
        startApp();
        open(Main.class, next(Main.class));
        Activity change = open(BindPhoneChange.class);
        type(change, R.id.bound_phone_account, other);
        click(change, R.id.bound_phone_code_btn);
        assertEquals("手机号格式不正确", toastText());
        type(change, R.id.bound_phone_account, phone);
        type(change, R.id.bound_phone_verifycode, "000000");
        click(change, R.id.bound_phone_next);
        assertTrue(toast(), TestServer.idleUntil(() -> "验证码错误或已过期".equals(toastText()), 30));
        Activity verify = open(CancelAccountVerifyActivity.class);
        type(verify, R.id.tv_verify_phone, other);
        click(verify, R.id.tv_verify_getcode);
        assertEquals("请输入要绑定的手机号", toastText());
        assertNull(TestServer.server.lastSmsCode(other));
    }

    @Test
    public void cancelAccount() throws Exception {
        String phone = "13100002601";
        long uid = TestServer.signIn(phone, "二六").getLongValue("uid");
        Activity settings = settings();
        click(settings, R.id.tv_setting_cancel_account);
        Activity apply = open(CancelAccountApplyActivity.class, next(CancelAccountApplyActivity.class));
        click(apply, R.id.tv_cancel_action);   // the server checks the account may go
        TestServer.idleUntil(() -> false, 2);
        click(apply, R.id.tv_cancel_action);
        Activity verify = open(CancelAccountVerifyActivity.class, next(CancelAccountVerifyActivity.class));
        type(verify, R.id.tv_verify_phone, phone);
        click(verify, R.id.tv_verify_getcode);
        type(verify, R.id.et_verify_code, waitSms(phone));
        click(verify, R.id.tv_verify_next);
        Activity gone = open(CancelAccountSucActivity.class, next(CancelAccountSucActivity.class));
        assertEquals(1, TestServer.server.getStore().get("user", uid).getIntValue("removed"));
        click(gone, R.id.tv_verify_submit);
        next(SplashMain.class);
        assertEquals(0, UserSession.userUid);
    }

    // The older screens nothing opens now
    @Test
    public void destroyAccountOrphanScreens() throws Exception {
        String phone = "13100002602";
        long uid = TestServer.signIn(phone, "二六二").getLongValue("uid");
        startApp();
        open(Main.class, next(Main.class));
        Activity destroy = open(DestroyAccountActivity.class);
        click(destroy, R.id.destroy_account_action);
        Activity part2 = open(DestroyAccountPart2Activity.class, next(DestroyAccountPart2Activity.class));
        type(part2, R.id.phone_account, phone);
        click(part2, R.id.phone_code_btn);
        type(part2, R.id.phone_verifycode, waitSms(phone));
        click(part2, R.id.phone_action);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        next(SplashMain.class);
        assertEquals(1, TestServer.server.getStore().get("user", uid).getIntValue("removed"));
    }

    /** The signed-in user starts the app and opens the settings from the Me tab. */
    private static Activity settings() throws Exception {
        startApp();
        Activity main = open(Main.class, next(Main.class));
        click(main, R.id.main_tab_mine);
        clickText(main.getWindow().getDecorView(), main.getString(R.string.setting));
        return open(AppSetting.class, next(AppSetting.class));
    }

    /** The user's settings as the server holds them. */
    private static JSONObject config(long uid) {
        JSONObject c = TestServer.server.getStore().get("user", uid).getJSONObject("appConfig");
        return c == null ? new JSONObject() : c;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The SMS code the app had sent to the phone. */
    private static String waitSms(String phone) throws Exception {
        assertTrue("no SMS code sent; " + toast(), TestServer.idleUntil(() -> TestServer.server.lastSmsCode(phone) != null, 30));
        return TestServer.server.lastSmsCode(phone);
    }
}
