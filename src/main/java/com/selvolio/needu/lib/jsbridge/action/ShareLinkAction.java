/*
 * Bridge action that shares a link with a title and description, using the same
 * authorize-then-share flow as ShareFriendAction. The page URL is checked against the host's
 * authorized and pending sets, and an unknown URL goes through loginAndCallback before the share.
 * Unlike the friend share, only the link URL is required, and the image is a fixed app icon
 * address.
 */
package com.selvolio.needu.lib.jsbridge.action;

import android.text.TextUtils;

import com.selvolio.needu.lib.jsbridge.Callback2;
import com.selvolio.needu.lib.jsbridge.WebJsBridge;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.ShareHelper;
import com.selvolio.needu.module.common.model.JSResult;
import com.selvolio.needu.module.user.model.ShareCallFriend;

public class ShareLinkAction extends BaseJsAction {

    private int shareType;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String callbackName;

    public ShareLinkAction(WebJsBridge host) {
        super(host);
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    @Override
    public void execute() {
        // Only the link URL is checked; the title and description may be null and are passed on as
        // they are.
        if (TextUtils.isEmpty(shareUrl)) {
            callbackJs(callbackName, new JSResult(-2, getErrorMessage(-2), requestCode));
        } else if (host.isAuthorized(host.url)) {
            shareToFriend();
            callbackJs(callbackName, new JSResult(0, "", requestCode));
        } else if (host.isPending(host.url)) {
            // Pending without authorization means the server already answered this page without
            // approving it, so -2 is sent without a new login request.
            callbackJs(callbackName, new JSResult(-2, getErrorMessage(-2), requestCode));
        } else {
            // On login success the share runs and code 0 follows; on a refusal or failure
            // loginAndCallback itself reports -2 or -3.
            loginAndCallback(callbackName, host.url, new Callback2() {

                @Override
                public void run() {
                    shareToFriend();
                    callbackJs(callbackName, new JSResult(0, "", requestCode));
                }
            });
        }
    }

    /**
     * Builds a link share with a fixed icon image and passes 0 as the last argument to
     * ShareHelper, where the friend share passes 1. The host context must be a BaseActivity, or
     * the cast throws.
     */
    private void shareToFriend() {
        ShareCallFriend shareCallFriend = new ShareCallFriend();
        shareCallFriend.setShareType(shareType);
        shareCallFriend.setShareTitle(shareTitle);
        shareCallFriend.setShareDesc(shareDesc);
        shareCallFriend.setShareUrl(shareUrl);
        shareCallFriend.setShareImgUrl("http://image.app.example/icon/app_icon.png");
        ShareHelper.getInstance().share((BaseActivity) host.getContext(), shareCallFriend, 0);
    }
}
