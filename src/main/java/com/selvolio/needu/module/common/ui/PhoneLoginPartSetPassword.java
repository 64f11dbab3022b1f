/*
 * Screen where the user enters a phone number, an SMS code and a new password, used to set a first
 * password, recover one or change one depending on the fromType extra. init reads the intent
 * extras. initViews then fills the title and account fields and wires the code, submit and
 * show-password controls. The code button asks PhoneCodeCountdown to send a code to the full
 * number. Submit checks the inputs and sends the MD5 of the password with the code to
 * login.phone.setPasswd, and handleSetPasswordResponse logs the returned user in and routes on by
 * fromType. The shown country code is shared state: every request reads it, and the picker result
 * replaces it.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.common.util.EnvUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.PhoneCodeCountdown;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.model.CountryCode;
import com.selvolio.needu.module.user.ui.CountryCodeForLoginActivity;
import com.selvolio.needu.module.user.ui.PersonComplete;

/**
 * @ClassName: PhoneLoginPartSetPassword
 * @Description:设置重置密码
 */
public class PhoneLoginPartSetPassword extends SmartBaseActivity {

    @BindView(R.id.getback_verifycode)
    EditText mEtVerifyCode;     //验证码
    @BindView(R.id.getback_pwd)
    EditText mEtPassword;       //密码
    @BindView(R.id.getback_code_btn)
    TextView mBtnCode;
    @BindView(R.id.getback_btn)
    TextView mBtnSetAction;
    @BindView(R.id.tv_getback_pwd_title)
    TextView tvTitle;
    @BindView(R.id.cb_show_pwd)
    CheckBox cbShowPwd;
    @BindView(R.id.tv_getback_pwd_area_code)
    TextView tvCountryCode;
    @BindView(R.id.getback_account)
    EditText mEtAccount;


    /**
     * Request code for the country picker; onActivityResult only acts on a RESULT_OK reply that
     * carries this value.
     */
    public static final int REQUEST_COUNTRY_CODE = 10102;
    /**
     * Built in initViews after the code-button listener is set; that listener only runs on a later
     * click, so the timer exists by then. Released in onDestroy.
     */
    private PhoneCodeCountdown verifyCodeTimer;

    private String phone;
    private String countryCode;
    private WEUserInfo userInfo;
    /**
     * Plain-text password kept from submitPassword until the reply arrives, because
     * handleSetPasswordResponse hands it, not the hash, to LoginHelper.finishLogin.
     */
    private String password;
    /**
     * One of the three FROM_ values; it picks the title, the code scene string and where the page
     * goes after success.
     */
    private int fromType = FROM_SET_PASSWORD;

    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_PHONE_COUNTRY_CODE = "INTENT_PHONE_COUNTRY_CODE";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_FROM_TYPE = "fromType";
    public static final String EXTRA_ACCOUNT_ENABLE = "accountEnable";


    public static final int FROM_SET_PASSWORD = 0;
    public static final int FROM_GET_BACK = 1;
    public static final int FROM_MODIFY = 2;

    private boolean accountEnabled;

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        // Extras must be read first, since initViews uses phone, countryCode, fromType and
        // accountEnabled.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent every field keeps its declared value: fromType stays FROM_SET_PASSWORD,
        // but accountEnabled stays false, unlike the true default used when only the extra is
        // missing.
        if (intent == null) {
            return;
        }

        phone = intent.getStringExtra(EXTRA_PHONE);
        countryCode = intent.getStringExtra(EXTRA_PHONE_COUNTRY_CODE);
        userInfo = (WEUserInfo) intent.getSerializableExtra(EXTRA_USER);
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, FROM_SET_PASSWORD);
        accountEnabled = intent.getBooleanExtra(EXTRA_ACCOUNT_ENABLE, true);
    }

    private void initViews() {

        // FROM_SET_PASSWORD gives the set-password title and FROM_GET_BACK the get-back title; any
        // other value, FROM_MODIFY included, gives the modify title.
        tvTitle.setText(fromType == FROM_SET_PASSWORD ? getString(R.string.hint_set_pswd) : (fromType == FROM_GET_BACK ? getString(R.string.get_back_password) : getString(R.string.modify_passwd)));
        mBtnSetAction.setText(R.string.hint_getback_btn);
        mEtAccount.setText(phone);
        mEtAccount.setEnabled(accountEnabled);
        tvCountryCode.setEnabled(accountEnabled);

        // An empty or missing country code shows "+86"; getCountryCodeText strips the plus sign
        // before the code is used.
        tvCountryCode.setText(TextUtils.isEmpty(countryCode) ? "+86" : countryCode);

        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetworkAvailable()) {
                    return;
                }
                // Only FROM_SET_PASSWORD asks for a "phone_register" code; get-back and modify
                // both use "find_passwd". The number is read from the current text, so edits made
                // after the page opened are used.
                verifyCodeTimer.requestCode(getFullPhone(false),
                        fromType == FROM_SET_PASSWORD ? "phone_register" : "find_passwd",
                        60);
            }
        });
        mBtnSetAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        verifyCodeTimer = new PhoneCodeCountdown(this, mBtnCode);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moving the cursor to the end after swapping the transformation keeps typing
                    // at the end of the text in both modes.
                    mEtPassword.setSelection(mEtPassword.getText().length());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
            }
        });

    }

    @OnClick(R.id.iv_getback_pwd_back)
    void clickBack() {
        onBack();
        CommonUtils.hideKeyboardInActivity(this);
    }

    @OnClick(R.id.tv_getback_pwd_area_code)
    void clickCountryCode() {
        Intent intent = new Intent(this, CountryCodeForLoginActivity.class);
        // The picked code comes back through onActivityResult.
        startActivityForResult(intent, REQUEST_COUNTRY_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_getbackpwd;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    /**
     * 提交设置密码
     */
    private void submitPassword() {
        // check
        if (!checkNetworkAvailable()) {
            return;
        }
        // The trimmed code must be at least six characters: "12345" is rejected with a toast, and
        // longer codes pass this check.
        if (TextUtils.isEmpty(getVerifyCode()) || getVerifyCode().length() < 6) {
            CommonUtils.showToastRes(R.string.forget_verify_code_hint);
            return;
        }
        password = mEtPassword.getText().toString().trim();
        // The trimmed length must be 6 to 20: "abc12" (5) or any 21-character entry is rejected.
        // Leading and trailing spaces don't count toward the length.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            CommonUtils.showToast("新的密码长度为6-20位");
            return;
        }
        // Only the MD5 hex of the password is sent; the plain text stays in the password field for
        // the login step.
        String pwd = CodecUtil.md5Hex(password);
        //设置密码
        RequestParams params = new RequestParams();
        params.setPath("login.phone.setPasswd");
        // smDeviceId and uid are named as sign keys, and both are always put below; uid is an
        // empty string when no user was passed in.
        params.addSignKey("smDeviceId").addSignKey("uid");
        params.putParam("phone", getFullPhone(false))
                .putParam("passwd", pwd)
                .putParam("veriCode", getVerifyCode())
                .putParam("device", CommonUtils.getUserAgent())
                .putParam("env", EnvUtils.getEnv(this).toString())
                .putParam("smDeviceId", AppInitializer.getDeviceFingerprint())
                .putParam("uid", userInfo == null ? "" : "" + userInfo.getUid());   // no account picked when getting a password back
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // Any exception while handling the reply is only printed, so the page stays open
                // with no message.
                try {
                    handleSetPasswordResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMessage) throws Exception {
                // A server failure just shows the server's message, and the inputs stay as typed
                // for another try.
                CommonUtils.showToast(errMessage);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void handleSetPasswordResponse(JSONObject response) throws Exception {
        // The reply must carry a "user" object that fastjson maps onto WEUserInfo. The login is
        // finished with that object's mobile phone, not the typed number.
        JSONObject userObj = response.getJSONObject("user");
        WEUserInfo info = JSONObject.toJavaObject(userObj, WEUserInfo.class);
        LoginHelper.finishLogin(info, info.getMobile_phone(), password);
        // Changing or recovering a password only closes this page; a first password leads on into
        // the app instead.
        if (fromType == FROM_MODIFY || fromType == FROM_GET_BACK) {
            CommonUtils.showToastRes(R.string.update_user_pwd_success);
            PageStack.finishActivity(this);
        } else {
            // With a complete profile Main is opened, otherwise PersonComplete, and in each case
            // the opened class is passed to PageStack.finishExceptClass.
            if (UserSession.isProfileComplete()) {
                startActivity(new Intent(this, Main.class));
                PageStack.finishExceptClass(Main.class);
            } else {
                startActivity(new Intent(this, PersonComplete.class));//完善资料
                PageStack.finishExceptClass(PersonComplete.class);
            }
        }
    }

    private boolean checkNetworkAvailable() {
        // The keyboard is hidden before the check, whether or not the network is up.
        CommonUtils.hideKeyboardInActivity(this);
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToastRes(R.string.sys_network_error);
            return false;
        }
        return true;
    }

    private String getCountryCodeText() {
        // Strips the plus sign, so "+86" becomes "86".
        return tvCountryCode.getText().toString().trim().replace("+", "");
    }

    private String getAccountText() {
        return mEtAccount.getText().toString().trim();
    }

    private String getFullPhone(boolean isDialing) {
        // Joins the country code digits with the trimmed account text; both submit and the code
        // request pass false.
        return CountryCodeUtils.formatPhoneNumberChecked(
                getCountryCodeText(), getAccountText(), isDialing);
    }

    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they are RESULT_OK for REQUEST_COUNTRY_CODE; then the
        // picker's CountryCode under "INTENT_COUNTRY_CODE" replaces the shown area code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_COUNTRY_CODE) {
                CountryCode dataExtra = (CountryCode) data
                        .getSerializableExtra("INTENT_COUNTRY_CODE");
                tvCountryCode.setText(dataExtra.getAreaCode());
            }
        }
    }

    @Override
    protected void onBack() {
        CommonUtils.hideKeyboardInActivity(this);
        super.onBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere on the screen hides the keyboard before the event is dispatched.
        CommonUtils.hideKeyboardInActivity(this);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initViews has built the timer; otherwise the
        // countdown, which holds this activity and the code button, is released before
        // super.onDestroy.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.onCleared();
        }
        super.onDestroy();
    }
}
