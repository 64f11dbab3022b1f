/*
 * Dimmed account chooser opened with a list of users for one phone number. It reads the list, the
 * phone, the country code and the login token from intent extras and shows the list. A tap either
 * logs in directly with the token or, when there is no token, opens a password page chosen by the
 * user's passwd value. Login results come back through loginCallback, which lets RecoverHelper
 * handle an error first. When an account recovery finishes, a recovery callback retries the token
 * login for selectedUser, and the handled flag makes the next success show a recovery message
 * instead of navigating.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.adapter.LoginUserAdapter;
import com.selvolio.needu.module.common.helper.AccountRecoverDialogHelper;
import com.selvolio.needu.module.common.helper.AccountRecoveryHelper;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.RecoverHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.util.ArrayList;
import java.util.List;

public class UserAccountActivity extends SmartBaseActivity {
    /**
     * These four keys must match the strings the caller writes; TTLoginCodeInActivity uses the
     * same literals.
     */
    public static final String USER_LIST_EXTRA = "INTENT_USER_LIST";
    public static final String PHONE_EXTRA = "INTENT_PHONE";
    public static final String COUNTRY_CODE_EXTRA = "INTENT_COUNTRY_CODE";
    public static final String LOGIN_TOKEN_EXTRA = "loginToken";
    @BindView(R.id.user_listview)
    ListView listView;

    /**
     * readIntentExtras replaces this empty list with the bundle's list, and the click handler
     * indexes this field, so it must be the same list that is given to the adapter.
     */
    List<WEUserInfo> userList = new ArrayList<>();
    LoginUserAdapter adapter;
    /**
     * Its handled flag is set by passwordSetCallback, and read and cleared by loginCallback and
     * onDestroy.
     */
    RecoverHelper loginHelper;
    String phone;
    String countryCode;
    String loginToken;

    /**
     * Remembered on each tap so the recovery callbacks can retry the login for the same user.
     */
    WEUserInfo selectedUser;

    @Override
    protected void init() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // Sets the window's dim amount to its maximum of 1.
        wlp.dimAmount = 1f;
        getWindow().setAttributes(wlp);
        AnalyticsUtil.reportEvent("USER_ACCOUNT_PAGE_3015");
        readIntentExtras();
        setupListView();
        // Both recovery callbacks are registered on the helper; each one retries the token login
        // once an account is recovered.
        loginHelper = new RecoverHelper(this);
        loginHelper.setAdListener(userSelectCallback);
        loginHelper.setAkListener(passwordSetCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_account;
    }

    @OnClick({R.id.iv_user_account_close})
    void clickBack() {
        onBack();
    }

    private void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        userList = (List<WEUserInfo>) bundle.getSerializable(USER_LIST_EXTRA);
        phone = bundle.getString(PHONE_EXTRA);
        countryCode = bundle.getString(COUNTRY_CODE_EXTRA);
        loginToken = bundle.getString(LOGIN_TOKEN_EXTRA);
    }

    private void setupListView() {
        adapter = new LoginUserAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions outside userList are ignored.
                if (i < 0 || i >= userList.size()) {
                    return;
                }
                selectedUser = userList.get(i);
                if (selectedUser == null) {
                    return;
                }

                AnalyticsUtil.reportEvent("USER_ACCOUNT_CHOICE_BTN_3017");
                // A non-empty token lets the chooser log in directly with the chosen uid; without
                // a token the user is sent to a password page.
                if (!TextUtils.isEmpty(loginToken)) {
                    loginWithUser(selectedUser);
                } else {
                    goToPasswordPage(selectedUser);
                }
            }
        });

        adapter.setData(userList);
    }

    private void loginWithUser(WEUserInfo user) {
        if (user == null) {
            return;
        }
        // The uid becomes a string through concatenation with an empty string, for example 1024
        // becomes "1024".
        LoginHelper.loginByUserToken(this, loginCallback, "" + user.getUid(), loginToken, true);
    }

    private void goToPasswordPage(WEUserInfo user) {
        // A passwd value of exactly "1" opens the password entry page. Any other value, including
        // null, opens the set-password page with accountEnable set to false.
        if (TextUtils.equals("1", user.getPasswd())) {
            Intent intent = new Intent(this, PhoneLoginPart2.class);
            intent.putExtra("phone", phone);
            intent.putExtra("user", user);
            intent.putExtra("INTENT_PHONE_COUNTRY_CODE", countryCode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PhoneLoginPartSetPasswordForLogin.class);
            intent.putExtra("phone", phone);
            intent.putExtra("fromType", PhoneLoginPartSetPassword.FROM_SET_PASSWORD);
            intent.putExtra("user", user);
            intent.putExtra("INTENT_PHONE_COUNTRY_CODE", countryCode);
            intent.putExtra("accountEnable", false);
            startActivity(intent);
        }
    }

    private LoverView loginCallback = new LoverView() {

        @Override
        public void showLoading() {
            CcpLogHelper.error("wx", "iLogin succ 1");
            if (isFinishing()) {
                return;
            }
            CcpLogHelper.error("wx", "iLogin succ 2");
            // When passwordSetCallback has set the handled flag, this success is treated as the
            // end of a recovery: the flag is cleared, the recovery message is shown, and the
            // screen does not navigate.
            if (loginHelper.isHandled()) {// 账号找回后登录成功
                CcpLogHelper.error("wx", "iLogin succ 3");
                loginHelper.setHandled(false);
                loginHelper.showRecoverSuccess();
            }else if (UserSession.isProfileComplete()) {
                CcpLogHelper.error("wx", "iLogin succ 5");
                Intent intent = new Intent(UserAccountActivity.this, Main.class);
                startActivity(intent);
                PageStack.finishExceptClass(Main.class);
            } else {
                CcpLogHelper.error("wx", "iLogin succ 6");
                Intent intent = new Intent(UserAccountActivity.this, PersonComplete.class);
                startActivity(intent);
                PageStack.finishExceptClass(PersonComplete.class);
            }
        }

        @Override
        public void showUsers(List<WEUserInfo> list, String loginToken) {
            CcpLogHelper.error("wx", "iLogin loginSucc list");
        }

        @Override
        public void showError(int status, String msg) {
            if (isFinishing()) {
                return;
            }
            // RecoverHelper handles the error first; when it returns true, the toast is skipped.
            if (loginHelper.handleMessage(status, msg)){
                return;
            }
            CommonUtils.showToast(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the helper's handled flag when the screen is destroyed.
        loginHelper.setHandled(false);
        super.onDestroy();
    }

    private AccountRecoverDialogHelper.RecoverCallback userSelectCallback = new AccountRecoverDialogHelper.RecoverCallback() {
        @Override
        public void onRecovered() {
            // The retry needs a tapped user and a token, otherwise it is skipped. This callback
            // leaves the handled flag unchanged, so its successful login navigates as usual.
            if (selectedUser == null || TextUtils.isEmpty(loginToken)) {
                return;
            }
            LoginHelper.loginByUserToken(UserAccountActivity.this, loginCallback, "" + selectedUser.getUid(), loginToken, true);
        }
    };

    private AccountRecoveryHelper.RecoveryCallback passwordSetCallback = new AccountRecoveryHelper.RecoveryCallback() {
        @Override
        public void onRecovered() {
            // The flag is set before the guard, so it stays set even when the retry is skipped,
            // and the next successful login on this screen shows the recovery message.
            loginHelper.setHandled(true);
            if (selectedUser == null || TextUtils.isEmpty(loginToken)) {
                return;
            }
            LoginHelper.loginByUserToken(UserAccountActivity.this, loginCallback, "" + selectedUser.getUid(), loginToken, true);
        }
    };

    @Override
    protected void onBack() {
        // clickBack goes through here, so the close icon also sends this event.
        AnalyticsUtil.reportEvent("USER_ACCOUNT_CLOSE_3016");
        super.onBack();
    }

    protected boolean immersionBarEnabled() {
        return true;
    }
}
