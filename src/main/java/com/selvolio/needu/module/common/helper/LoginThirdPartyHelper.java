/*
 * Builds a login panel from a layout with Weibo, WeChat, QQ and phone buttons, and runs
 * third-party login through AppLog.login with one shared callback. A third-party click first asks
 * the optional interceptor, then shows the loading dialog, reports analytics events and stores the
 * returned action on the activity. When authorization completes, the callback copies the auth map
 * into fields and, if an openId came back, hands it to LoginHelper.loginThirdParty and saves the
 * profile. Cancel and error only toast and hide the dialog. The stored fields let login() repeat
 * the last third-party login later.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melvevan.third.AppLog;
import com.melvevan.third.LogTags;
import com.melvevan.third.ThirdAuthCallback;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.common.ui.LoginPhoneCodeActivity;
import com.melvevan.libs.constant.work.Gender;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 第三方登录帮助类
 */
public class LoginThirdPartyHelper {
    /**
     * QQ
     */
    public static final int TYPE_QQ = 0;
    /**
     * 微信
     */
    public static final int TYPE_WEIXIN = 1;
    /**
     * 微博
     */
    public static final int TYPE_WEIBO = 2;

    /**
     * Held weakly so the helper does not keep the activity alive; the auth callbacks check get()
     * for null before hiding the dialog.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Inflated with no parent, so the caller must add rootView to its own layout for the buttons
     * to show.
     */
    public View rootView;
    public View weiboButton;
    public View weixinButton;
    public View qqButton;
    public View phoneButton;
    private LayoutInflater inflater;
    private WeakReference<LoverView> presenterRef;
    /**
     * The auth fields start empty and are overwritten on every completed authorization; until then
     * login() returns at once because openId is empty.
     */
    private String nickname = "";
    private String avatarUrl = "";
    private String openId = "";
    /**
     * Holds a Gender value derived from the "sex" entry, not the raw text.
     */
    private int gender = 0;
    private String province = "";
    private String city = "";
    /**
     * Set only for the three known platform types; any other type leaves the previous value in
     * place.
     */
    private String platform = "";
    private LoginInterceptor loginInterceptor;

    /**
     * The references must be set before initViews, which inflates from the activity, and the views
     * must exist before bindListeners attaches to them.
     */
    public LoginThirdPartyHelper(BaseActivity activity, LoverView lover ) {
        activityRef = new WeakReference<>(activity);
        presenterRef = new WeakReference<>(lover);
        initViews();
        bindListeners();
    }
    /**
     * 清除View加载转圈
     */
    public void dismissLoading(){
        activityRef.get().hideLoadingDialog();
    }

    private void initViews() {
        inflater = LayoutInflater.from(activityRef.get());
        rootView = inflater.inflate(R.layout.include_x_login, null);
        weiboButton = rootView.findViewById(R.id.x_login_weibo);
        weixinButton = rootView.findViewById(R.id.x_login_weixin);
        qqButton = rootView.findViewById(R.id.x_login_qq);
        phoneButton = rootView.findViewById(R.id.x_login_phone);
    }

    // 拦截器收到的是按钮序号（微博 0、微信 1、QQ 2），与登录平台类型不同
    private void bindListeners() {
        //微博登录
        weiboButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes 0 for Weibo, although TYPE_QQ is also 0, so an interceptor must not
                // compare this value with the TYPE_ constants.
                if (loginInterceptor != null && !loginInterceptor.isLoginAllowed(0)) {
                    return;
                }
                activityRef.get().showLoadingDialog();
                AnalyticsUtil.reportEvent("LOGIN_TOTAL_BTN_3030");
                // A second set of NEW_ events is sent only when isInstalledToday is true, on top
                // of the total-count event.
                if (CommonUtils.isInstalledToday()) {
                    AnalyticsUtil.reportEvent("NEW_LOGIN_TOTAL_BTN_3031");
                }
                // The action returned by AppLog.login is kept on the activity, replacing any
                // earlier one.
                activityRef.get().thirdAction = AppLog.login(activityRef.get(), TYPE_WEIBO, thirdLoginListener);
            }
        });
        //微信登陆
        weixinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginInterceptor != null && !loginInterceptor.isLoginAllowed(1)) {
                    return;
                }

                activityRef.get().showLoadingDialog();
                // Unlike the Weibo button, login starts before the analytics events are reported.
                activityRef.get().thirdAction = AppLog.login(activityRef.get(), TYPE_WEIXIN, thirdLoginListener);
                AnalyticsUtil.reportEvent("LOGIN_WX_BTN_3001");
                AnalyticsUtil.reportEvent("LOGIN_TOTAL_BTN_3030");
                if (CommonUtils.isInstalledToday()) {
                    AnalyticsUtil.reportEvent("NEW_LOGIN_WX_BTN_3033");
                    AnalyticsUtil.reportEvent("NEW_LOGIN_TOTAL_BTN_3031");
                }
            }
        });
        //qq登录
        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginInterceptor != null && !loginInterceptor.isLoginAllowed(2)) {
                    return;
                }

                // The spinner is shown only when QQ is installed; otherwise login still starts but
                // no dialog appears.
                if (AppLog.isQqInstalled(activityRef.get())) {
                    activityRef.get().showLoadingDialog();
                }
                activityRef.get().thirdAction = AppLog.login(activityRef.get(), TYPE_QQ, thirdLoginListener);
                AnalyticsUtil.reportEvent("LOGIN_QQ_BTN_3000");
                AnalyticsUtil.reportEvent("LOGIN_TOTAL_BTN_3030");
                if (CommonUtils.isInstalledToday()) {
                    AnalyticsUtil.reportEvent("NEW_LOGIN_QQ_BTN_3032");
                    AnalyticsUtil.reportEvent("NEW_LOGIN_TOTAL_BTN_3031");
                }
            }
        });
        //手机号登陆
        phoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef.get(), LoginPhoneCodeActivity.class);
                // Adds the boolean extra "finishSoon" with the value true for the phone-code
                // screen.
                intent.putExtra("finishSoon", true);
                activityRef.get().startActivity(intent);
            }
        });
    }

    //设置监听
    public void setLoginInterceptor(LoginInterceptor loginInterceptor) {
        this.loginInterceptor = loginInterceptor;
    }

    /**
     * Returning false makes the click handler return before any dialog, analytics or login call.
     */
    public interface LoginInterceptor {
        //是否允许登陆
        boolean isLoginAllowed(int platformType);
    }

    /**
     * 授权回调监听，在回调函数中保存用户的OpenId、Nickname等授权信息
     */
    ThirdAuthCallback thirdLoginListener = new ThirdAuthCallback() {
        @Override
        public void onStart(int type) {
            CcpLogHelper.error(LogTags.tag, "onStart");
        }

        @Override
        public void onComplete(int type, Map<String, String> authInfo) {
            // Runs first so the openId check below sees this authorization's result and not an
            // older one.
            saveAuthInfo(authInfo, type);
            // A missing "openId" key gives null, which isEmpty also treats as empty, so the login
            // is abandoned with a toast.
            if (TextUtils.isEmpty(openId)) {
                CommonUtils.showToast("获取登录授权信息为空，请稍后重试");
                if (activityRef.get() != null) {
                    activityRef.get().hideLoadingDialog();
                }
                return;
            }

            // 第三方登录
            LoginHelper.loginThirdParty(activityRef.get(), presenterRef.get(), platform, openId, true, true);
            // 保存登录信息
            CommonUtils.saveThirdLoginInfo(activityRef.get(), platform, nickname, String.valueOf(gender),
                    province, city, avatarUrl);
        }

        @Override
        public void onCancel(int type) {
            CommonUtils.showToast("取消登录");
            if (activityRef.get() != null) {
                activityRef.get().hideLoadingDialog();
            }
        }

        @Override
        public void onError(int type, Throwable t) {
            CommonUtils.showToast(t.getMessage());
            if (activityRef.get() != null) {
                activityRef.get().hideLoadingDialog();
            }
        }
    };

    /**
     * 保存授权信息
     */
    private void saveAuthInfo(Map<String, String> authInfo, int platformType) {

        // Map.get returns null for absent keys, so these fields can become null and replace their
        // empty defaults.
        openId = authInfo.get("openId");
        nickname = authInfo.get("nickname");
        avatarUrl = authInfo.get("icon");
        String se = authInfo.get("sex");
        // Only the exact strings "男" and "女" map to male and female; any other value, null
        // included, becomes unknown.
        if (TextUtils.equals(se, "男")) {
            gender = Gender.male.value;
        } else if (TextUtils.equals(se, "女")) {
            gender = Gender.female.value;
        } else {
            gender = Gender.unkonwn.value;
        }
        province = authInfo.get("province");
        city = authInfo.get("city");
        // Maps the callback type to the platform name passed to LoginHelper, for example
        // TYPE_WEIXIN (1) becomes "weixin".
        if (platformType == TYPE_QQ) {
            platform = "qq";
        } else if (platformType == TYPE_WEIXIN) {
            platform = "weixin";
        } else if (platformType == TYPE_WEIBO) {
            platform = "weibo";
        }
    }

    // 登录
    public void login() {
        // Reuses whatever the last completed authorization stored; with no earlier success openId
        // is still empty and nothing is sent.
        if (TextUtils.isEmpty(openId)) {
            return;
        }

        LoginHelper.loginThirdParty(activityRef.get(), presenterRef.get(), platform, openId, true, true);
    }
}
