package com.melvevan.third.wechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melvevan.third.AppLog;
import com.melvevan.third.AuthErrorCode;
import com.melvevan.third.AuthException;
import com.melvevan.third.LogTags;
import com.melvevan.third.PlatformBase;
import com.melvevan.third.http.Http;
import com.melvevan.third.http.client.StringCallback;
import com.melvevan.third.log.MiscUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives WeChat login and sharing through the WeChat open SDK on one shared instance. doLogin and
 * doShare create and register the SDK object on first use, then send a request. WeChat replies
 * through WeChatCallbackActivity, which calls handleIntent and then onResp here. A successful
 * login carries a code that requestAccessToken exchanges over HTTP for a WeChatAuthToken, and
 * fetchUserInfo then builds the user map passed to onAuthComplete. A share with a remote image
 * first downloads it to a cache file, and MainHandler resumes the share when the download message
 * arrives.
 */
public class WeChatManager  extends PlatformBase implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Receives the download results that Http.download posts; it holds only a weak reference back
     * to this manager.
     */
    private Handler mainHandler = new MainHandler(this);

    /**
     * Static configuration read by doLogin, doShare and requestAccessToken; an empty appId makes
     * login and share fail with NOT_PARAMS.
     */
    public static String appId;
    public static String appSecret;

    /**
     * Set by requestAccessToken on success and read by fetchUserInfo; release resets it to null.
     */
    private WeChatAuthToken authToken;

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final WeChatManager instance = new WeChatManager();
    }

    public static WeChatManager getInstance() {
        return InstanceHolder.instance;
    }

    private WeChatManager() {
    }

    @Override
    public void doLogin() {
        if (TextUtils.isEmpty(appId)) {
            onAuthError(new AuthException(AuthErrorCode.NOT_PARAMS));
        } else {
            if (api == null) {
                // The SDK object is built once from the current activity's application context and
                // reused until release; activityRef must still hold a live activity, because its
                // get() result is dereferenced.
                api = WXAPIFactory.createWXAPI(activityRef.get().getApplicationContext(), appId);
                api.registerApp(appId);
            }
            if (!api.isWXAppInstalled()) {
                onAuthError(new AuthException(AuthErrorCode.WECHAT_NOT_INSTALL));
            } else {
                SendAuth.Req req = new SendAuth.Req();
                // Asks for several scopes in one request; state is a fixed string.
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
                req.state = "none";
                // The outcome arrives later through WeChatCallbackActivity and onResp, not from
                // this call.
                api.sendReq(req);
            }
        }
    }

    @Override
    public void doShare() {
        // A missing shareContent is reported the same way as a missing appId.
        if (TextUtils.isEmpty(appId) || shareContent == null) {
            onShareError(new AuthException(AuthErrorCode.NOT_PARAMS));
        } else {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(activityRef.get().getApplicationContext(), appId);
                api.registerApp(appId);
            }
            if (!api.isWXAppInstalled()) {
                onShareError(new AuthException(AuthErrorCode.WECHAT_NOT_INSTALL));
            } else {
                //分享内容的图片源可能是本地可能是网络
                if (!MiscUtils.isHttpUrl(shareContent.getImageUrl())) {
                    //直接进行压缩
                    Bitmap bitmap = MiscUtils.decodeSampledBitmap(shareContent.getImageUrl(), 150, 150, Bitmap.Config.RGB_565);
                    // Local path: the image is decoded now to about 150x150 in RGB_565 and shared
                    // at once. If the decode returns null, shareBitmap reports an error unless the
                    // share type is 2.
                    shareBitmap(bitmap);
                } else {
                    // Remote URL: the share continues in MainHandler once the download reports
                    // back.
                    downloadAndShare();
                }
            }
        }
    }

    private String getCachePath() {
        // One fixed file name, so each download replaces the previous image; the Weibo manager
        // uses its own name.
        return activityRef.get().getCacheDir() + File.separator + "weshare";
    }

    private void downloadAndShare() {
        //先检测是否存在
        File file = new File(getCachePath());
        // Removes any file left by an earlier share before downloading to the same path.
        if (file.exists()) {
            file.delete();
        }
        // Http.download posts its outcome to mainHandler: what 1 with the local path in obj on
        // success, -1 with a Throwable on failure.
        Http.download(shareContent.getImageUrl(), getCachePath(), mainHandler);
    }

    private void shareBitmap(Bitmap bitmap) {
        // Type 2 (text) needs no image, so only the other types fail on a null bitmap. A non-null
        // bitmap with a type other than 0, 1 or 2 sends nothing and calls no callback.
        if (bitmap == null && shareContent.getShareType() != 2) {
            onShareError(new AuthException("empty bitmap"));
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Sends to a chat by default; extraFlag switches the target to the timeline.
            int scene = SendMessageToWX.Req.WXSceneSession;
            if (shareContent.isExtraFlag()) {
                scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            if (shareContent.getShareType() == 0) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareContent.getTargetUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareContent.getTitle();
                msg.description = shareContent.getSummary();
                AppLog.logger.logDebug(LogTags.tag, "wechat bitmap size=" + MiscUtils.getBitmapByteCount(bitmap));
                // setThumbImage takes the thumbnail from the bitmap, so recycle, which frees its
                // pixels, has to come after it.
                msg.setThumbImage(bitmap);
                bitmap.recycle();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            } else if (shareContent.getShareType() == 1) {
                WXImageObject imgObj = new WXImageObject();
                // Image shares give WeChat a file path rather than the bitmap: the cache file for
                // a downloaded image, otherwise the original local path. The bitmap only had to be
                // non-null.
                imgObj.imagePath = MiscUtils.isHttpUrl(shareContent.getImageUrl()) ? getCachePath() : shareContent.getImageUrl();

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            } else if (shareContent.getShareType() == 2) {
                WXTextObject textObj = new WXTextObject();
                // Text shares use only the summary; the title, image and target URL are ignored.
                textObj.text = shareContent.getSummary();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = shareContent.getSummary();
                req.transaction = buildTransaction("text");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        }
    }


    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp res = (SendAuth.Resp) resp;
            // ERR_OK continues the login with the one-time code. User cancel and auth denied both
            // end as a cancel, and any other code becomes NORMAL_ERROR.
            switch (res.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    requestAccessToken(res.code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    onAuthCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    onAuthCancel();
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    onAuthError(new AuthException(AuthErrorCode.NOT_SUPPORT));
                    break;
                default:
                    onAuthError(new AuthException(AuthErrorCode.NORMAL_ERROR));
                    break;
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Auth denied has no case of its own for shares, so it falls to the default
            // NORMAL_ERROR branch; success completes with null data.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    onShareCancel();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    onShareComplete(null);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    onShareError(new AuthException(AuthErrorCode.NOT_SUPPORT));
                    break;
                default:
                    onShareError(new AuthException(AuthErrorCode.NORMAL_ERROR));
                    break;
            }
        }
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Returns false until doLogin or doShare has created the SDK object, and again after
        // release.
        return api != null && api.handleIntent(intent, handler);
    }

    private void requestAccessToken(String code) {
        // Builds the authorization_code grant URL from the static appId and appSecret and the code
        // in the auth response.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                appId, appSecret, code);
        Http.get(url, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An error body is reported as "errcode, errmsg". If errmsg is missing,
                    // getString throws and the catch below reports that instead.
                    if (jsonObject.has("errcode")) {
                        onAuthError(new AuthException(jsonObject.getInt("errcode") + ", " + jsonObject.getString("errmsg")));
                    } else {
                        authToken = new WeChatAuthToken();
                        // getString and getInt throw on any missing required field, which ends the
                        // login through the catch; only unionid is optional.
                        authToken.setAccessToken(jsonObject.getString("access_token"));
                        authToken.setExpiresIn(jsonObject.getInt("expires_in"));
                        authToken.setOpenId(jsonObject.getString("openid"));
                        authToken.setRefreshToken(jsonObject.getString("refresh_token"));
                        authToken.setScope(jsonObject.getString("scope"));
                        authToken.setUnionId(jsonObject.optString("unionid"));
                        // The token must be stored first, because fetchUserInfo reads it from the
                        // field.
                        fetchUserInfo();
                    }
                } catch (JSONException e) {
                    onAuthError(new AuthException(e.getMessage()));
                }
            }

            @Override
            public void onError(IOException e) {
                onAuthError(new AuthException(e.getMessage()));
            }
        });
    }

    private void fetchUserInfo() {
        // Reports NOT_PARAMS instead of dereferencing a null token.
        if (authToken == null) {
            onAuthError(new AuthException(AuthErrorCode.NOT_PARAMS));
        } else {
            String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                    authToken.getAccessToken(), authToken.getOpenId());
            Http.get(url, new StringCallback() {
                // The map belongs to this callback object, so each fetch starts empty.
                Map<String, String> userInfo = new HashMap<String, String>();

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A userinfo error still completes the login, with a map that holds only
                        // the openId from the token.
                        if (jsonObject.has("errcode")) {
                            userInfo.put("openId", authToken.getOpenId());
                            onAuthComplete(userInfo);
                        } else {
                            userInfo.put("openId", jsonObject.has("openid") ? jsonObject.getString("openid") : "");
                            userInfo.put("nickname", jsonObject.has("nickname") ? jsonObject.getString("nickname") : "");
                            userInfo.put("icon", jsonObject.has("headimgurl") ? jsonObject.getString("headimgurl") : "");
                            userInfo.put("province", jsonObject.has("province") ? jsonObject.getString("province") : "");
                            userInfo.put("city", jsonObject.has("city") ? jsonObject.getString("city") : "");
                            // A missing sex field defaults to 1 and so maps to "男"; 2 maps to "女",
                            // and any other value, such as 0, maps to an empty string.
                            int sex = jsonObject.has("sex") ? jsonObject.getInt("sex") : 1;
                            userInfo.put("sex", sex == 1 ? "男" : (sex == 2 ? "女" : ""));
                            userInfo.put("unionid", jsonObject.has("unionid") ? jsonObject.getString("unionid") : "");
                            onAuthComplete(userInfo);
                        }
                    } catch (JSONException e) {
                        onAuthError(new AuthException(e.getMessage()));
                    }

                }

                @Override
                public void onError(IOException e) {
                    // A network failure also completes the login, with only the openId, rather
                    // than failing it.
                    userInfo.put("openId", authToken.getOpenId());
                    onAuthComplete(userInfo);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // After the base release, drops the token, clears queued download messages and detaches
        // the SDK object, so the next login or share creates a fresh one.
        super.release();
        authToken = null;
        if (mainHandler != null) {
            // With a null token this removes every queued message, so a download result already
            // queued is never delivered.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (api != null) {
            api.detach();
        }
        api = null;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. "img" at 1000 ms gives
        // "img1000"; a null type gives just "1000".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Static nested class with a weak owner reference, so the Handler alone does not keep the
     * manager reachable.
     */
    static class MainHandler extends Handler {
        WeakReference<WeChatManager> ownerRef;

        public MainHandler(WeChatManager owner) {
            ownerRef = new WeakReference<WeChatManager>(owner);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Messages that arrive after the owner has been collected are dropped.
            if (ownerRef != null && ownerRef.get() != null) {
                switch (msg.what) {
                    // download finished, obj is the local file path
                    case 1:
                        // Decodes the downloaded file with the same 150x150 RGB_565 sampling used
                        // for local images.
                        Bitmap bitmap = MiscUtils.decodeSampledBitmap((String) msg.obj, 150, 150, Bitmap.Config.RGB_565);
                        ownerRef.get().shareBitmap(bitmap);
                        break;
                    // download failed, obj is the error
                    case -1:
                        Throwable throwable = (Throwable) msg.obj;
                        ownerRef.get().onShareError(throwable);
                        break;
                    default:
                        // Any other what value is treated as a cancelled share.
                        ownerRef.get().onShareCancel();
                        break;
                }

            }
        }
    }
    @Override
    public int getPlatformType() {
        // Type number 1 identifies WeChat; WeChatCallbackActivity looks the manager up with it.
        return 1;
    }
}
