/*
 * Lets H5 pages call native features through @JavascriptInterface methods. Most entry points store
 * the JS callback name and requestCode in shared fields, then gate on the page host. An authorized
 * host runs the action at once, and a host already seen by login gets -2. Any other host triggers
 * login, whose success runs the action through a Callback2. Replies go out as javascript: calls on
 * the main thread via invokeJsCallback or runJavascript, and stop once destroy runs or the WebView
 * is collected. Because those fields are shared, a later call replaces values an earlier call's
 * asynchronous reply will read.
 */
package com.selvolio.needu.lib.jsbridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.jsbridge.action.ShareFriendAction;
import com.selvolio.needu.lib.jsbridge.action.ShareLinkAction;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.JSRecord;
import com.selvolio.needu.module.common.model.JSResult;
import com.selvolio.needu.module.common.model.WebUserInfo;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供给 H5 页面调用的 JS 接口：用户信息、签名、录音、播放与分享。
 * 非调试环境下，页面所在域名需先通过登录校验。
 */
public class WebJsBridge {
    /**
     * Function name used by the overloads that take a requestCode instead of a callback name.
     */
    private static final String DEFAULT_CALLBACK = "weCallback";

    /**
     * Weak so the bridge does not keep the WebView alive; a cleared reference makes isDestroyed
     * return true.
     */
    private WeakReference<WebView> webViewRef;
    /**
     * Created lazily by initRecorder and reused for every later recording on this page.
     */
    private VoiceRecorder recorder;
    private VoiceRecorder.RecordListener recordListener;
    private ShareLinkAction shareHelper;
    private MediaPlayNewHelper mediaPlayer;
    private ShareFriendAction inviteShareHelper;

    /**
     * Hosts that got any successful login reply, whether or not it said ok. Callers test
     * authorization first, so a host listed here but not authorized gets -2 without another login
     * attempt.
     */
    private List<String> pendingHosts = new ArrayList<>();
    /**
     * Hosts whose login reply carried msg "ok"; entries are never removed, and adding does not
     * check for duplicates.
     */
    private List<String> authorizedHosts = new ArrayList<>();

    private String audioUrl;
    /**
     * These names are read when replies arrive, not when requests start, so each new call replaces
     * the target of any reply still pending.
     */
    private String callbackName;
    private String playCallback;
    private String progressCallback;
    private String resultCallback;
    /**
     * Handle returned by PhoneticManager.submit on first playback; empty until then, and destroy
     * cancels playback only when it is set.
     */
    private String recordCode;

    /**
     * Page address whose host is checked; it is taken from the WebView at construction and changes
     * only through setUrl.
     */
    public String url;
    public void setUrl(String url) {
        this.url = url;
    }

    private int requestCode;
    private boolean destroyed = false;
    private boolean autoUpload = true;

    public WebJsBridge(WebView webView) {
        webViewRef = new WeakReference<>(webView);
        recordCode = "";
        url = webView.getUrl();
    }

    public Context getContext() {
        // Null once the WebView is gone; most entry points return early on this.
        if (webViewRef == null || webViewRef.get() == null) return null;
        return webViewRef.get().getContext();
    }

    @JavascriptInterface
    public void getLocalUser(String callbackName){
        // Name-based variant that replies to the given function with requestCode 0.
        replyUserInfo(callbackName , 0);
    }

    /**
     * 获取C端系统用户信息
     */
    @JavascriptInterface
    public void getLocalUser(int requestCode){
        replyUserInfo(DEFAULT_CALLBACK , requestCode );
    }

    /**
     * 返回签名
     * @param requestCode 请求编号
     * @param params json串 请求接口所需的参数
     */
    @JavascriptInterface
    public void getSign(int requestCode,String params) {
        // Empty params or a missing WebView return without any reply.
        if (getContext() == null || TextUtils.isEmpty(params)) {
            return;
        }
        this.callbackName = DEFAULT_CALLBACK;
        this.requestCode = requestCode;

        // Unparseable JSON leaves the map null, which falls through to the -2 reply.
        Map paramsMap = null;
        try {
            paramsMap = JSONObject.toJavaObject(JSONObject.parseObject(params),
                    Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No login is attempted here: unless debug mode is on or the host is already authorized,
        // the page gets -2.
        if(null != paramsMap && isAuthorized(this.url)){
            RequestParams request = new RequestParams();
            request.putAllParams(paramsMap);
            // Signs over all parsed parameters; only the signature is returned, as msg with code
            // 0.
            request.setSignEnabled(true);
            request.sign();
            invokeJsCallback(this.callbackName,
                    new JSResult( 0
                            ,request.getSign(), this.requestCode));
        } else {
            invokeJsCallback(this.callbackName,
                    new JSResult(-2, errorMessage(-2), this.requestCode));
        }
    }

    /**
     * 开始录音
     * @param autoUpload 录音后是否自动上传服务器
     * @param progressCallback 进度回调
     * @param resultCallback 结果回调
     */
    @JavascriptInterface
    public void startRecord(boolean autoUpload, String progressCallback, String resultCallback) {
        // The page names both the progress and the result callback; requestCode is fixed at 0.
        startRecordingWithCallback(0, autoUpload, progressCallback, resultCallback);
    }

    /**
     * 开始录音
     * @param requestCode 请求编号，未使用
     * @param autoUpload 录音后是否自动上传服务器
     * @param progressCallback 进度回调
     */
    @JavascriptInterface
    public void startRecord(int requestCode, boolean autoUpload, String progressCallback){
        startRecordingWithCallback(0, autoUpload, progressCallback, DEFAULT_CALLBACK);
    }

    /**
     * 停止录音
     * @param resultCallback 结果回调
     */
    @JavascriptInterface
    public void stopRecord(String resultCallback) {
        // Uses requestCode 0.
        stopRecordingWithCallback(0, resultCallback);
    }

    /**
     * 停止录音
     * @param requestCode 请求编号
     */
    @JavascriptInterface
    public void stopRecord(int requestCode) {
        stopRecordingWithCallback(requestCode, DEFAULT_CALLBACK);
    }

    private void stopRecordingWithCallback(int requestCode, String resultCallback) {
        // The recording result goes to whatever resultCallback holds when it arrives, so this name
        // replaces the one given to startRecord.
        this.resultCallback = resultCallback;
        this.requestCode = requestCode;
        if (isAuthorized(this.url)) {
            stopRecording();
        } else if (isPending(this.url)) {
            invokeJsCallback(this.resultCallback, new JSResult(-2, errorMessage(-2), this.requestCode));
        } else {
            login(this.resultCallback, this.url, new Callback2() {
                @Override
                public void run() {
                    stopRecording();
                }
            });
        }
    }

    /**
     * 播放语音
     * @param url url地址
     * @param callback 播放完成后回调
     */
    @JavascriptInterface
    public void playAudio(String url,String callback){
        // Delegates with requestCode 0 to the three-argument playAudio.
        playAudio(0 , url , callback);
    }

    /**
     * 播放语音
     * @param requestCode requestCode
     * @param url url地址
     */
    @JavascriptInterface
    public void playAudio(int requestCode , String url) {
        playAudio(requestCode , url , DEFAULT_CALLBACK);
    }

    /**
     * 停止语音播放
     * @param callback 播放完成后回调
     */
    @JavascriptInterface
    public void stopAudio(String callback) {
        stopAudio(0, callback);
    }

    /**
     * 停止语音播放
     * @param requestCode requestCode
     */
    @JavascriptInterface
    public void stopAudio(int requestCode) {
        stopAudio(requestCode , DEFAULT_CALLBACK);
    }

    /**
     * 停止语音播放
     * @param requestCode requestCode
     * @param callback 播放完成后回调
     */
    @JavascriptInterface
    public void stopAudio(int requestCode ,String callback){
        // Gated like playback start; any reply comes from stopPlayback or from the listener set up
        // in startPlayback.
        if (getContext() == null) return;
        this.playCallback = callback;
        this.requestCode = requestCode;
        if (isAuthorized(this.url)) {
            stopPlayback();
        } else if (isPending(this.url)) {
            invokeJsCallback(this.playCallback, new JSResult(-2, errorMessage(-2), this.requestCode));
        } else {
            login(this.playCallback, this.url, new Callback2() {
                @Override
                public void run() {
                    stopPlayback();
                }
            });
        }
    }

    /**
     * 分享链接
     * @param shareChannel 分享渠道
     * @param shareTitle 分享的标题
     * @param shareImgUrl 分享的图片
     * @param shareUrl 分享的URL
     * @param requestCode requestCode
     */
    @JavascriptInterface
    public void shareUrl(int shareChannel , String shareTitle
            , String shareImgUrl , String shareUrl ,int requestCode){
        // Sharing skips the host authorization gate used by recording and playback; the callback
        // name is handed to the share action.
        if (getContext() == null) return;

        share(shareChannel, shareTitle, shareImgUrl, shareUrl,
                requestCode , DEFAULT_CALLBACK);
    }

    /**
     * 分享邀请好友
     * @param shareChannel 分享渠道
     * @param shareTitle 分享的标题
     * @param shareImgUrl 分享的图片
     * @param requestCode requestCode
     */
    @JavascriptInterface
    public void shareCallFriendsBack(int shareChannel , String shareTitle
            , String shareImgUrl, int requestCode){
        if (getContext() == null) return;

        // One ShareFriendAction is created per bridge and reconfigured on every call; shareTitle
        // is passed as its share code.
        if (null == inviteShareHelper) inviteShareHelper = new ShareFriendAction(this);
        inviteShareHelper.setCallbackName(DEFAULT_CALLBACK);
        inviteShareHelper.setShareCode(shareTitle);
        inviteShareHelper.setShareImgUrl(shareImgUrl);
        inviteShareHelper.setShareType(shareChannel);

        inviteShareHelper.setRequestCode(requestCode);
        inviteShareHelper.execute();
    }

    @JavascriptInterface
    public void openPage(String url) {
        if (getContext() == null)
            return;
        // Opens the link through MyUrlSpan.clickAction with the WebView's context; no host check
        // and no reply.
        MyUrlSpan.clickAction(getContext(), url);
    }

    /**
     * Stores autoUpload and both callback names before gating, because initRecorder and the
     * recorder listener read them from the fields later. Authorized hosts record at once, hosts
     * with an earlier unsuccessful login get -2, and others log in first.
     */
    private void startRecordingWithCallback(int requestCode, boolean autoUpload, String progressCallback, String resultCallback) {
        this.autoUpload = autoUpload;
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;
        this.requestCode = requestCode;
        if (isAuthorized(this.url)) {
            startRecording();
        } else if (isPending(this.url)) {
            invokeJsCallback(this.resultCallback, new JSResult(-2, errorMessage(-2), this.requestCode));
        } else {
            login(this.resultCallback, this.url, new Callback2() {
                @Override
                public void run() {
                    startRecording();
                }
            });
        }
    }

    /**
     * Posts the page URL, encoded by CodecUtil.desEncrypt with a fixed key, to userinfo.web.login.
     * Any onSuccess reply marks the host pending. For example, {"data":{"msg":"ok"}} also
     * authorizes the host and runs callback2, while {"data":{}} leaves it only pending and replies
     * -2. onFail replies -3 and does not mark the host.
     */
    public void login(final String callback, final String url, final Callback2 callback2){
        RequestParams request = new RequestParams().setPath("userinfo.web.login");

        request.putParam("token", CodecUtil.desEncrypt(url , "c2QwOWsuamg="));
        RequestManager.getInstance().send(request,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // Replies that arrive after destroy are dropped.
                        if (isDestroyed()) return;
                        JSONObject dataObj = null;
                        boolean login_ok = false;
                        if (response.containsKey("data")){
                            dataObj = response.getJSONObject("data");
                        }
                        if(null != dataObj && dataObj.containsKey("msg")){
                            login_ok = "ok".equals(dataObj.getString("msg"));
                        }

                        addPending(url);
                        if(login_ok){
                            addAuthorized(url);
                            callback2.run();
                        } else {
                            // requestCode is the field's value when the reply arrives, not when
                            // login started.
                            invokeJsCallback(callback,
                                    new JSResult(-2, errorMessage(-2), requestCode));
                        }
                    }

                    @Override
                    public void onFail(JSONObject response, int code, String msg) throws Exception {
                        if (isDestroyed()) return;
                        invokeJsCallback(callback,new JSResult(-3 ,errorMessage(-3) ,requestCode));
                    }
                }.useDependContext(false ,null));
    }

    /**
     * 开始播放
     * @param requestCode 播放请求编号
     * @param url 播放链接
     * @param callback 结果回调
     */
    public void playAudio( int requestCode,String url ,String callback) {
        // Stores the target URL and callback before gating; startPlayback reads audioUrl from the
        // field.
        if (getContext() == null) return;
        this.audioUrl = url;
        this.playCallback = callback;
        this.requestCode = requestCode;
        if (isAuthorized(this.url)) {
            startPlayback();
        } else if (isPending(this.url)) {
            invokeJsCallback(this.playCallback, new JSResult(-2, errorMessage(-2), this.requestCode));
        } else {
            login(this.playCallback, this.url, new Callback2() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
        }
    }

    /**
     * 分享链接
     */
    private void share(final int shareChannel, final String shareTitle, final String shareImgUrl
            , final String shareUrl  ,final int requestCode , String callback) {

        // One ShareLinkAction per bridge, reconfigured on each share.
        if(null == shareHelper) shareHelper = new ShareLinkAction(this);
        shareHelper.setCallbackName(callback);
        shareHelper.setShareTitle(shareTitle);
        shareHelper.setShareType(shareChannel);
        shareHelper.setShareUrl(shareUrl);
        shareHelper.setRequestCode(requestCode);
        shareHelper.execute();
    }

    private void invokeJsCallback(final String callback, final JSResult jsResult) {
        // Logs every reply before sending it.
        CcpLogHelper.error("wx" ,"jsResult=" + JSONObject.toJSONString(jsResult));
        // The emission is observed on the Android main thread, so callers may reply from any
        // thread while the WebView is touched only on the main thread.
        Observable.create(new ObservableOnSubscribe<JSResult>() {
            @Override
            public void subscribe(ObservableEmitter<JSResult> e) throws Exception {
                e.onNext(jsResult);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Destruction is checked at delivery time, so replies queued just before destroy
                // are dropped too.
                if (isDestroyed()) return;
                JSResult result = (JSResult) o;
                String function = callback;
                int code = result.code;
                String msg = result.msg;
                int requestCode = result.requestCode;
                // For example, callback weCallback, code 0, msg ok and requestCode 5 produce
                // javascript:weCallback(0,'ok',5); a null msg becomes the text null inside the
                // quotes.
                runJavascript("javascript:" + function + "(" + code + ",'" + escapeJs(msg) + "'," +requestCode+")");
            }
        });
    }

    // 转义后放入单引号包裹的 JS 字符串，避免内容破坏或注入脚本
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void replyUserInfo(final String callbackName ,final int requestCode) {
        if (getContext() == null) return;
        this.callbackName = callbackName;
        this.requestCode = requestCode;
        // The login path uses the callback name and requestCode captured as parameters, so its
        // reply is not affected by later calls. A missing current user gives an empty msg with
        // code 0.
        if (isAuthorized(this.url)) {
            invokeJsCallback(this.callbackName, new JSResult(0, getUserInfoJson(),requestCode));
        } else if (isPending(this.url)) {
            invokeJsCallback(this.callbackName, new JSResult(-2, errorMessage(-2),requestCode));
        } else {
            login(this.callbackName, this.url, new Callback2() {
                @Override
                public void run() {
                    invokeJsCallback(callbackName
                            , new JSResult(0, getUserInfoJson(), requestCode));
                }
            });
        }
    }

    private void startRecording() {
        // recorder stays null only when the bridge was destroyed before any recorder existed.
        initRecorder();
        if (recorder != null) {
            // The file path is built from the current user id with a "web" tag.
            String path = ImageUtil.buildFilePath(UserSession.getUidString(), "web");
            recorder.startRecord(path);
        }
    }

    private void stopRecording() {
        // Also reapplies the autoUpload value from the last startRecord call to the recorder.
        initRecorder();
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    private void startPlayback() {
        // The player and its listener are created and submitted once; recordCode ties every later
        // MUrl entry to that submission.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayNewHelper(getContext());
            recordCode = PhoneticManager.getInstance().submit(mediaPlayer, new PlayStateProgressListener(null) {
                @Override
                public void onError(MUrl mUrl) {
                    // Playback errors reply -201 to the current playCallback; cancellation replies
                    // 0 with "done".
                    if (getContext() == null || TextUtils.isEmpty(playCallback)) {
                        return;
                    }
                    JSResult jsResult = new JSResult(-201, errorMessage(-201), requestCode);
                    invokeJsCallback(playCallback, jsResult);
                }

                @Override
                public void onCancel(final MUrl mUrl) {
                    if (getContext() == null || TextUtils.isEmpty(playCallback)) {
                        return;
                    }
                    JSResult jsResult = new JSResult(0, "done",requestCode);
                    invokeJsCallback(playCallback, jsResult);
                }
            });
        }

        MUrl mUrl = new MUrl();
        mUrl.setCode(recordCode);
        // A null audio URL is queued as an empty string.
        mUrl.setUrl(audioUrl == null ? "" : audioUrl);
        mUrl.setExt(CommonUtils.joinWithSeparator(new Object[]{"0"}));

        // A non-idle player is cleared before the new entry is added.
        if (!PhoneticManager.getInstance().isIdle()) {
            PhoneticManager.getInstance().clear();
        }

        PhoneticManager.getInstance().addUrl(mUrl);
    }

    private void stopPlayback() {
        // When idle, the page gets "done" at once; otherwise the queue is cleared and no reply is
        // sent from here.
        if (PhoneticManager.getInstance().isIdle()) {
            JSResult jsResult = new JSResult(0, "done",requestCode);
            invokeJsCallback(playCallback, jsResult);
        } else {
            PhoneticManager.getInstance().clear();
        }
    }

    public boolean isDestroyed() {
        // Acts as a latch: once the WebView reference is cleared, the flag is set and stays true.
        if (webViewRef == null || webViewRef.get() == null) {
            destroyed = true;
        }
        return destroyed;
    }

    private void initRecorder() {
        // Skips all setup after destruction, leaving recorder as it was.
        if (isDestroyed()) return;

        if (recordListener == null) {
            // The listener reads progressCallback and resultCallback at call time, so the latest
            // start or stop call decides where results go.
            recordListener = new VoiceRecorder.RecordListener() {
                @Override
                public void onProgress(double progress) {
                    if (isDestroyed() || TextUtils.isEmpty(progressCallback)) {
                        return;
                    }
                    String function = progressCallback;
                    // Progress goes out as javascript:fn(value), with no requestCode.
                    runJavascript("javascript:" + function + "(" + progress + ")");
                }

                @Override
                public void onResult(int code, String msg, JSRecord record) {
                    if (isDestroyed() || TextUtils.isEmpty(resultCallback)) {
                        return;
                    }
                    String function = resultCallback;
                    // Success sends the record serialized as JSON; any other code sends its
                    // errorMessage text, so -102 sends the too-short message. This reply has two
                    // arguments and no requestCode.
                    String data = code == 0 ? JSONObject.toJSONString(record) : errorMessage(code);
                    runJavascript("javascript:" + function + "(" + code + ",'" + escapeJs(data) + "')");
                }
            };
        }

        if (recorder == null) {
            // Bound to the WebView's context at first creation.
            recorder = new VoiceRecorder(getContext(), recordListener);
        }
        recorder.setAutoUpload(this.autoUpload);
    }

    public void runJavascript(String result){
        try {
            // Scripts for a disabled or non-visible WebView are dropped, not queued. Any
            // exception, including one from a cleared WebView reference, is caught and printed.
            if (!webViewRef.get().isEnabled() || webViewRef.get().getVisibility() != View.VISIBLE)
                return;

            // Before Android N the script runs through loadUrl with the javascript: scheme; later
            // versions use evaluateJavascript and ignore the returned value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                this.webViewRef.get().loadUrl(result);
            } else {
                this.webViewRef.get().evaluateJavascript(result, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getUserInfoJson() {
        // Gives an empty string when UserSession.currentUser is null.
        WebUserInfo userInfo = UserSession.currentUser == null ? null : new WebUserInfo().fromWeUserInfo(UserSession.currentUser);
        return userInfo == null ? "" : JSONObject.toJSONString(userInfo);
    }

    public boolean isAuthorized(String url) {
        // Debug builds treat every URL as authorized.
        if (AppInitializer.getInstance().isDebugEnabled()) return true;

        String host = getHost(url);
        // An unparseable URL yields an empty host and is never authorized.
        if(TextUtils.isEmpty(host)) return false;
        return authorizedHosts.contains(host);
    }

    public boolean isPending(String url) {
        // No debug bypass here; callers test isAuthorized first.
        String host = getHost(url);
        if(TextUtils.isEmpty(host)) return false;
        return pendingHosts.contains(host);
    }

    public void addPending(String url) {
        String host = getHost(url);
        // Empty hosts are skipped; duplicates are allowed.
        if(!TextUtils.isEmpty(host)) pendingHosts.add(host);
    }

    public void addAuthorized(String url) {
        String host = getHost(url);
        if(!TextUtils.isEmpty(host)) authorizedHosts.add(host);
    }

    private String getHost(String url){
        try{
            URL urlObj = new URL(url);
            return urlObj.getHost();
        }catch (MalformedURLException exception){
            exception.printStackTrace();
        }

        return "";
    }

    public void destroy() {
        // Set first so in-flight login and JS replies are dropped; releasing the recorder marks it
        // cancelled and stops any recording.
        this.destroyed = true;
        if (recorder != null) {
            recorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Cancels and clears playback only when a submission was made.
        if (!TextUtils.isEmpty(recordCode)) {
            PhoneticManager.getInstance().cancel(recordCode);
            PhoneticManager.getInstance().clear();
        }
    }

    private String errorMessage(int code) {
        // Unknown codes give an empty message. -101 to -103 come from VoiceRecorder results, -2
        // and -3 from host checks and login, and -201 from playback errors.
        switch (code) {
            case -103:
                return "上传文件异常";
            case -102:
                return "录音时间过短";
            case -101:
                return "录音异常，请检查录音权限或停止正在使用的其他录音软件";
            case -3:
                return "服务器错误";
            case -2:
                return "非法请求";
            case -1:
                return "数据为空";
            case -201:
                return "播放失败";
        }
        return "";
    }
}
