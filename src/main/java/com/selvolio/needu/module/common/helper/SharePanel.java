/*
 * Wraps a WeShareDialog that shows a chosen set of buttons for WeChat, WeChat Moments, QQ, QQ Zone
 * and Weibo, and shares a caller-supplied ShareParams through AppLog. Labels, icons and click
 * listeners are built once in three parallel collections indexed by the SharePlatform code, and
 * addShareButton picks the entries at that code. A click maps its code to an AppLog platform, sets
 * the WeChat or QQ sub-target flag on the shared params, and stores the returned handle on the
 * activity's thirdAction. Every share callback shows a toast and closes the panel.
 */
package com.selvolio.needu.module.common.helper;

import android.app.Activity;
import android.view.View;

import com.melvevan.third.AppLog;
import com.melvevan.third.AuthException;
import com.melvevan.third.ShareListener;
import com.melvevan.third.model.ShareParams;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeShareDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板
 */

public class SharePanel implements ShareListener {
    private WeShareDialog dialog;
    /**
     * Set by setShareParams. Clicks change this same object, so a flag set by one click stays for
     * the next; for example toQzone stays true after a QQ Zone click.
     */
    private ShareParams shareParams;
    private WeakReference<BaseActivity> activityRef;
    /**
     * The constructor overwrites this default; the value is passed to WeShareDialog to choose its
     * layout.
     */
    private int layoutType = 4;

    public SharePanel(BaseActivity activity, int layoutType) {
        activityRef = new WeakReference<BaseActivity>(activity);
        this.layoutType = layoutType;
        // Labels and icons must stay in SharePlatform code order 0 to 4, because addShareButton
        // reads both arrays at the enum's code.
        labels = new String[] {activityRef.get().getString(R.string.share_wechat), activityRef.get().getString(R.string.share_wechat_timeline),
                activityRef.get().getString(R.string.share_qq), activityRef.get().getString(R.string.share_qzone), activityRef.get().getString(R.string.share_weibo)};
        iconResIds = new int[] {R.drawable.common_share_weixin_select, R.drawable.common_share_weixinquan_select,
                R.drawable.common_share_qq_select, R.drawable.common_share_qzone_select, R.drawable.common_share_sina_select};

        clickListeners = new ArrayList<View.OnClickListener>();
        for (int i = 0; i < labels.length; i++) {
            // Each listener remembers its index, which equals the SharePlatform code of the button
            // it serves.
            PlatformClickListener listener = new PlatformClickListener(i);
            clickListeners.add(listener);
        }

        dialog = new WeShareDialog(activityRef.get(), layoutType);
    }

    private String[] labels;
    private int[] iconResIds;
    private List<View.OnClickListener> clickListeners;

    private class PlatformClickListener implements View.OnClickListener {
        private int platform;
        public PlatformClickListener(int platform) {
            this.platform = platform;
        }
        @Override
        public void onClick(View v) {
            // Clicks after the activity has been collected or is finishing are ignored.
            if (isActivityGone()) {
                return ;
            }
            int type = -1;
            // 0 为微信、1为朋友圈、2为QQ、3为QQ空间、4为新浪微博
            if (platform == SharePlatform.BUTTON_WECHAT.code) {
                type = AppLog.PLATFORM_WECHAT;
                // setShareParams must have been called before any click, since every branch except
                // Weibo writes a flag into shareParams.
                shareParams.setExtraFlag(false);
            } else if (platform ==  SharePlatform.BUTTON_WECHAT_TIMELINE.code) {
                type = AppLog.PLATFORM_WECHAT;
                shareParams.setExtraFlag(true);
            } else if (platform == SharePlatform.BUTTON_QQ.code) {
                type = AppLog.PLATFORM_QQ;
                shareParams.setToQzone(false);
            } else if (platform ==  SharePlatform.BUTTON_QZONE.code) {
                type = AppLog.PLATFORM_QQ;
                shareParams.setToQzone(true);
            } else if (platform == SharePlatform.BUTTON_WEIBO.code) {
                type = AppLog.PLATFORM_WEIBO;
            }

            // Reached only for a code outside 0 to 4; it reports through onError, which shows a
            // toast and closes the panel.
            if (type == -1) {
                onError(type, new AuthException("invalid platform"));
                return;
            }
            // Stored on the activity as thirdAction, the same field ShareHelper takes as its
            // starting handle.
            activityRef.get().thirdAction = AppLog.share((Activity) activityRef.get(), type, shareParams, SharePanel.this);
        }
    }

    /**
     *
       0   BUTTON_WECHAT     微信
       1   BUTTON_WECHAT_TIMELINE     微信朋友圈
       2   BUTTON_QQ     QQ好友
       3   BUTTON_QZONE     QQ空间
       4   BUTTON_WEIBO     新浪微博
     */

    public enum SharePlatform {
        BUTTON_WECHAT(0), BUTTON_WECHAT_TIMELINE(1), BUTTON_QQ(2), BUTTON_QZONE(3), BUTTON_WEIBO(4);

        int code;

        SharePlatform(int code) {
            this.code = code;
        }
    }

    public void addShareButton(SharePlatform platformType) {
        if (platformType == null) {
            return;
        }
        // platformType.code indexes labels, icons and listeners, so adding an enum constant needs
        // matching entries in all three.
        dialog.addShareButton(labels[platformType.code], iconResIds[platformType.code], clickListeners.get(platformType.code));
    }

    public void setShareParams(ShareParams params) {
        shareParams = params;
    }

    public void setPanelView(View contentView) {
        if (dialog == null) {
            return ;
        }
        dialog.setContentView(contentView);
    }

    public void show() {
        if (dialog == null) {
            return ;
        }
        // Repeated show calls are ignored while the dialog is visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    public void dismiss() {
        if (dialog == null) {
            return ;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
    }

    @Override
    public void onComplete(int platform_id, Object extra) {
        // The panel closes after every result, whatever the outcome.
        CommonUtils.showToast("分享成功");
        dismiss();
    }

    @Override
    public void onError(int platform_id, Throwable error) {
        CommonUtils.showToast("分享失败");
        dismiss();
    }

    @Override
    public void onStart(int platform_id) {
        CommonUtils.showToast("分享取消");
        dismiss();
    }

    public void addAllButtons() {
        addShareButton(SharePlatform.BUTTON_WECHAT);
        addShareButton(SharePlatform.BUTTON_WECHAT_TIMELINE);
        addShareButton(SharePlatform.BUTTON_QQ);
        addShareButton(SharePlatform.BUTTON_QZONE);
        addShareButton(SharePlatform.BUTTON_WEIBO);
    }
}
