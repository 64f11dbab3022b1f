/*
 * Receives the intents WeChat sends back after a login or share request and hands them to the
 * WeChat manager's SDK handler. That handler then calls onReq or onResp here, and each is
 * forwarded to the manager. The activity finishes as soon as an intent cannot be handled or a
 * callback has been forwarded, so it only lasts for one round trip.
 */
package com.melvevan.third.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.melvevan.third.AppLog;
import com.melvevan.third.AppResources;

public class WeChatCallbackActivity extends Activity implements IWXAPIEventHandler {

    WeChatManager wechatPlatform;

    @Override
    protected void onCreate(@Nullable Bundle s) {
        // The theme is set before super.onCreate so that the transparent style applies to the
        // window.
        setTheme(AppResources.style.Theme_Transparent);
        super.onCreate(s);
        // Looked up by the same type number, 1, that WeChatManager.getPlatformType returns.
        wechatPlatform = (WeChatManager) AppLog.getPlatform(1);
        try {
            // handleIntent returns false while the manager has no SDK object (before doLogin or
            // doShare, or after release), so the activity closes instead of staying on screen.
            if (!wechatPlatform.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent delivered to this reused instance.
        setIntent(intent);
        // A null manager is possible here only if onCreate was never completed, and the activity
        // then just closes.
        if (wechatPlatform == null || !wechatPlatform.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (wechatPlatform != null) {
            wechatPlatform.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (wechatPlatform != null) {
            wechatPlatform.onResp(baseResp);
        }
        finish();
    }
}
