/*
 * Lets the user enter a recipient name, phone and detail address for one reward and submit them
 * through the presenter. init reads the reward id, creates RewardPresenter and asks it for a
 * stored address, then attaches one shared watcher to all three fields. The watcher keeps the save
 * button enabled only while every trimmed field is non-empty. A save tap calls submitAddress, and
 * onAddressSubmitted shows a toast and goes back.
 */
package com.selvolio.needu.module.act.ui;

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
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.act.contract.ActAddressContract;
import com.selvolio.needu.module.act.model.ActAddressInfo;
import com.selvolio.needu.module.act.presenter.RewardPresenter;

/**
 * Form for a reward's receiving address. When showAddress supplies a stored address, it is shown
 * read-only.
 */
public class EditReceivingAddressActivity extends SmartBaseActivity implements ActAddressContract.AddressPresenter {
    public static final String REWARD_ID_KEY = "INTENT_REWARD_ID";
    @BindView(R.id.tv_edit_address_title)
    TextView tvTitle;
    @BindView(R.id.et_edit_address_name)
    EditText etName;
    @BindView(R.id.et_edit_address_phone)
    EditText etPhone;
    @BindView(R.id.et_edit_address_detail)
    EditText etAreaDetail;
    @BindView(R.id.tv_edit_address_save)
    TextView tvSave;

    /**
     * Defaults to 0 when the intent has no reward id extra.
     */
    int rewardId;
    ActAddressContract.AddressView presenter;

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        if (getIntent() != null) {
            rewardId = getIntent().getIntExtra(REWARD_ID_KEY, 0);
        }
        // The presenter exists before loadAddress is called, and the watchers are attached after
        // that call.
        presenter = new RewardPresenter(this);

        presenter.loadAddress();

        etName.addTextChangedListener(addressWatcher);
        etPhone.addTextChangedListener(addressWatcher);
        etAreaDetail.addTextChangedListener(addressWatcher);
    }

    @OnClick(R.id.iv_edit_address_back)
    void clickBack() {
        onBack();
    }

    @OnClick(R.id.tv_edit_address_save)
    void clickSave() {
        presenter.submitAddress();
    }

    private void refreshSaveButton() {
        // The getters trim their text, so whitespace-only input counts as empty: a name of "  "
        // keeps the button disabled.
        boolean enabled = !getRecipientName().isEmpty() && !getPhone().isEmpty()
                && !getDetailAddress().isEmpty();
        tvSave.setEnabled(enabled);
    }

    /**
     * Only onTextChanged reacts. It runs on every edit, including the setText calls in
     * showAddress.
     */
    TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            refreshSaveButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void setPresenter(ActAddressContract.AddressView presenter) {
        // Both setters write the same presenter field.
        setRewardPresenter(presenter);
    }

    public void setRewardPresenter(ActAddressContract.AddressView presenter) {
        this.presenter = presenter;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after super.onDestroy.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public int getRewardId() {
        return rewardId;
    }

    @Override
    public String getRecipientName() {
        // Returns trimmed text, the same value refreshSaveButton checks.
        return etName.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return etPhone.getText().toString().trim();
    }

    @Override
    public String getDetailAddress() {
        return etAreaDetail.getText().toString().trim();
    }

    @Override
    public void showAddress(ActAddressInfo info) {
        // With no info or an empty recipient name, the form stays editable and the save button
        // stays visible.
        if (info == null || TextUtils.isEmpty(info.getRecipientName())) {
            return;
        }
        // A stored address is locked: the fields are disabled and save is hidden before the texts
        // are filled in.
        etName.setEnabled(false);
        etPhone.setEnabled(false);
        etAreaDetail.setEnabled(false);
        tvSave.setVisibility(View.GONE);
        etName.setText(info.getRecipientName());
        etPhone.setText(info.getRecipientPhone());
        etAreaDetail.setText(info.getRecipientAddress());
        // The title switches to the receiving-address string.
        tvTitle.setText(getString(R.string.receiving_address));
    }

    @Override
    public void onAddressSubmitted() {
        // On success a toast shows and the page closes.
        CommonUtils.showToast(getString(R.string.save_suc));
        onBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_receiving_address;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }
}
