/*
 * Makes the splash screen's startup decisions for the view it is given. autoLogin reads cached
 * login data and the stored token. It then sends the view to the main page, the profile page or
 * the guide, or it starts a silent account login or a third-party login whose result comes back
 * through the shared loginCallback. The constructor hands that same callback to the message
 * helper, and getLoginCallback exposes it, so each login started here ends in its showError or
 * showLoading. Side tasks cover Huawei service setup, an awake statistic, launch-ad checks against
 * the loaded config and starting GradeService.
 */
package com.selvolio.needu.module.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.Dict;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.service.GradeService;
import com.selvolio.needu.module.common.contract.SwitchContract;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.MessageHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SplashPresenter implements SwitchContract.SwitchPresenter {
    /**
     * The screen this presenter drives. It supplies the context for the helper, network checks,
     * intents and requests, and it receives every navigation call.
     */
    SwitchContract.SwitchView view;

    /**
     * Runs the silent account login in autoLogin. It is built once in the constructor and reports
     * back through loginCallback.
     */
    private MessageHelper loginHelper;

    /**
     * loginCallback has a field initializer, so it is already assigned when this body runs and the
     * helper receives a non-null callback. Both flags are set right after construction, before any
     * send call.
     */
    public SplashPresenter(SwitchContract.SwitchView view) {
        this.view = view;
        this.loginHelper = new MessageHelper(view.getMContext(), loginCallback);
        loginHelper.soundEnabled=false;
        loginHelper.notifyEnabled=true;
    }

    @Override
    public void cancelLogin() {
        // Passes cancellation to the helper that autoLogin uses for the silent account login.
        if (loginHelper != null) {
            loginHelper.reset();
        }


    }


    @Override
    public void onResume() {


    }

    @Override
    public void autoLogin() {
        // 检测本地缓存的用户信息和凭证等信息
        Dict dict = DictStore.getInstance().getDict("login_info");
        // When the login_info dict is missing, uid stays 0 and account and password stay empty,
        // which rules out the silent-login branch below.
        int uid = dict == null ? 0 : NumberParser.getInstance().parseInt(dict.get("user_uid"));
        String account = dict == null ? "" : dict.get("user_account");
        String password = dict == null ? "" : dict.get("user_password");

        // 第三方登陆
        Dict thirdDict = DictStore.getInstance().getDict("login_third_info");
        // Likewise, a missing login_third_info dict leaves type and openid empty, which rules out
        // the third-party branch.
        String type = thirdDict == null ? "" : thirdDict.get("user_third_type");
        String openid = thirdDict == null ? "" : thirdDict.get("user_openid");

        String token = CommonUtils.getTokenValue();

        // The branches are tried in order and the first match wins. The first two need a non-empty
        // token other than the ten-zero string, plus a current user, and they split on profile
        // completeness. A token equal to that string fails every branch and lands on the guide
        // page.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, "0000000000") && UserSession.currentUser != null
                && UserSession.isProfileComplete()) {

            // 登陆判断：如果user和token信息都存在，直接进入主页
            view.jumpToMain(true);
            // Only this branch refreshes the session id; both token branches refresh the daily
            // state after navigating.
            LoginHelper.refreshSessionId();

            ConfigUtil.refreshDailyState();


        } else if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, "0000000000") && UserSession.currentUser != null
                && !UserSession.isProfileComplete()) {

            // 如果user存在,token存在,但资料信息不完善直接进入资料完善页
            view.jumpToPersonComplete(true);

            ConfigUtil.refreshDailyState();

        } else if (!TextUtils.equals(token, "0000000000") && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // 进行静默登录
            if (loginHelper != null && CommonUtils.isNetworkConnected((Context) view.getMContext())) {
                // This is reached when the token is empty, or present without a current user.
                // Cached account and password take priority over third-party data, which is used
                // only when one of them is missing. Example: empty token, account and password
                // present, network up, so the helper logs in silently.
                loginHelper.send(uid, account, password, false);
            }else{
                // With no network this goes straight through the shared error path, so the user
                // lands on the guide, just as after a failed login.
                loginCallback.showError(-1,"网络错误");
            }



        } else if (!TextUtils.equals(token, "0000000000") && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(openid)) {
            // 第三方登陆
            if (CommonUtils.isNetworkConnected((Context) view.getMContext())){
                // The result comes back through the same loginCallback, so success and failure
                // route exactly as they do for the silent login.
                LoginHelper.loginThirdParty(view.getMContext(), loginCallback, type, openid, false, false);
            }else{
                loginCallback.showError(-1,"网络错误");
            }



        } else {
            // 否则提示进入引导页
            view.jumpToGuide(true);
        }
    }


    /**
     * Lower-casing with Locale.ENGLISH keeps the manufacturer check independent of the device
     * locale, so a locale with special casing rules for i cannot break the match. The three calls
     * do not check each other's results, and the connect, token and push-state handlers all ignore
     * their result codes. On other manufacturers nothing is started.
     */
    @Override
    public void initHuaweiServices() {
        // 监听华为推送消息是否连通，判断该手机机型是否华为手机
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            connectHms();
            setHmsPushListener();
            setHmsLoginListener();
        }
    }

    //连接华为移动服务
    private void connectHms() {
        HMSAgent.connect(view.getMContext(), new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
            }
        });
    }

    //华为推送消息监听初始化
    private void setHmsPushListener() {

        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int errorCode) {

            }
        });

    }

    //华为推送消息监听初始化
    private void setHmsLoginListener() {

        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int rtnCode) {

            }
        });
    }

    /**
     * The login callback shared by both automatic login paths. Here showLoading does not display a
     * loader: it hides it and opens the next page, acting as the success path. showError hides
     * loading and falls back to the guide.
     */
    private LoverView loginCallback = new LoverView() {

        @Override
        public void showError(int errcode, String errmsg) {
            view.hideLoading();
            view.jumpToGuide(true);
        }

        @Override
        public void showLoading() {
            view.hideLoading();
            Intent intent = null;
            BaseActivity context = view.getMContext();
            // Profile completeness picks the target. An incomplete profile goes to PersonComplete
            // with any saved third-party profile attached; a complete one goes to Main.
            boolean profileComplete = UserSession.isProfileComplete();
            if (!profileComplete) {
                intent = new Intent(context, PersonComplete.class);

                // 第三方登录信息
                String[] info = CommonUtils.getThirdLoginInfo(context);
                // The saved info is read at fixed positions 0 to 5, so a non-null array must hold
                // at least six entries. Sex is parsed to an int before it is stored.
                if (info != null) {
                    Bundle data = new Bundle();
                    data.putString("LOGIN_TYPE", info[0]);
                    data.putString("nickname", info[1]);
                    data.putInt("sex", NumberParser.getInstance().parseInt(info[2]));
                    data.putString("province", info[3]);
                    data.putString("city", info[4]);
                    data.putString("headimageurl", info[5]);
                    intent.putExtras(data);
                }

                // The next page is started before the stack is trimmed, so the target survives.
                // RESULT_OK is set on the current activity, and then the other pages are closed,
                // leaving only that class.
                context.startActivity(intent);
                context.setResult(Activity.RESULT_OK);
                // 将除了个人资料设置之外的页面关闭掉
                PageStack.finishExceptClass(PersonComplete.class);
            } else {
                intent = new Intent(context, Main.class);
                context.startActivity(intent);
                context.setResult(Activity.RESULT_OK);
                // 将除了主页之外的页面关闭掉
                PageStack.finishExceptClass(Main.class);
            }
        }

        // List results play no part in the splash flow.
        @Override
        public void showUsers(List<WEUserInfo> users, String ret) {
        }

    };

    @Override
    public LoverView getLoginCallback() {

        // Returns the same instance the helper holds, so a login triggered elsewhere routes its
        // results the same way.
        return loginCallback;
    }

    @Override
    public void reportAwake() {
        // Sends the awake statistic to system.stat.keystat with type awake and value 1. Both
        // handlers are empty and no loading indicator is shown.
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("system.stat.keystat");
        requestParams.putParam("statval", "1").putParam("type", "awake");
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject object, Object parseObject) throws Exception {

            }

            @Override
            public void onFail(JSONObject object, int errorCode, String errorMsg) throws Exception {

            }
        }.useLoading(false).useDependContext(true, view.getMContext()));
    }

    /**
     * 判断配置文件是否存储了 广告图和配置，并且是否在有效期内
     */
    @Override
    public boolean hasLaunchAd() {
        // ConfigTable.config is dereferenced without a check, so it must be loaded. A missing ad
        // config gives false. Otherwise the result is true only while the current time lies inside
        // the window, with both ends included. Example: start 1000 and end 2000 give true at 1000
        // and at 2000, and false at 2001. The bounds are compared with System.currentTimeMillis,
        // so they are epoch milliseconds.
        ConfigTable.Config.AndroidLaunchAd conf = ConfigTable.config.getAndroid_launch_ad();
        if (conf == null) {
            CcpLogHelper.error("wx", "hasAdToJump false 0");
            return false;
        }
        ConfigTable.Config.AndroidLaunchAd data = ConfigTable.config.getAndroid_launch_ad();
        long current = System.currentTimeMillis();
        if (current >= data.getStart_date() && current <= data.getEnd_date()) {
            CcpLogHelper.error("wx", "hasAdToJump true");
            return true;
        } else {
            CcpLogHelper.error("wx", "hasAdToJump false");
            return false;
        }
    }

    /**
     * 判断是否有缓存的广告图
     */
    @Override
    public boolean hasLaunchAdCached() {
        ConfigTable.Config.AndroidLaunchAd conf = ConfigTable.config.getAndroid_launch_ad();
        if (conf == null) {
            return false;
        }
        ConfigTable.Config.AndroidLaunchAd data = ConfigTable.config.getAndroid_launch_ad();
        // A missing URL means nothing can have been cached under it.
        if (data.getAd_url() == null) {
            return false;
        }
        String url = data.getAd_url();
        // The cache file is named by the MD5 hex of the URL inside the ad folder, so only an image
        // stored under the same naming scheme is found. A changed URL maps to a new name and reads
        // as not cached.
        String fileName = CodecUtil.md5Hex(url);
        String path = ImageUtil.buildFilePath(fileName, new String[]{"ad"});
        CcpLogHelper.error("wx", "ad file path:" + path);

        File file = new File(path);
        // A directory at that path does not count. The date window is not checked here;
        // hasLaunchAd covers it.
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 启动 GradeService
     */
    @Override
    public void startGradeService() {
        // Starts GradeService with the view's context. If the service is already running, Android
        // delivers another start command to it rather than creating a second instance.
        Intent gradeService = new Intent(view.getMContext(), GradeService.class);
        view.getMContext().startService(gradeService);
    }

}
