package com.selvolio.needu.module.user.epay;

import android.app.Activity;

import com.selvolio.needu.module.user.epay.model.WXPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：args 为 [Activity, WXPayInfo]。结果由 WXPayEntryActivity 交给回调。
 */
public class WXPayHandler extends PayManager.PayHandler {

    @Override
    public void pay() {
        Activity activity = arg(0, Activity.class);
        WXPayInfo info = arg(1, WXPayInfo.class);
        // Without the order data (WeChat missing or no wxpay in the answer) nothing is started.
        if (activity == null || info == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), info.getAppid());
        api.registerApp(info.getAppid());
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        if (!api.sendReq(req) && callback != null) {
            // 1: WeChat pay channel; the request did not reach WeChat.
            callback.onPayResult(1, "-1");
        }
    }
}
