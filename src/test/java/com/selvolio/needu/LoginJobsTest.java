package com.selvolio.needu;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.third.ThirdAuthCallback;
import com.melvevan.third.wechat.WeChatCallbackActivity;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.login.OneKeyLoginStatusListener;
import com.selvolio.needu.module.common.helper.LoginThirdPartyHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AdActivity;
import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.common.ui.LoginPhoneCodeActivity;
import com.selvolio.needu.module.common.ui.LoginPhonePwdActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.PhoneLoginPart2;
import com.selvolio.needu.module.common.ui.PhoneLoginPartSetPasswordForLogin;
import com.selvolio.needu.module.common.ui.Register;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.common.ui.UserAccountActivity;
import com.selvolio.needu.module.user.ui.ChangePhoneCheckActivity;
import com.selvolio.needu.module.user.ui.Feedback;
import com.selvolio.needu.module.user.ui.PersonComplete;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, login and account access, each job through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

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
    public void phonePasswordLogin() throws Exception {
        String phone = "13100000601";
        long uid = TestServer.newUser(phone, "阿六").getLongValue("uid");
        setPassword(phone, uid, "abc123");

        Activity part2 = passwordNext(phone, PhoneLoginPart2.class);
        assertTrue(text(part2), text(part2).contains("阿六"));
        type(part2, R.id.phone_password, "wrong99");
        click(part2, R.id.phone_login_btn);
        assertTrue(toast(), TestServer.idleUntil(() -> "密码错误".equals(toastText()), 30));
        type(part2, R.id.phone_password, "abc123");
        click(part2, R.id.phone_login_btn);
        next(Main.class);
        assertEquals(uid, UserSession.userUid);
    }

    @Test
    public void pickOneOfSeveralAccounts() throws Exception {
        String phone = "13100000701";
        long second = twoAccounts(phone, "大号", "小号");

        Activity login = codeLogin();
        type(login, R.id.et_phone_login_phone, phone);
        click(login, R.id.getback_code_btn);
        type(login, R.id.getback_verifycode, waitSms(phone));
        click(login, R.id.phone_code_next_btn);
        Activity accounts = open(UserAccountActivity.class, next(UserAccountActivity.class));
        ListView list = accounts.findViewById(R.id.user_listview);
        assertTrue(listed(list), listed(list).contains("大号") && listed(list).contains("小号"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        next(Main.class);
        assertEquals(second, UserSession.userUid);
    }

    // From password login: the picked account asks for its password
    @Test
    public void pickOneOfSeveralAccountsThenItsPassword() throws Exception {
        String phone = "13100000702";
        long second = twoAccounts(phone, "甲号", "乙号");

        Activity login = passwordLogin();
        type(login, R.id.et_phone_login_phone, phone);
        type(login, R.id.et_login_pwd, "abc123");
        click(login, R.id.phone_pwd_next_btn);
        Activity accounts = open(UserAccountActivity.class, next(UserAccountActivity.class));
        ListView list = accounts.findViewById(R.id.user_listview);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity part2 = open(PhoneLoginPart2.class, next(PhoneLoginPart2.class));
        type(part2, R.id.phone_password, "abc123");
        click(part2, R.id.phone_login_btn);
        next(Main.class);
        assertEquals(second, UserSession.userUid);
    }

    @Test
    public void registerByPhone() throws Exception {
        String phone = "13100000801";
        Activity register = passwordNext(phone, Register.class);
        type(register, R.id.verify_code, waitSms(phone));   // the page asks for a code as it opens
        type(register, R.id.password, "abc123");
        click(register, R.id.registBtn);
        next(PersonComplete.class);
        JSONObject user = TestServer.server.getStore().first("user", u -> phone.equals(u.getString("phone")));
        assertEquals(CodecUtil.md5Hex("abc123"), user.getString("passwd"));
        assertEquals(user.getLongValue("id"), UserSession.userUid);
    }

    @Test
    public void registerCodeButtonRestsWhileTheCodeCountsDown() throws Exception {
        String phone = "13100000835";
        Activity register = passwordNext(phone, Register.class);
        String code = waitSms(phone);   // the page asks for a code as it opens
        View button = register.findViewById(R.id.get_code);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestServer.idleUntil(() -> false, 2);
        assertEquals("a second code was sent", code, sms(phone));
    }

    @Test
    public void setPasswordOnFirstPasswordLogin() throws Exception {
        String phone = "13100000901";
        long uid = TestServer.newUser(phone, "阿九").getLongValue("uid");
        Activity login = passwordLogin();
        type(login, R.id.et_phone_login_phone, phone);
        type(login, R.id.et_login_pwd, "abc123");
        click(login, R.id.phone_pwd_next_btn);
        // The account has no password yet: the app asks to set one, with an SMS code.
        Activity set = open(PhoneLoginPartSetPasswordForLogin.class, next(PhoneLoginPartSetPasswordForLogin.class));
        click(set, R.id.getback_code_btn);
        type(set, R.id.getback_verifycode, waitSms(phone));
        type(set, R.id.getback_pwd, "xyz789");
        click(set, R.id.getback_btn);
        next(Main.class);
        assertEquals(CodecUtil.md5Hex("xyz789"), TestServer.server.getStore().get("user", uid).getString("passwd"));
    }

    /** The app signed out, started from the launcher: the login landing. */
    private static SplashMain landing() throws Exception {
        startApp();
        return open(SplashMain.class, next(SplashMain.class));
    }

    /** The login landing's "phone login": the SMS code login screen (one-key login can't be had). */
    private static Activity codeLogin() throws Exception {
        click(landing(), R.id.splash_phone_login);
        return open(LoginPhoneCodeActivity.class, next(LoginPhoneCodeActivity.class));
    }

    /** Password login of the phone: the page it leads to, the password page of its account or sign-up for none. */
    private static Activity passwordNext(String phone, Class<? extends Activity> page) throws Exception {
        Activity login = passwordLogin();
        type(login, R.id.et_phone_login_phone, phone);
        type(login, R.id.et_login_pwd, "abc123");
        click(login, R.id.phone_pwd_next_btn);
        return open(page, next(page));
    }

    /** From the code login screen to password login. */
    private static Activity passwordLogin() throws Exception {
        click(codeLogin(), R.id.phone_pwd_login);
        return open(LoginPhonePwdActivity.class, next(LoginPhonePwdActivity.class));
    }

    @Test
    public void launchAdShowsAndItsLinkOpensOnMain() throws Exception {
        String adUrl = TestServer.server.baseUrl() + "/files/ad.png", link = TestServer.server.baseUrl() + "/h5/act.html";
        File ad = new File(TestServer.dataDir, "files/ad.png");
        ad.getParentFile().mkdirs();
        Files.write(ad.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        long now = System.currentTimeMillis();
        TestServer.server.getStore().add("meta", new JSONObject().fluentPut("name", "launch_ad").fluentPut("ad", new JSONObject()
                .fluentPut("id", 7).fluentPut("ad_url", adUrl).fluentPut("href_url", link).fluentPut("duration", 3)
                .fluentPut("start_date", now - 3600_000).fluentPut("end_date", now + 86400_000).fluentPut("update_date", 1)));
        TestServer.signIn("13100000301", "阿三");

        // The first start fetches the config and downloads the ad; the next start shows it.
        startApp();
        next(Main.class);
        File saved = new File(ImageUtil.buildFilePath(CodecUtil.md5Hex(adUrl), "ad"));
        assertTrue("ad not downloaded", TestServer.idleUntil(saved::isFile, 30));
        Screens.closeAll();
        startApp();
        Activity adPage = open(AdActivity.class, next(AdActivity.class));
        click(adPage, R.id.image_view);
        open(Main.class, next(Main.class));
        assertEquals(link, next(Browser.class).getStringExtra("url"));
        saved.delete();   // the ad is over
        ad.delete();
        TestServer.server.getStore().removeIf("meta", o -> "launch_ad".equals(o.getString("name")));
    }

    @Test
    public void oneKeyLoginAsksTheServer() throws Exception {
        SplashMain splash = landing();
        // The one-key SDK's auth page hands its token to the listener the landing gives it; the server refuses the login.
        new OneKeyLoginStatusListener(splash).getOneKeyLoginStatus(1000, "{\"token\":\"one-key-token\"}");
        String refusal = TestServer.server.call("login.phone.oneKey", new HashMap<>(), "0").getString("errMsg");
        assertTrue(toast(), TestServer.idleUntil(() -> refusal.equals(toastText()), 30));
        assertNull("the landing went on", shadowOf(app()).getNextStartedActivity());
        assertTrue(!splash.isFinishing() && UserSession.userUid == 0 && UserSession.currentUser == null);
        click(splash, R.id.tv_splash_feedback);   // the landing's feedback link, for the signed out
        next(Feedback.class);
    }

    @Test
    public void forgottenPasswordIsSetAgain() throws Exception {
        String phone = "13100000902";
        long uid = TestServer.newUser(phone, "九二").getLongValue("uid");
        setPassword(phone, uid, "old123");
        Activity login = passwordLogin();
        click(login, R.id.phone_forgot_pwd);
        Activity reset = open(PhoneLoginPartSetPasswordForLogin.class, next(PhoneLoginPartSetPasswordForLogin.class));
        assertTrue("the phone can't be typed", reset.findViewById(R.id.getback_account).isEnabled());
        type(reset, R.id.getback_account, phone);
        click(reset, R.id.getback_code_btn);
        type(reset, R.id.getback_verifycode, waitSms(phone));
        type(reset, R.id.getback_pwd, "new456");
        click(reset, R.id.getback_btn);
        assertTrue(toast(), TestServer.idleUntil(() -> "密码修改成功".equals(toastText()), 30));
        assertEquals(CodecUtil.md5Hex("new456"), TestServer.server.getStore().get("user", uid).getString("passwd"));
    }

    // Bad input is refused on the screen, a wrong SMS code by the server
    @Test
    public void loginRefusesBadInput() throws Exception {
        String phone = "13100000604";
        Activity code = codeLogin();
        type(code, R.id.et_phone_login_phone, phone);
        click(code, R.id.getback_code_btn);
        type(code, R.id.getback_verifycode, "000000".equals(waitSms(phone)) ? "111111" : "000000");
        click(code, R.id.phone_code_next_btn);
        assertTrue(toast(), TestServer.idleUntil(() -> "验证码错误或已过期".equals(toastText()), 30));

        click(code, R.id.phone_pwd_login);
        Activity login = open(LoginPhonePwdActivity.class, next(LoginPhonePwdActivity.class));
        String[][] cases = {{"", "abc123", "请输入手机号"}, {"1310000", "abc123", "手机号格式不正确"}, {phone, "12345", "密码长度为6-16位"}};
        for (String[] c : cases) {
            type(login, R.id.et_phone_login_phone, c[0]);
            type(login, R.id.et_login_pwd, c[1]);
            click(login, R.id.phone_pwd_next_btn);
            assertEquals(c[2], toastText());
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, UserSession.userUid);
    }

    @Test
    public void thirdPartyLoginUpToTheSignInStandIn() throws Exception {
        SplashMain splash = landing();
        click(splash, R.id.x_login_qq);   // no QQ client here: the SDK answers with an error
        assertTrue(TestServer.idleUntil(() -> toastText() != null, 30));
        signInSdk(splash).onComplete(LoginThirdPartyHelper.TYPE_QQ, auth("qq-openid-10", "企鹅"));
        Intent profile = next(PersonComplete.class);
        assertEquals("企鹅", profile.getStringExtra("nickname"));
        JSONObject user = TestServer.server.getStore().first("user", u -> "qq-openid-10".equals(u.getString("third_qq")));
        assertEquals(user.getLongValue("id"), UserSession.userUid);
    }

    // WeChat answers a sign-in after the app's process was started again
    @Test
    public void weChatAnswerAfterARestartClosesItsScreen() throws Exception {
        Activity answer = open(WeChatCallbackActivity.class, new Intent(app(), WeChatCallbackActivity.class));
        assertTrue("WeChat's see-through screen stays over the app", answer.isFinishing());
    }

    @Test
    public void newDeviceLoginIsVerifiedBySms() throws Exception {
        String phone = "13100001101";
        long uid = TestServer.call("login.third", 0, "type", "qq", "openid", "qq-openid-11").getJSONObject("user").getLongValue("uid");
        TestServer.call("userinfo.update.info", uid, "nickname", "十一", "sex", "1");
        TestServer.call("user.image.update", uid, "url", TestServer.server.baseUrl() + "/files/head.png");
        TestServer.call("system.phoneCode", 0, "phone", phone, "type", "bind_phone");
        TestServer.call("userinfo.bindphone.bind", uid, "phone", phone, "veriCode", sms(phone));
        TestServer.call("login.query.device", uid, "device", "另一台手机", "openid", "qq-openid-11", "type", "qq");

        SplashMain splash = landing();
        signInSdk(splash).onComplete(LoginThirdPartyHelper.TYPE_QQ, auth("qq-openid-11", "十一"));
        Activity check = open(ChangePhoneCheckActivity.class, next(ChangePhoneCheckActivity.class));
        assertEquals(phone, ((TextView) check.findViewById(R.id.tv_change_phone)).getText().toString());
        click(check, R.id.et_change_phone_code);
        type(check, R.id.et_change_phone_verifycode, waitSms(phone));
        click(check, R.id.tv_change_phone_submit);
        next(Main.class);
        assertEquals(uid, UserSession.userUid);
        assertTrue(!"另一台手机".equals(TestServer.server.getStore().get("user", uid).getString("device")));
    }

    @Test
    public void removedAccountIsRecoveredAtLogin() throws Exception {
        String phone = "13100001201", other = "13100001203";
        long uid = TestServer.newUser(phone, "十二").getLongValue("uid");
        long otherUid = TestServer.newUser(other, "十二三").getLongValue("uid");
        for (long u : new long[]{uid, otherUid}) TestServer.server.getStore().get("user", u).put("removed", 1);

        Activity login = codeLogin();
        type(login, R.id.et_phone_login_phone, phone);
        click(login, R.id.getback_code_btn);
        type(login, R.id.getback_verifycode, waitSms(phone));
        click(login, R.id.phone_code_next_btn);
        // The server refuses the removed account; the app offers to recover it.
        assertTrue(toast(), TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30));
        // Meanwhile another phone's login to another removed account is refused too.
        TestServer.call("system.phoneCode", 0, "phone", other, "type", "phone_login");
        TestServer.server.call("login.phone.code", Map.of("phone", other, "verifyCode", sms(other)), "0");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        next(Main.class);
        assertEquals(uid, UserSession.userUid);
        assertTrue(!TestServer.server.getStore().get("user", uid).containsKey("removed"));
        assertEquals(1, TestServer.server.getStore().get("user", otherUid).getIntValue("removed"));
    }

    // An account the server recycled after long disuse
    @Test
    public void recycledAccountIsGotBackAtLogin() throws Exception {
        String phone = "13100001202";
        long uid = TestServer.newUser(phone, "十二二").getLongValue("uid");
        setPassword(phone, uid, "abc123");
        TestServer.server.getStore().get("user", uid).put("recycled", 1);

        Activity part2 = passwordNext(phone, PhoneLoginPart2.class);
        type(part2, R.id.phone_password, "abc123");
        click(part2, R.id.phone_login_btn);
        assertTrue(toast(), TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue(TestServer.idleUntil(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("账号已恢复"), 30));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);   // 去首页
        next(Main.class);
        assertEquals(uid, UserSession.userUid);
        assertTrue(!TestServer.server.getStore().get("user", uid).containsKey("recycled"));
    }

    @Test
    public void sessionRefreshImSignRefreshAndLogoutWhenSignedInElsewhere() throws Exception {
        long uid = TestServer.signIn("13100001401", "十四").getLongValue("uid");
        String token = CommonUtils.getTokenValue();
        startApp();   // signed in: the app goes to Main and renews the session
        next(Main.class);
        assertTrue(TestServer.idleUntil(() -> !token.equals(CommonUtils.getTokenValue()), 30));
        assertTrue(TestServer.server.getStore().first("session", o -> CommonUtils.getTokenValue().equals(o.getString("token"))) != null);

        // The IM sign went stale: IM refuses it, the app fetches a new one and logs the IM in again.
        ImManager.logout();
        TestServer.idleUntil(() -> !ImManager.isCurrentUserLoggedIn(), 30);
        ImManager.login((int) uid, "stale-sign");
        assertTrue(TestServer.idleUntil(ImManager::isCurrentUserLoggedIn, 30));

        // The same account signs in to IM on another phone: this one is logged out, back to the landing.
        String sign = TestServer.call("user.tim.sign", uid).getJSONObject("data").getString("userSign");
        TestServer.relay("login", new JSONObject().fluentPut("uid", uid).fluentPut("sig", sign).fluentPut("device", "另一台手机"));
        next(SplashMain.class);
        assertEquals(0, UserSession.userUid);
        assertTrue(TestServer.idleUntil(() -> TestServer.server.getStore().first("session", o -> o.getLongValue("uid") == uid) == null, 30));
    }

    /** The sign-in SDKs' callback on the landing's third-party panel (no client answers it here). */
    private static ThirdAuthCallback signInSdk(SplashMain splash) throws Exception {
        Field helper = SplashMain.class.getDeclaredField("loginHelper");
        helper.setAccessible(true);
        Field listener = LoginThirdPartyHelper.class.getDeclaredField("thirdLoginListener");
        listener.setAccessible(true);
        return (ThirdAuthCallback) listener.get(helper.get(splash));
    }

    /** What a QQ sign-in gives the app: the openid and the QQ profile. */
    private static Map<String, String> auth(String openId, String nickname) {
        Map<String, String> m = new HashMap<>();
        m.put("openId", openId);
        m.put("nickname", nickname);
        m.put("sex", "女");
        m.put("province", "广东");
        m.put("city", "深圳");
        m.put("icon", "");
        return m;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String sms(String phone) {
        return TestServer.server.lastSmsCode(phone);
    }

    /** The SMS code the app had sent to the phone. */
    private static String waitSms(String phone) throws Exception {
        assertTrue("no SMS code sent; " + toast(), TestServer.idleUntil(() -> sms(phone) != null, 30));
        return sms(phone);
    }

    /** Two accounts on the phone: the first by SMS code, the second (returned) registered with password abc123. */
    private static long twoAccounts(String phone, String first, String second) {
        TestServer.newUser(phone, first);
        TestServer.call("system.phoneCode", 0, "phone", phone, "type", "phone_register");
        long uid = TestServer.call("regist.phone", 0, "phone", phone, "veriCode", sms(phone), "passwd", CodecUtil.md5Hex("abc123"))
                .getJSONObject("user").getLongValue("uid");
        TestServer.call("userinfo.update.info", uid, "nickname", second, "sex", "1");
        TestServer.call("user.image.update", uid, "url", TestServer.server.baseUrl() + "/files/head.png");
        return uid;
    }

    /** Gives the account a password, as its owner did earlier on another phone. */
    private static void setPassword(String phone, long uid, String password) {
        TestServer.call("system.phoneCode", 0, "phone", phone, "type", "find_passwd");
        TestServer.call("login.phone.setPasswd", 0, "phone", phone, "veriCode", sms(phone), "uid", String.valueOf(uid),
                "passwd", CodecUtil.md5Hex(password));
    }
}
