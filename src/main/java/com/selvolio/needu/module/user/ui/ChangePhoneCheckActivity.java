/*
 * Page that checks a phone number with an SMS code and then either logs in or verifies the device.
 * readIntent must run before setupViews, because the phone it reads is shown in tvPhone, and
 * getPhone later reads it back from there. The field view holds a LoginVerifyPresenter built with
 * this activity, and submit calls its loginBySms or verifyDevice. The activity supplies the phone,
 * code, uid, openId and login type through its getters, and it takes the results in
 * onSmsLoginSuccess and onDeviceVerified. Leaving by the back icon or the back key first exits the
 * IM session when a user is logged in.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.model.event.LoginNewDeviceEvent;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.PhoneCodeCountdown;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.user.contract.WalletInfoContract;
import com.selvolio.needu.module.user.presenter.LoginVerifyPresenter;

import de.greenrobot.event.EventBus;

/**
 * 修改手机号，验证第一个手机号
 */
public class ChangePhoneCheckActivity extends SmartBaseActivity implements WalletInfoContract.WalletInfoPresenter {
    @BindView(R.id.et_change_phone_verifycode)
    EditText etCode;
    @BindView(R.id.et_change_phone_code)
    TextView tvGetCode;
    @BindView(R.id.tv_change_phone)
    TextView tvPhone;
    WalletInfoContract.WalletInfoView view;
    PhoneCodeCountdown countdown;

    /**
     * Intent keys read in readIntent; callers must use the same keys.
     */
    public static final String EXTRA_USER_UID = "INTENT_USER_UID";
    public static final String EXTRA_PHONE = "INTENT_PHONE";
    public static final String EXTRA_XLOGIN_USERINFO = "INTENT_XLOGIN_USERINFO";
    public static final String EXTRA_XLOGIN_OPENID = "INTENT_XLOGIN_OPENID";
    public static final String EXTRA_XLOGIN_TYPE = "INTENT_XLOGIN_TYPE";

    int uid;
    String phone;
    WEUserInfo userInfo;
    String openId;
    String loginType;

    @Override
    public void setPresenter(WalletInfoContract.WalletInfoView presenter) {
        // Delegates to setView, which replaces the LoginVerifyPresenter that setupViews stores in
        // view.
        setView(presenter);
    }

    @Override
    protected void init() {
        readIntent();
        setupViews();

    }

    private void setupViews() {
        view = new LoginVerifyPresenter(this);
        countdown = new PhoneCodeCountdown(this, tvGetCode);
        tvPhone.setText(phone);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is requested for the number shown in tvPhone (via getPhone) with
                // "phone_login_sms".
                countdown.requestCode(getPhone(), "phone_login_sms", 60);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_change_phone_check;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        phone = intent.getStringExtra(EXTRA_PHONE);
        // A missing uid becomes 0.
        uid = intent.getIntExtra(EXTRA_USER_UID, 0);
        userInfo = (WEUserInfo) intent.getSerializableExtra(EXTRA_XLOGIN_USERINFO);
        openId = intent.getStringExtra(EXTRA_XLOGIN_OPENID);
        loginType = intent.getStringExtra(EXTRA_XLOGIN_TYPE);
        // Passed user info wins over EXTRA_PHONE: its mobile_phone is used, or bindPhone if
        // mobile_phone is empty.
        if (userInfo != null) {
            phone = TextUtils.isEmpty(userInfo.getMobile_phone()) ? userInfo.getBindPhone() : userInfo.getMobile_phone();
        }
    }


    @OnClick(R.id.iv_change_phone_back)
    void clickBack() {
        // Same exit sequence as the back key in onKeyDown, plus hiding the keyboard at the end.
        exitImIfLoggedIn();
        onBack();
        CommonUtils.hideKeyboardInActivity(this);
    }

    @OnClick(R.id.tv_change_phone_submit)
    void clickSubmit() {
        // Codes shorter than six characters after trimming are rejected, e.g. "12345" shows the
        // hint while "123456" goes on.
        if (TextUtils.isEmpty(getSmsCode()) || getSmsCode().length() < 6) {
            CommonUtils.showToastRes(R.string.forget_verify_code_hint);
            return;
        }
        // If openId or loginType is missing, this calls loginBySms. Only when both are present
        // does it call verifyDevice.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(loginType)) {
            view.loginBySms();
            return;
        }
        view.verifyDevice();
    }

    @Override
    public String getPhone() {
        return tvPhone.getText().toString().trim();
    }

    @Override
    public String getSmsCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public String getLoginType() {
        return loginType;
    }

    @Override
    public void onSmsLoginSuccess(WEUserInfo userInfo) {
        // Any exception while finishing the login or starting the next page is only printed, and
        // the user stays on this page.
        try {
            LoginHelper.finishLogin(userInfo, userInfo.getMobile_phone(), userInfo.getPasswd());
            // An incomplete profile sends the user to PersonComplete instead of Main. In either
            // case PageStack.finishExceptClass is called with the new page's class.
            if (UserSession.isProfileComplete()) {
                startActivity(new Intent(this, Main.class));
                PageStack.finishExceptClass(Main.class);
            } else {
                startActivity(new Intent(this, PersonComplete.class));
                PageStack.finishExceptClass(PersonComplete.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceVerified() {
        // Without user info nothing is finished or posted, but the page still closes.
        if (userInfo != null) {
            LoginHelper.handleLoginSuccess(userInfo, loginType, openId);
            EventBus.getDefault().post(new LoginNewDeviceEvent());
        }
        onBack();
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void setView(WalletInfoContract.WalletInfoView v) {
        view = v;
    }

    @Override
    public BaseActivity getMContext() {
        return ChangePhoneCheckActivity.this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run after onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitImIfLoggedIn();
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果用户已登录，则退出登录
     */
    private void exitImIfLoggedIn() {
        // Does nothing when UserSession.currentUser is null. Otherwise the exit uses an
        // ExitHandler set to restart to the splash page.
        if (UserSession.currentUser == null)
            return;

        UserSession.exitIm(new ExitHandler(ChangePhoneCheckActivity.this).setRestartToSplash(true));
    }
}
