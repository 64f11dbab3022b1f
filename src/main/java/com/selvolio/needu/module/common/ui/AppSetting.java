/*
 * Settings screen. init builds the header, the clickable agreement text, the version label and the
 * version red-point badge. onResume refreshes the bound-phone row every time the screen comes back
 * to the front. The click handlers open other settings pages, clear image and file caches on a
 * background AsyncTask, confirm logout through a reused WeAlertDialog, and start an upgrade check.
 * The badge listener attached in initVersion is detached in onDestroy, so the two calls must stay
 * paired.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.UpgradeManager;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.ClickableTextView;
import com.selvolio.needu.module.common.widget.NoLineClickSpan;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.ui.BlackList;
import com.selvolio.needu.module.user.ui.CancelAccountApplyActivity;

import java.io.File;

/**
 * Description 设置界面
 *
 */
public class AppSetting extends SmartBaseActivity {

    @BindView(R.id.bind_phone_tv)
    TextView bindPhoneView; // 绑定手机
    @BindView(R.id.tv_setting_change)
    TextView changeLineView;
    @BindView(R.id.setting_protoc)
    TextView protocView;
    @BindView(R.id.version_badge)
    TextView versionBadge;
    @BindView(R.id.versionName)
    TextView versionView;
    /**
     * Created in initHeader, which initProtocol calls as its first step.
     */
    private HeaderBar headBar;
    /**
     * Created on the first logout click and then reused; its content and buttons are set again on
     * every show.
     */
    private WeAlertDialog logoutDialog;
    /**
     * Created on the first version tap and reused, so repeated taps share one UpgradeManager.
     */
    private UpgradeManager versionDialog;
    /**
     * Red-point node for the "MINE_VERSION" key. It stays null until initVersion runs, which is
     * why releaseVersionBadge checks it.
     */
    private RedPointNode versionInfo;
    /**
     * Draws the node's state into versionBadge. The same instance must be passed to removeListener
     * when the screen is destroyed.
     */
    private RedPointListener versionBadgeHolder;
    private RedPointCache manager = RedPointCache.getInstance();

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    @Override
    protected void init() {

        // The header is built inside initProtocol, so init needs no separate header call.
        setUmPageInfo(getClass().getName());
        initProtocol();
        initVersion();
    }

    @Override
    protected void onResume() {
        // Refreshing here rather than in init shows a phone bound on AccountSecurityActivity as
        // soon as the user returns.
        super.onResume();
        // 检查是否绑定了手机
        refreshBindPhone();
    }

    private void initHeader() {
        headBar = new HeaderBar(findViewById(R.id.setting_head));
        headBar.leftText.setVisibility(View.VISIBLE);
        headBar.leftText.setText(R.string.setting);
        headBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    // 初始化显示服务协议
    private void initProtocol() {
        initHeader();
        // Each length is read before and after an append, so each click span covers exactly the
        // text just added. For example, with a 6-character first string, appointment1 is 0 and
        // appointment2 is 6. The empty append leaves private1 equal to appointment2, so the two
        // spans touch without overlapping.
        SpannableStringBuilder sbSpan = new SpannableStringBuilder();
        int appointment1 = sbSpan.length();
        sbSpan.append(getString(R.string.hint_register_proto));
        int appointment2 = sbSpan.length();
        sbSpan.append("");
        int private1 = sbSpan.length();
        sbSpan.append(getString(R.string.hint_register_private_proto));
        int private2 = sbSpan.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is later inserted at
        // either edge.
        sbSpan.setSpan(new NoLineClickSpan() {
            @Override
            public void onClick(View widget) {
                PageStack.openBrowser(getHttpContext(), "");
            }
        }, appointment1, appointment2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sbSpan.setSpan(new NoLineClickSpan() {

            @Override
            public void onClick(View widget) {
                PageStack.openBrowser(getHttpContext(), "");
            }
        }, private1, private2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去掉高亮的背景
        protocView.setText(sbSpan);
        // A transparent highlight hides the pressed background. A link movement method is what
        // lets the TextView pass touches to the click spans.
        protocView.setHighlightColor(ContextCompat.getColor(getHttpContext(), android.R.color.transparent));
        protocView.setMovementMethod(ClickableTextView.LocalLinkMovementMethod.getInstance());

        String sdkVer = CommonUtils.getSdkVersion();
        String sp[] = sdkVer.split("\\.");
        StringBuilder build = new StringBuilder();
        build.append("");
        if (sp.length < 3) {
            build.append(CommonUtils.getSdkVersion());
        } else {
            build.append(sp[0]).append(".").append(sp[1]).append(".").append(sp[2]);
            if (!"0".equals("0")) {
                build.append("(").append("0").append(")");
            }
        }
        versionView.setText(build.append("]").toString());
    }

    // 初始化版本
    private void initVersion() {
        // The listener is attached to the cached node, and releaseVersionBadge later detaches this
        // same pair.
        versionInfo = manager.getNode("MINE_VERSION");
        versionBadgeHolder = new RedPointView(versionBadge);
        versionInfo.addListener(versionBadgeHolder);
        RedPointManager.getInstance().addCount("MINE_VERSION", null);
    }

    private void hideChangeLine() {
        changeLineView.setVisibility(View.GONE);
    }

    /**
     * 判断绑定手机是否有绑定
     */
    private void refreshBindPhone() {
        // A bound phone is shown through NumberParser.mask with 3 and 6, with a green left icon
        // and a right arrow. With no phone, the text is cleared and only the arrow remains. An
        // empty stored number still counts as bound: it shows empty text with the green icon.
        boolean hasPhone = UserSession.hasPhone();

        if (hasPhone) {
            String phoneBinded = UserSession.getPhone();

            // 显示绑定的手机号
            bindPhoneView.setText(TextUtils.isEmpty(phoneBinded) ? "" : NumberParser.getInstance().mask(phoneBinded, 3, 6));
            bindPhoneView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_set_green_normal,
                    0, R.drawable.hall_icon_arrow_small, 0);
        } else {
            bindPhoneView.setText("");
            bindPhoneView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hall_icon_arrow_small, 0);
        }

    }

    @OnClick(R.id.tv_setting_donot_disturb)
    void clickDonotDisturb() {
        startActivity(new Intent(this, DonotDisturbActivity.class));
    }

    @OnClick(R.id.tv_setting_new_message)
    void clickNewMessage() {
        startActivity(new Intent(this, NewMessageSetting.class));
    }

    @OnClick(R.id.tv_setting_clear_cache)
    void clickClearCache() {
        // The loading dialog opens before the task starts and is closed in onCacheCleared on the
        // main thread. execute(true) supplies true as params[0].
        showLoadingDialog();
        new AsyncTask<Boolean, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Boolean... params) {
                return clearCacheInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onCacheCleared(result);
            }

            protected Boolean clearCacheInBackground(Boolean... params) {
                // Runs inside doInBackground, so clearing the disk cache and deleting the ".json"
                // files and the invite image happen off the main thread. Any exception becomes a
                // false result.
                try {
                    boolean isSilent = params[0];
                    GlideHelper.get(AppInitializer.getInstance().getApplication()).clearDiskCache();
                    File fileStorageDir = new File(ImageUtil.getStorageDirPath());
                    FileUtil.deleteFiles(fileStorageDir, ".json");
                    File inviteImage = new File(ImageUtil.getInviteImagePath());
                    if (inviteImage.exists()) {
                        inviteImage.delete();
                    }

                    return isSilent;
                } catch (Exception e) {
                    return false;
                }
            }

            protected void onCacheCleared(Boolean isSilent) {
                // The memory cache is cleared here in onPostExecute, on the main thread, after the
                // disk work has finished.
                GlideHelper.get(AppInitializer.getInstance().getApplication()).clearMemory();

                hideLoadingDialog();

                CommonUtils.showToast("");
            }
        }.execute(true);
    }

    @OnClick(R.id.tv_setting_cancel_account)
    void clickCancelAccount() {
        startActivity(new Intent(this, CancelAccountApplyActivity.class));
    }

    @OnClick(R.id.tv_setting_my_blacklist)
    void clickBlackList() {
        startActivity(new Intent(this, BlackList.class));
    }

    @OnClick(R.id.tv_setting_logout)
    void clickLogout() {
        showLogoutDialog();
    }

    /**
     * @Description 退出登录对话框
     */
    private void showLogoutDialog() {
        // Only one dialog is ever built. The isShowing check below stops a second show when the
        // user taps again quickly.
        if (logoutDialog == null) {
            logoutDialog = new WeAlertDialog(AppSetting.this, false);
        }

        logoutDialog.hideTitleViews();
        logoutDialog.setContent(R.string.tips_exit);
        logoutDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The loading dialog then stays up while
                // UserSession.exitIm runs with an ExitHandler set to restart at the splash screen.
                logoutDialog.dismiss();
                AnalyticsUtil.reportEvent("LOGIN_OUT_CLICK_1017");
                showLoadingDialog();
                ExitHandler handler = new ExitHandler(AppSetting.this).setRestartToSplash(true);
                UserSession.exitIm(handler);
            }
        });
        if (!logoutDialog.isShowing())
            logoutDialog.show();
    }

    @OnClick(R.id.rl_setting_bind_phone)
    void clickPhoneBind(View btn) {
        startActivity(new Intent(this, AccountSecurityActivity.class));
    }

    @OnClick(R.id.version)
    void clickVersion() {
        // Created on first use so that later taps reuse the same manager.
        if (versionDialog == null) {
            versionDialog = new UpgradeManager(AppSetting.this, true);
        }
        versionDialog.requestUpgrade();
    }

    @Override
    protected void onDestroy() {
        // Detaches the badge listener so the node no longer refers to this screen's view.
        super.onDestroy();
        releaseVersionBadge();
    }

    private void releaseVersionBadge() {
        if (versionInfo != null) {
            versionInfo.removeListener(versionBadgeHolder);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appseting;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }
}
