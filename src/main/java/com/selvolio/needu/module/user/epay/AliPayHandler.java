package com.selvolio.needu.module.user.epay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.selvolio.needu.AppInitializer;

import java.util.Map;

/**
 * 支付宝支付：args 为 [Activity, 服务端下发的 payinfo 串]。支付在后台线程进行，结果码 resultStatus
 * 回到主线程交给回调。
 */
public class AliPayHandler extends PayManager.PayHandler {

    @Override
    public void pay() {
        final Activity activity = arg(0, Activity.class);
        final String orderInfo = arg(1, String.class);
        if (activity == null || orderInfo == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                AppInitializer.getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // 0: Alipay channel
                            callback.onPayResult(0, status);
                        }
                    }
                });
            }
        }).start();
    }
}
