/*
 * Hosts one WebView page whose URL and optional game arguments come from the launching intent.
 * init reads the extras and finishes at once when no URL is given; otherwise it registers a local
 * receiver for PK game broadcasts and starts CookieLoadTask, whose onPostExecute installs the
 * clients, configures WebSettings and loads the page. PageWebViewClient catches custom-scheme
 * URLs: a game-over URL stores the score on the shared pkGameData and submits it along one of four
 * paths chosen by the mode flags. The back key and the header button either step back through
 * history or clear the WebView and finish, depending on directClose.
 */
package com.selvolio.needu.module.common.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.SignKeyManager;
import com.selvolio.needu.lib.jsbridge.WebJsBridge;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.LoversPkGame;
import com.selvolio.needu.module.common.helper.HeaderBar;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class Browser extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the "url" extra; init finishes the activity when it is null or empty, so every
     * later use can assume it is set.
     */
    private String url;
    /**
     * Positional game arguments from the "ext" extra: 0 partner uid, 1 game id, 2 game name, 3
     * icon URL, and 4 either the PK id or the group id depending on mode. The whole array is also
     * passed unchanged when submitting a pretend-lovers score.
     */
    private String[] extras;
    private WebView webView;
    private WebJsBridge jsBridge;

    private View customView = null;
    private CookieLoadTask loadTask;
    /**
     * The single chrome client instance; applyWebSettings installs it on the WebView.
     */
    private PageChromeClient chromeClient = new PageChromeClient();

    private ProgressBar progressBar;
    private HeaderBar headHelper;
    private TextView titleView;
    private NumberParser textUtil = NumberParser.getInstance();

    private View rootLayout;
    /**
     * Subscribed in registerPkReceiver and unregistered in onDestroy; it stays null when init
     * finishes early.
     */
    protected PkGameReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Without a URL the activity finishes before any view lookup or receiver registration, so
        // webView and receiver remain null.
        if (!readIntentExtras()) {
            PageStack.finishActivity(this);
            return;
        }
        registerPkReceiver();

        rootLayout = findViewById(R.id.layout);
        headHelper = new HeaderBar(findViewById(R.id.head));
        // The header's left text serves as the page title and is updated by
        // PageChromeClient.onReceivedTitle.
        titleView = headHelper.leftText;
        headHelper.setLeftClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.web_view_local);
        webView.requestFocus();
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Created before the task starts, because addJavascriptObject and the page callbacks read
        // it.
        jsBridge = new WebJsBridge(webView);
        // Loading is deferred to the task's onPostExecute, which runs on the main thread after a
        // background step that only returns false.
        loadTask = new CookieLoadTask();
        loadTask.execute();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this process for the two PK
     * actions arrive here.
     */
    protected void registerPkReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        receiver = new PkGameReceiver();
        IntentFilter filter = new IntentFilter("MUC_PK_GAME_TIME");
        filter.addAction("MUC_PK_GAME_OVER");
        manager.registerReceiver(receiver, filter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A time broadcast shows its tips text as a toast. A game-over broadcast finishes this page
     * only when its group_id matches the partner uid in pkGameData. Broadcasts that arrive while
     * the activity is finishing are ignored.
     */
    private class PkGameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // The filter delivers only the two registered actions, so action is non-null here.
            switch (action) {
                case "MUC_PK_GAME_TIME": {
                    String tips = bundle.getString("tips");
                    if (TextUtils.isEmpty(tips)) {
                        return;
                    }
                    CommonUtils.showToast(tips);
                    break;
                }
                case "MUC_PK_GAME_OVER": {
                    String group_id = bundle.getString("group_id");
                    // The uid is an int, so it is turned into a string before comparing; for
                    // example, uid 1024 matches group_id "1024".
                    if (pkGameData != null && TextUtils.equals(group_id, String.valueOf(pkGameData.getOther_half_uid()))) {
                        PageStack.finishActivity(Browser.this);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Copies the extras into fields and builds pkGameData when any game flag is set. It returns
     * true only when url is non-empty, whether or not the game arguments parsed.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        url = intent.getStringExtra("url");
        extras = intent.getStringArrayExtra("ext");
        pkGame = intent.getBooleanExtra("isPkGame", false);
        pkGameChallenge = intent.getBooleanExtra("isPkGameChallenge", false);
        pkGameMuc = intent.getBooleanExtra("isPkGameMuc", false);
        pkGameGroup = intent.getBooleanExtra("isPkGameGroup", false);
        directClose = intent.getBooleanExtra("isDirectClose", false);
        // Parsing errors (no ext array, too few entries, non-numeric ids) are caught and logged,
        // and the URL still loads. Because pkGameData is created before the first parse, such a
        // failure leaves it non-null but partly filled, and fetchShareContent is skipped.
        try {
            if (pkGame || pkGameChallenge || pkGameMuc || pkGameGroup) {
                pkGameData = new LoversPkGame();
                pkGameData.setOther_half_uid(Integer.valueOf(extras[0]));
                pkGameData.setGame_id(Integer.valueOf(extras[1]));
                pkGameData.setGame_name(extras[2]);
                pkGameData.setGame_icon_url(extras[3]);
                // Index 4 is shared: challenge mode reads it as the PK id and MUC mode as the
                // group id. If both flags are set, both take the same value.
                if (pkGameChallenge) {
                    pkGameData.setPkgame_id(Integer.valueOf(extras[4]));
                }

                if (pkGameMuc) {
                    pkGameData.setGid(Integer.valueOf(extras[4]));
                }
                fetchShareContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !(url == null || url.length() == 0);
    }

    /**
     * 获取游戏分享内容
     */
    private void fetchShareContent() {
        // Requests the share text for pkGameData's game. The result is stored on pkGameData for
        // the share URL handler.
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.game.queryShareContent");
        params.putParam("game_id", String.valueOf(pkGameData.getGame_id()));
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject result, Object eventTag) throws Exception {
                        if (pkGameData == null) {
                            return;
                        }

                        // When the response has no "data" key, the fallback text is the game name
                        // plus a score label and the $$source$$ token, which the share handler
                        // replaces with the score.
                        String shareContent = "";
                        if (result.containsKey("data")) {
                            shareContent = result.getString("data");
                        } else {
                            shareContent = pkGameData.getGame_name() + "得分：" + "$$source$$";
                        }
                        pkGameData.setShare_content(shareContent);
                    }

                    // A failed request leaves share_content null, and the share handler checks for
                    // null before using it.
                    @Override
                    public void onFail(JSONObject result, int errCode, String errMsg)
                            throws Exception {

                    }
                }.useDependContext(true, this));
    }

    /**
     * The view argument is unused and may be null, as in the onKeyDown call.
     */
    public void back(View view) {
        if (!goBackIfPossible(view)) {
            clearAndExit();
        }
    }

    /**
     * Wipes history, the rendered content and the cache (true also removes disk files) before
     * finishing.
     */
    private void clearAndExit() {
        webView.clearHistory();
        webView.clearView();
        webView.clearCache(true);
        CommonUtils.hideKeyboardInActivity(this);
        PageStack.finishActivity(Browser.this);
    }

    /**
     * Returns false with no side effects when there is no history to go back to.
     */
    public boolean goBackIfPossible(View view) {
        if (webView.canGoBack()) {
            CommonUtils.hideKeyboardInActivity(this);
            webView.goBack();
            return true;
        }
        return false;
    }

    public void goRefresh(View view) {
        webView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; with directClose the page closes even when it has history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (directClose) {
                clearAndExit();
            } else {
                back(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
    private void addJavascriptObject() {
        // The bridge is exposed to page script as weBridge only on API 17 and later; pages on
        // older versions have no bridge.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.addJavascriptInterface(jsBridge, "weBridge");
        }
    }

    /**
     * Its pre and post steps run on the main thread. The background step does no work, so the
     * WebView is configured right after the task starts, with cookies accepted before the first
     * load.
     */
    private class CookieLoadTask extends AsyncTask<Void, Integer, Boolean> {
        CookieManager cookieManager;
        List<String> cookieList;

        @Override
        protected void onPreExecute() {
            CookieSyncManager.createInstance(Browser.this);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (cookieList != null) {
                cookieManager.removeSessionCookie();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            applyWebSettings(result);
        }

        @SuppressWarnings({"deprecation", "unused", "JavascriptInterface"})
        protected void applyWebSettings(Boolean result) {
            try {
                webView.setWebViewClient(new PageWebViewClient());

                webView.setWebChromeClient(chromeClient);
                webView.setDownloadListener(new DownloadStartListener());

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setSavePassword(false);
                // File access is turned off in all three forms, and the built-in injected
                // interfaces are removed before weBridge is added.
                webSettings.setAllowFileAccess(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                addJavascriptObject();
                webSettings.setDomStorageEnabled(true);
                // The app cache goes in a subfolder of the external cache directory.
                File file = getExternalCacheDir();
                webSettings.setAppCachePath(new File(file, "vedio").getPath());

                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true); /* support self zoom */
                webSettings.setBuiltInZoomControls(true);

                // Mixed content mode exists only from Lollipop on; compatibility mode lets some
                // HTTP subresources load on HTTPS pages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                // Grade pages are loaded with a POST body from buildGradeParams. When no body can
                // be built, for example because no valid sign info is stored, nothing is loaded.
                if (url.contains("/index/user/grade")) {
                    String data = buildGradeParams();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    webView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
                } else {
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the bridge's URL in step with navigation and routes custom-scheme URLs to native
     * handling instead of loading them.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CcpLogHelper.error("wx", "url=" + url);
            if (jsBridge != null) {
                jsBridge.setUrl(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("file://")) {
                webView.getSettings().setJavaScriptEnabled(false);
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
            }

            if (url.toLowerCase().startsWith("meiriq://gameover?score=")) {
                String score = url.replace("meiriq://gameover?score=", "");
                if (pkGameData != null && pkGame) {
                    pkGameData.setGame_score(score);
                    // 提交自己成绩
                    ConfigUtil.submitPretendLoversScore(score, extras);
                }

                if (pkGameData != null && pkGameChallenge) {
                    pkGameData.setGame_score(score);
                    // 提交自己成绩
                    ConfigUtil.submitPkGameScore(AppInitializer.getInstance().getApplication(), score,
                            String.valueOf(pkGameData.getOther_half_uid()),
                            String.valueOf(pkGameData.getPkgame_id()));
                }

                // 玩家pk 发送给服务端自己的分数
                if (pkGameData != null && pkGameMuc) {
                    // A score that parses to 0 consumes the URL and ends handling here, so the
                    // group branch below does not run either.
                    if (NumberParser.getInstance().toInt(score) == 0) {
                        return true;
                    }
                    pkGameData.setGame_score(score);
                    ConfigUtil.submitGameScore(score, String.valueOf(pkGameData.getGid()), 2);
                    Bundle bl = new Bundle();
                    bl.putSerializable("game", pkGameData);
                    // Sends the updated game object, score included, to other screens.
                    BroadcastHelper.sendBroadcast2(bl, "MUC_PK_GAME_SCORE");
                }
                //qun pk 发送给服务端自己的分数
                if (pkGameData != null && pkGameGroup) {
                    if (NumberParser.getInstance().toInt(score) == 0) {
                        return true;
                    }
                    pkGameData.setGame_score(score);
                    ConfigUtil.submitCircleScore(String.valueOf(pkGameData.getOther_half_uid()), score,
                            String.valueOf(pkGameData.getGame_id()), 2);
                    Bundle bl = new Bundle();
                    bl.putSerializable("game", pkGameData);
                    BroadcastHelper.sendBroadcast2(bl, "GROUP_PK_GAME_SCORE");
                }
                return true;
            }

            // Share requests are consumed in every case and end with the same toast.
            if (url.toLowerCase().startsWith("meiriq://share")) {
                if (pkGameData == null) {
                    CommonUtils.showToast("分享功能已停止");
                    return true;
                }
                String str = Browser.this.url;
                String share_url = str.replace("/partner", "/share");
                String app_name = getString(R.string.app_name);
                String share_content = pkGameData.getShare_content();
                if (share_content != null && pkGameData.getGame_score() != null) {
                    share_content = share_content.replace("$$source$$", pkGameData.getGame_score());
                }
                String image_url = pkGameData.getGame_icon_url();

                CommonUtils.showToast("分享功能已停止");
                return true;
            }

            // The dial action opens the dialer with the number filled in rather than placing a
            // call. A missing dialer is only logged, and the URL is still consumed.
            if (url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            if (url.startsWith("sms:")) {
                try {
                    // Group 1 is the first run of digits after "sms:" and any non-digits; for
                    // example, sms:+10086 yields 10086.
                    Pattern pattern = Pattern.compile("sms:[^\\d]*(\\d*)[\\d]*");
                    Uri uri = Uri.parse("smsto:" + textUtil.findGroup(pattern, url, 1));
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(it);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.startsWith("mqqwpa:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {

                }
            }

            // Any other URL gets the default WebViewClient decision, which lets the WebView load
            // it.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The URL is set on both start and finish, so the bridge holds whichever URL was
            // reported last.
            if (jsBridge != null) {
                jsBridge.setUrl(url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            // Every SSL error cancels the load; no certificate error is accepted.
            handler.cancel();
        }
    }

    /**
     * Drives the title, the progress bar, location permission prompts, storage quota growth and
     * full-screen custom views.
     */
    public class PageChromeClient extends WebChromeClient {
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleView.setText(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is visible for any progress below 100 and hidden at exactly 100.
            if (newProgress < 100) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            final String geoOrigin = origin;
            final GeolocationPermissions.Callback geoCallback = callback;
            // The dialog shows the origin as its message. OK grants and Cancel denies location for
            // this request only, since retain is false.
            new AlertDialog.Builder(Browser.this)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            geoCallback.invoke(geoOrigin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {

            // The quota is raised to twice the estimated size; for example, a 5 MB estimate gives
            // 10 MB.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the space needed; for example, 3 MB needed gives 6 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            // If a custom view is already tracked, a new show request hides the current one and
            // returns without showing the new view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The custom view replaces the WebView in the same parent, and onHideCustomView
            // reverses the swap.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.addView(view);
            parent.removeView(webView);
            Browser.this.customView = view;
            customViewCallback = callback;
            chromeClient = this;
        }

        @Override
        public void onHideCustomView() {
            // Acts only while a custom view is showing. addView appends, so the WebView returns as
            // the parent's last child, which may not be its original position.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // receiver is null when init finished early because the URL was missing.
        if (manager == null || receiver == null) {

        } else {
            manager.unregisterReceiver(receiver);
        }

        if (jsBridge != null) {
            jsBridge.destroy();
        }

        if (loadTask != null) {
            // Cancelling the task prevents onPostExecute from configuring and loading the page
            // after destruction.
            loadTask.cancel(true);
        }
        // 完成WebView清理操作
        if (webView != null) {
            // The view is hidden now, and teardown is posted to the main handler after the zoom
            // controls timeout; any error during that teardown is swallowed.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.stopLoading();
                        webView.removeAllViews();

                        webView.clearCache(true);
                        webView.destroyDrawingCache();
                        webView.destroy();
                    } catch (Exception e) {

                    }
                }
            }, timeout);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The header's left button behaves exactly like the back key.
        if (view.getId() == R.id.left_btn) {
            if (directClose) {
                clearAndExit();
            } else {
                back(view);
            }
        }
    }

    /**
     * Hands every download URL to an app that can view it. If none exists, the error is logged and
     * nothing is downloaded.
     */
    class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLowMemory() {
        webView.clearCache(true);
        super.onLowMemory();
    }

    /**
     * The key buildGradeParams passes to the DES encryption of grade request parameters.
     */
    private static final String KEY = "YOUR_ENCRYPTION_KEY";
    private boolean pkGame;
    private boolean pkGameChallenge;
    private boolean pkGameMuc;
    private boolean pkGameGroup;
    private boolean directClose;
    /**
     * Set by readIntentExtras when any game flag is on. It is read by the receiver, the share
     * fetch and the URL handler, and receives the score on game over.
     */
    private LoversPkGame pkGameData;

    /**
     * Builds the POST body for grade pages from the parameters for /index/user/grade, signed when
     * verification is on. Returns null when signing is required but no valid sign info is stored.
     */
    private String buildGradeParams() {
        RequestParams params = new RequestParams();
        params.setPath("/index/user/grade");
        if (params.isVerify()) {
            if (params.isSignEnabled()) {
                SignKeyManager.SignInfo signInfo = SignKeyManager.loadSignInfo();
                if (signInfo == null || !signInfo.isValid()) {
                    return null;
                }
            }
            params.sign();
        }

        // Joins the pairs in the map's iteration order with no URL encoding; for example, a=1 and
        // b=2 give "a=1&b=2". The result is then encrypted and prefixed with "data=".
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            if (index > 0) {
                buffer.append('&');
            }
            index++;
            buffer.append(entry.getKey()).append('=').append(entry.getValue());
        }

        String encodeParams = CodecUtil.desEncrypt(buffer.toString(), KEY);
        return new StringBuffer("data=" + encodeParams).toString();
    }
}
