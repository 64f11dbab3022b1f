/*
 * Second step of phone login: shows the account found for the phone number passed from the
 * previous page and signs in with the typed password. readIntent takes the phone, country code and
 * user from the Intent. initViews fills the avatar, name and ID, and wires the show-password box
 * and the Enter key. clickLoginButton checks the input, then login sends the uid, full phone and
 * password to LoginHelper, whose result comes back through loginCallback. Errors are first offered
 * to a RecoverHelper whose two callbacks retry the login; its handled flag decides whether a
 * success shows a recovery message or moves on to Main or PersonComplete.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.AccountRecoverDialogHelper;
import com.selvolio.needu.module.common.helper.AccountRecoveryHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.RecoverHelper;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.ui.ChangePhoneCheckActivity;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.util.List;

/**
 * 手机号码登录第二步：根据手机号码自动显示用户界面，输入密码即可登录
 */
public class PhoneLoginPart2 extends SmartBaseActivity {

    // 头部
    HeaderBar titleBar;

    @BindView(R.id.phone_password)
    EditText phonePasswordView;

    @BindView(R.id.phone_login_btn)
    View loginView;

    @BindView(R.id.cb_show_pwd)
    CheckBox cbShowPwd;

    /** 上页传入的手机号码，不带区号 */
    private String phone;

    /** 用户的输入密码 */
    private String password;


    @BindView(R.id.iv_phone_login2_userimg)
    ImageView ivUserHead;

    @BindView(R.id.tv_phone_login2_username)
    TextView tvUserName;

    @BindView(R.id.tv_phone_login2_userid)
    TextView tvUserId;

    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_USER = "user";
    /** 跳转Intent的国家代码extra */
    public static final String EXTRA_COUNTRY_CODE = "INTENT_PHONE_COUNTRY_CODE";

    /**
     * Created in init and shared by the error path, the success path and onDestroy. Its handled
     * flag carries state from resetCallback to the next showLoading call.
     */
    private RecoverHelper loginHelper;

    private WEUserInfo userInfo;

    /** 当前手机号的国家代码区号 */
    private String countryCode = "+86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login2;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected void init() {
        AnalyticsUtil.reportEvent("LOGIN_INPUT_PWD_PAGE_3018");
        // readIntent must come before initViews, which reads userInfo to fill the header views.
        readIntent();
        initViews();

        loginHelper = new RecoverHelper(this);
        loginHelper.setAdListener(verifyCallback);
        loginHelper.setAkListener(resetCallback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside both the password field and the login button hides the keyboard and is
        // consumed, so it is not passed on to other views. Touches on those two views go through
        // normally.
        if (TouchOutsideChecker.isTouchOutside(ev, getWindow(), phonePasswordView, loginView)) {
            CommonUtils.hideKeyboard(phonePasswordView);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * If the activity has no Intent, phone, userInfo and countryCode keep their current values.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        phone = intent.getStringExtra(EXTRA_PHONE);
        userInfo = (WEUserInfo) intent.getSerializableExtra(EXTRA_USER);
        //获取传递的国家代码
        countryCode= intent.getStringExtra(EXTRA_COUNTRY_CODE);
    }

    private void initViews() {

        titleBar = new HeaderBar(findViewById(R.id.head_login2));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                CommonUtils.hideKeyboardInActivity(PhoneLoginPart2.this);
            }
        });
        //密码状态
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method changes only how the text is drawn. In both
                // branches the cursor is moved back to the end so that typing continues after the
                // last character.
                if (isChecked) {
                    //显示明文
                    phonePasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    phonePasswordView.setSelection(phonePasswordView.getText().length());
                }else {
                    //隐藏明文
                    phonePasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    phonePasswordView.setSelection(phonePasswordView.getText().length());
                }
            }
        });
        //用户头像、id
        ImageLoader.displayImageWithScaleType(ivUserHead, userInfo.getHeadImgIconUrl(), R.drawable.default_portrait);
        tvUserName.setText(userInfo.getNickname());
        // The gender icon is added only when a nickname is shown: male gets icon_man_small, and
        // every other value gets icon_woman_small.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            int icon = userInfo.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man_small: R.drawable.icon_woman_small;
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
        tvUserId.setText("ID："+userInfo.getUserId());
        phonePasswordView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter takes the same path as tapping the login button. Only the key-down event
                // acts, so one press logs in once, and the event is reported as handled.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    clickLoginButton(loginView);
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the handled flag so a pending recovery state does not outlive this screen.
        hideLoadingDialog();
        loginHelper.setHandled(false);
        super.onDestroy();
    }

    @OnClick(R.id.phone_login_btn)
    public void clickLoginButton(View v) {

        // Validation stops at the first failure with a toast: first an empty phone, then a
        // password that is empty or shorter than 6 characters ("12345" fails, "123456" passes).
        // Only after both checks is the event reported and login started for the user's uid.
        password = phonePasswordView.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToastRes(R.string.sys_mobile_is_empty);
            return;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6) {
            CommonUtils.showToastRes(R.string.sys_password_length);
            return;
        }

        AnalyticsUtil.reportEvent("LOGIN_INPUT_PWD_LOGIN_3020");
        login(userInfo.getUid());
    }

    private void login(int uid) {
        // The phone is sent with its country code prefixed through getFullPhone, and the last
        // argument is passed as true.
        LoginHelper.loginByPhonePassword(this, loginCallback, uid, getFullPhone(), password, true);
    }

    private String getFullPhone(){
        return CountryCodeUtils.formatPhoneNumberChecked(countryCode,phone,false);
    }

    /**
     * Receives LoginHelper's outcome. Both handlers return early if the activity is finishing, and
     * both hide the loading dialog first. showUsers is left empty.
     */
    private LoverView loginCallback = new LoverView() {

        @Override
        public void showError(int status, String errorMessage) {
            if (isFinishing()) {
                return;
            }
            hideLoadingDialog();
            // RecoverHelper gets the first look at each error, and when it returns true nothing
            // more is done here. Status 48 opens ChangePhoneCheckActivity with the full phone and
            // the uid; any other status just shows the message.
            if (loginHelper.handleMessage(status, errorMessage)) {
                return;
            }

            if (status == 48) {
                Intent intent = new Intent(PhoneLoginPart2.this, ChangePhoneCheckActivity.class);
                intent.putExtra("INTENT_PHONE", getFullPhone());
                intent.putExtra("INTENT_USER_UID", userInfo.getUid());
                startActivity(intent);
            } else {
                CommonUtils.showToast(errorMessage);
            }
        }

        @Override
        public void showLoading() {
            if (isFinishing()) {
                return;
            }
            hideLoadingDialog();

            // After a resetCallback retry the flag is true, so it is cleared and the recovery
            // success is shown instead of navigating. Otherwise the next page depends on whether
            // the profile is complete. All other pages except that one are finished, so back does
            // not return to login.
            if (loginHelper.isHandled()) {
                loginHelper.setHandled(false);
                loginHelper.showRecoverSuccess();
                return;
            }

            if (UserSession.isProfileComplete()) {
                Intent intent = new Intent(PhoneLoginPart2.this, Main.class);
                startActivity(intent);
                PageStack.finishExceptClass(Main.class);
            } else {
                Intent intent = new Intent(PhoneLoginPart2.this, PersonComplete.class);
                startActivity(intent);
                PageStack.finishExceptClass(PersonComplete.class);
            }
        }

        @Override
        public void showUsers(List<WEUserInfo> users, String defaultUserId) {
        }
    };

    /**
     * Registered through setAdListener; on recovery it simply repeats the login with the same uid
     * and password.
     */
    private AccountRecoverDialogHelper.RecoverCallback verifyCallback = new AccountRecoverDialogHelper.RecoverCallback() {

        @Override
        public void onRecovered() {
            login(userInfo.getUid());
        }
    };

    /**
     * Registered through setAkListener. It sets the handled flag before retrying, so the following
     * successful result shows the recovery message in showLoading.
     */
    private AccountRecoveryHelper.RecoveryCallback resetCallback = new AccountRecoveryHelper.RecoveryCallback() {

        @Override
        public void onRecovered() {
            loginHelper.setHandled(true);
            login(userInfo.getUid());
        }
    };
}
