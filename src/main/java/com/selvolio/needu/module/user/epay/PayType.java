package com.selvolio.needu.module.user.epay;

/**
 * 支付方式，code 作为 pay_type 发给服务端。
 */
public enum PayType {
    alipay("alipay", "支付宝"),
    wxpay("wxpay", "微信支付"),
    qqpay("qqpay", "QQ钱包");

    public String code;
    public String label;

    PayType(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
