/*
 * Runs a checkout page that turns intent extras into an order for one of two categories, DATE or
 * voucher, posts it to the server, and passes the reply to a pay handler picked by radio button.
 * init reads extras into paramsMap and payCategory first, because initViews and bindListeners
 * branch on payCategory. The payable amount is price times the quantity field, optionally minus
 * the first coupon's money, and is kept in amountText for the labels. submitPay fills a parameter
 * map and sends it to the category's API. handlePayResponse then builds payArgs for PayManager,
 * and the shared payCallback receives the result, including results from the callback activities
 * it is registered with.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.config.FundType;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.ClickableTextView;
import com.selvolio.needu.module.common.widget.NoLineClickSpan;
import com.selvolio.needu.module.lover.model.CouponsInfo;
import com.selvolio.needu.module.user.epay.AliPayHandler;
import com.selvolio.needu.module.user.epay.PayCallback;
import com.selvolio.needu.module.user.epay.PayManager;
import com.selvolio.needu.module.user.epay.PayType;
import com.selvolio.needu.module.user.epay.QQPayHandler;
import com.selvolio.needu.module.user.epay.WXPayHandler;
import com.selvolio.needu.module.user.epay.model.QQPayInfo;
import com.selvolio.needu.module.user.epay.model.WXPayInfo;
import com.selvolio.needu.module.user.epay.qqpay.QQPayCallbackActivity;
import com.selvolio.needu.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式选择界面；
 */
public class Payment extends BaseActivity implements View.OnClickListener {

    /**
     * The two payCategory values the page acts on; any other non-empty pay_category extra matches
     * neither branch in submitPay, so nothing is sent.
     */
    public static final String DATE_TYPE = "DATE";
    public static final String VOUCHER_TYPE = "voucher";
    /**
     * Holds intent extras under their extra names and is read by fillPayParams,
     * refreshPriceDisplay and calculateTotal; dine_task_id is stored as an Integer and is replaced
     * by the server's id after an order is created.
     */
    private Map<String, Object> paramsMap = new ArrayMap<>();
    /**
     * amountText is the last computed payable amount as a string, such as "19.8"; voucherAmount is
     * the first coupon's money, formatted by loadCoupons, and stays null until a positive coupon
     * arrives.
     */
    private String amountText, voucherAmount;
    private String payCategory = DATE_TYPE;
    /**
     * Both are set together by the radio listener: payType is sent as pay_type and compared in
     * handlePayResponse, and payHandlerClass is the handler class name given to PayManager.create.
     */
    private String payType, payHandlerClass;
    private RadioGroup payTypeGroup;
    private RadioButton wxRadio, aliRadio, qqRadio;
    private TextView payButton;
    private CheckBox protocolCheck;
    private TextView protocolText, priceText, titleText;
    private EditText numberEdit;
    private Button addButton, subButton;
    /**
     * Counter moved by the plus and minus buttons and mirrored into numberEdit; prices are
     * computed from the field text through getQuantity, not from this counter.
     */
    private int quantity = 1;
    private CheckBox couponCheck;
    private View amountLayout, couponLine;
    private List<CouponsInfo> coupons = new ArrayList<>();
    /**
     * Reused argument list for the pay handler: this activity first, then the items for the chosen
     * method.
     */
    private List<Object> payArgs;
    private PayManager payManager = new PayManager();
    /**
     * The type picks the result-code convention: type 0 compares against "9000" and "8000", while
     * types 1 and 2 treat "0" as success. The loading dialog is shown on entry; failure paths hide
     * it at once, and the success path hides it inside onPaySuccess.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayResult(int type, String result) {
            showLoadingDialog();
            if (type == 0) {
                if (TextUtils.equals(result, "9000")) {
                    onPaySuccess();
                } else if (TextUtils.equals(result, "8000")) {
                    Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    Payment.this.hideLoadingDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    // On failure the button is re-enabled so the user can try again.
                    if (payButton != null) {
                        payButton.setEnabled(true);
                    }
                    Payment.this.hideLoadingDialog();
                }
            } else if (type == 1) {
                if (TextUtils.equals(result, "0")) {
                    onPaySuccess();
                } else {
                    CommonUtils.showToast("支付失败");
                    if (payButton != null) {
                        payButton.setEnabled(true);
                    }
                    Payment.this.hideLoadingDialog();
                }
            } else if (type == 2) {
                if (TextUtils.equals(result, "0")) {
                    onPaySuccess();
                } else {
                    CommonUtils.showToast("支付失败");
                    if (payButton != null) {
                        payButton.setEnabled(true);
                    }
                    Payment.this.hideLoadingDialog();
                }
            }
        }
    };

    /**
     * Waits 2000 ms on the app's main handler, then hides the loader and marks the button as paid
     * and disabled. DATE orders stay on the page, while voucher orders return RESULT_OK to the
     * caller and close.
     */
    private void onPaySuccess() {
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Payment.this.hideLoadingDialog();
                CommonUtils.showToast("支付成功");
                // amountText comes from the last refreshPriceDisplay call or coupon checkbox
                // change.
                payButton.setText(amountText + "元" + "  支付成功");
                payButton.setEnabled(false);
                if (TextUtils.equals(VOUCHER_TYPE, payCategory)) {
                    setResult(RESULT_OK);
                    PageStack.finishActivity(Payment.this);
                }
            }
        }, 2000);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Extras must be read before views are built, because initViews and bindListeners test
        // payCategory and read paramsMap.
        readIntentExtras();
        initViews();
        bindListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent or no extras, paramsMap stays empty and payCategory keeps its DATE
        // default.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String dineTaskId = bundle.getString("dine_task_id"); // String to int
        // A missing id becomes 0; otherwise the string is parsed, so "42" is stored as 42, and
        // fillPayParams turns it back through toString and Integer.valueOf.
        paramsMap.put("dine_task_id", dineTaskId == null ? 0 : Integer.valueOf(dineTaskId));
        paramsMap.put("product_id", bundle.getString("product_id"));
        paramsMap.put("price", bundle.getString("price"));
        paramsMap.put("product_title", bundle.getString("product_title"));
        paramsMap.put("friendUid", bundle.getString("friendUid"));

        String type = bundle.getString("pay_category");
        // A missing or empty extra falls back to DATE.
        payCategory = TextUtils.isEmpty(type) ? DATE_TYPE : type;
        // Read as an int with default 0; only the voucher branch of fillPayParams sends it.
        paramsMap.put("bs_id", bundle.getInt("bs_id", 0));
    }

    private HeaderBar titleBar;

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.payment_head));
        titleBar.leftText.setText(R.string.pay_order);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageStack.finishActivity(Payment.this);
            }
        });
    }

    private void initViews() {
        initTitleBar();
        amountLayout = findViewById(R.id.amount_layout);
        // The quantity row is shown only for DATE; voucher orders send no quantity.
        if (TextUtils.equals(DATE_TYPE, payCategory)) {
            amountLayout.setVisibility(View.VISIBLE);
        } else {
            amountLayout.setVisibility(View.GONE);
        }
        protocolCheck = (CheckBox) findViewById(R.id.protoc_tag);
        protocolText = (TextView) findViewById(R.id.protoc);
        titleText = (TextView) findViewById(R.id.payment_title);
        priceText = (TextView) findViewById(R.id.payment_price);
        payArgs = new ArrayList<>();
        payButton = (TextView) findViewById(R.id.pay_btn);
        payTypeGroup = (RadioGroup) findViewById(R.id.radioGroup_paytype);
        wxRadio = (RadioButton) findViewById(R.id.radio_wx);
        aliRadio = (RadioButton) findViewById(R.id.radio_ali);
        qqRadio = (RadioButton) findViewById(R.id.radio_qq);
        // Registered before aliRadio.setChecked below, so that call fires this listener and
        // preselects the Alipay type and handler. An id matching none of the three radios leaves
        // the previous values.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == wxRadio.getId()) {
                    payType = PayType.wxpay.code;
                    payHandlerClass = WXPayHandler.class.getName();
                } else if (checkedId == aliRadio.getId()) {
                    payType = PayType.alipay.code;
                    payHandlerClass = AliPayHandler.class.getName();
                } else if (checkedId == qqRadio.getId()) {
                    payType = PayType.qqpay.code;
                    payHandlerClass = QQPayHandler.class.getName();
                }
            }
        });
        // Each switch value above 0 shows its method; the QQ radio is not changed here.
        ConfigTable.Config.CPPay payConf = ConfigTable.config.getPay_switch();
        aliRadio.setVisibility(payConf.getAlipay() > 0 ? View.VISIBLE : View.GONE);
        // When this method is switched off, nothing is checked, payType stays null until the user
        // picks one, and submitPay stops with a toast.
        aliRadio.setChecked(payConf.getAlipay() > 0);
        wxRadio.setVisibility(payConf.getWxpay() > 0 ? View.VISIBLE : View.GONE);

        addButton = (Button) findViewById(R.id.payment_num_add);
        subButton = (Button) findViewById(R.id.payment_num_sub);
        numberEdit = (EditText) findViewById(R.id.payment_num_edit);
        // Both buttons are handled by this activity's onClick.
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);

        couponLine = findViewById(R.id.payment_coupon_line);
        couponCheck = (CheckBox) findViewById(R.id.payment_coupon_check);
    } /* 初始化界面 */

    private void bindListeners() {
        // Seeds the field with the starting quantity of 1 before refreshPriceDisplay reads it
        // through getQuantity.
        if (numberEdit != null) {
            numberEdit.setText(String.valueOf(quantity));
        }

        String productTitle = "";
        if (paramsMap != null && paramsMap.get("product_title") != null) {
            productTitle = paramsMap.get("product_title").toString();
        }
        if (!TextUtils.isEmpty(productTitle)) {
            titleText.setText(productTitle);
        }
        // Coupons are requested only for DATE orders.
        if (TextUtils.equals(DATE_TYPE, payCategory)) {
            loadCoupons();
        }

        // First price render; a coupon result that arrives later does not re-render the price
        // until the checkbox is toggled.
        refreshPriceDisplay(); /* 设置价格 */
        couponCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The price label, the button text and amountText change here.
                // Example: price 9.9 × 2 = 19.8, minus a voucher of 20, gives -0.2, which is
                // raised to 0.01.
                double total = 0;
                if (isChecked) {
                    // Both operands are built from strings, so the difference is exact before
                    // doubleValue, for example "19.8" minus "5" gives 14.8.
                    BigDecimal calculated = new BigDecimal(calculateTotal().toString());
                    BigDecimal voucher = new BigDecimal(voucherAmount);
                    total = calculated.subtract(voucher).doubleValue();
                    // 支持的最小额度是 0.01;
                    total = total < 0.01 ? 0.01 : total;
                } else {
                    total = calculateTotal().doubleValue();
                }
                // The labels change only for a positive total, so an unchecked box with quantity 0
                // leaves the old text in place.
                if (total > 0) {
                    amountText = String.valueOf(total);
                    priceText.setText(total + "元");
                    payButton.setText(total + "元" + "  确认支付");
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement box must be ticked; otherwise only a toast is shown and no request
                // is made.
                if (!protocolCheck.isChecked()) {
                    CommonUtils.showToastRes(R.string.tips_unread_user_recharge_proto);
                    return;
                }
                submitPay();
            }
        });
        // Hands payCallback to both callback activities' setters so results they receive reach
        // this page.
        WXPayEntryActivity.setPayCallback(payCallback);
        QQPayCallbackActivity.setPayCallback(payCallback);

        SpannableStringBuilder cs = new SpannableStringBuilder();
        cs.append(getString(R.string.agree));
        // start and end bracket only the appended hint text, so the clickable span covers that
        // part and not the leading agree text.
        int start = cs.length();
        cs.append(getString(R.string.hint_user_recharge_proto));
        int end = cs.length();
        cs.setSpan(new NoLineClickSpan(R.color.c_834CFF) {
            @Override
            public void onClick(View widget) {
                PageStack.openBrowser(Payment.this.getHttpContext(), "http://image.payapp.example/h5/RECHARGE_PROTO.html");
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Taps on the text outside the span toggle the agreement checkbox.
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolCheck.setChecked(!protocolCheck.isChecked());
            }
        });
        protocolText.setText(cs);
        // A transparent highlight removes the pressed background when the link is tapped.
        protocolText.setHighlightColor(ContextCompat.getColor(getHttpContext(), android.R.color.transparent));
        // The spans receive clicks only through this movement method.
        protocolText.setMovementMethod(ClickableTextView.LocalLinkMovementMethod.getInstance());
    }

    /**
     * Queries datingFund.queryAwards, adding uid only when userUid is positive. The data array is
     * parsed into coupons, and only the first coupon drives the checkbox text and voucherAmount.
     */
    private void loadCoupons() {
        RequestParams params = new RequestParams();
        params.setApi("datingFund.queryAwards");
        if (UserSession.userUid > 0) {
            params.addParam("uid", UserSession.userUid + "");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object extra) throws Exception {
                coupons.clear();
                JSONArray array = data.getJSONArray("data");
                // A missing array is treated as an empty list, which leaves the coupon row as it
                // was.
                int len = array == null ? 0 : array.size();
                for (int i = 0; i < len; i++) {
                    CouponsInfo info = JSONObject.toJavaObject(array.getJSONObject(i), CouponsInfo.class);
                    coupons.add(info);
                }
                String type = "";
                if (coupons != null && coupons.size() > 0) {
                    // A label is shown only when the type equals the datingFund key; otherwise the
                    // label is empty and the text reads without it.
                    type = TextUtils.isEmpty(coupons.get(0).getType()) ? "" :
                            (coupons.get(0).getType().equals(FundType.datingFund.key)) ?
                                    FundType.datingFund.label : "";
                    double amount = coupons.get(0).getMoney() > 0 ? coupons.get(0).getMoney() : 0;
                    // A non-positive amount returns before the coupon row is made visible, so
                    // voucherAmount stays unset.
                    if (amount <= 0) {
                        return;
                    }
                    // Whole amounts drop the decimal: 20.0 becomes "20" and 5.5 stays "5.5". The
                    // string is both the awards value and the BigDecimal operand for the discount.
                    if (amount % 1 == 0) { // 判断是否为整数;
                        voucherAmount = Integer.toString((int) amount);
                    } else {
                        voucherAmount = String.valueOf(amount);
                    }
                    couponCheck.setVisibility(View.VISIBLE);
                    couponLine.setVisibility(View.VISIBLE);
                    couponCheck.setText("可用" + type + "抵用" + voucherAmount + "元");
                }
            }

            @Override
            public void onFail(JSONObject data, int code, String desc) throws Exception {
                // On failure the server's description is shown as a toast.
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, this));
    }

    // 购买的数量
    public int getQuantity() {
        // An empty field counts as 0, which makes refreshPriceDisplay return early and
        // calculateTotal give zero.
        if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
            return Integer.parseInt(numberEdit.getText().toString());
        }
        return 0;
    }

    /**
     * 填充支付所需要的参数
     */
    private void fillPayParams(Map<String, String> params) {
        // DATE orders carry the full product fields, and each optional field is added only when it
        // is non-empty or non-zero.
        if (TextUtils.equals(DATE_TYPE, payCategory)) {
            String productId = paramsMap.get("product_id").toString();
            String price = paramsMap.get("price").toString();
            String friendUid = paramsMap.get("friendUid").toString();
            int dineTaskId = Integer.valueOf(paramsMap.get("dine_task_id").toString());
            String amount = numberEdit.getText().toString();
            params.put("buy_type", "self");
            if (!TextUtils.isEmpty(productId)) {
                params.put("product_id", productId);
            }
            if (!TextUtils.isEmpty(payType)) {
                params.put("pay_type", payType);
            }
            if (!TextUtils.isEmpty(price)) {
                // fee is the undiscounted total, for example "9.9" times 2 gives "19.8"; the
                // coupon is sent separately as awards.
                String amountTotal = calculateTotal().toString();
                params.put("fee", amountTotal);
            }
            if (!TextUtils.isEmpty(price)) {
                params.put("price", price);
            }
            if (!TextUtils.isEmpty(friendUid)) {
                params.put("mate", friendUid);
            }
            // Zero is omitted. After the first successful order this holds the server's id, so a
            // retry sends it.
            if (dineTaskId != 0) {
                params.put("dine_task_id", String.valueOf(dineTaskId));
            }
            if (!TextUtils.isEmpty(amount)) {
                params.put("amount", amount);
            }
            if (!TextUtils.isEmpty(voucherAmount)) {
                params.put("awards", voucherAmount);
            }
        } else if (TextUtils.equals(VOUCHER_TYPE, payCategory)) {
            // Voucher orders send only bs_id and pay_type.
            String buid = paramsMap.get("bs_id").toString();
            params.put("bs_id", buid);
            if (!TextUtils.isEmpty(payType)) {
                params.put("pay_type", payType);
            }
        }
    }

    /**
     * 支付接口
     */
    protected void submitPay() {
        // With no method chosen, only a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(payType)) {
            CommonUtils.showToast("请选择支付方式");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        fillPayParams(params);
        if (TextUtils.equals(DATE_TYPE, payCategory)) {
            submitDineOrder(params);
        } else if (TextUtils.equals(VOUCHER_TYPE, payCategory)) {
            submitVoucherOrder(params);
        }
    }

    /**
     * Posts to bean.shop.buy with a loading indicator tied to this activity. Both outcomes
     * re-enable the pay button after handling.
     */
    private void submitVoucherOrder(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        requestParams.setApi("bean.shop.buy");
        requestParams.addParams(params);
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object extra) throws Exception {
                handlePayResponse(data);
                payButton.setEnabled(true);
            }

            @Override
            public void onFail(JSONObject data, int code, String desc) throws Exception {
                CommonUtils.showToast(desc);
                payButton.setEnabled(true);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void submitDineOrder(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        requestParams.setApi("dine.order.create");
        // awards is named for exclusion before the map, which may contain awards, is added.
        requestParams.excludeParam("awards");
        requestParams.addParams(params);
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object extra) throws Exception {
                // Stores the returned id, or 0 when it is absent, so the next fillPayParams sends
                // the existing order's id.
                paramsMap.put("dine_task_id", data.containsKey("dine_task_id") ? data.getIntValue("dine_task_id") : 0);
                handlePayResponse(data);
                payButton.setEnabled(true);
            }

            @Override
            public void onFail(JSONObject data, int code, String desc) throws Exception {
                CommonUtils.showToast(desc);
                payButton.setEnabled(true);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    /**
     * Builds payArgs from the reply for the chosen method, then creates and starts the handler
     * named by payHandlerClass with payCallback.
     */
    private void handlePayResponse(JSONObject data) {
        // Clearing drops the items of a previous attempt before the activity is put back at index
        // 0.
        payArgs.clear();
        payArgs.add(this);
        if (payType.equals(PayType.wxpay.code)) { /* 微信支付 */
            if (CommonUtils.isPackageInstalled(this, "com.tencent.mm")) {
                if (data.containsKey("wxpay")) {
                    WXPayInfo payInfo = JSONObject.parseObject(data.getString("wxpay"), WXPayInfo.class);
                    payArgs.add(payInfo);
                }
            } else {
                CommonUtils.showToastRes(R.string.hint_no_weixin);
            }
        } else if (payType.equals(PayType.alipay.code)) { /* 支付宝支付 */
            if (data.containsKey("alipay")) {
                JSONObject alipay = data.getJSONObject("alipay");
                if (alipay != null) {
                    payArgs.add(alipay.getString("payinfo"));
                }
            }
        } else if (payType.equals(PayType.qqpay.code)) { /* QQ支付 */
            // The QQ install and API-support checks return before pay(), so no handler is created
            // when either check fails.
            IOpenApi api = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
            if (!api.isMobileQQInstalled()) {
                CommonUtils.showToastRes(R.string.hint_no_qq);
                return;
            }
            if (!api.isMobileQQSupportApi("pay")) {
                CommonUtils.showToastRes(R.string.hint_nonsupport_qqpay);
                return;
            }
            // The QQ handler receives the pay info and then the api object, after the activity.
            if (data.containsKey("qqpay")) {
                QQPayInfo payInfo = JSONObject.parseObject(data.getString("qqpay"), QQPayInfo.class);
                payArgs.add(payInfo);
                payArgs.add(api);
            }
        }

        // Handler class and callback come from the radio selection and the shared field; the
        // result comes back through payCallback.
        payManager.create(payHandlerClass, payCallback, payArgs).pay();
        if (payType.equals(PayType.wxpay.code)) {
            payButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Increment and decrement work on the counter; the text is read only to check whether it
        // is empty.
        String current = numberEdit.getText().toString();
        switch (view.getId()) {
            case R.id.payment_num_add:
                if ((current != null) && !current.equals("")) {

                    // The counter is incremented first and restored if the result falls below 1.
                    if (++quantity < 1) {
                        quantity--;
                        CommonUtils.showToast("最少购买数量为1");
                    } else {
                        numberEdit.setText(String.valueOf(quantity));
                        refreshPriceDisplay();
                    }
                } else {
                    // An empty field is reset to 1 without refreshing the price.
                    quantity = 1;
                    numberEdit.setText("1");
                }
                break;
            case R.id.payment_num_sub:
                if ((current != null) && !current.equals("")) {
                    // Pressing minus at 1 gives 0, so the counter goes back to 1 and a toast is
                    // shown.
                    if (--quantity < 1) {
                        quantity++;
                        CommonUtils.showToast("最少购买数量为1");
                    } else {
                        numberEdit.setText(String.valueOf(quantity));
                        refreshPriceDisplay();
                    }
                } else {
                    quantity = 1;
                    numberEdit.setText("1");
                }
                break;
        }
    }

    /**
     * Recomputes amountText from price, quantity and the coupon state, then writes the styled
     * price label and the button text.
     */
    private void refreshPriceDisplay() {
        // Returns early when the price is empty or the quantity is 0.
        if (TextUtils.isEmpty(paramsMap.get("price").toString()) || getQuantity() <= 0) {
            return;
        }

        if (couponCheck.isChecked()) {
            BigDecimal calculated = new BigDecimal(calculateTotal().toString());
            BigDecimal voucher = new BigDecimal(voucherAmount);
            double total = calculated.subtract(voucher).doubleValue();
            // 至少支付 0.01;
            total = total < 0.01 ? 0.01 : total;
            amountText = String.valueOf(total);
        } else {
            // Without a coupon, "10" times 2 is BigDecimal 20, and its doubleValue prints as
            // "20.0".
            amountText = String.valueOf(calculateTotal().doubleValue());
        }

        if (TextUtils.isEmpty(amountText)) {
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder(amountText + " ");
        spb.append("元");
        // The colour and the 1.9x size cover only the digits, not the trailing space and unit.
        spb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_content_qv)), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new RelativeSizeSpan(1.9f), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spb);
        payButton.setText(amountText + "元" + "  确认支付");
    }

    /**
     * 计算总额
     */
    private BigDecimal calculateTotal() {
        // Multiplies the price string by the parsed quantity as exact decimals, for example "9.9"
        // times 3 gives 29.7.
        String price = paramsMap.get("price").toString();
        BigDecimal factor = new BigDecimal(price);
        BigDecimal num = new BigDecimal(String.valueOf(getQuantity()));
        return factor.multiply(num);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }
}
