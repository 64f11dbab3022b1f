/*
 * Runs the profile-completion screen for a signed-in user. It fills a WEUserInfo from launch
 * extras or the local database, then lets the user pick a portrait, nickname, sex, and
 * province/city. A portrait can come from the camera, the album or a third-party URL. Camera and
 * album images go through cropping; a third-party URL is downloaded and compressed. Each image is
 * uploaded with QiNiuManager, and the returned URL waits in userInfo. Saving posts the profile,
 * makes the server copy the session user, then posts the image URL and on success opens Main. Back
 * asks for confirmation and then restarts at the splash page.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.R;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.login.LoginSdkManager;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.PhotoRuleFilter;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.ChangeAddressDialog;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;
import com.melvevan.libs.constant.work.Gender;

import java.io.File;
import java.util.LinkedList;

public class PersonComplete extends BaseActivity implements View.OnClickListener {

	/**
	 * Working copy of the profile being edited. loadUserInfo and the success path of submitInfo
	 * replace it with a new object, so any reference taken earlier goes stale.
	 */
	private WEUserInfo	userInfo;

	/**
	 * Last province and city chosen in the address dialog. submitInfo sends them as-is, and the
	 * dialog opens preselected on them. They stay null until a choice is made, but validateInput
	 * blocks saving while the area text is empty.
	 */
	private String		province;
	private String		city;

	@BindView(R.id.left_btn)
	ImageView			LeftBtn;
	@BindView(R.id.left_txt)
	TextView			LeftTitle;
	@BindView(R.id.com_headimg)
	ImageView			mImgHead;// 头像
	@BindView(R.id.com_username)
	EditText			mEtUsername;// 用户昵称

	@BindView(R.id.com_radiogroup_sex)
	RadioGroup			mGroupSex;
	@BindView(R.id.radio_man)
	RadioButton			mRadioMan;
	@BindView(R.id.radio_woman)
	RadioButton			mRadioWoMan;
	@BindView(R.id.btn_save)
	TextView			mBtnSave;
	@BindView(R.id.com_area_txt)
	TextView			comAreaTxt;
	@BindView(R.id.com_area)
	LinearLayout		comArea;

	@BindView(R.id.tv_person_complete_title)
	TextView			tvTitle;
	@BindView(R.id.person_complete_choice_sex_hint)
	LinearLayout		choiceSexHintView;

	/**
	 * Read from the "from_intent" extra. giveUp uses it to return straight to splash instead of
	 * first exiting the IM session.
	 */
	private boolean		fromIntent		= false;

	private WeAlertDialog	alertDialog;

	/**
	 * Only "portrait" is assigned. onActivityResult sends camera and album picks to cropping only
	 * while it holds that value.
	 */
	private String uploadType = "portrait";

	/**
	 * Cleared once an upload succeeds. Its only reader is updateUserImage, where it picks which
	 * analytics event to report.
	 */
	private boolean useDefaultHead = true;

	private WeAlertDialog giveUpDialog;

	private ChangePortraitDialog portraitDialog;

	/**
	 * Modes for saveUserToDb, which acts on MODE_HEAD and MODE_FINISH.
	 */
	public static final int	MODE_HEAD		= 1;
	public static final int	MODE_NICKNAME	= 2;
	public static final int	MODE_FINISH		= 3;

	@Override protected void init() {
		setUmPageInfo(getClass().getName());
		loadUserInfo();
		// loadUserInfo leaves userInfo unset only when there is no session user, after sending the
		// user to splash. Stopping here keeps the view code from dereferencing it.
		if (userInfo == null) {
			return;
		}

		initViews();

		loadHeadImage();
		// Listeners are attached after loadHeadImage has checked the sex radios, so that initial
		// check does not run the change listener.
		bindListeners();
		AnalyticsUtil.reportEvent("PERSONCOMPLETE_ENTER_3010");
	}

	private void initViews() {
		LeftTitle.setVisibility(View.VISIBLE);
		LeftTitle.setText("创建个人资料");
		tvTitle.setText("欢迎来到" + getString(R.string.app_name));
		// Created once and reused. onActivityResult reads its photo file and dismisses it.
		portraitDialog = new ChangePortraitDialog(this, null);
		portraitDialog.setRuleFilter(new PhotoRuleFilter());
		LeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onBackClick();
			}
		});
	}



	void onBackClick() {
		showGiveUpDialog();
	}

	/**
	 * In the first branch, the profile has a head URL (for example from third-party extras) but
	 * the session user has none. The image is downloaded, compressed and uploaded. In the second
	 * branch, the session user already has a portrait: its URL, icon URL and audit value are
	 * copied into userInfo and shown. After either branch, the nickname and sex controls are
	 * filled from userInfo.
	 */
	private void loadHeadImage() {
		// Download target. The downloaded file is deleted once compression has been attempted.
		String savePath = ImageUtil.buildTimestampedFilePath(UserSession.getUidString(), "headimg",
				"_jpg");
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadimgurl())
				&& TextUtils.isEmpty(UserSession.currentUser.getHeadimgurl())) {
			// 下载网络图片
			userInfo.setHeadimg_audit(UserSession.currentUser.getHeadimg_audit());
			NetImageDownloader imgLoader = new NetImageDownloader(this,
					new NetImageDownloader.DownloadCallback() {
						// 下载完毕后压缩并上传
						public void postExecute(File file) {
							hideLoadingDialog();
							// Nothing is uploaded for a screen that is already closing.
							if (isFinishing()) {
								return;
							}

							if (file != null) {
								try {
									// The name is the uid followed by the current milliseconds, so
									// repeated downloads get distinct paths; for example, uid 42
									// at time 1234 gives "421234".
									String path = ImageUtil.buildCropFilePath(userInfo.getUid()
											+ System.currentTimeMillis() + "",
											"_jpg");

									/*
									 * 压缩
									 */
									JpegCompressJni.compressFile(file.getAbsolutePath(), path,
											true, 90);
									// This only stores the uploaded URL in userInfo. The server
									// learns of it later, in updateUserImage after the profile is
									// saved.
									uploadHeadImage(path);
								} catch (Exception e) {
									// A compression or upload failure is only logged. The
									// downloaded file is still deleted below.
									e.printStackTrace();
								}
								// 删除图片
								if (file.isFile() && file.exists()) {
									file.delete();
								}
							}
						}
					});
			imgLoader.download(userInfo.getHeadimgurl(), savePath);
		} else if (UserSession.currentUser != null
				&& !TextUtils.isEmpty(UserSession.currentUser.getHeadimgurl())) {
			// 如果已经有头像
			userInfo.setHeadimgurl(UserSession.currentUser.getHeadimgurl());
			userInfo.setHeadImgIconUrl(UserSession.currentUser.getHeadImgIconUrl());
			userInfo.setHeadimg_audit(UserSession.currentUser.getHeadimg_audit());
			showHeadImage(UserSession.currentUser.getHeadimgurl());
		}

		if (!TextUtils.isEmpty(userInfo.getNickname())) {
			mEtUsername.setText(userInfo.getNickname());
		}

		updateSexRadio();
	}


	private void showHeadImage(String path) {
		ImageLoader.displayImageWithScaleType(mImgHead, path, R.drawable.headportrait_random_default);
	}

	private void updateSexRadio() {
		// For a sex value matching neither Gender value, no radio is checked and the hint stays
		// hidden, so validateInput will ask for a choice.
		if (userInfo.getSex() == Gender.male.value) {
			mRadioMan.setChecked(true);
			mRadioWoMan.setChecked(false);
			showSexHint();
		} else if (userInfo.getSex() == Gender.female.value) {
			mRadioWoMan.setChecked(true);
			mRadioMan.setChecked(false);
			showSexHint();
		}
	}


	/** 绑定各种事件监听 */
	private void bindListeners() {
		mImgHead.setOnClickListener(this);
		mEtUsername.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		comArea.setOnClickListener(this);
		// Maps the checked radio to a Gender value on userInfo. submitInfo sends
		// userInfo.getSex().
		mGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRadioMan.getId()) {
					userInfo.setSex(Gender.male.value);
				} else if (checkedId == mRadioWoMan.getId()) {
					userInfo.setSex(Gender.female.value);
				}
				showSexHint();
			}
		});
		// Tapping the root layout hides the keyboard and the nickname cursor; see onClick.
		findViewById(R.id.com_layout).setOnClickListener(this);
	}

	/**
	 * 显示性别提示并收起键盘
	 */
	private void showSexHint() {
		if(!choiceSexHintView.isShown()) {
			choiceSexHintView.setVisibility(View.VISIBLE);
		}
		CommonUtils.hideKeyboardInActivity(this);
	}

	/**
	 * 校验输入内容
	 */
	private String validateInput() {
		// Returns the message for the first failing check, in the order nickname, sex, area, or
		// null when all pass. Only the first two checks report analytics events.
		String mNameStr = mEtUsername.getText().toString().trim();
		if (TextUtils.isEmpty(mNameStr)) {
			AnalyticsUtil.reportEvent("PERSONCOMPLETE_NAME_ERROR_3047");
			return getString(R.string.tips_need_act_nickname);
		}

		if (!mRadioMan.isChecked() && !mRadioWoMan.isChecked()) {
			AnalyticsUtil.reportEvent("PERSONCOMPLETE_SEX_ERROR_3048");
			return getString(R.string.tips_need_act_sex);
		}
		//如果无地区 返回
		if (TextUtils.isEmpty(comAreaTxt.getText().toString())){
			return getString(R.string.tips_need_act_area);
		}
		return null;
	}

	/** 保存 完善资料 */
	protected void submitInfo() {
		if (checkMayNeedOverActivity()) {
			return;
		}

		// Blocks repeat submits while the request is in flight. Both callbacks re-enable it unless
		// the activity has finished.
		mBtnSave.setClickable(false);
		String mNameStr = mEtUsername.getText().toString().trim();
		userInfo.setNickname(mNameStr);
		showLoadingDialog();

		RequestParams params = new RequestParams();
		params.setPath("userinfo.update.info");
		params.putParam("uid", UserSession.currentUser.getUid() + "");
		params.putParam("sex", userInfo.getSex() + "");
		// Country is always sent empty. Province and city come from the fields, not from userInfo.
		params.putParam("country", "");
		params.putParam("province", province);
		params.putParam("city", city);
		params.putParam("nickname", userInfo.getNickname());
		JsonResponseHandler updateHandler = new JsonResponseHandler() {
			public void onSuccess(JSONObject response, Object obj) throws Exception {
				AnalyticsUtil.reportEvent("PERSONCOMPLETE_SUBMIT_SUCC_3039");
				// If the activity is gone, the database save and the image update are skipped as
				// well.
				if (httpContextIsFinish()) {
					return;
				}
				mBtnSave.setClickable(true);
				try {
					JSONObject userObj = response.getJSONObject("user");
					// The locally uploaded URL is held before userInfo is replaced by the server
					// object. When it is non-empty, it overrides both the full URL and the icon
					// URL.
					String tempUrl = userInfo.getHeadimgurl();

					userInfo = JSONObject.toJavaObject(userObj, WEUserInfo.class);
					if (!TextUtils.isEmpty(tempUrl)) {
						userInfo.setHeadimgurl(tempUrl);
						userInfo.setHeadImgIconUrl(tempUrl);
					}
					// MODE_FINISH makes this object the session user and persists it.
					saveUserToDb(MODE_FINISH);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even if parsing threw, using whatever userInfo then holds.
				updateUserImage(userInfo.getHeadimgurl());
			}

			public void onFail(JSONObject response, int errorno, String errormsg) throws Exception {
				AnalyticsUtil.reportEvent("PERSONCOMPLETE_SAVE_FAIL_3049");
				if (httpContextIsFinish()) {
					return;
				}
				mBtnSave.setClickable(true);
				hideLoadingDialog();
				CommonUtils.showToast(errormsg);
			}
		};
		updateHandler.useLoading(false).useDependContext(true, this);
		RequestManager.getInstance().send(params, updateHandler);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save: {
				String vali = validateInput();
				if (vali != null) {
					CommonUtils.showToast(vali);
					return;
				}
				AnalyticsUtil.reportEvent("PERSONCOMPLETE_SUBMIT_BTN_3014");
				CommonUtils.hideKeyboardInActivity(this);
				submitInfo();
				break;
			}
			case R.id.com_area: {
				ChangeAddressDialog dialog = new ChangeAddressDialog(this);
				dialog.setAddressListener(new ChangeAddressDialog.OnAddressCListener() {
					// The choice is stored both in the fields, which feed the request, and in
					// userInfo. It is shown as province and city joined by one space; for example,
					// A and B show as "A B".
					public void onClick(String province, String city) {
						PersonComplete.this.province = province;
						PersonComplete.this.city = city;
						userInfo.setCountry("中国");
						userInfo.setProvince(province);
						userInfo.setCity(city);
						// 拼接省市用于显示
						StringBuffer address_txt = new StringBuffer();
						address_txt.append(province).append(" ").append(city);
						comAreaTxt.setText(address_txt.toString());
					}
				});
				// Preselects the previous choice; both values are null on first open.
				dialog.setAddress(province, city);
				dialog.show();
				break;
			}
			case R.id.com_headimg:// 点击修改头像
				AnalyticsUtil.reportEvent("PERSONCOMPLETE_HEADIMG_BTN_3013");
				uploadType = "portrait";
				portraitDialog.show();
				break;
			case R.id.com_layout:
				CommonUtils.hideKeyboardInActivity(this);
				mEtUsername.setCursorVisible(false);
				break;
			case R.id.com_username:
				mEtUsername.setCursorVisible(true);
				break;
		}
	}


	/**
	 * @param type <li>PersonComplete.MODE_FINISH 保存在完善资料阶段</li> <li>PersonComplete.MODE_HEAD 保存在修改头像阶段</li>
	 */
	private void saveUserToDb(int type) throws Exception {
		if (MODE_HEAD == type) {
			UserSession.currentUser.setHeadimgurl(userInfo.getHeadimgurl());
			UserSession.currentUser.setHeadImgIconUrl(userInfo.getHeadImgIconUrl());
			UserSession.currentUser.setHeadimg_audit(userInfo.getHeadimg_audit());

			ChatDbManager.getInstance().getWEUserInfoDao()
					.createOrUpdate(UserSession.currentUser);
		} else if (MODE_FINISH == type) {
			int id = UserSession.currentUser.getId();

			userInfo.setId(id);
			UserSession.currentUser = userInfo;
			ChatDbManager.getInstance().getWEUserInfoDao()
					.createOrUpdate(UserSession.currentUser);
		}
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, including a cancelled crop.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case ChangePortraitDialog.REQUEST_CAMERA: {
				File photoFile = portraitDialog.getPhotoFile();
				if (photoFile == null) {
					return;
				}
				String imgPath = photoFile.getAbsolutePath();
				portraitDialog.dismiss();
				if (TextUtils.equals(uploadType, "portrait")) {
					// 如果是头像 拍照完 跳转至裁剪
					Intent cropImage = new Intent(this, Cropper.class);
					cropImage.putExtra("image", imgPath);
					startActivityForResult(cropImage, Cropper.REQUEST_CROP);
				}
				break;
			}
			case ChangePortraitDialog.REQUEST_ALBUM: {
				// The album picker hands its selection over through TempDataStore under
				// "photos_return"; only the first image is used.
				@SuppressWarnings("unchecked") LinkedList<AlbumListActivity.AlbumImage> photos = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
				if (photos != null && !photos.isEmpty()) {
					String imgPath = photos.get(0).path;
					portraitDialog.dismiss();
					if (TextUtils.equals(uploadType, "portrait")) {
						// 如果是头像 选图完 跳转至裁剪
						Intent cropImage = new Intent(this, Cropper.class);
						cropImage.putExtra("image", imgPath);
						startActivityForResult(cropImage, Cropper.REQUEST_CROP);
					}
				} else {
					CommonUtils.showToast("未读取到图片！");
				}
				break;
			}
			case Cropper.REQUEST_CROP:
				// The cropper returns its output path in "crop_image". It is uploaded as-is,
				// without the compression used for downloaded images.
				String cropPath = data.getStringExtra("crop_image");
				uploadHeadImage(cropPath);
				break;
		}
	}
	private void uploadHeadImage( String cropPath) {
		// Uploads one file. On success, on the main thread, the first returned URL is shown and
		// becomes both the full URL and the icon URL in userInfo.
		QiNiuManager.getInstance().upload(new String[] { cropPath },
				new MainThreadUploadListener() {
					@Override public void uiThreadFailure(int index, String filePath) {
						if (httpContextIsFinish()) {
							return;
						}
						hideLoadingDialog();
						CommonUtils.showToastRes(R.string.upload_files_failed);
					}

					@Override public void uiThreadProgress(String key, double percent) {
					}

					@Override public void uiThreadSuccess(QiNiuResponse resp) {
						if (httpContextIsFinish()) {
							return;
						}

						String url = resp.getSrcUrls()[0];
						showHeadImage(url);
						userInfo.setHeadimgurl(url);
						userInfo.setHeadImgIconUrl(url);
						useDefaultHead = false;
					}
				}, "system.get.qiniu.upload.token", null, "-user");
	}


	/**
	 * Last step of saving, called from submitInfo's success path. It sends the current head URL
	 * and on success moves on to Main.
	 */
	private void updateUserImage( String url) {
		RequestParams params = new RequestParams();
		params.setPath("user.image.update");
		params.putParam("uid", String.valueOf(UserSession.userUid)).putParam("url", url);
		params.putParam("v","1.0");
		JsonResponseHandler handler = new JsonResponseHandler() {
			public void onSuccess(JSONObject response, Object obj) throws Exception {
				JSONObject targetJson = response.getJSONObject("data");
				if(useDefaultHead) {
					AnalyticsUtil.reportEvent("PERSONCOMPLETE_USE_DEFAULT_HEAD_ICON_3045");
				} else {
					AnalyticsUtil.reportEvent("PERSONCOMPLETE_UNUSE_DEFAULT_HEAD_ICON_3046");
				}

				try {
					String headImgIconUrl = targetJson.getString("headImgIconUrl");
					String headimgurl = targetJson.getString("headimgurl");
					int headimgAudit = targetJson.getIntValue("headimg_audit");
					// An empty returned URL leaves userInfo's image fields as they were. MODE_HEAD
					// still copies them into the session user.
					if (!TextUtils.isEmpty(headimgurl)) {
						// 如果成功了,就保存到表中
						showHeadImage(headimgurl);
						userInfo.setHeadimgurl(headimgurl);
						userInfo.setHeadImgIconUrl(headImgIconUrl);
						userInfo.setHeadimg_audit(headimgAudit);
					}
					saveUserToDb(MODE_HEAD);
					BroadcastHelper.sendHeadImgUpdated();
				} catch (Exception e) {
				}

				// Clears stored third-party login info with empty strings, opens Main and finishes
				// every other page.
				setResult(RESULT_OK);
				CommonUtils.saveThirdLoginInfo(PersonComplete.this, "", "", "", "", "", "");
				Intent intent = new Intent(PersonComplete.this, Main.class);
				startActivity(intent);
				PageStack.finishExceptClass(Main.class);
			}

			// The profile update already succeeded, but the user stays on this screen.
			public void onFail(JSONObject response, int errorno, String errormsg) throws Exception {
				CommonUtils.showToast(errormsg);
				showHeadImage(userInfo.getHeadimgurl());
			}

		};
		handler.useDependContext(true, this).useLoading(true);
		RequestManager.getInstance().send(params, handler);
	}



	/**
	 * Dismissing dialogs before destruction avoids leaking their windows.
	 */
	@Override protected void onDestroy() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (portraitDialog != null) {
			portraitDialog.dismiss();
		}
		if (giveUpDialog != null) {
			giveUpDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key gets the same confirmation as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showGiveUpDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showGiveUpDialog() {
		AnalyticsUtil.reportEvent("PERSONCOMPLETE_CLOSE_3011");

		// Built once on first use; the content text is reset on each show.
		if (giveUpDialog == null) {
			giveUpDialog = new WeAlertDialog(this, false);
			giveUpDialog.setTitle(R.string.tips_meessage);
			giveUpDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
				@Override public void onClick(View view) {
					giveUpDialog.dismiss();
				}
			});
			giveUpDialog.setRightButton(getString(R.string.give_up), new WeAlertDialog.WeDialogClick() {
				@Override public void onClick(View view) {
					giveUpDialog.dismiss();
					giveUp();
				}
			});
		}
		giveUpDialog.setContent(R.string.tips_giveup_userinfo);
		giveUpDialog.show();
	}

	/**
	 * The login SDK is released first. A third-party entry returns straight to splash. Otherwise
	 * the loading dialog shows while the IM session exits, and ExitHandler then restarts at
	 * splash.
	 */
	private void giveUp() {
		AnalyticsUtil.reportEvent("PERSONCOMPLETE_CLOSE_GIVE_UP_3012");
		LoginSdkManager.getInstance().release();
		if (fromIntent) {
			PageStack.backToSplash(this);
		} else {
			showLoadingDialog();
			UserSession.exitIm(new ExitHandler(this).setRestartToSplash(true));
		}
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_personcomplete;
	}

	@Override protected void onNewIntent(Intent intent) {
		// setIntent must come first so loadUserInfo reads the new extras. Only userInfo is
		// reloaded; the views keep their old content.
		setIntent(intent);
		super.onNewIntent(intent);
		loadUserInfo();
	}

	/** 加载个人信息 */
	private void loadUserInfo() {
		if (UserSession.currentUser == null) {
			/*
			 * 如果为空直接跳转到 开场页面
			 */
			 PageStack.backToSplash(this);
			return;
		}
		userInfo = new WEUserInfo();
		userInfo.setUid(UserSession.userUid);
		Intent data = getIntent();
		Bundle bundle = data == null ? null : data.getExtras();
		WEUserInfo localUserInfo = ChatDbManager.getInstance().findUserInfo(UserSession.userUid);
		// Any extras at all take the third-party branch. Otherwise the database record, when
		// present, replaces the fresh object.
		if (data != null && bundle != null) {
			// 第三方登陆
			fromIntent = data.getBooleanExtra("from_intent", false);
			userInfo.setNickname(bundle.getString("nickname"));
			userInfo.setSex(bundle.getInt("sex", 0));
			// A missing URL becomes empty, which skips the download branch of loadHeadImage.
			userInfo.setHeadimgurl(bundle.getString("headimageurl", ""));
			userInfo.setCountry("中国");
		} else if (localUserInfo != null) {
			userInfo = localUserInfo;
		}
	}

}
