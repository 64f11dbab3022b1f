package com.selvolio.needu.module.user.epay;

import com.selvolio.needu.module.user.epay.model.QQPayInfo;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * QQ 钱包支付：args 为 [Activity, QQPayInfo, IOpenApi]。结果由 QQPayCallbackActivity 交给回调。
 */
public class QQPayHandler extends PayManager.PayHandler {

    @Override
    public void pay() {
        QQPayInfo info = arg(1, QQPayInfo.class);
        IOpenApi api = arg(2, IOpenApi.class);
        if (info == null || api == null) {
            return;
        }
        PayApi payApi = new PayApi();
        payApi.appId = info.getAppId();
        payApi.serialNumber = info.getSerialNumber();
        payApi.callbackScheme = info.getCallbackScheme();
        payApi.tokenId = info.getTokenId();
        payApi.pubAcc = info.getPubAcc();
        payApi.pubAccHint = info.getPubAccHint();
        payApi.nonce = info.getNonce();
        payApi.timeStamp = info.getTimeStamp();
        payApi.bargainorId = info.getBargainorId();
        payApi.sig = info.getSig();
        payApi.sigType = info.getSigType();
        if (!payApi.checkParams() || !api.execApi(payApi)) {
            if (callback != null) {
                // 2: QQ pay channel; the request was not sent.
                callback.onPayResult(2, "-1");
            }
        }
    }
}
