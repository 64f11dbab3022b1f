package com.selvolio.needu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvevan.third.wechat.WeChatManager;
import com.selvolio.needu.module.user.epay.PayCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat pay result, passes its error code to the registered PayCallback, and then
 * closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    /**
     * Static, so the callback is reachable when WeChat starts this activity.
     */
    private static PayCallback payCallback;

    public static void setPayCallback(PayCallback payCallback) {
        WXPayEntryActivity.payCallback = payCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatManager.appId);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payCallback != null) {
            // 1: WeChat pay channel; errCode 0 is paid.
            payCallback.onPayResult(1, String.valueOf(resp.errCode));
        }
        finish();
    }
}
