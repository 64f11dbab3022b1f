/*
 * Binds a phone number to the current account. The user picks an area code through
 * CountryCodeActivity, requests an SMS code through PhoneCodeCountdown, then submits the phone and
 * code to the bind endpoint. The bind button stays disabled until both fields pass the silent
 * checks, and each click runs those checks again with toasts. The mode extra changes back
 * behaviour: with MODE_SKIPPABLE, back shows a dialog that can send the user to Main. On success
 * the bare number is stored in UserSession and this screen is finished, along with BindPhoneDone
 * or BindPhoneChange when either is on top of the page stack.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.PhoneCodeCountdown;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.model.CountryCode;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * MODE_DEFAULT and MODE_SETTING behave the same in this class; only MODE_SKIPPABLE changes
     * onBack.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SETTING = 1;
    /**
     * 返回时弹出跳过绑定的对话框
     */
    public static final int MODE_SKIPPABLE = 2;
    public static final String EXTRA_MODE = "mode";

    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    public static final int REQUEST_COUNTRY_CODE = 11221;


    @BindView(R.id.bound_phone_account)
    EditText mEtAccount;

    @BindView(R.id.bound_phone_verifycode)
    EditText mEtVerifyCode;

    @BindView(R.id.bound_phone_code_btn)
    TextView mBtnCode;

    @BindView(R.id.bound_phone_btn)
    Button mBtnBound;

    @BindView(R.id.tv_bind_phone_tips)
    TextView tvBindPhoneTips;

    @BindView(R.id.tv_bind_phone_area_code)
    TextView tvAreaCode;

    /**
     * Drives the countdown on the code button; onDestroy clears it so its timer stops with the
     * activity.
     */
    PhoneCodeCountdown codeCountdownHelper;

    /**
     * Set once from the intent in init; stays MODE_DEFAULT when there is no intent or no extra.
     */
    int mode = MODE_DEFAULT;

    private HeaderBar titleBar;

    /**
     * Created on the first skippable back press and reused after that.
     */
    private WeAlertDialog skipDialog;

    @Override
    protected void init() {
        AnalyticsUtil.reportEvent("BIND_PHONE_PAGE_3021");
        readMode();
        setUmPageInfo(getClass().getName());
        initViews();
        bindClickListeners();
    }

    public void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.bound_phone_head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardInActivity(BindPhoneActivity.this);
                onBack();
            }
        });
    }

    private void readMode() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mode = intent.getIntExtra(EXTRA_MODE, MODE_DEFAULT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    private void initViews() {
        initTitleBar();
        codeCountdownHelper = new PhoneCodeCountdown(this, mBtnCode);
        // One watcher serves both fields, so editing either one reruns the full button check.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBindButtonState();
            }
        };
        mEtAccount.addTextChangedListener(textWatcher);
        mEtVerifyCode.addTextChangedListener(textWatcher);
        // Sets the starting state, since the watcher fires only on later edits.
        updateBindButtonState();

        // The tip text is replaced only when a positive deadline is configured; otherwise the
        // layout's text stays. The deadline is multiplied by 1000 before formatting as
        // milliseconds, e.g. 1700 becomes 1700000.
        if (ConfigTable.config != null && ConfigTable.config.getBind_phone_deadline() > 0) {
            tvBindPhoneTips.setText(getString(R.string.tips_skip_bind_phone,
                    DateTimeUtils.formatMillis(DateTimeUtils.getChineseMonthDayFormat(), ConfigTable.config.getBind_phone_deadline() * 1000)));
        }
    }

    private void bindClickListeners() {
        mBtnCode.setOnClickListener(this);
        mBtnBound.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bound_phone_btn:
                // The checks run again with toasts because the button state changes only on text
                // edits, not when the network drops.
                if (isPhoneInputValid(true) && isCodeInputValid(true)) {
                    AnalyticsUtil.reportEvent("BIND_PHONE_BTN_3027");

                    CommonUtils.hideKeyboardInActivity(this);
                    bindPhone();
                } else {
                    return;
                }
                break;
            case R.id.bound_phone_code_btn:
                sendVerifyCode();
                break;
            case R.id.tv_bind_phone_area_code:
                startActivityForResult(new Intent(this, CountryCodeActivity.class), REQUEST_COUNTRY_CODE);
                break;
        }
    }

    /**
     * 发送验证码入口方法
     */
    private void sendVerifyCode() {
        // Stops after the toast if the device is offline or the field is empty; the stricter
        // number check below applies only to sending a code, not to binding.
        if (!isPhoneInputValid(true)) {
            return;
        }
        if (!CountryCodeUtils.isValidPhoneNumber(getAreaCode(), getPhoneInput())) {
            CommonUtils.showToastRes(R.string.input_phone_error);
            return;
        }

        // Requests a code under the scene key "phone_bind_new", with 60 passed as the countdown
        // length for mBtnCode.
        codeCountdownHelper.requestCode(getFullPhone(false), "phone_bind_new", 60);
    }

    /**
     * 输入内容格式校验
     */
    private boolean isPhoneInputValid(boolean showError) {
        // The network is checked first, so an offline user sees the network toast even when the
        // field is empty.
        if (!CommonUtils.isNetworkConnected(this)) {
            if (showError) {
                CommonUtils.showToastRes(R.string.sys_network_error);
            }
            return false;
        }

        if (TextUtils.isEmpty(getPhoneInput())) {
            if (showError) {
                CommonUtils.showToastRes(R.string.input_phone_error);
            }
            return false;
        }

        return true;
    }

    private boolean isCodeInputValid(boolean showError) {
        if (TextUtils.isEmpty(getVerifyCode())) {
            if (showError) {
                CommonUtils.showToastRes(R.string.input_code_error);
            }
            return false;
        }

        return true;
    }

    /**
     * 绑定手机号码
     */
    private void bindPhone() {
        RequestParams params = new RequestParams();
        // The phone is the area code and digits combined by CountryCodeUtils; false means that
        // formatter shows no toast.
        params.setPath("userinfo.bindphone.bind").putParam("phone", getFullPhone(false)).putParam("veriCode", getVerifyCode());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // Only the bare input, without the area code, is saved in the session.
                UserSession.setBindPhone(getPhoneInput());
                AnalyticsUtil.reportEvent("BIND_PHONE_SUCC_3028");

                CommonUtils.showToastRes(R.string.bind_phone_success);
                PageStack.finishActivity(BindPhoneActivity.this);
                // After this screen finishes, earlier screens of the flow are closed only if they
                // sit on top of the page stack.
                if (PageStack.isTop(BindPhoneDone.class)) {
                    PageStack.finishByClass(BindPhoneDone.class);
                }
                if (PageStack.isTop(BindPhoneChange.class)) {
                    PageStack.finishByClass(BindPhoneChange.class);
                }
            }


            @Override
            public void onFail(JSONObject response, int errorCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void updateBindButtonState() {
        // Uses the silent checks, so typing never raises toasts.
        if (isPhoneInputValid(false) && isCodeInputValid(false)) {
            mBtnBound.setEnabled(true);
        } else {
            mBtnBound.setEnabled(false);
        }
    }

    @Override
    protected void onBack() {
        // Chat pages are finished on every back press, even when the dialog then blocks leaving.
        PageStack.finishByClass(Chat.class);
        // A back press while the skip dialog is showing is ignored.
        if (skipDialog != null && skipDialog.isShowing()) {
            return;
        }
        if (mode == MODE_SKIPPABLE) {
            showSkipBindDialog();
            return;
        }
        super.onBack();
    }

    private void showSkipBindDialog() {
        if (skipDialog == null) {
            skipDialog = new WeAlertDialog(this, false);
        }
        skipDialog.setTitle(R.string.skip_phone);
        skipDialog.hideTitleLineView();

        String content;
        // Without a positive configured deadline, fixed fallback text fills the message.
        if (ConfigTable.config == null || ConfigTable.config.getBind_phone_deadline() <= 0) {
            content = getString(R.string.tips_skip_bind_phone, "10月10日");
        } else {
            content = getString(R.string.tips_skip_bind_phone,
                    DateTimeUtils.formatMillis(DateTimeUtils.getChineseMonthDayFormat(), ConfigTable.config.getBind_phone_deadline() * 1000));
        }
        skipDialog.setContent(content);
        // The left button leaves the flow for Main; the right one only closes the dialog and keeps
        // the user here.
        skipDialog.setLeftButton(getString(R.string.tomorrow_bind),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        skipDialog.dismiss();
                        skipToMain();
                    }
                });
        skipDialog.setRightButton(getString(R.string.bind_current_circle),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        skipDialog.dismiss();
                    }
                });
        // Guards against showing the reused dialog a second time.
        if (!skipDialog.isShowing()) {
            skipDialog.show();
        }
    }

    private void skipToMain() {
        // Hides the keyboard from the code field before Main opens.
        CommonUtils.hideKeyboardInActivityView(this, mEtVerifyCode);
        startActivity(new Intent(this, Main.class));
        PageStack.finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY_CODE) {
            // data is read without a null check, so the picker must return an intent holding
            // INTENT_COUNTRY_CODE whenever it reports RESULT_OK.
            CountryCode code = (CountryCode) data.getSerializableExtra("INTENT_COUNTRY_CODE");
            tvAreaCode.setText(code.getAreaCode());
        }
    }

    @Override
    public void onDestroy() {
        if (codeCountdownHelper != null) {
            codeCountdownHelper.onCleared();
        }
        super.onDestroy();
    }

    private String getAreaCode() {
        // Strips the plus sign, e.g. "+86" becomes "86".
        return tvAreaCode.getText().toString().trim().replace("+", "");
    }

    private String getPhoneInput() {
        // Removes spaces inside the number, e.g. "123 4567" becomes "1234567".
        return mEtAccount.getText().toString().trim().replace(" ", "");
    }

    private String getFullPhone(boolean showError) {
        // showError is passed through to the formatter; every caller in this class passes false.
        return CountryCodeUtils.formatPhoneNumberChecked(getAreaCode(), getPhoneInput(), showError);
    }

    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString().trim();
    }
}
