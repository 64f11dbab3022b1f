/*
 * Phone-and-password login screen with the dialing code fixed at +86. The next button checks the
 * inputs locally and asks the server which accounts are bound to the number. It then opens
 * registration, an account picker, PhoneLoginPart2 or a set-password screen, depending on what
 * comes back. Login through LoginHelper runs only from the two recovery callbacks, and they read
 * loggedInUser, so handleUserListResponse must have stored a single account first. loginCallback
 * is shared with the third-party login panel and turns a login result into navigation or a
 * message, letting RecoverHelper claim recovery cases first.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.AccountRecoverDialogHelper;
import com.selvolio.needu.module.common.helper.AccountRecoveryHelper;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.LoginThirdPartyHelper;
import com.selvolio.needu.module.common.helper.RecoverHelper;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.user.ui.ChangePhoneCheckActivity;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.io.Serializable;
import java.util.List;

@Route(path = "/user/loginPhone")
public class LoginPhonePwdActivity extends BaseActivity {

    /**
     * Intent extra read by loadFinishSoonFlag; this screen also sets it to true on the intent it
     * sends to LoginPhoneCodeActivity.
     */
    public static final String FINISH_SOON_EXTRA = "finishSoon";
    /**
     * Stays false when the intent is null or carries no such extra; when true, leaving for code
     * login also closes this screen.
     */
    boolean finishAfterJump = false;

    @BindView(R.id.phone_code_login)
    TextView actionPhoneCodeView;

    @BindView(R.id.phone_pwd_next_btn)
    View actionView;

    @BindView(R.id.et_login_pwd)
    EditText etLoginPwd;

    @BindView(R.id.et_phone_login_phone)
    EditText phoneEditView;

    @BindView(R.id.go_login)
    ViewGroup actionLoginGroup;

    /**
     * Used as is for validation and for the next screens' extras; getCountryCodeDigits turns it
     * into 86 for formatting and for the forgot-password screen.
     */
    public static final String COUNTRY_CODE = "+86";


    /**
     * Set only when the user-list lookup returns exactly one account; it is not cleared on other
     * outcomes, so it keeps the last single account or stays null.
     */
    private WEUserInfo loggedInUser;
    private LoginThirdPartyHelper loginPanelHelper;
    /**
     * Consulted first on every login result: it can absorb an error through handleMessage, and its
     * handled flag replaces normal navigation with its recovery success display.
     */
    private RecoverHelper loginFlowHelper;

    private LoverView loginCallback = new LoverView() {

        // Acts as the success outcome: nothing happens once the activity is finishing, otherwise
        // the loading dialog is hidden before any navigation.
        @Override
        public void showLoading() {
            if (isFinishing()) {
                return;
            }

            hideLoadingDialog();
            // The flag is cleared before showing success, so a later login through this callback
            // navigates normally instead of repeating the recovery display.
            if (loginFlowHelper.isHandled()) {
                loginFlowHelper.setHandled(false);
                loginFlowHelper.showRecoverSuccess();
                return;
            }

            // A complete profile opens Main, otherwise PersonComplete; PageStack is then asked to
            // finish pages other than that class, closing this login screen too.
            if (UserSession.isProfileComplete()) {
                Intent intent = new Intent(LoginPhonePwdActivity.this, Main.class);
                startActivity(intent);
                PageStack.finishExceptClass(Main.class);
            } else {
                Intent intent = new Intent(LoginPhonePwdActivity.this, PersonComplete.class);
                startActivity(intent);
                PageStack.finishExceptClass(PersonComplete.class);
            }
        }

        @Override
        public void showError(int errorCode, String errorMessage) {
            if (isFinishing()) {
                return;
            }

            hideLoadingDialog();
            // A true return means RecoverHelper dealt with the code, so no further message or
            // screen follows here.
            if (loginFlowHelper.handleMessage(errorCode, errorMessage)) {
                return;
            }

            // Error code 48 opens ChangePhoneCheckActivity with the full number and the uid of the
            // single account from the user list. Every other code, or 48 without such an account,
            // is shown as a toast.
            if (errorCode == 48 && loggedInUser != null) {
                Intent changePhone = new Intent(LoginPhonePwdActivity.this,
                        ChangePhoneCheckActivity.class);
                changePhone.putExtra("INTENT_PHONE", getFullPhoneNumber());
                changePhone.putExtra("INTENT_USER_UID",
                        loggedInUser.getUid());
                startActivity(changePhone);
            } else {
                CommonUtils.showToast(errorMessage);
            }
        }

        // Nothing is done with lists passed here; this screen gets its accounts from the user-list
        // request in clickNextButton.
        @Override
        public void showUsers(List<WEUserInfo> users, String type) {

        }
    };


    /**
     * After account recovery, logs in with the stored account's uid and the typed password; this
     * needs loggedInUser to be non-null.
     */
    private AccountRecoverDialogHelper.RecoverCallback accountListener
            = new AccountRecoverDialogHelper.RecoverCallback() {

        @Override
        public void onRecovered() {
            startLoginFlow(loggedInUser.getUid());
        }
    };


    /**
     * Same login as accountListener, but the handled flag is set first, so the success that
     * follows shows recovery success instead of navigating.
     */
    private AccountRecoveryHelper.RecoveryCallback passwordCheckListener =
            new AccountRecoveryHelper.RecoveryCallback() {

                @Override
                public void onRecovered() {
                    loginFlowHelper.setHandled(true);

                    startLoginFlow(loggedInUser.getUid());
                }
            };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone_pwd;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    /**
     * Setup order matters: loginFlowHelper is created before the panel that can deliver results,
     * because loginCallback calls it without a null check.
     */
    @Override
    protected void init() {
        AnalyticsUtil.reportEvent("PHONE_PWD_PAGE_3071");

        if (CommonUtils.isInstalledToday()) {
            AnalyticsUtil.reportEvent("NEW_USER_PHONE_PWD_PAGE_3074");
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A dim amount of 0 stops the area behind this window from being darkened.
        params.dimAmount = 0;
        getWindow().setAttributes(params);
        loadFinishSoonFlag();
        restoreSavedPhone();


        loginFlowHelper = new RecoverHelper(this);
        loginFlowHelper.setAdListener(accountListener);
        loginFlowHelper.setAkListener(passwordCheckListener);
        //+ 添加第三方登录面板
        loginPanelHelper = new LoginThirdPartyHelper(this, loginCallback);

        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The panel's root view fills the go_login container's width and is centred horizontally.
        actionLoginGroup.addView(loginPanelHelper.rootView, childParams);
        // The interceptor accepts every login type, so the panel is never blocked from this
        // screen.
        loginPanelHelper.setLoginInterceptor(new LoginThirdPartyHelper.LoginInterceptor() {

            @Override
            public boolean isLoginAllowed(int type) {
                return true;
            }
        });
    }

    private void loadFinishSoonFlag() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        finishAfterJump = intent.getBooleanExtra(FINISH_SOON_EXTRA, false);
    }

    /**
     * Prefills the number saved on the last successful lookup and puts the cursor at its end; an
     * empty saved value leaves the field as it is.
     */
    private void restoreSavedPhone() {
        String savedPhone = MmkvUtils
                .getString3("PREF_PHONE_LOGIN_PHONE",
                        "");
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEditView.setText(savedPhone);
            phoneEditView.requestFocus();
            phoneEditView.setFocusableInTouchMode(true);
            Selection.setSelection(phoneEditView.getText(), phoneEditView
                    .getText().length());
        }

        phoneEditView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // go next button
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    clickNextButton(actionView);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A touch outside the phone field and next button hides the keyboard. The event is still
     * dispatched, so that tap reaches the view beneath it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (TouchOutsideChecker
                .isTouchOutside(event, getWindow(), phoneEditView, actionView)) {
            CommonUtils.hideKeyboard(phoneEditView);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * This screen closes through onBack only when it was itself opened with the finish-soon extra
     * set.
     */
    @OnClick(R.id.phone_code_login)
    public void clickGoPhoneCodeView(View v) {
        AnalyticsUtil.reportEvent("CLICK_PHONE_CODE_BTN_3054");

        if (CommonUtils.isInstalledToday()) {
            AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_CODE_BTN_3060");
        }

        Intent intent = new Intent(this, LoginPhoneCodeActivity.class);
        intent.putExtra(FINISH_SOON_EXTRA, true);
        startActivity(intent);
        if (finishAfterJump) {
            onBack();
        }
    }

    /**
     * Checks run in order (non-empty phone, valid +86 number, password of at least 6 characters),
     * and the first failure shows a toast and stops; a 5-character password stops at the third
     * check.
     */
    @OnClick(R.id.phone_pwd_next_btn)
    public void clickNextButton(View v) {
        CommonUtils.hideKeyboard(phoneEditView);
        if (TextUtils.isEmpty(getPhoneInput())) {
            CommonUtils.showToastRes(R.string.sys_mobile_is_empty);
            return;
        }

        if (!CountryCodeUtils.isValidPhoneNumber(COUNTRY_CODE, getPhoneInput())) {
            CommonUtils.showToastRes(R.string.input_phone_error);
            return;
        }        //验证密码

        String pwd = etLoginPwd.getText().toString();
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            CommonUtils.showToastRes(R.string.sys_password_length);
            return;
        }

        AnalyticsUtil.reportEvent("CLICK_PHONE_PWD_LOGIN_BTN_3072");

        if (CommonUtils.isInstalledToday()) {
            AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_PWD_LOGIN_BTN_3075");
        }

        // This request only fetches the accounts bound to the full number; the password is not
        // sent at this step.
        httpShowLoading();
        RequestParams params = new RequestParams();
        params.setPath("login.phone.query.phonebind.userlist");
        params.putParam("phone", getFullPhoneNumber());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    public void onSuccess(JSONObject json, Object requestParams) {
                        handleUserListResponse(json);
                    }

                    // On failure the server's message is shown as a toast and the loading
                    // indicator is hidden.
                    public void onFail(JSONObject response, int errorId,
                                       String errorString) {
                        CommonUtils.showToast(errorString);
                        httpHideLoading();
                    }
                }.useLoading(true).useDependContext(true, this));
    }

    @OnClick(R.id.phone_forgot_pwd)
    void clickForgotPwd() {
        // Sends fromType 1 and the code without "+"; the user types the phone there. The
        // set-password route in handleUserListResponse sends fromType 0, "+86" and the phone.
        Intent intent = new Intent(this, PhoneLoginPartSetPasswordForLogin.class);
        intent.putExtra("fromType", PhoneLoginPartSetPassword.FROM_GET_BACK);
        intent.putExtra("INTENT_PHONE_COUNTRY_CODE", getCountryCodeDigits());
        intent.putExtra("accountEnable", true);
        startActivity(intent);
    }

    /**
     * Routes on the parsed data array: no accounts opens Register, several open
     * UserAccountActivity with the whole list, and exactly one is stored and sent on.
     */
    private void handleUserListResponse(JSONObject json) {
        // Saved before routing, so even a number with no accounts is prefilled on the next visit.
        MmkvUtils.putString3("PREF_PHONE_LOGIN_PHONE", getPhoneInput());
        List<WEUserInfo> users = JSONObject.parseObject(json.getString(
                "data"), new TypeReference<List<WEUserInfo>>() {
        });
        // A null or empty list counts as no account and leads to registration.
        if (users != null && !users.isEmpty()) {

            if (users.size() == 1) {//单用户处理
                loggedInUser = users.get(0);

                // A null single entry ends the handler with no navigation.
                if (loggedInUser == null) {
                    return;
                }

                // The value is compared as text; any value other than "1", including null, takes
                // the set-password route with accountEnable false.
                if (TextUtils.equals("1", loggedInUser.getPasswd())) {
                    Intent intent = new Intent(this, PhoneLoginPart2.class);
                    intent.putExtra("phone", getPhoneInput());
                    intent.putExtra("user", loggedInUser);
                    intent.putExtra("INTENT_PHONE_COUNTRY_CODE", COUNTRY_CODE);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PhoneLoginPartSetPasswordForLogin.class);
                    intent.putExtra("phone",
                            getPhoneInput());
                    intent.putExtra("fromType", PhoneLoginPartSetPassword.FROM_SET_PASSWORD);
                    intent.putExtra("user", loggedInUser);
                    intent.putExtra("INTENT_PHONE_COUNTRY_CODE", COUNTRY_CODE);
                    intent.putExtra("accountEnable", false);
                    startActivity(intent);
                }
            } else // 多用户处理
            {
                Intent intent = new Intent(this, UserAccountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_PHONE", getPhoneInput());
                bundle.putString("INTENT_COUNTRY_CODE", COUNTRY_CODE);
                bundle.putSerializable("INTENT_USER_LIST",
                        (Serializable) users);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(this, Register.class);
            intent.putExtra("phone", getPhoneInput());
            intent.putExtra("INTENT_COUNTRY_CODE", COUNTRY_CODE);
            startActivity(intent);
        }
    }

    /**
     * Logs in with the stored uid, the formatted full number and the trimmed password; the result
     * arrives on loginCallback.
     */
    private void startLoginFlow(int uid) {
        LoginHelper.loginByPhonePassword(this, loginCallback, uid,
                getFullPhoneNumber(), etLoginPwd.getText().toString().trim(), true);
    }

    /**
     * Combines 86 with the cleaned input through CountryCodeUtils; the result is sent to the
     * server and passed to ChangePhoneCheckActivity.
     */
    private String getFullPhoneNumber() {
        return CountryCodeUtils.formatPhoneNumberChecked(getCountryCodeDigits(), getPhoneInput(),
                false);
    }

    private String getCountryCodeDigits() {
        return COUNTRY_CODE.trim().replace("+", "");
    }

    /**
     * Trims and removes every space, so "123 456 " becomes "123456"; every check and extra uses
     * this cleaned form.
     */
    private String getPhoneInput() {
        return phoneEditView.getText().toString().trim().replace(" ", "");
    }
}
