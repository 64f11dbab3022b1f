/*
 * Receives a QQ wallet payment result and passes it to a statically registered PayCallback.
 * onCreate and onNewIntent both hand the arriving Intent to the SDK's IOpenApi, which calls
 * onOpenResponse on this activity. A PayResponse is reported with channel code 2 and its retCode,
 * and then the activity finishes. The callback is static, so setPayCallback must run before the
 * result arrives, and its value also serves later instances.
 */
package com.selvolio.needu.module.user.epay.qqpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.selvolio.needu.module.user.epay.PayCallback;

public class QQPayCallbackActivity extends Activity implements IOpenApiListener {
    private IOpenApi openApi;

    private static PayCallback payCallback;

    public static void setPayCallback(PayCallback payCallback) {
        QQPayCallbackActivity.payCallback = payCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        openApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that started
        // the activity.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {

        // A null or non-pay response returns before finish(), so the activity stays open in those
        // cases.
        if (response == null) {
            return;
        }

        if (!(response instanceof PayResponse)) {
            return;
        }

        PayResponse payResponse = (PayResponse) response;
        String msg = " apiName:" + payResponse.apiName + " serialnumber:" + payResponse.serialNumber
                + " isSucess:" + payResponse.isSuccess() + " retCode:" + payResponse.retCode + " retMsg:"
                + payResponse.retMsg;
        if (payResponse.isSuccess() && !payResponse.isPayByWeChat()) {
            msg += (" transactionId:" + payResponse.transactionId + " payTime:" + payResponse.payTime
                    + " callbackUrl:" + payResponse.callbackUrl + " totalFee:" + payResponse.totalFee + " spData:" + payResponse.spData);
        }

        // Without a registered callback the result is dropped. With one, retCode arrives as text,
        // e.g. -1 becomes "-1", and the callback must parse it.
        if (payCallback != null) {
            // 2: QQ pay channel
            payCallback.onPayResult(2, String.valueOf(payResponse.retCode));
        }

        finish();

    }
}
