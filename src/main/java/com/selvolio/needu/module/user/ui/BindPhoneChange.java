/*
 * Checks that the user owns the phone already bound to the account, then acts on the fromType
 * extra. For FROM_TYPE_VERIFY_OLD it calls the verify-old-phone endpoint and, on success, opens
 * BindPhoneActivity to bind a new number. For FROM_TYPE_UNBIND_THIRD it calls the third-party
 * unbind endpoint, marks the user as a phone account and posts UnBindThirdLoginEvent. A code can
 * be requested, or next enabled, only when the number is valid for the chosen area code and
 * appears in the stored phone. With no stored phone, the screen shows a toast and closes during
 * init.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.PhoneCodeCountdown;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.UnBindThirdLoginEvent;
import com.selvolio.needu.module.user.model.CountryCode;

import de.greenrobot.event.EventBus;

/**
 * 校验已绑定的手机号
 * <p>更换手机号：校验旧手机号后进入绑定新手机号；第三方登录解绑：校验已绑定手机号
 */
public class BindPhoneChange extends SmartBaseActivity implements View.OnClickListener {
    /** WHERE FROM TYPE */
    public static final String EXTRA_FROM_TYPE = "fromType";
    /**
     * Request code for CountryCodeActivity; its result fills both the country name and the area
     * code.
     */
    public static final int REQUEST_COUNTRY_CODE = 10101;

    /** 更换手机号码 */
    public static final int FROM_TYPE_VERIFY_OLD = 0;
    /** 解绑第三方登录 */
    public static final int FROM_TYPE_UNBIND_THIRD = 1;

    @BindView(R.id.bind_phone_already)
    TextView tipsAlreadyBindPhoneView;
    @BindView(R.id.tv_bind_phone_area_code)
    TextView tvCountryCode;
    @BindView(R.id.tv_bind_phone_country)
    TextView tvCountry;
    @BindView(R.id.tips_for_not_very_phone)
    TextView tipsForNotVeryPhoneView;
    @BindView(R.id.bound_phone_account)
    EditText phoneView;
    @BindView(R.id.bound_phone_code_btn)
    TextView getCodeView;
    @BindView(R.id.bound_phone_verifycode)
    EditText codeView;
    @BindView(R.id.tips_for_very_phone)
    TextView tipsForVeryPhoneView;
    @BindView(R.id.bound_phone_next)
    View nextView;
    PhoneCodeCountdown codeCountdownHelper;
    /**
     * Read before the views are set up, because the title, tips, code scene and next action all
     * depend on it.
     */
    int fromType = FROM_TYPE_VERIFY_OLD;
    HeaderBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_change;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        readFromType();
        initViews();
    }

    private void readFromType() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, FROM_TYPE_VERIFY_OLD);
    }

    private void initViews() {
        // The header's left clicks go to this class's onClick.
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(this);
        titleBar.setTitle(
                fromType == FROM_TYPE_UNBIND_THIRD ? R.string.hint_check_phone : R.string.verify_old_phone);
        // With no bound phone there is nothing to verify, so the screen backs out and skips the
        // rest of setup, leaving codeCountdownHelper null.
        if (TextUtils.isEmpty(UserSession.getPhone())) {
            CommonUtils.showToastRes(R.string.tips_error_params);
            onBack();
            return;
        }
        // The stored phone is shown through maskMiddle with bounds 3 and 6, not in full.
        tipsAlreadyBindPhoneView
                .setText(getString(R.string.bind_phone_already_,
                        NumberParser.getInstance().maskMiddle(UserSession.getPhone(), 3, 6)));
        codeCountdownHelper = new PhoneCodeCountdown(this, getCodeView);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        };
        phoneView.addTextChangedListener(textWatcher);
        codeView.addTextChangedListener(textWatcher);
        // Sets the starting state, since the watcher fires only on later edits.
        updateNextButtonState();
        // Only the country label opens the picker; the area-code text has no listener here.
        tvCountry.setOnClickListener(this);
        if (fromType == FROM_TYPE_UNBIND_THIRD) {
            tipsForVeryPhoneView.setText(R.string.hint_check_phone);
            tipsForNotVeryPhoneView.setText(R.string.tips_phone_can_not_verify);
        } else {
            tipsForVeryPhoneView.setText(R.string.bind_phone_before);
            tipsForNotVeryPhoneView.setText(R.string.tips_old_phone_can_not_verify);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's back control arrives here because the header's left listener is this
            // activity.
            case R.id.left_btn:
                onBack();
                break;
            case R.id.tv_bind_phone_country:
                startActivityForResult(new Intent(this, CountryCodeActivity.class), REQUEST_COUNTRY_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Wired by the view-binding library; the checks repeat with toasts because network changes do
     * not update the button.
     */
    @OnClick(R.id.bound_phone_next)
    public void clickNextView(View view) {
        if (!isInputValid(true) || !isCodeValid(true)) {
            return;
        }
        if (fromType == FROM_TYPE_UNBIND_THIRD) {
            unbindThirdLogin();
        } else {
            verifyOldPhone();
        }
    }

    @OnClick(R.id.bound_phone_code_btn)
    public void clickGetCodeView(View view) {
        if (!isInputValid(true)) {
            return;
        }
        // The scene key sent with the request follows fromType; 60 is passed as the countdown
        // length.
        codeCountdownHelper.requestCode(getFullPhone(false), fromType == FROM_TYPE_UNBIND_THIRD ? "phone_unbind_third" : "phone_bind_old", 60);
    }

    private boolean isInputValid(boolean showError) {
        if (!CommonUtils.isNetworkConnected(this)) {
            if (showError) {
                CommonUtils.showToastRes(R.string.sys_network_error);
            }
            return false;
        }
        // The area code and digits are checked together, so choosing another country can change
        // the result; onActivityResult rechecks for this.
        if (!CountryCodeUtils.isValidPhoneNumber(getAreaCode(), getPhoneInput())) {
            if (showError) {
                CommonUtils.showToastRes(R.string.input_phone_error);
            }
            return false;
        }
        // A substring test against the stored phone: with "861234567" stored, the input "1234567"
        // gives index 2 and passes, while "7654321" gives -1 and fails.
        if (UserSession.getPhone() == null || UserSession.getPhone().indexOf(getPhoneInput()) == -1) {
            if (showError) {
                CommonUtils.showToastRes(R.string.input_phone_error);
            }
            return false;
        }
        return true;
    }

    private boolean isCodeValid(boolean showError) {
        if (TextUtils.isEmpty(getVerifyCode())) {
            if (showError) {
                CommonUtils.showToastRes(R.string.input_code_error);
            }
            return false;
        }
        return true;
    }

    private void verifyOldPhone() {

        RequestParams params = new RequestParams();
        params.setPath("userinfo.bindphone.verifyoldphone");
        params.putParam("phone", getFullPhone(false)).putParam("veriCode",
                getVerifyCode());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // BindPhoneActivity is started without a mode extra, so it runs in its default
                // mode.
                Intent intent = new Intent(BindPhoneChange.this, BindPhoneActivity.class);
                startActivity(intent);
                // This screen is closed right after the next one is started.
                onBack();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String message)
                    throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void unbindThirdLogin() {
        RequestParams params = new RequestParams();
        params.setPath("userinfo.thirdlogin.unbind");
        params.putParam("phone", getFullPhone(false)).putParam("veriCode", getVerifyCode());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The type becomes "mobile_phone" when a phone is stored, or an empty string
                // otherwise, and is saved before the event is posted.
                UserSession.currentUser
                        .setType(TextUtils.isEmpty(UserSession.getPhone()) ? "" : "mobile_phone");
                UserSession.saveUser(UserSession.currentUser);
                // The phone and code are read from the fields again when the request succeeds.
                EventBus.getDefault().post(new UnBindThirdLoginEvent().setPhone(getFullPhone(false)).setCode(getVerifyCode()));
                onBack();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String message)
                    throws Exception {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    private void updateNextButtonState() {
        // Uses the silent checks, so typing raises no toasts.
        if (isInputValid(false) && isCodeValid(false)) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY_CODE) {
            // data is cast without a null check; the picker must return INTENT_COUNTRY_CODE
            // whenever it reports RESULT_OK.
            CountryCode code = (CountryCode) data
                    .getSerializableExtra("INTENT_COUNTRY_CODE");
            tvCountry.setText(code.getCountry());
            tvCountryCode.setText(code.getAreaCode());
            // Rechecks because whether the number is valid depends on the area code.
            updateNextButtonState();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when init backed out early because no phone was stored.
        if (codeCountdownHelper != null) {
            codeCountdownHelper.onCleared();
        }
        super.onDestroy();
    }

    private String getAreaCode() {
        // Strips the plus sign, e.g. "+86" becomes "86".
        return tvCountryCode.getText().toString().trim().replace("+", "");
    }

    private String getPhoneInput() {
        return phoneView.getText().toString().trim().replace(" ", "");
    }

    private String getFullPhone(boolean showError) {
        return CountryCodeUtils.formatPhoneNumberChecked(getAreaCode(), getPhoneInput(), showError);
    }

    public String getVerifyCode() {
        return codeView.getText().toString().trim();
    }
}
