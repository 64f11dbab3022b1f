/*
 * Bridge action that shares a code and an image to a friend once the page is authorized. execute
 * first checks the inputs, then the host's authorized and pending sets for the page URL. It then
 * shares at once, refuses, or runs loginAndCallback and shares in its success callback. Each path
 * reports to callbackName with the action's requestCode.
 */
package com.selvolio.needu.lib.jsbridge.action;

import android.text.TextUtils;

import com.selvolio.needu.lib.jsbridge.Callback2;
import com.selvolio.needu.lib.jsbridge.WebJsBridge;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.ShareHelper;
import com.selvolio.needu.module.common.model.JSResult;
import com.selvolio.needu.module.user.model.ShareCallFriend;

public class ShareFriendAction extends BaseJsAction {

    private int shareType;
    private String shareCode;
    private String shareImgUrl;
    private String callbackName;

    public ShareFriendAction(WebJsBridge host) {
        super(host);
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    @Override
    public void execute() {
        // Both the image URL and the share code are required; an empty or null one is answered
        // with -2, and no login request is made.
        if (TextUtils.isEmpty(shareImgUrl) || TextUtils.isEmpty(shareCode)) {
            callbackJs(callbackName, new JSResult(-2, getErrorMessage(-2), requestCode));
        } else if (host.isAuthorized(host.url)) {
            shareToFriend();
            callbackJs(callbackName, new JSResult(0, "", requestCode));
        } else if (host.isPending(host.url)) {
            callbackJs(callbackName, new JSResult(-2, getErrorMessage(-2), requestCode));
        } else {
            // The page URL serves as the login token, so a successful login authorizes this page
            // for later actions as well.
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
     * The host context must be a BaseActivity, or the cast throws ClassCastException. The caller
     * sends code 0 to the page right after this returns.
     */
    private void shareToFriend() {
        ShareCallFriend shareCallFriend = new ShareCallFriend();
        shareCallFriend.setShareCode(shareCode);
        shareCallFriend.setShareImgUrl(shareImgUrl);
        shareCallFriend.setShareType(shareType);
        ShareHelper.getInstance().share((BaseActivity) host.getContext(), shareCallFriend, 1);
    }
}
