/*
 * Drives Weibo login and sharing through the Sina Weibo SDK on one shared instance. The first
 * login or share builds an AuthInfo from the static appKey, redirectUrl and scope and installs the
 * SDK with it. Login runs SsoHandler authorization, whose result reaches AuthCallback; a valid
 * token is saved and passed to WeiboUserInfoFetcher, which reports back through this manager's
 * auth callbacks. A share with a remote image first downloads it to a cache file and MainHandler
 * resumes it, while share results come in through handleResponse to ShareCallback.
 */
package com.melvevan.third.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.melvevan.third.AppLog;
import com.melvevan.third.AuthErrorCode;
import com.melvevan.third.AuthException;
import com.melvevan.third.LogTags;
import com.melvevan.third.PlatformBase;
import com.melvevan.third.http.Http;
import com.melvevan.third.log.MiscUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeiboManager extends PlatformBase {
    private WbShareHandler shareHandler;
    private ShareCallback shareCallback;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;
    private AuthInfo authInfo;
    private WeiboUserInfoFetcher userInfoFetcher;
    /**
     * Receives Http.download results; it holds only a weak reference to this manager.
     */
    private Handler mainHandler = new MainHandler(this);

    /**
     * Read only when AuthInfo is built, so changes take effect only after release clears authInfo.
     */
    public static String appKey;
    public static String redirectUrl;
    public static String scope;


    private WeiboManager() {
    }

    public static WeiboManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void doLogin() {
        AppLog.logger.logDebug(LogTags.tag, " weibo go login");

        // AuthInfo is built and WbSdk installed only once, until release clears authInfo.
        if (authInfo == null) {
            authInfo = new AuthInfo(activityRef.get(), appKey, redirectUrl, scope);
            WbSdk.install(activityRef.get(), authInfo);
        }

        // A new fetcher for each login, so its listener and user map never carry over from an
        // earlier attempt.
        userInfoFetcher = new WeiboUserInfoFetcher();
        // Loads any saved token; AuthCallback.onSuccess replaces it, and onAuthError uses its uid
        // for the fallback login.
        accessToken = AccessTokenKeeper
                .readAccessToken(activityRef.get());
        ssoHandler = new SsoHandler(activityRef.get());
        // onActivityResult passes activity results to ssoHandler.authorizeCallBack, and the
        // outcome is reported to AuthCallback.
        ssoHandler.authorize(new AuthCallback());
    }

    @Override
    public void doShare() {
        AppLog.logger.logDebug(LogTags.tag, " weibo go share");
        if (authInfo == null) {
            authInfo = new AuthInfo(activityRef.get(), appKey, redirectUrl, scope);
            WbSdk.install(activityRef.get(), authInfo);
        }

        if (shareHandler == null) {
            shareHandler = new WbShareHandler(activityRef.get());
            shareHandler.registerApp();
            // The share handler is created and registered once and reused until release.
            shareHandler.setProgressColor(0xff33b5e5);
        }
        if (shareCallback == null) {
            shareCallback = new ShareCallback();
        }

        Intent i = new Intent();
        i.putExtra("key_share_type", 2);
        // Same split as WeChat: a local image is decoded now, while an http(s) image is downloaded
        // first and shared from MainHandler.
        if (!MiscUtils.isHttpUrl(shareContent.getImageUrl())) {
            Bitmap bitmap = MiscUtils.decodeSampledBitmap(shareContent.getImageUrl(), 150, 150, Bitmap.Config.RGB_565);
            shareBitmap(bitmap);
        } else {
            downloadAndShare();
        }
    }

    @Override
    public void handleResponse(Intent intent) {
        if (shareHandler != null) {
            // Routes share results delivered to the activity into ShareCallback; before any share
            // the handler is null and the intent is ignored.
            shareHandler.doResultIntent(intent, shareCallback);
        }
    }

    private String getShareFilePath() {
        // Fixed cache file name, replaced by each download.
        return activityRef.get().getCacheDir() + File.separator + "wbshare";
    }

    private void downloadAndShare() {
        //先检测是否存在
        File f = new File(getShareFilePath());
        if (f.exists()) {
            f.delete();
        }
        //下载
        Http.download(shareContent.getImageUrl(), getShareFilePath(), mainHandler);
    }

    private void shareBitmap(Bitmap bitmap) {
        // A null bitmap fails every share type except 2 (text).
        if (bitmap == null && shareContent.getShareType() != 2) {
            onShareError(new AuthException("empty bitmap"));
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (shareContent.getShareType() == 0) {
            WebpageObject mediaObject = new WebpageObject();
            // A fresh GUID identifies each webpage object.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = shareContent.getTitle();
            mediaObject.description = shareContent.getSummary();
            AppLog.logger.logDebug(LogTags.tag, "weibo bitmap size=" + MiscUtils.getBitmapByteCount(bitmap));

            mediaObject.setThumbImage(bitmap);
            mediaObject.actionUrl = shareContent.getTargetUrl();
            mediaObject.defaultText = shareContent.getTitle();
            weiboMessage.mediaObject = mediaObject;
        } else if (shareContent.getShareType() == 1) {
            ImageObject mediaObj = new ImageObject();
            // Image shares pass a file path: the cache file for a downloaded image, otherwise the
            // original local path.
            mediaObj.imagePath = MiscUtils.isHttpUrl(shareContent.getImageUrl()) ? getShareFilePath() : shareContent.getImageUrl();
            weiboMessage.imageObject = mediaObj;

        } else if (shareContent.getShareType() == 2) {
            TextObject mediaObject = new TextObject();
            mediaObject.text = shareContent.getSummary();
            weiboMessage.textObject = mediaObject;
        }

        // Sent for every share type; for a type outside 0 to 2 the message carries no object.
        shareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only after doLogin has created ssoHandler; before that, results are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void fetchUserInfo() {
        // Needs a login that has set accessToken and userInfoFetcher; only AuthCallback.onSuccess
        // calls it.
        userInfoFetcher.fetchUserInfo(accessToken.getToken(), accessToken.getUid(), this);
    }

    public WbShareHandler getShareHandler() {
        return shareHandler;
    }

    /**
     * 处理认证相关的错误
     *
     * @param e 认证过程中发生的错误
     */
    @Override
    public void onAuthError(Throwable e) {
        // A user-info failure after a token was obtained still completes the login with the uid
        // under both id and idstr, e.g. uid "123" gives id=123 and idstr=123. Every other error
        // goes to the base handler.
        if (e instanceof AuthException && accessToken != null && ((AuthException) e).getErrorCode() == AuthErrorCode.USER_INFO_RESPONSE_ERROR) {
            Map<String, String> userInfo = new HashMap<String, String>();
            userInfo.put(WeiboConstants.idKey, accessToken.getUid());
            userInfo.put(WeiboConstants.idStrKey, userInfo.get(WeiboConstants.idKey));
            onAuthComplete(userInfo);
        } else {
            super.onAuthError(e);
        }
    }

    @Override
    public void release() {
        // Drops the SDK objects and the token so the next login or share rebuilds them;
        // shareCallback is kept.
        super.release();
        authInfo = null;
        userInfoFetcher = null;
        accessToken = null;
        ssoHandler = null;
        shareHandler = null;
    }

    private class AuthCallback implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            accessToken = oauth2AccessToken;
            // Only a valid session is saved and used to fetch the profile; otherwise the login
            // fails with SESSION_INVALID.
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(activityRef.get(), accessToken);
                fetchUserInfo();
            } else {
                onAuthError(new AuthException(AuthErrorCode.SESSION_INVALID));
            }
        }

        @Override
        public void cancel() {
            onAuthCancel();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            // The SDK's error text becomes the exception message.
            onAuthError(new AuthException(wbConnectErrorMessage.getErrorMessage()));
        }
    }

    private class ShareCallback implements WbShareCallback {

        @Override
        public void onWbShareSuccess() {
            AppLog.logger.logDebug(LogTags.tag, "share success ");
            onShareComplete(null);
        }

        @Override
        public void onWbShareCancel() {
            AppLog.logger.logDebug(LogTags.tag, "share cancel ");
            onShareCancel();
        }

        @Override
        public void onWbShareFail() {
            AppLog.logger.logDebug(LogTags.tag, "share fail ");
            // The SDK passes no detail on failure, so a fixed message is used.
            onShareError(new AuthException("empty"));
        }
    }

    /**
     * Same message protocol as WeChatManager.MainHandler: 1 means the download finished with the
     * path in obj, -1 means it failed with a Throwable, and anything else is a cancel.
     */
    static class MainHandler extends Handler {
        WeakReference<WeiboManager> ownerRef;

        public MainHandler(WeiboManager owner) {
            ownerRef = new WeakReference<WeiboManager>(owner);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (ownerRef != null && ownerRef.get() != null) {
                switch (msg.what) {
                    // download finished, obj is the local file path
                    case 1:
                        Bitmap bitmap = MiscUtils.decodeSampledBitmap((String) msg.obj, 150, 150, Bitmap.Config.RGB_565);
                        ownerRef.get().shareBitmap(bitmap);
                        break;
                    // download failed, obj is the error
                    case -1:
                        Throwable throwable = (Throwable) msg.obj;
                        ownerRef.get().onShareError(throwable);
                        break;
                    default:
                        ownerRef.get().onShareCancel();
                        break;
                }

            }
        }

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, under the JVM's
     * class-initialization guarantees.
     */
    private static class InstanceHolder {
        private static final WeiboManager instance = new WeiboManager();
    }

    @Override
    public int getPlatformType() {
        // Type number 2 identifies Weibo.
        return 2;
    }
}
