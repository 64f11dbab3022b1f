/*
 * Runs the app's launch screen. On first launch it shows a privacy consent dialog, and the base
 * initialization waits until the user agrees. After the storage permissions are granted, it
 * records install data, starts URL and config updates and reads the launch intent. It then either
 * opens the cached launch ad or asks SplashPresenter to auto-login. The presenter routes onward
 * through the SwitchView jump methods to Main, PersonComplete or SplashMain. A pending link held
 * by DubLinkHandler, or a copy that is not its task's root, makes the activity finish early
 * instead.
 */
package com.selvolio.needu.module.common.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.config.UrlUpdater;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.GdtReport;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.event.LoginNewDeviceEvent;
import com.selvolio.needu.module.common.contract.SwitchContract;
import com.selvolio.needu.module.common.presenter.SplashPresenter;
import com.selvolio.needu.module.common.helper.DubLinkHandler;
import com.selvolio.needu.module.common.helper.LaunchAdHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.ui.PersonComplete;

import de.greenrobot.event.EventBus;

public class StartActivity extends BaseActivity implements SwitchContract.SwitchView {
    /**
     * Created on the first showPrivacyDialog call and reused after that, so repeated calls
     * configure the same dialog.
     */
    private WeAlertDialog privacyDialog;

    @Override
    public void setPresenter(SwitchContract.SwitchPresenter presenter) {
        // Stores into the same field that init later overwrites with a new SplashPresenter.
        bindPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    private SwitchContract.SwitchPresenter presenter;
    public static final String NOTIFY_TYPE_EXTRA = "notify_type";
    /**
     * -1 means the intent had no notify_type extra; each handleIntent call reassigns it from the
     * current intent.
     */
    private int notifyType = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Both assignments come before super.onCreate, so the base creation sequence already sees
        // the single-activity flag and a user state reset to 0.
        singleActivity = true;
        UserSession.userState = 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean interceptAfterSetContentView() {
        // A copy opened on top of an existing task closes itself, and returning true stops the
        // rest of the base setup.
        if (!isTaskRoot()) {
            PageStack.finishAndReturn(this);
            return true;
        }
        return super.interceptAfterSetContentView();
    }

    @Override
    protected void initWithBundle(
             final Bundle savedInstanceState) {

        // The MMKV flag defaults to false, so on first launch the base initWithBundle is postponed
        // until the user presses Agree in the dialog.
        if (!MmkvUtils.getBoolean3("agreeProto", false)) {
            showPrivacyDialog(savedInstanceState);
        } else {
            super.initWithBundle(savedInstanceState);
        }
    }

    @Override
    protected void init() {
        // The presenter is created here, and afterPermission and onEventMainThread call it without
        // a null check. onDestroy does check, because init may never run.
        presenter = new SplashPresenter(this);
        initImmersionBar();
        registerEventBus();
        presenter.initHuaweiServices();

        // When a link is pending, it is handed off and the screen closes, skipping the shortcut
        // and notification steps. EventBus is already registered at this point, and onDestroy
        // unregisters it.
        if (DubLinkHandler.hasPending()) {
            DubLinkHandler.handlePendingUri(this);
            PageStack.finishAndReturn(this);
            return;
        }


        setUmPageInfo(getClass().getName());
        // The shortcut is requested at most once, guarded by the SHORTCUT_INSTALL flag that
        // createShortcut sets.
        if (!isShortcutInstalled()) {
            createShortcut();
        }

        NotificationHelper.clearAllNotifications();
    }

    @Override
    protected void afterPermission() {
        // Reached once the permissions from permissionNeedRequest are granted. The install time
        // and device id are set before the update requests and reports that follow.
        super.afterPermission();

        CommonUtils.recordInstallTime();

        Analytics.getInstance().updateEnv();
        final AppInitializer initializer = AppInitializer.getInstance();
        initializer.deviceId = CommonUtils.getSignKey();


        UrlUpdater.startUpdate();
        ConfigTable.requestUpdate();
        presenter.startGradeService();

        // Reads the notify type and any ACTION_VIEW data from the intent that launched this
        // screen.
        handleIntent();

        GdtReport.reportNewUser();
        GdtReport.reportRetention();

        // If an ad is configured and cached, the ad page opens and this screen finishes. If
        // configured but not cached, the ad is downloaded and auto-login starts now. With no ad
        // configured, only auto-login runs.
        if (presenter.hasLaunchAd()) {
            if (presenter.hasLaunchAdCached()) {
                goToAdPage(true);
            } else {
                LaunchAdHelper.downloadLaunchAd();
                presenter.autoLogin();
            }
        } else {
            presenter.autoLogin();
        }
    }

    @Override
    public void permissionLack(int requestCode, String deniedPermission) {
        // Any denied permission closes the launch screen.
        super.permissionLack(requestCode, deniedPermission);
        PageStack.finishAndReturn(this);
    }

    @Override
    protected void onNewIntent( Intent intent) {
        // setIntent runs first so that handleIntent, which calls getIntent, sees the new intent
        // and not the original one.
        setIntent(intent);

        super.onNewIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        notifyType = getIntent().getIntExtra(NOTIFY_TYPE_EXTRA, -1);
        final String action = intent.getAction();
        // Only ACTION_VIEW intents that carry a data URI store a pending link.
        if (!TextUtils.isEmpty(action) && TextUtils.equals(Intent.ACTION_VIEW, action)) {
            final Uri uri = intent.getData();
            if (uri != null) {
                DubLinkHandler.setPendingUri(uri);
            }
        }
        // The awake report fires when either the notify type or the exact data string matches; any
        // other intent is only parsed.
        if (notifyType == 229 ||
                "yjkj://we.app/opendoor".equals(intent.getDataString())) {
            presenter.reportAwake();
        }
    }

    @Override
    public String[] permissionNeedRequest() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    @Override
    protected void onDestroy() {
        // Stops an auto-login that is still in progress; presenter is null when init never ran.
        if (presenter != null) {
            presenter.cancelLogin();
        }
        // Registration happens only in init, so the guard avoids unregistering a subscriber that
        // was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Scans up to 100 running tasks and moves to the front the first one whose top activity
     * belongs to this package. If none matches, it starts Main. Every Exception and Error is
     * swallowed, so a failure does nothing visible.
     */
    public static void bringToFrontOrStart( BaseActivity activity) {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService("activity");
            for (ActivityManager.RunningTaskInfo in : am.getRunningTasks(100)) {
                if (in.topActivity.getPackageName().equals(activity.getPackageName())) {
                    am.moveTaskToFront(in.id, 0);
                    return;
                }
            }
            activity.startActivity(new Intent(activity, Main.class));
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private boolean isShortcutInstalled() {
        return MmkvUtils.getBoolean3("SHORTCUT_INSTALL", false);
    }

    /**
     * Sends the launcher's install-shortcut broadcast with the app name and icon. Tapping the
     * shortcut opens StartActivity as a MAIN/LAUNCHER entry.
     */
    private void createShortcut() {
        //创建快捷方式的Intent
        final Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        //需要现实的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon);
        //快捷图片
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        //点击快捷图片，运行的程序主入口
        final Intent launcherShortcutIntent = new Intent(this, StartActivity.class);
        launcherShortcutIntent.setAction(Intent.ACTION_MAIN);
        launcherShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launcherShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        launcherShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherShortcutIntent);
        //发送广播。OK
        sendBroadcast(shortcutIntent);
        // The flag is written right after the broadcast is sent, whatever the launcher does with
        // it, so no second request is ever made.
        MmkvUtils.putBoolean3("SHORTCUT_INSTALL", true);
    }

    @Override
    public boolean isContextFinish() {
        // Lets the presenter check whether this screen is finishing before it calls back.
        return isFinishing();
    }

    /**
     * Runs on the main thread for each LoginNewDeviceEvent. It forwards to the presenter's login
     * callback if one exists and is ignored while this screen is finishing.
     */
    public void onEventMainThread( LoginNewDeviceEvent event) {
        if (isFinishing()) {
            return;
        }

        if (presenter.getLoginCallback() != null) {
            presenter.getLoginCallback().showLoading();
        }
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
    public BaseActivity getMContext() {
        return this;
    }

    public void bindPresenter(final SwitchContract.SwitchPresenter presenter) {
        // Replaces whatever presenter is currently held.
        this.presenter = presenter;
    }

    @Override
    public void jumpToMain(boolean finishOwn) {
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        if (finishOwn) {
            PageStack.finishAndReturn(this);
        }
    }

    @Override
    public void jumpToPersonComplete(boolean finishOwn) {
        Intent intent = new Intent(this, PersonComplete.class);
        startActivity(intent);
        if (finishOwn) {
            PageStack.finishAndReturn(this);
        }
    }

    @Override
    public void jumpToGuide(boolean finishOwn) {
        Intent intent = new Intent(this, SplashMain.class);
        startActivity(intent);
        if (finishOwn) {
            PageStack.finishAndReturn(this);
        }
    }

    /**
     * afterPermission calls this with true when a cached launch ad exists.
     */
    public void goToAdPage(boolean finishOwn) {
        CcpLogHelper.error("","go ad page");
        Intent intent = new Intent(this, AdActivity.class);
        startActivity(intent);
        if (finishOwn) {
            PageStack.finishAndReturn(this);
        }
    }

    /**
     * Sets up and shows the consent dialog. The left button dismisses it, finishes all pages and
     * exits the process. The right button saves the agreement and then runs the postponed base
     * initialization with the same saved state.
     */
    private void showPrivacyDialog(final Bundle savedInstanceState) {
        if (privacyDialog == null) {
            privacyDialog = new WeAlertDialog(this, false);
        }
        privacyDialog.setTitle("用户隐私政策概要");
        privacyDialog.hideTitleLineView();
        String appName = getString(R.string.app_name);
        String appName1 = getString(R.string.app_name);
        String hintRegisterProto = getString(R.string.hint_register_proto);
        String hintRegisterPrivateProto = getString(R.string.hint_register_private_proto);
        privacyDialog.setContent("" + appName + "" +
                appName1 + "" + hintRegisterProto + "" + hintRegisterPrivateProto + "</a>，" + "感谢你的信任！\n"
        );
        privacyDialog.setLeftButton(getString(R.string.not_agree),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                        PageStack.finishAll();
                        // The process is ended after all pages are finished, so the app does not
                        // continue without consent.
                        System.exit(0);
                    }
                });
        privacyDialog.setGravity(Gravity.LEFT);
        privacyDialog.setRightButton(getString(R.string.agree),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                        MmkvUtils.putBoolean3("agreeProto", true);
                        // StartActivity.super calls BaseActivity's version directly and bypasses
                        // the agreeProto check in this class's override.
                        StartActivity.super.initWithBundle(savedInstanceState);
                    }
                });
        // Guards against showing the same dialog twice if this method runs again while it is open.
        if (!privacyDialog.isShowing()) {
            privacyDialog.show();
        }
    }
}
