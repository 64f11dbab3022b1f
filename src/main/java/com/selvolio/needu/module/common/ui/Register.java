/*
 * Registers a phone account. The page reads the phone number and country code from its launching
 * Intent and sends a registration code for that number as soon as it opens. It then waits for the
 * user to type the code and a password. The get-code button stays disabled while a request is in
 * flight and while countdownRunnable counts down on the app's main handler; the countdown values
 * live in static fields. Submitting checks phone, password and code locally, then passes them with
 * a per-page requestId to LoginHelper.registerByPhone, and the outcome comes back through
 * registerCallback.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.util.List;
import java.util.UUID;

public class Register extends SmartBaseActivity {

    /**
     * Intent extra key for the phone number; without it checkPhoneInput rejects every code request
     * and the hint shows null.
     */
    public static final String PHONE_EXTRA = "phone";
    /**
     * Intent extra key for the country code, which may carry a leading "+" that getCountryCode
     * strips.
     */
    public static final String COUNTRY_CODE_EXTRA = "INTENT_COUNTRY_CODE";
    private String phone;
    /**
     * verifyCode and password are copied from the input fields only when the register button is
     * clicked, just before submitRegister reads them.
     */
    private String verifyCode;
    private String password;
    /**
     * Generated once per page instance, so every registration attempt from this page sends the
     * same requestId.
     */
    private String requestId = UUID.randomUUID().toString();

    @BindView(R.id.get_code)
    TextView mBtnCode;

    @BindView(R.id.verify_code)
    EditText mEtVerifyCode;

    @BindView(R.id.password)
    EditText mEtPassword;

    @BindView(R.id.registBtn)
    TextView mBtnRegist;

    @BindView(R.id.cb_show_pwd)
    CheckBox cbShowPwd;

    @BindView(R.id.tv_register_hint)
    TextView hintView;

    @BindView(R.id.left_btn)
    ImageView LeftBtn;

    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.splash_image)
    ImageView imageView;

    @BindView(R.id.left_txt)
    TextView leftText;

    private String countryCode;
    /**
     * Countdown length in seconds, set to 60 in bindListeners; it is static, so all Register
     * instances share it.
     */
    public static int COUNTDOWN_SECONDS;
    /**
     * Seconds left in the running countdown; countdownRunnable decrements it and resets it to
     * COUNTDOWN_SECONDS when it reaches zero.
     */
    public static int countdownRemaining;
    /**
     * Receives the result of registerByPhone. showLoading refreshes the session, opens
     * PersonComplete and asks PageStack to finish pages except PersonComplete. showError toasts
     * the given message, or a fixed fallback text when msg is null. showUsers ignores its input.
     */
    private LoverView registerCallback = new LoverView() {

        @Override
        public void showLoading() {
            ConfigUtil.refreshSession(false);

            Intent intent = new Intent(Register.this, PersonComplete.class);
            startActivity(intent);

            PageStack.finishExceptClass(PersonComplete.class);
        }


        @Override
        public void showError(int code, String msg) {
            CommonUtils.showToast((msg == null) ? "注册失败" : msg);
        }

        @Override
        public void showUsers(List<WEUserInfo> list, String msg) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 此页面为单实例模式
         */
        singleActivity = true;
        // singleActivity is assigned before super.onCreate so it is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void init() {
        // Order matters: readIntentExtras must run before bindListeners, which puts phone into the
        // hint text and immediately sends a code for it.
        initUmPageInfo();
        readIntentExtras();
        SplashMain.loadSplashImage(imageView, ConfigTable.config);
        bindListeners();
    }

    private void initUmPageInfo() {
        setUmPageInfo(getClass().getName());
    }


    private void bindListeners() {
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("注册");
        LeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        });
        hintView.setText(getString(R.string.hint_register_hint, phone));
        // Resetting both static values here gives each newly opened page a full 60-second
        // countdown.
        COUNTDOWN_SECONDS=60;
        countdownRemaining=COUNTDOWN_SECONDS;
        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });
        // Sends the first code as soon as the page opens, without a tap on the button.
        sendVerifyCode();
        mBtnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim drops surrounding spaces, so a code typed as " 123456 " still passes the
                // six-character check.
                password = mEtPassword.getText().toString().trim();
                verifyCode = mEtVerifyCode.getText().toString().trim();
                submitRegister();
            }
        });
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //明文显示
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //光标设置到最后
                    mEtPassword.setSelection(mEtPassword.getText().length());
                } else {
                    //密码渲染
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
            }
        });
        /*滑动时隐藏软键盘*/
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drags (ACTION_MOVE) hide the keyboard; plain taps leave it open.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CommonUtils.hideKeyboard(mEtPassword);
                    mEtPassword.setCursorVisible(false);
                }
                // Returning false leaves the event unconsumed so the ScrollView still scrolls.
                return false;
            }
        });
    }

    /**
     * 退出页面
     */
    void exitPage() {
        onBack();
        CommonUtils.hideKeyboardInActivity(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        phone = intent.getStringExtra(PHONE_EXTRA);
        countryCode = intent.getStringExtra(COUNTRY_CODE_EXTRA);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CommonUtils.hideKeyboardInActivity(this);
        return super.onTouchEvent(event);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // checkPhoneInput already shows its own toast on failure, so nothing more is needed here.
        if (!checkPhoneInput()) {
            return;
        }

        AnalyticsUtil.reportEvent("PHONE_REGISTE_CODE_3008");

        // Disabled before sending so repeated taps cannot fire duplicate requests; onFail
        // re-enables it, and on success countdownRunnable does so when it finishes.
        mBtnCode.setClickable(false);
        RequestParams p = new RequestParams();
        p.setPath("system.phoneCode");
        p.putParam("phone", formatPhoneNumber(false));
        p.putParam("type", "phone_register");

        RequestManager.getInstance().send(p, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object attachment) throws Exception {
                // A zero delay runs the first tick at once on the main handler, so the button
                // shows "60s" immediately.
                AppInitializer.getInstance().mainHandler.postDelayed(countdownRunnable, 0);
            }

            @Override
            public void onFail(JSONObject response, int errno, String errmsg) throws Exception {
                        mBtnCode.setClickable(true);
                        CommonUtils.showToast(errmsg);
            }
        }.useDependContext(true, this));
    }

    /**
     * Each tick shows the remaining seconds, decrements the count and reposts itself one second
     * later. Starting from 60, ticks show 60s down to 1s over 60 runs; the 61st run, about 60
     * seconds after the first, finds 0, resets the count and restores the get-code label and
     * clickability.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Register_ViewBinding.unbind sets mBtnCode to null, so a pending tick stops here
            // instead of touching a cleared view.
            if (mBtnCode == null) return;
            if (countdownRemaining > 0) {
                mBtnCode.setText(countdownRemaining + "s");
                countdownRemaining--;
                AppInitializer.getInstance().mainHandler.postDelayed(this, 1000);
            } else {
                countdownRemaining = COUNTDOWN_SECONDS;
                mBtnCode.setText(getResources().getString(R.string.get_code));
                mBtnCode.setClickable(true);
            }
        }
    };

    /**
     * Checks run in order: network, non-empty phone, then a valid number for the country code. The
     * first failure shows its toast and returns false.
     */
    private boolean checkPhoneInput() {
        CommonUtils.hideKeyboardInActivity(this);
        if (!CommonUtils.isNetworkConnected((Context) this)) {
            CommonUtils.showToastRes(R.string.sys_network_error);
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToastRes(R.string.forget_account_hint);
            return false;
        }

        if (!CountryCodeUtils.isValidPhoneNumber(getCountryCode(), phone)) {
            CommonUtils.showToastRes(R.string.input_phone_error);
            return false;
        }
        return true;
    }

    /**
     * 检测注册参数
     */
    public void submitRegister() {
        String p = formatPhoneNumber(false);
        // A non-zero result is a string resource id describing the problem, shown as a toast.
        int err = CommonUtils.validateRegisterInput(this, p, this.password);
        if (err != 0) {
            CommonUtils.showToastRes(err);
            return;
        }
        // Requires at least six characters; longer codes pass this check.
        if (TextUtils.isEmpty(this.verifyCode) || this.verifyCode.length() < 6) {
            CommonUtils.showToastRes(R.string.forget_verify_code_hint);
            return;
        }

        // Sends the formatted phone number, not the raw Intent extra.
        LoginHelper.registerByPhone(this, registerCallback, p, this.password,
                this.verifyCode, this.requestId, true);
    }

    private String formatPhoneNumber(boolean showError) {
        return CountryCodeUtils.formatPhoneNumberChecked(getCountryCode(), phone, showError);
    }

    public String getCountryCode() {
        // Falls back to "86" when no code was passed; "+44" becomes "44".
        return TextUtils.isEmpty(countryCode) ? "86" : countryCode.replace("+", "");
    }

    @Override
    protected void onDestroy() {
        // The handler is shared app-wide, so the pending tick is removed here; otherwise it could
        // still run after the page is destroyed.
        AppInitializer.getInstance().mainHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }


    @Override
    protected void onBack() {
        super.onBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }
}
