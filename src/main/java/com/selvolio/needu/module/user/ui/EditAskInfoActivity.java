/*
 * Shows a form where the user writes a short message asking another user for an item. readIntent
 * fills the target user's id, avatar, gender, city and name and the StoreTools item from the
 * launching Intent, and init then puts them into the views. The confirm button sends the message
 * through the presenter with askForProp. The presenter reports back through showLoading,
 * hideLoading and onSendSuccess. Success shows a one-button dialog whose OK sets RESULT_OK and
 * leaves the page.
 */
package com.selvolio.needu.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.contract.ActionContract;
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.presenter.PropAskPresenter;

/**
 * 请求用户填写信息页
 * 
 */
public class EditAskInfoActivity extends SmartBaseActivity implements ActionContract.ActionPresenter {

	/**用户uid*/
	public static final String EXTRA_USER_UID = "user_uid";
	/**用户avatar*/
	public static final String EXTRA_USER_AVATAR = "user_avatar";
	/**空*/
	public static final String EXTRA_EMPTY = "";
	/**用户city*/
	public static final String EXTRA_USER_CITY = "user_city";
	/**用户name*/
	public static final String EXTRA_USER_NAME = "user_name";
	/**
	 * Cap on the message length, installed as a LengthFilter in init, so typed or pasted text past
	 * 20 characters is cut off at input time.
	 */
	private static final int MAX_LENGTH = 20;
	
	private HeaderBar titleBar;
	private WeAlertDialog successDialog;
	/**
	 * Object that sends the request. It is created in init and can be replaced through
	 * setPresenter or bindPresenter, and onDestroy releases it.
	 */
	private ActionContract.ActionView presenter;
	@BindView(R.id.et_ask_for_edit)
	EditText mEdit;// 用户留言
	@BindView(R.id.tv_ask_for_tool_name)
	TextView mToolName;// 礼物名称
	@BindView(R.id.tv_ask_for_tool_price)
	TextView mToolPrice;// 礼物价格
	@BindView(R.id.tv_ask_for_ok)
	TextView mOk;// 确定按钮
	@BindView(R.id.iv_ask_for_avatar)
	ImageView mUserAvatar;// 用户头像
	@BindView(R.id.iv_ask_for_gender)
	ImageView mUserGender;// 用户性别
	@BindView(R.id.tv_ask_for_location)
	TextView mUserLocation;// 用户位置
	@BindView(R.id.tv_ask_for_name)
	TextView mUserName;// 用户昵称
	@BindView(R.id.iv_ask_for_tool_img)
	ImageView mToolImage;// 礼物图片

	/**
	 * Read from the Intent with default 0; only the value 1 picks the male icon, so a missing
	 * value shows the female icon.
	 */
	private int gender;
	private String userId;
	private String userAvatar;
	private String userCity;
	private String userName;
	/**
	 * Item being asked for, read from the "store_tools" extra; init dereferences it without a null
	 * check, so the caller must always supply it.
	 */
	private StoreTools storeTools;

	@Override
	public void setPresenter(ActionContract.ActionView presenter) {
		bindPresenter(presenter);
	}

	/**
	 * Bound by the generated view binding to clicks on rl_ask_for_friend, with the same effect as
	 * the title bar's back button.
	 */
	@OnClick({R.id.rl_ask_for_friend})
	public void onBack(View view) {
		onBack();
	}  
	@Override
	protected void init() {
		initTitleBar();
		presenter = new PropAskPresenter(this);
		// Must run before the view filling below, which reads the fields it sets; if there is no
		// Intent, those fields stay null and storeTools.getImg() would throw.
		readIntent();
		ImageLoader.displayWithScaleType(mUserAvatar, userAvatar, R.drawable.default_portrait);
		ImageLoader.displayImageWithPlaceholder(mToolImage,
				storeTools.getImg(), R.drawable.default_null_image);
		mUserName.setText(userName);
		mUserLocation.setText(userCity);
		mUserGender
				.setImageResource((gender == 1) ? R.drawable.icon_man : R.drawable.icon_woman);
		mToolName.setText(String.format(EXTRA_EMPTY, storeTools.getName(),
				storeTools.getValidTime()));
		mToolPrice
				.setText(String.format(EXTRA_EMPTY, storeTools.getPrice()));
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check trims, so a message of only spaces is rejected with a toast; the
				// text actually sent is the untrimmed value.
				if (TextUtils.isEmpty(mEdit.getText().toString().trim())){
					CommonUtils.showToast("请填写索要留言");
				} else {
					presenter.askForProp(userId,
							storeTools.getId(), mEdit.getText().toString());
				}
				
			}
		});
		// Makes the cursor visible once the field is tapped.
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdit.setCursorVisible(true);
			}

		});
		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the same trimmed-empty test as the click handler, so the yellow style shows
				// exactly when a click would send; blank or all-space text gets the gray style.
				if (s.toString().trim().length() > 0){
					mOk.setBackground(ContextCompat.getDrawable(EditAskInfoActivity.this,R.drawable.btn_corner_yellow_qv));
					mOk.setTextColor(ContextCompat.getColor(EditAskInfoActivity.this, R.color.text_black_qv));
				} else {
					mOk.setBackground(ContextCompat.getDrawable(EditAskInfoActivity.this,R.drawable.bg_corner_gray_qv));
					mOk.setTextColor(ContextCompat.getColor(EditAskInfoActivity.this, R.color.text_desc_qv));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}

	private void readIntent() {
		Intent intent = getIntent();
		// With no Intent every extra stays at its default: null strings, gender 0 and a null
		// storeTools.
		if (null == intent) {
			return;
		}
		userId = intent.getStringExtra(EXTRA_USER_UID);
		userAvatar = intent.getStringExtra(EXTRA_USER_AVATAR);
		gender = intent.getIntExtra(EXTRA_EMPTY, 0);
		userCity = intent.getStringExtra(EXTRA_USER_CITY);
		userName = intent.getStringExtra(EXTRA_USER_NAME);
		storeTools = intent.getParcelableExtra("store_tools");

	}

	public void bindPresenter(ActionContract.ActionView presenter) {
		this.presenter = presenter;
	}

	private void initTitleBar() {
		titleBar = new HeaderBar(findViewById(R.id.ask_for_head));
		titleBar.setTitle(R.string.ask_for);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	/**
	 * Reports true once the activity is finishing.
	 */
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
	public void onSendSuccess() {
		// The dialog is built on the first success and reused after that.
		if (successDialog == null) {
			createSuccessDialog();
		}
		successDialog.show();
	}

	private void createSuccessDialog() {
		successDialog = new WeAlertDialog(this, true);
		 
		successDialog.setRightButton(getString(R.string.general_ok),
				new WeAlertDialog.WeDialogClick() {
					@Override
					public void onClick(View view) {
						successDialog.dismiss();
						// The result is set before onBack so that the calling screen receives
						// RESULT_OK when this page closes.
						EditAskInfoActivity.this.setResult(Activity.RESULT_OK);
						onBack();
						
					}
				});
		successDialog.hideLeftButton();
		successDialog.hideTitleLineView();
		successDialog.setTitle(R.string.ask_for_send_success);
	}
	@Override
	protected void onDestroy() {
		//保证销毁
		if (successDialog != null) {
			successDialog.dismiss();
		}
		super.onDestroy();
		if (presenter != null) {
			presenter.destroy();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_ask_info;
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}
}
