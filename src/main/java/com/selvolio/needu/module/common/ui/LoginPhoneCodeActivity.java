/*
 * Runs the phone-and-SMS-code login screen: the user picks an area code, types a number, requests
 * a code and submits both. Input is checked by validateInputs before either the code request or
 * the login call, and getFullPhone joins the area code and number. A successful code request
 * starts a one-second countdown on the root view, and the code button stays disabled until it
 * ends. Login results arrive through phoneLoginCallback, which moves on to the main or
 * profile-completion screen, lists matching accounts, or hands errors to a RecoverHelper. That
 * helper's two recovery callbacks retry the same login, and its handled flag decides what the next
 * success does.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.AccountRecoverDialogHelper;
import com.selvolio.needu.module.common.helper.AccountRecoveryHelper;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.RecoverHelper;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.user.model.CountryCode;
import com.selvolio.needu.module.user.ui.CountryCodeForLoginActivity;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.io.Serializable;
import java.util.List;

public class LoginPhoneCodeActivity extends BaseActivity {

    /**
     * 获取国家码
     */
    public static final int REQUEST_COUNTRY_CODE = 10121;

    @BindView(R.id.tv_phone_login_area_code)
    TextView areaTextView;
    @BindView(R.id.et_phone_login_phone)
    EditText phoneEditView;
    @BindView(R.id.getback_verifycode)
    EditText codeEditView;
    @BindView(R.id.getback_code_btn)
    TextView codeTextView;
    @BindView(R.id.phone_code_next_btn)
    View actionView;

    @BindView(R.id.phone_pwd_login)
    TextView actionPhonePwdView;

    /**
     * Built in init. phoneLoginCallback lets it handle errors first, and its handled flag, set by
     * verifyCallback, makes the next successful login show a recovery-success result instead of
     * navigating.
     */
    RecoverHelper controller;
    /**
     * Copied from the launch intent's EXTRA_FINISH_SOON in readFinishSoonFlag; when true, going to
     * password login also closes this screen.
     */
    boolean finishSoonFlag = false;
    /**
     * Seconds left before another code can be requested. It is static, so every instance shares
     * it, and restoreSavedInput resets it to 60 on each init.
     */
    public static int countdown;
    /** 为 true 时，跳转去密码登录后关闭此界面 */
    public static final String EXTRA_FINISH_SOON = "finishSoon";

    /**
     * Ticks once a second on the root view. Starting from 60 it shows "60s", then "59s", down to
     * "1s"; the next tick finds 0, resets it to 60, restores the label and makes the button
     * clickable again. It stops quietly once the views have been unbound.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (codeTextView == null) {
                return;
            }
            if (countdown > 0) {
                codeTextView.setText(countdown + "s");
                countdown--;
                getRootView().postDelayed(this, 1000);
            } else {
                countdown = 60;
                codeTextView.setText(getResources().getString(R.string.get_code));
                codeTextView.setClickable(true);
            }
        }
    };

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's creation
        // runs.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        AnalyticsUtil.reportEvent("PHONE_CODE_PAGE_3062");
        if(CommonUtils.isInstalledToday()){
            AnalyticsUtil.reportEvent("NEW_USER_PHONE_CODE_PAGE_3066");
        }

        // A dim amount of 0 leaves whatever lies behind this window undimmed.
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.dimAmount = 0;
        getWindow().setAttributes(winParams);

        // The flag is read and the saved input restored before the helper is created; the helper's
        // two listeners are the callbacks that retry login after a recovery.
        readFinishSoonFlag();
        restoreSavedInput();
        controller = new RecoverHelper(this);
        controller.setAdListener(smsCodeCallback);
        controller.setAkListener(verifyCallback);
    }

    private void restoreSavedInput() {
        countdown = 60;
        // The last area code and phone are read from storage, falling back to "+86" and an empty
        // number; the phone is written back only after a successful login in phoneLoginCallback.
        String lastAreaCode = MmkvUtils.getString3("PREF_PHONE_LOGIN_AREACODE", "+86");
        String lastPhone = MmkvUtils.getString3("PREF_PHONE_LOGIN_PHONE", "");

        areaTextView.setText(lastAreaCode);
        if (!TextUtils.isEmpty(lastPhone)) {
            phoneEditView.setText(lastPhone);
            // With a saved number, the field takes focus and the cursor moves to its end so the
            // user can keep typing.
            phoneEditView.requestFocus();
            phoneEditView.setFocusableInTouchMode(true);
            Editable etext = phoneEditView.getText();
            Selection.setSelection(etext, etext.length());
        }
        // Pressing Enter in the phone field acts like the next button; only the key-down half is
        // handled, so one press triggers one attempt.
        phoneEditView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    clickPhoneNextAction(actionView);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the recovery state and drops any pending countdown tick so the runnable stops
        // rescheduling once the screen is gone.
        controller.setHandled(false);
        getRootView().removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone_code;
    }

    private void readFinishSoonFlag() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        finishSoonFlag = intent.getBooleanExtra(EXTRA_FINISH_SOON, false);
    }

    /**请求验证码*/
    private void requestSmsCode() {
        if (!validateInputs()) {
            return;
        }
        // The button is disabled before sending so repeated taps don't send several requests; it
        // becomes clickable again on failure or when the countdown ends.
        codeTextView.setClickable(false);
        RequestParams params = new RequestParams();
        params.setPath("system.phoneCode");
        // The full number with area code is sent unmasked, because hide is false.
        params.putParam("phone", getFullPhone(false));
        params.putParam("type", "phone_login");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object o) throws Exception {
                // Posting with no delay starts the countdown at once, and the button stays
                // disabled until it finishes.
                getRootView().postDelayed(countdownRunnable, 0);
            }
            @Override
            public void onFail(JSONObject jsonObject, int code, String desc) throws Exception {
                codeTextView.setClickable(true);
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, this));
    }

    private boolean validateInputs() {
        // An empty number and a number invalid for the chosen area code each show their own toast
        // and return false; both the code request and the login go through this check.
        if (TextUtils.isEmpty(getPhoneNumber())) {
            CommonUtils.showToastRes(R.string.forget_account_hint);
            return false;
        }
        if (!CountryCodeUtils.isValidPhoneNumber(getAreaCode(), getPhoneNumber())) {
            CommonUtils.showToastRes(R.string.input_phone_error);
            return false;
        }
        return true;
    }

    @OnClick(R.id.getback_code_btn)
    public void clickGetCode(View view) {
        AnalyticsUtil.reportEvent("CLICK_PHONE_GET_CODE_BTN_3063");
        if(CommonUtils.isInstalledToday()){
            AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_GET_CODE_BTN_3067");
        }
        // The code field is cleared and focused even when validation stops the request.
        requestSmsCode();
        codeEditView.setText("");
        codeEditView.requestFocus();
    }

    /**跳转去密码登录*/
    @OnClick(R.id.phone_pwd_login)
    public void clickGoPhonePwdView(View view) {
        AnalyticsUtil.reportEvent("CLICK_PHONE_PWD_BTN_3070");
        if (CommonUtils.isInstalledToday()) {
            AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_PWD_BTN_3073");
        }
        Intent intent = new Intent(this, LoginPhonePwdActivity.class);
        // The password screen is always launched with the finish-soon flag set, while this screen
        // closes only if its own launch intent carried that flag.
        intent.putExtra(EXTRA_FINISH_SOON, true);
        startActivity(intent);

        if (finishSoonFlag) {
            onBack();
        }
        CommonUtils.hideKeyboardInActivity(this);
    }

    @OnClick(R.id.tv_phone_login_area_code)
    public void clickCountry() {
        startActivityForResult(new Intent(this, CountryCodeForLoginActivity.class), REQUEST_COUNTRY_CODE);
    }

    /**点击下一步，登录验证*/
    @OnClick(R.id.phone_code_next_btn)
    public void clickPhoneNextAction(View view) {
        if (!validateInputs()) {
            return;
        }
        // The SMS code is only checked for emptiness here; whether it is correct is decided by the
        // login request.
        if (TextUtils.isEmpty(getSmsCode())) {
            CommonUtils.showToastRes(R.string.input_code_error);
            return;
        }

        AnalyticsUtil.reportEvent("CLICK_PHONE_CODE_LOGIN_BTN_3064");
        if(CommonUtils.isInstalledToday()){
            AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_CODE_LOGIN_BTN_3068");
        }
        CommonUtils.hideKeyboardInActivity(LoginPhoneCodeActivity.this);
        // The result comes back through phoneLoginCallback; the same call is repeated by both
        // recovery callbacks.
        LoginHelper.loginByPhoneCode(this, phoneLoginCallback,
                getFullPhone(false), getSmsCode(), true);
    }

    @OnClick(R.id.left_btn)
    public void clickOnBack(View view) {
        onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY_CODE){
            // The chosen CountryCode comes back under "INTENT_COUNTRY_CODE", and its area code
            // replaces the label text.
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("INTENT_COUNTRY_CODE");
            areaTextView.setText(countryCode.getAreaCode());
        }
    }

    private String getFullPhone(boolean hide) {
        // Joins area code and number through CountryCodeUtils; every call in this class passes
        // false for hide.
        return CountryCodeUtils.formatPhoneNumberChecked(getAreaCode(), getPhoneNumber(), hide);
    }

    private String getPhoneNumber() {
        // Trims the text and removes inner spaces, so "12 34 56" becomes "123456".
        return phoneEditView.getText().toString().trim().replace(" ", "");
    }

    public String getAreaCode() {
        // Strips the plus sign from the label, so "+86" gives "86"; an empty label also gives
        // "86".
        return TextUtils.isEmpty(areaTextView.getText()) ? "86" : areaTextView.getText().toString().replace("+", "");
    }

    public String getSmsCode() {
        return codeEditView.getText().toString().trim();
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    /** 登录结果回调 */
    private LoverView phoneLoginCallback = new LoverView() {
        @Override
        public void showLoading() {
            // Each handler returns early once httpContextIsFinish reports true, so nothing is
            // started from a closed screen.
            if (httpContextIsFinish()) {
                return;
            }
            MmkvUtils.putString3("PREF_PHONE_LOGIN_PHONE", getPhoneNumber());
            // A set handled flag means this login followed a recovery. The flag is cleared so that
            // a later login navigates normally.
            if (controller.isHandled()) {
                controller.setHandled(false);
                controller.showRecoverSuccess();
            } else {
                // A complete profile goes to Main and an incomplete one goes to PersonComplete; in
                // both cases PageStack closes pages other than the target class.
                if (UserSession.isProfileComplete()) {
                    Intent intent = new Intent(LoginPhoneCodeActivity.this, Main.class);
                    LoginPhoneCodeActivity.this.startActivity(intent);
                    PageStack.finishExceptClass(Main.class);
                } else {
                    Intent intent = new Intent(LoginPhoneCodeActivity.this, PersonComplete.class);
                    LoginPhoneCodeActivity.this.startActivity(intent);
                    PageStack.finishExceptClass(PersonComplete.class);
                }
            }
        }

        @Override
        public void showUsers(List<WEUserInfo> userList, String loginToken) {
            if (httpContextIsFinish()) {
                return;
            }
            // When several accounts match the number, the list, full phone, area code and login
            // token go to the account chooser, and this screen stays open.
            Intent intent = new Intent(LoginPhoneCodeActivity.this, UserAccountActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("INTENT_USER_LIST", (Serializable) userList);
            b.putString("INTENT_PHONE", getFullPhone(false));
            b.putString("INTENT_COUNTRY_CODE", getAreaCode());
            b.putString("loginToken", loginToken);
            intent.putExtras(b);
            startActivity(intent);
        }

        @Override
        public void showError(int errCode, String message) {
            if (httpContextIsFinish()) {
                return;
            }
            // The recovery helper sees the error first; if it consumes the error, no toast is
            // shown.
            if (controller.handleMessage(errCode, message)) {
                return;
            }
            // Code 304 also reports the failed-verification events before the toast.
            if (errCode == 304) {
                AnalyticsUtil.reportEvent("PHONE_CODE_VERY_FAILED_3065");
                if(CommonUtils.isInstalledToday()){
                    AnalyticsUtil.reportEvent("NEW_USER_PHONE_CODE_VERY_FAILED_3069");
                }
            }
            CommonUtils.showToast(message);
        }
    };

    /**
     * Both recovery callbacks retry the same login only while the number and code are still filled
     * in. This one leaves the handled flag unchanged, so a success navigates as usual.
     */
    private AccountRecoverDialogHelper.RecoverCallback smsCodeCallback =
            new AccountRecoverDialogHelper.RecoverCallback() {
                @Override
                public void onRecovered() {
                    if (!TextUtils.isEmpty(getPhoneNumber()) && !TextUtils.isEmpty(getSmsCode())) {
                        LoginHelper.loginByPhoneCode(LoginPhoneCodeActivity.this, phoneLoginCallback,
                                getFullPhone(false), getSmsCode(), true);
                    }
                }
            };

    private AccountRecoveryHelper.RecoveryCallback verifyCallback =
            new AccountRecoveryHelper.RecoveryCallback() {
                @Override
                public void onRecovered() {
                    // Marking the helper as handled before retrying makes the next successful
                    // showLoading show recovery success rather than navigating away.
                    controller.setHandled(true);
                    if (!TextUtils.isEmpty(getPhoneNumber()) && !TextUtils.isEmpty(getSmsCode())) {
                        LoginHelper.loginByPhoneCode(LoginPhoneCodeActivity.this, phoneLoginCallback,
                                getFullPhone(false), getSmsCode(), true);
                    }
                }
            };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the phone field, code field and next button hides the keyboard and is
        // consumed, so it is not dispatched to the rest of the window.
        if (TouchOutsideChecker.isTouchOutside(
                ev, getWindow(), phoneEditView, codeEditView, actionView)) {
            CommonUtils.hideKeyboard(phoneEditView);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
