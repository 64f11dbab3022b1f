package com.selvolio.needu.module.user.epay;

/**
 * 支付结果回调。type 为支付渠道：0 支付宝、1 微信、2 QQ 钱包；result 为该渠道返回的结果码。
 */
public interface PayCallback {
    void onPayResult(int type, String result);
}
