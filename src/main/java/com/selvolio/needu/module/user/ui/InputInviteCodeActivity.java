/*
 * Screen for entering an invite code, driven by InviteCodePresenter through TextEditContract. init
 * asks the presenter to load any existing code, which comes back through setInputText. The submit
 * button checks that the trimmed input is not blank and then asks the presenter to submit. When a
 * code already exists or a submit succeeds, the input and button are disabled and the button shows
 * the "edited" label. If the user's registration time is known, it also shows the dates during
 * which a code can be entered.
 */
package com.selvolio.needu.module.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.TextEditContract;
import com.selvolio.needu.module.user.presenter.InviteCodePresenter;

/**
 * 填写邀请码页面
 * 
 */
public class InputInviteCodeActivity extends SmartBaseActivity implements TextEditContract.TextEditPresenter {

	TextEditContract.TextEditView presenter;

	HeaderBar titleBar;
	@BindView(R.id.et_input_invitecode)
	EditText etInput;//邀请码输入
	@BindView(R.id.tv_input_invitecode_submit)
	TextView tvSubmit;//提交
	@BindView(R.id.tv_input_invitecode_time)
	TextView tvTime;//可输入时间

	@Override
	protected boolean immersionBarEnabled() {
		return true;
	}

	@Override
	public void setPresenter(TextEditContract.TextEditView presenter) {
		bindPresenter(presenter);
	}
	@Override
	protected void init() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle(R.string.input_invite_code);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
				CommonUtils.hideKeyboardInActivityView(getMContext(), etInput);
			}
		});
		//初始化
		etInput.requestFocus();
		etInput.setFocusable(true);
		etInput.setFocusableInTouchMode(true);
		presenter = new InviteCodePresenter(this);
		// The time window is shown only when a user is logged in and has a positive registration
		// time. It spans from registration to 2*24*60*60*1000 = 172,800,000 ms (two days) later,
		// and each end is formatted as a month-day date.
		if (UserSession.currentUser != null && UserSession.currentUser.getRegister_time()>0) {
			String dateformat=DateTimeUtils.formatMillis(DateTimeUtils.getChineseMonthDayFormat(), UserSession.currentUser.getRegister_time())
					+ " - "
					+ DateTimeUtils.formatMillis(DateTimeUtils.getChineseMonthDayFormat(),
					UserSession.currentUser.getRegister_time() + 2 * 24 * 60 * 60 * 1000);
			StringBuffer tvTimeCanEdit=new StringBuffer()
					.append(dateformat)
					.append(getString(R.string.can_input_code));
			tvTime.setText(tvTimeCanEdit);
		}
		// Called after the views are set up, because the result is applied to them through
		// setInputText.
		presenter.loadInviteCode();
	}

	@OnClick({R.id.tv_input_invitecode_submit})
	void clickSubmit() {
		if (TextUtils.isEmpty(getInputText())){
			CommonUtils.showToast(getString(R.string.please_input_invite_code));
		}else {
			presenter.submitInviteCode();
		}
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}

	@Override
	public String getInputText() {
		// Trimmed, so input of only spaces counts as empty both here in clickSubmit and for the
		// presenter.
		return etInput.getText().toString().trim();
	}

	@Override
	public void setInputText(String text) {
		// A non-empty code locks the input and the button. An empty one unlocks them and restores
		// the confirm label.
		if (!TextUtils.isEmpty(text)){
			etInput.setText(text);
			etInput.setEnabled(false);
			etInput.setFocusable(false);
			tvSubmit.setEnabled(false);
			tvSubmit.setText(getString(R.string.edited));
		} else {
			etInput.setEnabled(true);
			etInput.setFocusable(true);
			tvSubmit.setEnabled(true);
			tvSubmit.setText(getString(R.string.confirm_do2));
		}
	}

	@Override
	public void onSubmitSuccess() {
		CommonUtils.showToast(getString(R.string.submit_succeed));
		etInput.setEnabled(false);
		etInput.setFocusable(false);
		tvSubmit.setEnabled(false);
		tvSubmit.setText(getString(R.string.edited));
	}

	@Override
	public boolean isContextFinish() {
		// True once the activity is finishing.
		return this==null|| isFinishing();
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}
	
	public void bindPresenter(TextEditContract.TextEditView presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_invitecode;
	}
}
