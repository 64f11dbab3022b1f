/*
 * Runs the launch screen, which shows a configured splash image, a protocol text with two
 * clickable links, third-party login buttons and a one-key phone login. The outcome of the
 * READ_PHONE_STATE request, granted or lacking, starts the phone-number fetch in LoginSdkManager
 * and only then enables the phone login view. Tapping that view opens the one-key auth page
 * through OneKeyLoginManager, or shows loading and retries after 3 s while the SDK is still busy.
 * Auth page and login outcomes come back through onOneKeyAuthError and onOneKeyLoginResult. Login
 * results reach the LoginCallback instances, which move on to Main, PersonComplete or an account
 * chooser.
 */
package com.selvolio.needu.module.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.login.LoginSdkManager;
import com.selvolio.needu.lib.login.OneKeyLoginStatusListener;
import com.selvolio.needu.lib.login.OpenLoginAuthListener;
import com.selvolio.needu.lib.login.view.LoginViewFactory;
import com.selvolio.needu.lib.permission.PermissionLackHelper;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.event.LoginNewDeviceEvent;
import com.selvolio.needu.module.common.helper.AccountRecoverDialogHelper;
import com.selvolio.needu.module.common.helper.AccountRecoveryHelper;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.LoginThirdPartyHelper;
import com.selvolio.needu.module.common.helper.RecoverHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.ActivityResumedEvent;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.common.widget.ClickableTextView;
import com.selvolio.needu.module.common.widget.NoLineClickSpan;
import com.selvolio.needu.module.lover.helper.DownloadTask;
import com.selvolio.needu.module.user.ui.Feedback;
import com.selvolio.needu.module.user.ui.PersonComplete;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class SplashMain extends BaseActivity {

	@BindView(R.id.splash_image)
	ImageView imageView;
	@BindView(R.id.iv_splash_show)
	ImageView logoView;

	@BindView(R.id.splash_content_layout)
	View contentLayout;
	@BindView(R.id.go_login)
	ViewGroup actionLoginGroup;
	@BindView(R.id.protoc)
	TextView protocView;
	@BindView(R.id.splash_phone_login)
	View phoneActionView;
	/**
	 * Supplies the third-party login buttons placed into actionLoginGroup; both recovery callbacks
	 * call its login() again once an account is recovered.
	 */
	private LoginThirdPartyHelper loginHelper;
	/**
	 * Holds a handled flag that oneKeyAuthCallback sets and LoginCallback.showLoading clears, so
	 * the next login after a recovery shows a recovery success instead of navigating away.
	 */
	private RecoverHelper phoneLoginHelper;
	/**
	 * Click times of the user agreement link and the phone login view, compared so a tap within
	 * 500 ms of the other kind of tap is ignored; the privacy link records its time but does not
	 * check.
	 */
	private long lastSpanClickTime;
	private long lastLoginClickTime;

	@Override
	protected int getLayoutId() {
		return R.layout.splash;
	}

	/**
	 * An empty or "0" value shows the background color, "1" leaves the view unchanged, and a value
	 * that is not an http URL does nothing. For an http URL, a cached file is shown if present;
	 * otherwise a download starts and nothing is shown, so the image appears only on a later call
	 * once the file exists.
	 */
	public static void loadSplashImage(ImageView ivStartContext, ConfigTable.Config config) {
		String netUrl = config.getSplashImage();
		if (TextUtils.isEmpty(netUrl) || "0".equals(netUrl)) {
			ivStartContext.setImageResource(R.color.layout_background_qv);
		} else if (!"1".equals(netUrl)) {
			if (CommonUtils.isHttpUrl(netUrl)) {
				// The file name is the MD5 hex of the URL, so the same URL always reuses one
				// cached file and a new URL downloads again.
				String startImagePath = ImageUtil.buildFilePath(CodecUtil.md5Hex(netUrl), new String[]{"default"});
				File localFile = new File(startImagePath);
				if (!localFile.exists()) {
					new DownloadTask().startDownload(netUrl, startImagePath);
				} else {
					ImageLoader.displayImageWithPlaceholder(ivStartContext, localFile, R.color.layout_background_qv);
				}
			}
		}
	}

	@Override
	protected boolean immersionBarEnabled() {
		return true;
	}

	@Override
	protected void init() {
		recordSplashPage();
		// Registration lets both onEventMainThread methods receive events; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		SplashMain.loadSplashImage(imageView, ConfigTable.config);
		setupProtocolText();
		// Third-party logins report through phoneLoginCallback, so they never fire the one-key
		// success analytics in showLoading.
		loginHelper = new LoginThirdPartyHelper(this, phoneLoginCallback);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		actionLoginGroup.addView(loginHelper.rootView, layoutParams);
		// The interceptor returns true for every action, so no login action is blocked on this
		// screen.
		loginHelper.setLoginInterceptor(new LoginThirdPartyHelper.LoginInterceptor() {
			@Override
			public boolean isLoginAllowed(int action) {
				return true;
			}
		});
		phoneLoginHelper = new RecoverHelper(this);
		// helperCallback only repeats the login after a recovery, while oneKeyAuthCallback also
		// sets the handled flag first.
		phoneLoginHelper.setAdListener(helperCallback);
		phoneLoginHelper.setAkListener(oneKeyAuthCallback);

		// Stays unclickable until permissionGranted or permissionLack has started the phone fetch,
		// so a tap cannot race ahead of it.
		phoneActionView.setClickable(false);
	}

	@Override
	protected void onDestroy() {
		if (this.loginHelper != null) {
			this.loginHelper.dismissLoading();
		}
		if (this.phoneLoginHelper != null) {
			// Clears the handled flag so a recovery marked here does not change the next login's
			// outcome.
			this.phoneLoginHelper.setHandled(false);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (getRootView() != null) {
			// Drops a pending delayed retry from openPhoneLoginPage so it cannot run after this
			// activity is gone.
			getRootView().removeCallbacks(openPhoneLoginRunnable);
		}

		super.onDestroy();
	}

	private void setupProtocolText() {
		final SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(getString(R.string.hint_register_proto_prefex));
		// Offsets are taken before and after each append, so each span covers exactly its own
		// part; the privacy span also covers the leading newline, because privateStart is read
		// before "\n" is appended.
		final int agStart = builder.length();
		builder.append(getString(R.string.hint_register_proto));
		final int agEnd = builder.length();
		builder.append("");
		final int privateStart = builder.length();
		builder.append("\n" + getString(R.string.hint_register_private_proto));
		final int privateEnd = builder.length();

		builder.setSpan(new NoLineClickSpan(R.color.text_content_qv) {
			@Override
			public void onClick(View widget) {
				lastSpanClickTime = System.currentTimeMillis();
				// Example: login tapped at 1000 ms and this link at 1300 ms gives a difference of
				// 300, which is under 500, so the link is ignored.
				if (Math.abs(lastLoginClickTime - lastSpanClickTime) < 500) {
					return;
				}
				CcpLogHelper.error("", "time=" + System.currentTimeMillis());
				PageStack.openBrowser(getHttpContext(), "");
			}
		}, agStart, agEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new NoLineClickSpan(R.color.text_content_qv) {
			@Override
			public void onClick(View widget) {
				lastSpanClickTime = System.currentTimeMillis();
				PageStack.openBrowser(getHttpContext(), "");
			}
		}, privateStart, privateEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocView.setText(builder);
		// A transparent highlight hides the press color on the links.
		protocView.setHighlightColor(ContextCompat.getColor(getHttpContext(), android.R.color.transparent));
		// Without a link movement method the spans would not receive clicks.
		protocView.setMovementMethod(ClickableTextView.LocalLinkMovementMethod.getInstance());
	}

	@OnClick(R.id.splash_phone_login)
	void clickLogin(View v) {
		lastLoginClickTime = System.currentTimeMillis();
		// Mirrors the check in the agreement link, e.g. link at 2000 ms and this tap at 2400 ms
		// means the tap is dropped.
		if (Math.abs(lastLoginClickTime - lastSpanClickTime) < 500) {
			return;
		}
		AnalyticsUtil.reportEvent("LOGIN_PHONE_BTN_3002");
		AnalyticsUtil.reportEvent("LOGIN_TOTAL_BTN_3030");
		// Installs from today report the new-user events in addition to the general ones.
		if (CommonUtils.isInstalledToday()) {
			AnalyticsUtil.reportEvent("NEW_LOGIN_PHONE_BTN_3034");
			AnalyticsUtil.reportEvent("NEW_LOGIN_TOTAL_BTN_3031");
		}
		openPhoneLoginPage();
	}

	@OnClick(R.id.tv_splash_feedback)
	void clickFeedback() {
		Intent intent = new Intent(getContext(), Feedback.class);
		intent.putExtra("INTENT_FROM_FEEDBACK", Feedback.TYPE_WITH_DEVICE);
		startActivity(intent);
	}

	/**
	 * 记录此启动主页页面变量
	 */
	private void recordSplashPage() {
		setUmPageInfo(getClass().getName());
		AnalyticsUtil.reportEvent("SPLASH_PAGE_3004");
		if (CommonUtils.isInstalledToday()) {
			AnalyticsUtil.reportEvent("NEW_SPLASH_PAGE_3029");
		}
	}

	/**
	 * Treats this event as a finished login, running the same navigation as a phone login success.
	 */
	public void onEventMainThread(LoginNewDeviceEvent event) {
		if (httpContextIsFinish()) {
			return;
		}
		if (phoneLoginCallback != null) {
			phoneLoginCallback.showLoading();
		}
	}

	public void onEventMainThread(ActivityResumedEvent event) {
		if (event == null) {
			return;
		}
		// Events carrying any other class name are ignored, so only this screen's own resume shows
		// the logo again.
		if (!TextUtils.equals(event.getClassName(), SplashMain.class.getName())) {
			return;
		}
		if (httpContextIsFinish()) {
			return;
		}
		if (logoView != null) {
			logoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void permissionGranted(int requestCode, String[] permissions) {
		// Both outcomes continue the same way: the phone fetch starts and the login view becomes
		// clickable, whether or not the permission was given.
		super.permissionGranted(requestCode, permissions);
		startOneKeyLogin();
		phoneActionView.setClickable(true);
	}

	@Override
	public void permissionLack(int requestCode, String permission) {
		super.permissionLack(requestCode, permission);
		startOneKeyLogin();
		phoneActionView.setClickable(true);
	}

	@Override
	public String[] permissionNeedRequest() {
		return new String[]{Manifest.permission.READ_PHONE_STATE};
	}

	@Override
	protected void onBack() {
		super.onBack();
		// Zero animations make going back switch with no transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * Turns a login outcome into navigation; loginType only chooses whether the one-key success
	 * analytics fire.
	 */
	private class LoginCallback implements LoverView {

		public static final int TYPE_PHONE_LOGIN = 0;
		public static final int TYPE_ONE_KEY_LOGIN = 1;
		int loginType;

		public LoginCallback(int loginType) {
			this.loginType = loginType;
		}

		@Override
		public void showLoading() {
			if (httpContextIsFinish()) {
				return;
			}
			if (loginType == TYPE_ONE_KEY_LOGIN) {
				AnalyticsUtil.reportEvent("ONE_KEY_LOGIN_SUCCESS_3053");
				if (CommonUtils.isInstalledToday()) {
					AnalyticsUtil.reportEvent("NEW_USER_ONE_KEY_LOGIN_SUCCESS_3059");
				}
			}
			// Set only by oneKeyAuthCallback: the splash stays open and shows the recovery
			// success, and the flag is reset so the next login navigates normally.
			if (phoneLoginHelper.isHandled()) {
				phoneLoginHelper.setHandled(false);
				phoneLoginHelper.showRecoverSuccess();
				return;
			}
			// A complete profile goes to Main and closes every page but Main; otherwise
			// PersonComplete opens, prefilled with any third-party login data.
			if (UserSession.isProfileComplete()) {
				Intent intent = new Intent(SplashMain.this, Main.class);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				PageStack.finishExceptClass(Main.class);
			} else {
				Intent intent = new Intent(SplashMain.this, PersonComplete.class);
				String[] loginInfos = CommonUtils.getThirdLoginInfo(SplashMain.this);
				// When non-null, the array must hold at least six entries: type, nickname, sex
				// parsed to an int, province, city and head image URL.
				if (loginInfos != null) {
					Bundle bundle = new Bundle();
					bundle.putString("LOGIN_TYPE", loginInfos[0]);
					bundle.putString("nickname", loginInfos[1]);
					bundle.putInt("sex", NumberParser.getInstance().parseInt(loginInfos[2]));
					bundle.putString("province", loginInfos[3]);
					bundle.putString("city", loginInfos[4]);
					bundle.putString("headimageurl", loginInfos[5]);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				PageStack.finishExceptClass(PersonComplete.class);
			}
		}

		@Override
		public void showUsers(List<WEUserInfo> userInfos, String loginToken) {
			if (httpContextIsFinish()) {
				return;
			}
			Intent i = new Intent(SplashMain.this, UserAccountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("INTENT_USER_LIST", (Serializable) userInfos);
			bundle.putString("INTENT_PHONE", "");
			bundle.putString("INTENT_COUNTRY_CODE", "");
			bundle.putString("loginToken", loginToken);
			i.putExtras(bundle);
			startActivity(i);
		}

		@Override
		public void showError(int errorCode, String errorString) {
			if (httpContextIsFinish()) {
				return;
			}
			// Errors that the helper handles show no toast; any other error shows its text, or an
			// empty toast for null.
			if (phoneLoginHelper.handleMessage(errorCode, errorString)) {
				return;
			}
			CommonUtils.showToast((errorString == null ? "" : errorString));
		}
	}

	private LoginCallback phoneLoginCallback = new LoginCallback(LoginCallback.TYPE_PHONE_LOGIN);
	private LoginCallback oneKeyLoginCallback = new LoginCallback(LoginCallback.TYPE_ONE_KEY_LOGIN);
	private AccountRecoverDialogHelper.RecoverCallback helperCallback = new AccountRecoverDialogHelper.RecoverCallback() {
		@Override
		public void onRecovered() {
			if (loginHelper != null) {
				loginHelper.login();
			}
		}
	};
	/**
	 * Setting the flag before login() makes the resulting showLoading show the recovery success.
	 */
	private AccountRecoveryHelper.RecoveryCallback oneKeyAuthCallback = new AccountRecoveryHelper.RecoveryCallback() {

		@Override
		public void onRecovered() {
			phoneLoginHelper.setHandled(true);
			if (loginHelper != null) {
				loginHelper.login();
			}
		}
	};

	/**
	 * The retry clears the initializing and fetching flags, so the second openPhoneLoginPage call
	 * cannot wait again; it checks the success flags and opens the auth page or falls back to the
	 * code login.
	 */
	private Runnable openPhoneLoginRunnable = new Runnable() {
		@Override
		public void run() {
			// 防止页面销毁后runnable仍在执行
			if (getRootView() == null || isFinishing()) {
				return;
			}
			if (LoginSdkManager.getInstance().isInitializing()) {
				LoginSdkManager.getInstance().setInitializing(false);
			}
			if (LoginSdkManager.getInstance().isPhoneFetching()) {
				LoginSdkManager.getInstance().setPhoneFetching(false);
			}
			openPhoneLoginPage();
		}
	};

	/**
	 * If the SDK is ready the fetch starts now; otherwise only a pending-fetch flag is set in
	 * LoginSdkManager.
	 */
	private void startOneKeyLogin() {
		CcpLogHelper.error("", "oneKeyLoginGetPhoneInfo 1");
		if (LoginSdkManager.getInstance().isInitSuccess()) {
			CcpLogHelper.error("", "oneKeyLoginGetPhoneInfo 2");
			LoginSdkManager.getInstance().fetchPhone();
		} else {
			CcpLogHelper.error("", "oneKeyLoginGetPhoneInfo 3");
			LoginSdkManager.getInstance().setPendingPhoneFetch(true);
		}
	}

	private OpenLoginAuthListener authPageListener = new OpenLoginAuthListener(this);

	private OneKeyLoginStatusListener authListener = new OneKeyLoginStatusListener(this);

	@Override
	public PermissionLackHelper getPermissionLackHelper() {
		return null;
	}

	/**
	 * Example: during init the first call shows loading and schedules the retry; 3 s later the
	 * flags are cleared, and if both init and phone fetch succeeded the auth page opens, else
	 * onOneKeyAuthError(-1) opens the code login page.
	 */
	private void openPhoneLoginPage() {
		// 当初始化和取号流程都已经执行完毕，才能请求授权页，否则先显示loading界面，并设置延时3s再次请求
		if (LoginSdkManager.getInstance().isInitializing() || LoginSdkManager.getInstance().isPhoneFetching()) {
			CcpLogHelper.error("", "openPhoneLoginPage waiting 3 s");
			showLoadingDialog();
			getRootView().postDelayed(openPhoneLoginRunnable, 3000);
		} else {
			CcpLogHelper.error("", "openPhoneLoginPage: " + LoginSdkManager.getInstance().isInitializing() + "," + LoginSdkManager.getInstance().isPhoneFetching());
			// 检测初始化是否成功
			if (LoginSdkManager.getInstance().isInitSuccess()) {
				// 检测取号是否成功
				if (LoginSdkManager.getInstance().isPhoneSuccess()) {
					showLoadingDialog();
					// The custom page UI is set before openLoginAuth so the page opens with it.
					OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginViewFactory.createOneKeyLoginView(getApplicationContext()), null); // 设置自定义授权页UI
					OneKeyLoginManager.getInstance().openLoginAuth(false, authPageListener, authListener);
				} else {
					onOneKeyAuthError(-1, "not init success");
				}
			} else {
				onOneKeyAuthError(-1, "not init success");
			}
		}
	}

	private void hideContentLayout() {
		contentLayout.setVisibility(View.GONE);
	}

	private void hideLogo() {
		logoView.setVisibility(View.GONE);
	}

	private void showContentDelayed() {
		if (contentLayout == null) {
			return;
		}
		// Reveals the content and logo 100 ms later; the inner null check covers fields cleared by
		// unbind in the meantime.
		contentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (contentLayout != null) {
					contentLayout.setVisibility(View.VISIBLE);
					logoView.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}

	/**
	 * For code 1000 the splash content is hidden and open-page events are reported; every other
	 * code, including the -1 from openPhoneLoginPage, is tracked and opens LoginPhoneCodeActivity
	 * instead.
	 */
	public void onOneKeyAuthError(int code, String result) {
		if (httpContextIsFinish()) {
			return;
		}
		// Removes the loading shown by openPhoneLoginPage in both branches.
		hideLoadingDialog();
		if (1000 == code) {
			hideContentLayout();
			AnalyticsUtil.reportEvent("OPEN_ONE_KEY_PAGE_3050");
			if (CommonUtils.isInstalledToday()) {
				AnalyticsUtil.reportEvent("NEW_USER_OPEN_ONE_KEY_PAGE_3056");
			}
		} else {
			Analytics.getInstance().track("one_key_login", "open_auth", code + "," + result, 3);
			Intent intent = new Intent(this, LoginPhoneCodeActivity.class);
			intent.putExtra("finishSoon", true);
			startActivity(intent);
		}
	}

	public void onOneKeyLoginResult(int code, String result) {
		if (httpContextIsFinish()) {
			return;
		}
		// Every code but 1011 counts as a login attempt, with 1000 its success; 1011 is reported
		// only as a return event.
		if (1011 != code) {
			AnalyticsUtil.reportEvent("ONE_KEY_LOGIN_3051");
			if (CommonUtils.isInstalledToday()) {
				AnalyticsUtil.reportEvent("NEW_USER_ONE_KEY_LOGIN_3057");
			}
			if (1000 == code) {
				AnalyticsUtil.reportEvent("ONE_KEY_LOGIN_AUTH_SUCC_3052");
				if (CommonUtils.isInstalledToday()) {
					AnalyticsUtil.reportEvent("NEW_USER_ONE_KEY_LOGIN_AUTH_SUCC_3058");
				}
			} else {
				Analytics.getInstance().track("one_key_login", "auth_fail", code + "," + result, 3);
			}
		} else {
			AnalyticsUtil.reportEvent("ONE_KEY_LOGIN_RETURN_3055");
			if (CommonUtils.isInstalledToday()) {
				AnalyticsUtil.reportEvent("NEW_USER_ONE_KEY_LOGIN_RETURN_3061");
			}
		}

		if (1000 == code) {
			OneKeyLoginManager.getInstance().setLoadingVisibility(false);
			String token = null;
			// A parse failure or missing key leaves token null, and then nothing more happens for
			// this result.
			try {
				JSONObject obj = JSONObject.parseObject(result);
				token = obj.getString("token");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(token)) {
				// The stored time persists through MmkvUtils. Example: stored 5000 and now 5800
				// gives 800, which is at most 1000, so a toast shows and login stops; otherwise
				// now becomes the stored time.
				long oneKeyLoginTime = MmkvUtils.getLong3("oneKeyLoginTime", 0);
				long currentTimeMillis = System.currentTimeMillis();
				if (Math.abs(currentTimeMillis - oneKeyLoginTime) <= 1000) {
					CommonUtils.showToastRes(R.string.retry_error_action_cnt_limit_tips);
					return;
				} else {
					MmkvUtils.putLong3("oneKeyLoginTime", currentTimeMillis);
				}
				// Results go to oneKeyLoginCallback, so a success fires the one-key success
				// analytics.
				LoginHelper.loginByOneKey(SplashMain.this, oneKeyLoginCallback, "", token, true);
			}
		} else {
			OneKeyLoginManager.getInstance().setLoadingVisibility(false);
			// After releasing the SDK, the content hidden by onOneKeyAuthError comes back with
			// showContentDelayed.
			LoginSdkManager.getInstance().release();
			showContentDelayed();
		}
	}

}
