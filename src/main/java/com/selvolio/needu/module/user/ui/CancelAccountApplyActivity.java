/*
 * Takes the user through applying to cancel the account, using one action button whose effect
 * depends on state. From the initial state a tap asks AccountRemoveCheckPresenter to check whether
 * removal is possible. The presenter reports back through setState, which switches the page to
 * either a can-cancel list of consequences or a cannot-cancel view that marks each of two
 * conditions as met or not. In the can-cancel state a tap checks the phone binding and either
 * removes the account or opens CancelAccountVerifyActivity. In the cannot-cancel state a tap
 * closes the page.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.helper.BindPhoneHelper2;
import com.selvolio.needu.module.user.helper.CancelAccountHelper;
import com.selvolio.needu.module.user.contract.SimpleToggleContract;
import com.selvolio.needu.module.user.presenter.AccountRemoveCheckPresenter;

public class CancelAccountApplyActivity extends BaseActivity implements SimpleToggleContract.SimpleTogglePresenter {
    /**
     * state changes only inside showCanCancel and showCannotCancel, and both are reached only
     * through setState.
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_CAN_CANCEL = 1;
    private static final int STATE_CANNOT_CANCEL = 2;
    private int state = STATE_INITIAL;
    @BindView(R.id.tv_cancel_action)
    TextView actionView;

    @BindView(R.id.tv_cancel_title)
    TextView titleView;

    @BindView(R.id.tv_cancel_hint)
    TextView hintView;

    @BindView(R.id.tv_cancel_condition1)
    TextView condition1View;

    @BindView(R.id.tv_cancel_condition2)
    TextView condition2View;

    @BindView(R.id.tv_cancel_condition3)
    TextView condition3View;

    @BindView(R.id.tv_cancel_condition4)
    TextView condition4View;

    private SimpleToggleContract.SimpleToggleView presenter;

    private HeaderBar titleBarHelper;

    @Override
    public void setPresenter(SimpleToggleContract.SimpleToggleView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        initViews();
    }

    private void initViews() {
        // The presenter must exist before the first tap, because the initial state calls it.
        presenter = new AccountRemoveCheckPresenter(this);

        titleBarHelper = new HeaderBar(findViewById(R.id.head_cancel_account));
        titleBarHelper.leftText.setText(R.string.cancel_account);
        titleBarHelper.setLeftClickListener(v -> onBack());
    }

    @OnClick(R.id.tv_cancel_action)
    void clickCancelAction() {
        // For example, a first tap with state 0 runs the check. After setState(true, true) the
        // state is 1, and the next tap applies for cancellation.
        if (state == STATE_INITIAL) {
            presenter.checkAccountRemoval();
        } else if (state == STATE_CAN_CANCEL) {
            applyCancellation();
        } else if (state == STATE_CANNOT_CANCEL) {
            PageStack.finishActivity(this);
        }
    }

    private void applyCancellation() {
        BindPhoneHelper2.checkBindPhone(new BindPhoneHelper2.BindPhoneCallback() {
            @Override
            public void onComplete() {
                // The loading dialog shown here is hidden again in onPhoneBound or onFail.
                showLoadingDialog();
            }

            @Override
            public void onPhoneBound(String s) {
                // Callbacks can arrive after the page has closed, and in that case all UI work is
                // skipped.
                if (isFinishing()) return;
                hideLoadingDialog();
                // With no bound number the account is removed right away through
                // CancelAccountHelper. With a bound number the user goes to the verification
                // screen instead.
                if (TextUtils.isEmpty(s)) {
                    CancelAccountHelper.getInstance().removeAccount(CancelAccountApplyActivity.this);
                } else {
                    Intent intent = new Intent(CancelAccountApplyActivity.this, CancelAccountVerifyActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(int errno, String msg) {
                if (isFinishing()) return;
                hideLoadingDialog();
                CommonUtils.showToast(msg);
            }
        });
    }

    private void showCannotCancel(boolean applyPhoneAuth, boolean verifiedCodeOnLine) {
        state = STATE_CANNOT_CANCEL;
        titleView.setText(getString(R.string.can_not_cancel_account));
        hintView.setText(getString(R.string.hint_can_not_cancel_account));
        // Each condition row shows a hook drawable on its left when the condition is met and a
        // fork drawable when it is not.
        if (applyPhoneAuth) {
            condition1View.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancellation_icon_hook,
                    0, 0, 0);
        } else {
            condition1View.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancellation_icon_fork,
                    0, 0, 0);
        }

        if (verifiedCodeOnLine) {
            condition2View.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancellation_icon_hook,
                    0, 0, 0);
        } else {
            condition2View.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancellation_icon_fork,
                    0, 0, 0);
        }
        // Only two conditions apply to this result, so the other rows are hidden; showCanCancel
        // makes them visible again.
        condition3View.setVisibility(View.GONE);
        condition4View.setVisibility(View.GONE);
        actionView.setText(getString(R.string.got_it));
    }

    private void showCanCancel() {
        state = STATE_CAN_CANCEL;
        titleView.setText(getString(R.string.cancel_account));
        hintView.setText(getString(R.string.hint_can_cancel_account));
        // The condition rows are reused to list what cancelling gives up, and rows three and four
        // are shown again for this.
        condition1View.setText(getString(R.string.account_wealth_and_charm));
        condition2View.setText(getString(R.string.backpack_all_gift));
        condition3View.setVisibility(View.VISIBLE);
        condition3View.setText(getString(R.string.all_bbs_friend));
        condition4View.setVisibility(View.VISIBLE);
        condition4View.setText(getString(R.string.permanently_login));
        actionView.setText(getString(R.string.i_know_submit_apply));
    }

    @Override
    public void setState(boolean condition1Met, boolean condition2Met) {
        // The page can be cancelled only when both conditions are met. For example, (true, false)
        // shows the cannot-cancel view with a hook on row one and a fork on row two.
        if (condition1Met && condition2Met) {
            showCanCancel();
        } else {
            showCannotCancel(condition1Met, condition2Met);
        }
    }

    @Override
    public BaseActivity getMContext() {
        return this;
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
}
