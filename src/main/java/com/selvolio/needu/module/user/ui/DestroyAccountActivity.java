/*
 * First step of account removal: the action button asks BindPhoneHelper2 whether a phone is bound
 * and routes on the answer. With no phone, or when the check fails, it opens CancelAccountDialog
 * directly with no phone or code. With a phone it opens DestroyAccountPart2Activity, where a code
 * is entered first. The dialog is created on first use and dismissed in onDestroy, and the
 * header's back button goes through onBack, which hides the keyboard first.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.helper.BindPhoneHelper2;
import com.selvolio.needu.module.user.helper.CancelAccountDialog;

public class DestroyAccountActivity extends SmartBaseActivity implements View.OnClickListener {
    @BindView(R.id.destroy_account_action)
    View actionView;
    HeaderBar headHelper;
    CancelAccountDialog destroyer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destroy_account;
    }

    @Override
    protected void init() {
        this.setupHeader();
    }

    public void setupHeader() {
        this.headHelper = new HeaderBar(this.findViewById(R.id.phone_head));
        this.headHelper.setLeftClickListener(this);
        this.headHelper.setTitle(R.string.destroy_account);
    }

    @OnClick({R.id.destroy_account_action})
    public void clickActionView(View view) {
        // The loading dialog shown in onComplete is hidden again in both onPhoneBound and onFail.
        BindPhoneHelper2.checkBindPhone(new BindPhoneHelper2.BindPhoneCallback() {
            @Override
            public void onComplete() {
                DestroyAccountActivity.this.showLoadingDialog();
            }

            @Override
            public void onPhoneBound(String phone) {
                if (!DestroyAccountActivity.this.isFinishing()) {
                    DestroyAccountActivity.this.hideLoadingDialog();
                    // An empty phone counts as unbound, so removal goes straight to the dialog
                    // without the code step.
                    if (TextUtils.isEmpty(phone)) {
                        DestroyAccountActivity.this.requestDestroy();
                    } else {
                        DestroyAccountActivity.this.openPart2Page();
                    }

                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (!DestroyAccountActivity.this.isFinishing()) {
                    DestroyAccountActivity.this.hideLoadingDialog();
                    CommonUtils.showToast(msg);
                    // A failed check shows the toast and then still continues to the dialog, the
                    // same as for an unbound account.
                    DestroyAccountActivity.this.requestDestroy();
                }
            }
        });
    }

    private void requestDestroy() {
        if (this.destroyer == null) {
            this.destroyer = new CancelAccountDialog(this);
        }

        // Passes null phone and code; the second page calls the same show method with the values
        // the user entered.
        this.destroyer.show((String)null, (String)null);
    }

    private void openPart2Page() {
        Intent intent = new Intent(this, DestroyAccountPart2Activity.class);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // setupHeader registers this listener only on the header's left button.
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
        // Dismissed here so the dialog is not left attached to a destroyed activity window.
        if (this.destroyer != null) {
            this.destroyer.dismiss();
        }

        super.onDestroy();
    }
}
