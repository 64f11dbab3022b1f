/*
 * Shows the phone-number login screen. Once the input holds at least 11 characters, the action
 * button sends a system.phoneCode request and, on success, opens the /user/loginCodeIn route with
 * the phone. The screen also embeds a LoginThirdPartyHelper view whose results arrive in
 * LoginCallback. That callback sends the user to PersonComplete or Main, to UserAccountActivity
 * when several accounts match, or shows a toast on error.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.LoginThirdPartyHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.common.widget.NoLineClickSpan;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.io.Serializable;
import java.util.List;

public class TTLoginCodeActivity extends BaseActivity {

    @BindView(R.id.input_view)
    EditText inputView;

    @BindView(R.id.login_desc_tips_view)
    TextView tipsView;

    @BindView(R.id.go_login)
    ViewGroup actionLoginGroup;

    @BindView(R.id.action_view)
    TextView actionView;

    /**
     * Its left button is hidden in init, so the header offers no back action.
     */
    HeaderBar headerHolder;
    LoginCallback loginCallback = new LoginCallback(LoginCallback.TYPE_DEFAULT);
    LoginThirdPartyHelper codeLoginHelper;

    @Override
    protected void init() {

        headerHolder = new HeaderBar(findViewById(R.id.head));
        headerHolder.leftButton.setVisibility(View.INVISIBLE);

        // start and middle mark the first clickable segment, and middle1 and end mark the second.
        // Each link span covers only its own range.
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append("登录即视为同意");
        int start = span.length();
        span.append("《用户协议》");
        int middle = span.length();
        span.append("");
        int middle1 = span.length();
        span.append("");
        int end = span.length();

        span.setSpan(new NoLineClickSpan(R.color.text_content_qv) {
            @Override
            public void onClick( View widget) {
                PageStack.openBrowser(getHttpContext(), "");
            }
        }, start, middle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new NoLineClickSpan(R.color.text_content_qv) {
            @Override
            public void onClick( View widget) {
                PageStack.openBrowser(getHttpContext(), "");
            }
        }, middle1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(span);

        inputView.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s) {
                // Only the length is checked, not the characters: for example, 10 characters
                // disable the button and 11 or more enable it.
                if (inputView.getText().length() < 11) {
                    actionView.setEnabled(false);
                } else {
                    actionView.setEnabled(true);
                }
            }
        });

        // The watcher fires only on changes, so the button starts disabled to match the empty
        // field.
        actionView.setEnabled(false);

        codeLoginHelper = new LoginThirdPartyHelper(this, loginCallback);
        // The helper's root view is added full-width and horizontally centred inside the go_login
        // container.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionLoginGroup.addView(codeLoginHelper.rootView, lps);
        // The interceptor allows every login type.
        codeLoginHelper.setLoginInterceptor(new LoginThirdPartyHelper.LoginInterceptor() {
            @Override
            public boolean isLoginAllowed(int loginType) {
                return true;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tt_activity_login_code;
    }

    @OnClick(R.id.action_view)
    public void clickAction( View view) {
        RequestParams params = new RequestParams();
        params.setPath("system.phoneCode");
        params.putParam("phone", inputView.getText().toString());
        params.putParam("type", "phone_login");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess( JSONObject results,  Object helper) throws Exception {
                ARouter.getInstance().build("/user/loginCodeIn").withString("phone", inputView.getText().toString()).navigation();
            }

            @Override
            public void onFail( JSONObject results, int errorCode, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * Receives login results from LoginThirdPartyHelper. Each method returns early once the HTTP
     * context is finishing.
     */
    private class LoginCallback implements LoverView {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ONE_KEY = 1;
        int loginType;

        public LoginCallback( int loginType) {
            this.loginType = loginType;
        }

        @Override
        public void showLoading() {
            if (httpContextIsFinish()) {
                return;
            }

            // Extra analytics events are reported only for one-key logins, plus a second event
            // when the app was installed today.
            if (loginType == TYPE_ONE_KEY) {
                AnalyticsUtil.reportEvent("ONE_KEY_LOGIN_SUCCESS_3053");
                if (CommonUtils.isInstalledToday()) {
                    AnalyticsUtil.reportEvent("NEW_USER_ONE_KEY_LOGIN_SUCCESS_3059");
                }
            }

            // An incomplete profile leads to PersonComplete, prefilled with third-party login info
            // when available: indexes 0 to 5 hold login type, nickname, sex, province, city and
            // avatar URL.
            if (!UserSession.isProfileComplete()) {
                Intent intent = new Intent(TTLoginCodeActivity.this, PersonComplete.class);
                String[] thirdPartyInfo = CommonUtils.getThirdLoginInfo(TTLoginCodeActivity.this);
                if (thirdPartyInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_TYPE", thirdPartyInfo[0]);
                    bundle.putString("nickname", thirdPartyInfo[1]);
                    // The sex string is parsed to an int by NumberParser.
                    bundle.putInt("sex", NumberParser.getInstance().parseInt(thirdPartyInfo[2]));
                    bundle.putString("province", thirdPartyInfo[3]);
                    bundle.putString("city", thirdPartyInfo[4]);
                    bundle.putString("headimageurl", thirdPartyInfo[5]);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                setResult(RESULT_OK);
                // Closes every page except PersonComplete, so the new page is left alone with no
                // way back to login.
                PageStack.finishExceptClass(PersonComplete.class);
            } else {
                Intent intent = new Intent(TTLoginCodeActivity.this, Main.class);
                startActivity(intent);
                setResult(RESULT_OK);
                PageStack.finishExceptClass(Main.class);
            }
        }

        @Override
        public void showUsers( List<WEUserInfo> users,  String otherMsg) {

            if (httpContextIsFinish()) {
                return;
            }

            Intent intent = new Intent(TTLoginCodeActivity.this, UserAccountActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("INTENT_USER_LIST", (Serializable) users);
            bundle.putString("INTENT_PHONE", "");
            bundle.putString("INTENT_COUNTRY_CODE", "");
            bundle.putString("loginToken", otherMsg);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void showError( int errorCode,  String errorMsg) {
            if (httpContextIsFinish()) {
                return;
            }

            // A null message is replaced before the toast is shown.
            if (errorMsg == null) {
                errorMsg = "";
            }
            CommonUtils.showToast(errorMsg);

        }
    }

}
