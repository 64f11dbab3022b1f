/*
 * Second step of account removal, for accounts with a bound phone: the user enters the phone
 * number and a verification code, and the action button opens CancelAccountDialog with both. One
 * shared TextWatcher re-runs both validators after every edit of either field and enables the
 * action button only when both pass. The code button validates the phone alone and then asks
 * PhoneCodeCountdown to request a code, with the countdown shown on that button. onDestroy
 * dismisses the dialog and clears the countdown.
 */
package com.selvolio.needu.module.user.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.PhoneCodeCountdown;
import com.selvolio.needu.module.user.helper.CancelAccountDialog;

public class DestroyAccountPart2Activity extends SmartBaseActivity implements View.OnClickListener {
    @BindView(R.id.phone_account)
    EditText phoneView;
    @BindView(R.id.phone_verifycode)
    EditText codeView;
    @BindView(R.id.phone_code_btn)
    TextView getCodeView;
    @BindView(R.id.phone_action)
    View actionView;
    HeaderBar headHelper;
    PhoneCodeCountdown codeTimer;
    CancelAccountDialog destroyer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destroy_account_part2;
    }

    @Override
    protected void init() {
        this.setupViews();
    }

    public void setupViews() {
        this.headHelper = new HeaderBar(this.findViewById(R.id.phone_head));
        this.headHelper.setLeftClickListener(this);
        this.headHelper.setTitle(R.string.destroy_account);
        // The countdown drives getCodeView, so it has to be created after the views are bound.
        this.codeTimer = new PhoneCodeCountdown(this, this.getCodeView);
        TextWatcher monitor = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DestroyAccountPart2Activity.this.updateActionState();
            }
        };
        this.phoneView.addTextChangedListener(monitor);
        this.codeView.addTextChangedListener(monitor);
        // Runs once before any edit, so the button starts in the right state for whatever the
        // fields hold.
        this.updateActionState();
    }

    @OnClick({R.id.phone_code_btn})
    public void clickGetCodeView(View view) {
        String phone = this.phoneView.getText().toString();
        String message = this.validatePhone();
        if (!TextUtils.isEmpty(message)) {
            CommonUtils.showToast(message);
        } else {
            // Only reached with a valid phone; "phone_remove_user" and 60 are passed as they are
            // to the countdown helper.
            this.codeTimer.requestCode(phone, "phone_remove_user", 60);
        }

    }

    @OnClick({R.id.phone_action})
    public void clickActionView(View view) {
        // The phone is checked before the code, and only the first error is shown. This repeats
        // the check behind the button state, so a click never reaches the dialog with invalid
        // input.
        String message = this.validatePhone();
        if (!TextUtils.isEmpty(message)) {
            CommonUtils.showToast(message);
        } else {
            message = this.validateCode();
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showToast(message);
            } else {
                if (this.destroyer == null) {
                    this.destroyer = new CancelAccountDialog(this);
                }

                this.destroyer.show(this.phoneView.getText().toString(), this.codeView.getText().toString());
            }
        }
    }

    private void updateActionState() {
        // Both validators return null when the input passes and an error string otherwise, so null
        // means valid.
        if (this.validatePhone() == null && this.validateCode() == null) {
            this.actionView.setEnabled(true);
        } else {
            this.actionView.setEnabled(false);
        }

    }

    private String validatePhone() {
        String phone = this.phoneView.getText().toString();
        // Gives the same error for an empty field and for a number that NumberParser rejects.
        return !TextUtils.isEmpty(phone) && NumberParser.getInstance().isPhoneValid(phone) ? null : this.getString(R.string.input_phone_error);
    }

    private String validateCode() {
        String code = this.codeView.getText().toString();
        // Only emptiness is checked; any non-empty code passes and goes to the dialog as typed.
        return TextUtils.isEmpty(code) ? this.getString(R.string.input_code_error) : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            this.onBack();
        }

    }

    @Override
    protected void onBack() {
        CommonUtils.hideKeyboardInActivity(this);
        super.onBack();
    }

    @Override
    protected void onDestroy() {
        if (this.destroyer != null) {
            this.destroyer.dismiss();
        }

        if (this.codeTimer != null) {
            // Tells the countdown that the screen is going away, after the dialog has been
            // dismissed.
            this.codeTimer.onCleared();
        }

        super.onDestroy();
    }
}
