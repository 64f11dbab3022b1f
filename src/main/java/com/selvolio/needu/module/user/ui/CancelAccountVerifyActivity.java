/*
 * Screen that confirms a phone number before an account removal request. The user picks an area
 * code in CountryCodeActivity, and the choice comes back in onActivityResult. The user then types
 * the number and asks for an SMS code, which is sent only when the formatted number equals
 * UserSession.getPhone(). The next button hands the number and code to CancelAccountHelper. The
 * area code and number are read live from the views each time, so every check uses the current
 * text.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.PhoneCodeCountdown;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.helper.CancelAccountHelper;
import com.selvolio.needu.module.user.model.CountryCode;

/**
 * 验证手机号创建注销账号
 */
public class CancelAccountVerifyActivity extends BaseActivity {
    @BindView(R.id.tv_verify_areacode)
    TextView areaCodeView; // 地区区号
    @BindView(R.id.tv_verify_phone)
    TextView phoneView; // 手机号
    @BindView(R.id.tv_verify_getcode)
    TextView getCodeView; // 获取验证码
    @BindView(R.id.et_verify_code)
    EditText codeView; // 验证码编辑框
    private HeaderBar headBar;
    private PhoneCodeCountdown countdown;

    /**
     * Shared by clickAreaCode and onActivityResult, so the returned country choice is matched to
     * this request.
     */
    public static final int REQUEST_CODE_COUNTRY = 1011;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_account;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        initViews();
    }

    private void initViews() {
        headBar = new HeaderBar(findViewById(R.id.head_verify_account));
        headBar.setTitle(R.string.cancel_account);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The countdown drives getCodeView and is released through onCleared in onDestroy.
        countdown = new PhoneCodeCountdown(this, getCodeView);
    }

    @OnClick(R.id.tv_verify_areacode)
    void clickAreaCode() {
        Intent intent = new Intent(this, CountryCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COUNTRY);
    }

    @OnClick(R.id.tv_verify_getcode)
    void clickCode() {
        CommonUtils.hideKeyboard(phoneView);
        if (TextUtils.isEmpty(getPhoneText())) {
            CommonUtils.showToastRes(R.string.sys_mobile_is_empty);
            return;
        }

        if (!CountryCodeUtils.isValidPhoneNumber(getAreaCodeText(), getPhoneText())) {
            CommonUtils.showToastRes(R.string.input_phone_error);
            return;
        }
        // Besides being valid, the number must equal UserSession.getPhone() after formatting.
        // formatPhone(false) passes checkDup as false.
        if (!TextUtils.equals(UserSession.getPhone(), formatPhone(false))) {
            CommonUtils.showToastRes(R.string.input_bind_phone);
            return;
        }
        countdown.requestCode(formatPhone(false), "phone_remove_user", 60);
    }

    @OnClick(R.id.tv_verify_next)
    void clickAction() {
        // This step checks only that the phone and code are non-empty. Validity and the session
        // match are checked in clickCode, before a code can be sent.
        if (TextUtils.isEmpty(getPhoneText())) {
            CommonUtils.showToastRes(R.string.sys_mobile_is_empty);
            return;
        }
        if (TextUtils.isEmpty(getVerifyCode())) {
            CommonUtils.showToastRes(R.string.forget_verify_code_hint);
            return;
        }
        CancelAccountHelper.getInstance().requestRemoveAccount(this, getFullPhone(), getVerifyCode(), 1);
    }

    /**
     * 获取完整号码
     */
    public String getFullPhone() {
        return formatPhone(false);
    }

    /**
     * 获取短信验证码
     */
    public String getVerifyCode() {
        return codeView.getText().toString().trim();
    }

    private String getAreaCodeText() {
        // Trims the text and drops every plus sign, e.g. " +44 " becomes "44".
        return areaCodeView.getText().toString().trim().replace("+", "");
    }

    private String getPhoneText() {
        // Removes all spaces, not just those at the ends, e.g. "7700 900 123" becomes
        // "7700900123".
        return phoneView.getText().toString().trim().replace(" ", "");
    }

    private String formatPhone(boolean checkDup) {
        return CountryCodeUtils.formatPhoneNumberChecked(getAreaCodeText(), getPhoneText(), checkDup);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the area code stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_COUNTRY: // 选择国家区号结果
                    CountryCode countryCode = (CountryCode) data.getSerializableExtra("INTENT_COUNTRY_CODE");
                    areaCodeView.setText(countryCode.getAreaCode());
                    break;
            }
        }
    }

    @Override
    protected void onBack() {
        // The keyboard is hidden first, while phoneView is still attached.
        CommonUtils.hideKeyboard(phoneView);
        super.onBack();
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initViews created the countdown.
        if (countdown != null)
            countdown.onCleared();
        super.onDestroy();
    }
}
