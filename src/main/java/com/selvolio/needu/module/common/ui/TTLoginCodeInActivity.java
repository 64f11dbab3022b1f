/*
 * Screen where the user types the login verification code for the phone number passed in the
 * "phone" extra. init reads the number, wires the header back button and starts a 60-second
 * countdown that keeps the resend link disabled. Typing the sixth character calls submitCode,
 * which passes the phone and the trimmed code to LoginHelper together with loginCallback. That
 * callback opens the main screen, the profile completion screen or an account chooser for a user
 * list. Clicking the resend link after the countdown requests a new code and restarts the
 * countdown.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.common.widget.PasswordInputEdt;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.io.Serializable;
import java.util.List;

// 输入验证码页面
@Route(path = "/user/loginCodeIn")
public class TTLoginCodeInActivity extends BaseActivity {
    /**
     * Intent extra key read by readPhoneExtra; a caller that omits it leaves phone null for both
     * the resend and the login requests.
     */
    public static final String PHONE_EXTRA = "phone";
    @BindView(R.id.desc_view)
    TextView descView;
    @BindView(R.id.et_create_room_password)
    PasswordInputEdt inputEdtView;
    @BindView(R.id.get_code_tips_view)
    TextView tipsView;

    String phone;
    /**
     * Countdown length in seconds; startCountdown multiplies it by 1000, so 60 gives a 60000 ms
     * timer that ticks every 1000 ms.
     */
    int countdownSeconds = 60;
    /**
     * Holds the most recently started timer, which onDestroy cancels.
     */
    CountDownTimer countDownTimer;
    HeaderBar headerBar;

    @Override
    protected int getLayoutId() {
        return R.layout.tt_activity_login_code_in;
    }

    @Override
    protected void init() {
        readPhoneExtra();
        headerBar = new HeaderBar(findViewById(R.id.head));
        headerBar.leftButton.setVisibility(View.VISIBLE);
        headerBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        descView.setText(getString(R.string.tt_login_code_tips_, phone));
        inputEdtView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submission fires only when the length is exactly six, so a paste that jumps
                // straight to seven characters does not submit.
                if (inputEdtView.getText().length() == 6) {
                    // 提交输入的验证码
                    submitCode();
                }
            }
        });

        // Focusing the code field lets typing start without a tap.
        inputEdtView.requestFocus();
        startCountdown();
    }

    private void startCountdown() {
        // With countdownSeconds at 60 this is new CountDownTimer(60000, 1000): roughly 60 onTick
        // calls, then onFinish.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Updates are skipped once unbind has cleared the bound views and tipsView is
                // null.
                if (tipsView == null) {
                    return;
                }
                // Integer division truncates, so 59400 ms left shows 59.
                long seconds = millisUntilFinished / 1000;
                String suffixPart = getString(R.string.tt_login_code_re_tips);
                tipsView.setText(seconds + "秒后" + suffixPart);
                // Re-applied on every tick so the resend click stays blocked for the whole
                // countdown.
                tipsView.setClickable(false);
            }

            public void onFinish() {
                if (tipsView == null) {
                    return;
                }
                tipsView.setText(R.string.tt_login_code_re_tips);
                // The link becomes clickable only here, which is the only way clickReGetCodeView
                // can be reached again.
                tipsView.setClickable(true);
            }
        };
        // Disabled at once rather than on the first onTick, so no click gets through before the
        // timer's first tick.
        tipsView.setClickable(false);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls once the activity is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // 重新获取验证码点击
    @OnClick(R.id.get_code_tips_view)
    public void clickReGetCodeView(View view) {
        // Asks for a fresh code of type phone_login for the same number. Only a successful
        // response restarts the countdown; a failure shows the server message and leaves the link
        // clickable.
        RequestParams params = new RequestParams();
        params.setPath("system.phoneCode");
        params.putParam("phone", phone);
        params.putParam("type", "phone_login");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject js, Object bizData) throws Exception {
                startCountdown();
            }

            @Override
            public void onFail(JSONObject js, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    private void submitCode() {
        // Because getInputCode trims, six spaces reach this point through afterTextChanged and end
        // here with a toast.
        if (TextUtils.isEmpty(getInputCode())) {
            CommonUtils.showToastRes(R.string.input_code_error);
            return;
        }
        CommonUtils.hideKeyboardInActivity(this);
        // The result comes back through loginCallback, whose methods decide the next screen.
        LoginHelper.loginByPhoneCode(this, loginCallback, phone, getInputCode(), true);
    }
    // 登录回调
    private LoverView loginCallback = new LoverView() {

        @Override
        public void showLoading() {
            // Each callback returns early when httpContextIsFinish reports true, so a response
            // that arrives after the screen closes opens nothing.
            if (httpContextIsFinish()) {
                return;
            }
            // A complete profile leads to Main and an incomplete one to PersonComplete; in both
            // cases PageStack.finishExceptClass is then called with the class that was just
            // started.
            if (UserSession.isProfileComplete()) {
                Intent intent = new Intent(getContext(), Main.class);
                startActivity(intent);
                PageStack.finishExceptClass(Main.class);
            } else {
                Intent intent = new Intent(getContext(), PersonComplete.class);
                startActivity(intent);
                PageStack.finishExceptClass(PersonComplete.class);
            }
        }

        @Override
        public void showUsers(List<WEUserInfo> userList, String loginToken) {
            if (httpContextIsFinish()) {
                return;
            }
            // When login returns a user list, the list, the phone and loginToken are passed to
            // UserAccountActivity under the same strings as that screen's USER_LIST_EXTRA,
            // PHONE_EXTRA, COUNTRY_CODE_EXTRA and LOGIN_TOKEN_EXTRA constants.
            Intent intent = new Intent(getContext(), UserAccountActivity.class);
            Bundle bundle = new Bundle();
            // The cast needs a list that implements Serializable, such as ArrayList; any other
            // list type throws ClassCastException here.
            bundle.putSerializable("INTENT_USER_LIST", (Serializable) userList);
            bundle.putString("INTENT_PHONE", phone);
            bundle.putString("INTENT_COUNTRY_CODE", getInputCode());
            bundle.putString("loginToken", loginToken);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void showError(int status, String msg) {
            if (httpContextIsFinish()) {
                return;
            }
            // Only status 304 sends the failure analytics event, plus a second event when the app
            // was installed today; every error still shows its message as a toast.
            if (status == 304) {
                AnalyticsUtil.reportEvent("PHONE_CODE_VERY_FAILED_3065");
                if (CommonUtils.isInstalledToday()) {
                    AnalyticsUtil.reportEvent("NEW_USER_PHONE_CODE_VERY_FAILED_3069");
                }
            }
            CommonUtils.showToast(msg);
        }
    };


    /**
     * Trimmed, so leading or trailing spaces never reach the emptiness check or the login call.
     */
    public String getInputCode() {
        return inputEdtView.getText().toString().trim();
    }

    private void readPhoneExtra() {
        Intent intent = getIntent();
        // Without an intent, phone stays null and the description text is formatted with null.
        if (intent == null) {
            return;
        }
        phone = intent.getStringExtra(PHONE_EXTRA);
    }

}
