/*
 * Base for the app's activities: it registers each instance with PageStack, restores the user
 * session from saved state, and sends the user back to StartActivity when no session is loaded.
 * onCreate runs the restart check and any pending ad handling. Unless a restart began, it then
 * calls onCreateDefine, which sets the layout, binds views, styles the status bar and calls init
 * before the permission flow ends in afterPermission. As an HttpHost it buffers request objects
 * that are flushed on destroy and shows one shared loading dialog, and it ties Umeng page tracking
 * and keep-screen-on to onResume and onPause.
 */
package com.selvolio.needu.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.melvevan.third.AppLog;
import com.melvevan.third.Platform;
import com.umeng.analytics.MobclickAgent;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.CallbackRegistry;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.network.MessageBuffer;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ChatRoomInfoHolder;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.permission.PermissionAware;
import com.selvolio.needu.lib.permission.PermissionLackHelper;
import com.selvolio.needu.lib.permission.PermissionManager;
import com.selvolio.needu.module.chat.helper.GroupExistChecker;
import com.selvolio.needu.module.common.helper.AppContextHelper;
import com.selvolio.needu.module.common.helper.PatchUpdater;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AdActivity;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.common.ui.GalleryActivity;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.ui.LoginPhoneCodeActivity;
import com.selvolio.needu.module.common.ui.LoginPhonePwdActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.PhoneLoginPart2;
import com.selvolio.needu.module.common.ui.PhoneLoginPartSetPassword;
import com.selvolio.needu.module.common.ui.PhoneLoginPartSetPasswordForLogin;
import com.selvolio.needu.module.common.ui.Register;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeInActivity;
import com.selvolio.needu.module.common.ui.UserAccountActivity;
import com.selvolio.needu.module.common.widget.LoadingDialog;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.ui.gift.AnnouncementHelpActivity;
import com.selvolio.needu.module.lover.ui.gift.CharmHelperActivity;
import com.selvolio.needu.module.lover.ui.gift.HelperActivity;
import com.selvolio.needu.module.user.ui.ChangePhoneCheckActivity;
import com.selvolio.needu.module.user.ui.CountryCodeActivity;
import com.selvolio.needu.module.user.ui.CountryCodeForLoginActivity;
import com.selvolio.needu.module.user.ui.Feedback;
import com.selvolio.needu.module.user.ui.PersonComplete;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Basic activity.
 */
public abstract class BaseActivity extends FragmentActivity implements PageStack.Page, HttpHost, PermissionAware, PermissionManager.PermissionCallback {

    /**
     * The Single activity.
     */
    protected boolean singleActivity = false;
    /**
     * The Loading touch cancel.
     */
    private boolean loadingTouchCancel = false;
    /**
     * The No need on create.
     */
    protected boolean noNeedOnCreate = false;
    /**
     * Activities exempt from the restart check when no user is loaded.
     */
    public static Set<String> notNeedRestartSet = new HashSet<>();
    /**
     * Activities that consume a stored ad URL in handleAdAction; when any other activity is
     * created, the URL stays in storage for a later one.
     */
    public static Set<String> adActivitySet = new HashSet<>();

    static {
        // Names are matched against getClass().getName(), so only these exact classes are exempt;
        // a subclass of a listed activity is still checked.
        notNeedRestartSet.add(SplashMain.class.getName());//启动页
        notNeedRestartSet.add(LoginPhoneCodeActivity.class.getName());//登录及前置页
        notNeedRestartSet.add(LoginPhonePwdActivity.class.getName());
        notNeedRestartSet.add(Register.class.getName());
        notNeedRestartSet.add(PhoneLoginPart2.class.getName());
        notNeedRestartSet.add(StartActivity.class.getName());
        notNeedRestartSet.add(PhoneLoginPartSetPassword.class.getName());
        notNeedRestartSet.add(PhoneLoginPartSetPasswordForLogin.class.getName());
        notNeedRestartSet.add(Browser.class.getName());
        notNeedRestartSet.add(CountryCodeActivity.class.getName());
        notNeedRestartSet.add(CountryCodeForLoginActivity.class.getName());
        notNeedRestartSet.add(Feedback.class.getName());
        notNeedRestartSet.add(UserAccountActivity.class.getName());
        notNeedRestartSet.add(AlbumListActivity.class.getName());
        notNeedRestartSet.add(GalleryActivity.class.getName());
        notNeedRestartSet.add(ImageViewer.class.getName());
        notNeedRestartSet.add(ChangePhoneCheckActivity.class.getName());
        notNeedRestartSet.add(AdActivity.class.getName());
        notNeedRestartSet.add(TTLoginCodeActivity.class.getName());
        notNeedRestartSet.add(TTLoginCodeInActivity.class.getName());

        adActivitySet.add(SplashMain.class.getName());
        adActivitySet.add(Main.class.getName());
        adActivitySet.add(PersonComplete.class.getName());
    }

    /**
     * Judge restart whether or not
     *
     * @return is need to restart the app
     */
    private boolean isRestart() {
        // Because && binds tighter than ||, a userState of -1 forces a restart for every activity,
        // while a missing uid or user does so only outside notNeedRestartSet. For example, with
        // userState 0 and userUid 0, SplashMain is left alone but Main restarts.
        return UserSession.userState == -1
                || (UserSession.userUid == 0 || UserSession.currentUser == null)
                && !notNeedRestartSet.contains(this.getClass().getName());
    }

    /**
     * Gets http context.
     *
     * @return the http context
     */
    @Override
    public Context getHttpContext() {
        return this;
    }

    /**
     * 检查是否重启
     *
     * @return the boolean
     */
    public boolean checkMayNeedOverActivity() {
        // A true result makes onCreate skip onCreateDefine and makes onRestoreInstanceState skip
        // the framework restore, so the page does no setup of its own while StartActivity takes
        // over.
        if (isRestart()) {
            startActivity(new Intent(this, StartActivity.class));
            PageStack.finishExceptClass(StartActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Pretreatment on create.
     */
    protected void pretreatmentOnCreate() {

        // Runs before PageStack.push in onCreate, so this new instance is not yet on the stack
        // when earlier pages of the same class are closed.
        if (singleActivity) {
            PageStack.finishByClass(getClass());
        }
    }

    /**
     * Umeng Page info with startPage and endPAge enabled by MobclickAgent
     */
    protected String umPageInfo;
    /**
     * True between onResume and onPause; read through isActive.
     */
    protected boolean active = false;

    /**
     * The session is restored before anything else so that isRestart, called below, sees the user
     * that onSaveInstanceState wrote into the bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //restore user
        UserSession.restoreFromBundle(savedInstanceState);
        pretreatmentOnCreate();
        PageStack.push(this);
        super.onCreate(savedInstanceState);

        // When a restart was started, noNeedOnCreate stays true for subclasses to test and the
        // layout is never set, but the ad check and status bar font below still run.
        noNeedOnCreate = checkMayNeedOverActivity();
        handleAdAction();
        if (!noNeedOnCreate) {
            AppContextHelper.init(AppInitializer.getInstance().getApplication());
            onCreateDefine(savedInstanceState);
        }

        try {
            // Any exception from ImmersionBar is swallowed so status bar styling cannot abort
            // creation; subclasses opt out by returning false from statusBarDarkFont.
            if (statusBarDarkFont()) {
                ImmersionBar.with(this).statusBarDarkFont(true).init();
            }
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Handle ad action.
     */
    protected void handleAdAction() {
        // The URL is read from the key adUrl with an empty default, so nothing happens until a URL
        // has been stored there.
        String adUrl = MmkvUtils.getString3("adUrl", "");
        if (!TextUtils.isEmpty(adUrl) && adActivitySet.contains(getClass().getName())) {
            // The stored value is cleared before the URL is opened, so only the first listed
            // activity created afterwards handles a given ad.
            MmkvUtils.putString3("adUrl", "");
            CcpLogHelper.error("wx", "清空广告处理：" + getClass().getName());
            MyUrlSpan.clickAction(this, adUrl);
        }
    }

    /**
     * On create define.
     *
     * @param savedInstanceState the saved instance state
     */
    protected void onCreateDefine(Bundle savedInstanceState) {
        // Steps run in a fixed order: hook, layout, optional stop, view binding, status bar, then
        // subclass init; binding needs the layout to be set first.
        beforeSetContentView();
        setContentView(getLayoutId());
        // Returning true skips binding, the status bar and init, and leaves unbinder null, which
        // onDestroy checks for.
        if (interceptAfterSetContentView()) {
            return;
        }
        unbinder = ButterKnife.bind(this);
        if (immersionBarEnabled()) {
            initImmersionBar();
        }
        initWithBundle(savedInstanceState);
    }

    /**
     * Init with bundle.
     *
     * @param savedInstanceState the saved instance state
     */
    protected void initWithBundle(Bundle savedInstanceState) {
        // init runs before any permission request, so subclass setup does not wait on the user;
        // work that needs the permissions belongs in afterPermission.
        init();
        permissionLackHelper = getPermissionLackHelper();
        // Request code 1001 matches the one requestPermission uses. When no permissions are listed
        // or none are missing, permissionGranted is called directly, so afterPermission still
        // runs, synchronously here.
        if (permissionNeedRequest() != null && permissionUtil.isLackingAny(this, permissionNeedRequest())) {
            requestPermission();
        } else {
            permissionGranted(1001, permissionNeedRequest());
        }
    }

    /**
     * Init 沉浸式状态栏
     */
    protected void initImmersionBar() {
        // Errors from the status bar library are printed and dropped, so a layout without the
        // expected views still opens.
        try {
            initImmersionBarNoThrow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init immersion bar no throw.
     */
    protected void initImmersionBarNoThrow() {
        // A view with id status_bar in the layout is handed to ImmersionBar as the status bar
        // view; with or without it, the navigation bar is set to black.
        View view = findViewById(R.id.status_bar);
        if (view == null) {
            ImmersionBar.with(this).navigationBarColor(R.color.black).init();
        } else {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black)
                    .statusBarView(view)
                    .init();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //restore user
        UserSession.restoreFromBundle(savedInstanceState);
        // If no user is available after restoring, the restart has already begun, so the framework
        // restore of view state is skipped.
        if (checkMayNeedOverActivity()) {
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //save the user
        UserSession.saveToBundle(outState);
        // UserSession is written into the same bundle that onCreate and onRestoreInstanceState
        // read back.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // active is set before super.onResume, and exceptions from the framework resume are
        // swallowed so the checks below still run.
        active = true;
        try {
            super.onResume();
        } catch (Exception e) {
            //nothing
        }

        // A permission request still pending when the page resumes is settled here by re-checking
        // what is lacking and notifying either granted or lack.
        if (permissionUtil.isRequesting()) {
            if (!permissionUtil.hasLacking(this)) {
                permissionUtil.notifyGranted();
            } else {
                permissionUtil.notifyLack();
            }
        }
        // A patch check runs on every resume of every page.
        PatchUpdater.checkPatch();
        MobclickAgent.onResume(this);
        // Page start is logged only when a subclass set umPageInfo; onPause logs the matching page
        // end under whatever name umPageInfo holds then.
        if (!TextUtils.isEmpty(umPageInfo)) {
            MobclickAgent.onPageStart(umPageInfo);
        }

        // The screen is kept on while ChatRoomInfoHolder reports ready; onPause clears the flag
        // only when it is not ready, so a ready room keeps it on after the page pauses.
        if (ChatRoomInfoHolder.getInstance().isReady()) {
            lightOn();
        }
    }

    /**
     * Request permission.
     */
    private void requestPermission() {
        // Passes this activity as the callback, together with request code 1001 and the helper
        // stored by initWithBundle.
        permissionUtil.request(this, 1001, permissionNeedRequest(), permissionLackHelper, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only pages that set thirdAction forward new intents to it.
        if (this.thirdAction != null) {
            this.thirdAction.handleResponse(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach thirdAction after the framework has handled them, again only when
        // it is set.
        if (this.thirdAction != null) {
            this.thirdAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, mirroring onResume.
        active = false;
        super.onPause();
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(umPageInfo)) {
            MobclickAgent.onPageEnd(umPageInfo);
        }
        // Every pause starts GroupExistChecker's error check.
        GroupExistChecker.startErrorCheck();
        if (!ChatRoomInfoHolder.getInstance().isReady()) {
            lightOff();
        }
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Keep screen on.
     */
    protected void lightOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clear screen keep on.
     */
    protected void lightOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed and pending requests are flushed before the window goes
        // away, then the view binding is released.
        hideLoadingDialog();
        httpClearRequests();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (this.thirdAction != null) {
            // AppLog.releaseAll is called only by pages that set thirdAction.
            AppLog.releaseAll();
        }
        // Removal is repeated here because an activity can be destroyed without finish being
        // called, as on a configuration change.
        PageStack.remove(this);

        super.onDestroy();

        // The key passed is the class name, which every instance of the same class shares.
        CallbackRegistry.unregisterHandler(this.getClass().getName());
        try {
            // Drawables are detached after super.onDestroy, and any error is swallowed since the
            // window is being torn down.
            View decorView = this.getWindow().getDecorView();
            if (decorView != null) {
                unbindDrawables(decorView);
            }
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Unbind drawables.
     *
     * @param view the view
     */
    private void unbindDrawables(View view) {
        // Clears each background's callback and recurses into children before removing them, since
        // removeAllViews empties the group. AdapterView is skipped because it throws
        // UnsupportedOperationException from removeAllViews.
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Sets before set content view.
     */
    protected void beforeSetContentView() {
    }

    /**
     * Get layout id.
     *
     * @return the int
     */
    protected abstract int getLayoutId();

    /**
     * Sets interceptAfterSetContentView
     *
     * @return the boolean
     */
    protected boolean interceptAfterSetContentView() {
        // The default false lets onCreateDefine run to the end.
        return false;
    }

    /**
     * Need immersionBar
     *
     * @return the boolean
     */
    protected boolean immersionBarEnabled() {
        return true;
    }

    /**
     * Init.
     */
    protected abstract void init();

    /**
     * Sets umPageInfo
     *
     * @param umPageInfo the umPageInfo
     */
    protected void setUmPageInfo(String umPageInfo) {
        this.umPageInfo = umPageInfo;
    }

    /**
     * 获取Context对象
     *
     * @return the context
     */
    protected Context getContext() {
        return BaseActivity.this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory image cache when the system reports low memory.
        GlideHelper.get(this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling never runs; onBack decides
        // what happens, by default popping the page through PageStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出回调
     */
    protected void onBack() {
        PageStack.pop(this);
    }

    /**
     * Sets loading touch cancel.
     *
     * @param loadingTouchCancel the loading touch cancel
     */
    protected void setLoadingTouchCancel(boolean loadingTouchCancel) {
        this.loadingTouchCancel = loadingTouchCancel;
    }


    /**
     * Show loading dialog.
     */
    public void showLoadingDialog() {
        // The shorter overloads pass a null hint and a null listener down to the full version.
        showLoadingDialog(null);
    }

    /**
     * Show loading dialog.
     *
     * @param hintMessage the hint message
     */
    public void showLoadingDialog(String hintMessage) {
        showLoadingDialog(hintMessage, null);
    }

    /**
     * Show loading dialog.
     *
     * @param hintMessage the hint message
     * @param listener    the listener
     */
    public void showLoadingDialog(String hintMessage, DialogInterface.OnCancelListener listener) {
        try {
            // A dialog that is already showing is left as it is, so a second call does not change
            // its hint or listener.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            if (loadingDialog == null) {
                // One dialog is created lazily and reused for the life of the activity.
                loadingDialog = new LoadingDialog(this);
            }
            // Outside-touch cancel follows the setLoadingTouchCancel value at the moment of each
            // show.
            loadingDialog.setCanceledOnTouchOutside(loadingTouchCancel);
            loadingDialog.setHintText(hintMessage);
            // A null listener keeps whatever listener an earlier call set.
            if (listener != null) {
                loadingDialog.setOnCancelListener(listener);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Hide loading dialog.
     */
    public void hideLoadingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Show extend view.
     *
     * @param info the info
     */
    public void showExtendView(final String info) {
        // Shows a tip through ViewUtils and leaves extendView untouched; showContentView is what
        // hides it.
        ViewUtils.showTips(this, info);
    }

    /**
     * Show content view.
     */
    public void showContentView() {
        if (extendView != null) {
            extendView.setVisibility(View.GONE);
        }
    }

    /**
     * Start person page.
     *
     * @param context the context
     */
    public static void startPersonPage(Context context) {
        // Defaults to the signed-in user's uid and nickname from UserSession.
        startPersonPage(context, UserSession.userUid, UserSession.getNickname());
    }

    /**
     * Start person page.
     *
     * @param context  the context
     * @param uid      the uid
     * @param nickname the nickname
     */
    public static void startPersonPage(Context context, int uid, String nickname) {
        Intent intent = new Intent(context, PersonPageActivity.class);
        intent.putExtra("INTENT_UID", uid);
        intent.putExtra("INTENT_NICKNAME", nickname);
        context.startActivity(intent);
    }

    /**
     * Shared by all pages; starts at 1, so 0 is never handed out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate view id int.
     *
     * @return the int
     */
    public static int generateViewId() {
        // Lock-free: reads the counter, computes the next value, and retries if another thread
        // changed the counter in between. It returns the value read and wraps after 0x00FFFFFF;
        // for example, a read of 0x00FFFFFF returns that value and stores 1, so ids stay within 1
        // to 0x00FFFFFF.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * The third-party action handler.
     */
    public Platform thirdAction;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the PermissionManager that issued the request.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void permissionGranted(int requestCode, String[] permissions) {
        // afterPermission runs before the manager is reset, whether this came straight from
        // initWithBundle or from a completed request.
        afterPermission();
        permissionUtil.reset();
    }

    @Override
    public void permissionLack(int requestCode, String permission) {
        // A refused permission resets the manager without calling afterPermission, so setup placed
        // there does not run.
        permissionUtil.reset();
    }

    @Override
    public String[] permissionNeedRequest() {
        // Null by default, which makes initWithBundle skip the request and go straight to
        // permissionGranted.
        return null;
    }

    /**
     * The Permission util.
     */
    public PermissionManager permissionUtil = new PermissionManager();
    /**
     * The Permission lack helper.
     */
    public PermissionLackHelper permissionLackHelper;

    @Override
    public PermissionLackHelper getPermissionLackHelper() {
        // A new helper is built on each call; initWithBundle keeps the one it gets in
        // permissionLackHelper.
        return new PermissionLackHelper(this);
    }

    /**
     * After permission.
     */
    protected void afterPermission() {
    }

    /**
     * Get root view.
     *
     * @return the root view
     */
    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Finish.
     */
    @Override
    public void finish() {
        PageStack.remove(this);
        super.finish();
    }

    /**
     * Finish.
     */
    @Override
    public void finishThisPage() {
        finish();
    }

    /**
     * Http context is finish boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean httpContextIsFinish() {
        // Reports finished as soon as finish has been called, before onDestroy.
        return isFinishing();
    }

    /**
     * Holds the pending http requests.
     */
    protected MessageBuffer httpASHelper = new MessageBuffer();

    @Override
    public void httpAddRequestObject(Object request) {
        // Requests are buffered so that httpClearRequests, called from onDestroy, can flush them.
        if (httpASHelper != null) {
            httpASHelper.add(request);
        }
    }

    @Override
    public void httpClearRequests() {
        if (httpASHelper != null) {
            httpASHelper.flush();
        }
    }

    @Override
    public void httpShowLoading() {
        showLoadingDialog();
    }

    /**
     * The Loading dialog.
     */
    protected LoadingDialog loadingDialog;

    @Override
    public void httpHideLoading() {
        hideLoadingDialog();
    }

    /**
     * Start helper activity.
     *
     * @param type the type
     */
    public static void intentHelper(Context context, int type) {
        Intent intent;
        // The announcement and charm codes get their own screens; any other type goes to
        // HelperActivity with the type in the INTENT_HELPER_TYPE extra.
        if (type == RankValueType.announcement.code) {
            intent = new Intent(context, AnnouncementHelpActivity.class);
        } else if (type == RankValueType.charm.code) {
            intent = new Intent(context, CharmHelperActivity.class);
        } else {
            intent = new Intent(context, HelperActivity.class);
            intent.putExtra("INTENT_HELPER_TYPE", type);
        }
        context.startActivity(intent);
    }

    /**
     * Statusbar dark font.
     */
    protected boolean statusBarDarkFont() {
        // The default true makes onCreate apply dark status bar text; override it to return false
        // to skip that.
        return true;
    }

    /**
     * The Extend view.
     */
    public View extendView;
    /**
     * ButterKnife unbinder object.
     */
    protected Unbinder unbinder;
}
