/*
 * Lets the user turn an available bean balance into a cash withdrawal. init builds the views with
 * the body hidden and the submit button disabled, then asks the server for the exchange settings;
 * the success callback fills the limits, rate, balance and saved account and shows the body. The
 * stepper, the typed-amount dialog and the initial fill all write a number into amountView and
 * then call refreshSubmitState, which reads it back through getAmount, converts it with calcCny
 * and updates the button. Submitting first checks and packs the account fields, then posts the
 * amount, account and bank text.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.common.widget.WeInputAlertDialog;

import java.math.BigDecimal;

public class ExchangeVGift extends BaseActivity implements View.OnClickListener {

    private HeaderBar titleBar;

    private WeInputAlertDialog inputDialog;

    private static final String ZERO_AMOUNT = "0.00";

    private TextView reduceView, plusView, amountView;
    private View aidouView;

    private int colorText;
    private int colorEnabled;
    private int colorMain;
    private int colorDisabled;

    /**
     * Bean balance from the server; null until the first successful load, and both calcCny and the
     * plus button compare against it.
     */
    private BigDecimal availableBeans;

    /**
     * Smallest cash value that enables the button, as compared by isAboveMinimum; 0 when the
     * server omits it.
     */
    private float minCny;
    private float rate;
    /**
     * Step size for the plus and minus buttons and the lowest amount the dialog accepts; also the
     * starting amount.
     */
    private long minUnit;

    private String remark = "";
    /**
     * Holds the saved account from the server, then is overwritten by checkAccountInfo with the
     * typed account and name joined by one space, which is the value submitted.
     */
    private String account;
    private String bankInfo;
    /**
     * Button label template; refreshSubmitState swaps its ZERO_AMOUNT part for the computed cash
     * value, so the template must keep that exact text.
     */
    private String withdrawTemplate = "可提现 0.00元";

    private View bodyLayout;
    private TextView tipsView;
    private TextView accountView;
    private TextView accountConfirmView;
    private TextView nameView;
    private TextView coinTotalView;
    private TextView bankCardView;
    private TextView bankAccountView;

    private Button exchangeButton;

    private String ruleUrl;
    private View ruleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_vgift;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Views must exist before the request starts, because its success callback writes straight
        // into them.
        initViews();
        loadExchangeInfo();
    }

    private void initViews() {
        bodyLayout = findViewById(R.id.body_layout);
        bodyLayout.setVisibility(View.GONE);

        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftText.setText(R.string.exchange);
        titleBar.setLeftClickListener(this);

        titleBar.rightButton.setText(R.string.exchange_record);
        titleBar.setRightClickListener(this);

        tipsView = (TextView) findViewById(R.id.exchange_tips);
        coinTotalView = (TextView) findViewById(R.id.coin_total);
        ruleView = findViewById(R.id.exchange_rule);
        ruleView.setOnClickListener(this);

        reduceView = (TextView) findViewById(R.id.act_reduce);
        plusView = (TextView) findViewById(R.id.act_plus);
        amountView = (TextView) findViewById(R.id.act_txt);
        aidouView = findViewById(R.id.act_exchange_aidou);

        reduceView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        amountView.setOnClickListener(this);
        aidouView.setOnClickListener(this);

        accountView = (TextView) findViewById(R.id.edit_account);
        accountConfirmView = (TextView) findViewById(R.id.edit_account_confirm);
        nameView = (TextView) findViewById(R.id.edit_name);

        bankCardView = (TextView) findViewById(R.id.edit_bank_card);
        bankAccountView = (TextView) findViewById(R.id.edit_bank_account);

        exchangeButton = (Button) findViewById(R.id.act_exchange);
        exchangeButton.setText(withdrawTemplate);
        exchangeButton.setOnClickListener(this);
        // Stays disabled until refreshSubmitState runs after the exchange info arrives.
        exchangeButton.setEnabled(false);

        // colorText and colorEnabled read the same color resource.
        colorText = ContextCompat.getColor(ExchangeVGift.this, R.color.text_black_qv);
        colorEnabled = ContextCompat.getColor(ExchangeVGift.this, R.color.text_black_qv);
        colorMain = ContextCompat.getColor(ExchangeVGift.this, R.color.main_qv);
        colorDisabled = ContextCompat.getColor(ExchangeVGift.this, R.color.text_desc_qv);
    }

    /**
     * 弹出输入金币对话框
     */
    private void showInputDialog() {
        // The dialog is built once and reused; the buttons are set again on each call, and show is
        // skipped if it is already visible.
        if (inputDialog == null) {
            inputDialog = new WeInputAlertDialog(this, false);
        }
        inputDialog.setTitle(R.string.please_input_count);
        inputDialog.showTitleViews();
        inputDialog.setContent(R.string.please_input_exange_count);
        inputDialog.setLeftButton(getString(R.string.cancel), new WeInputAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View button) {
                inputDialog.dismiss();
            }
        });
        inputDialog.setRightButton(getString(R.string.sure), new WeInputAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View button) {
                inputDialog.dismiss();
                String content = inputDialog.getTextViewContent();
                onAmountEntered(content);
            }
        });
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    /**
     * Normalizes a typed amount: below minUnit it becomes minUnit, otherwise it is rounded down to
     * a multiple of ten. With minUnit 100, typing 57 shows 100 and typing 235 shows 230. If
     * parsing throws, the exception is caught and printed and the shown amount is left unchanged.
     */
    private void onAmountEntered(String content) {
        try {
            int count = NumberParser.getInstance().parseInt(content);
            if (count < minUnit) {
                amountView.setText(String.valueOf(minUnit));
            } else {
                int modValue = count % 10;
                CcpLogHelper.debug("the modValue is " + modValue);
                if (modValue != 0) {
                    //为了保证是10的倍数，修正过后再减多余的数字
                    amountView.setText(String.valueOf(count - modValue));
                } else {
                    amountView.setText(String.valueOf(count));
                }
            }
            refreshSubmitState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-empty account, a matching confirmation and a non-empty name, showing a toast
     * and returning false on the first failure. On success it fills account and bankInfo for
     * submitExchange; the bank fields are not checked, so two empty bank fields give ":".
     */
    private boolean checkAccountInfo() {
        CharSequence strAccount = accountView.getText();
        CharSequence strConfirm = accountConfirmView.getText();
        CharSequence strName = nameView.getText();
        if (strAccount == null || strAccount.length() == 0) {
            CommonUtils.showToast("亲，支付宝账户不能为空");
            return false;
        }
        if (strConfirm == null || strConfirm.length() == 0) {
            CommonUtils.showToast("亲，支付宝账户确认不能为空");
            return false;
        }
        if (!strAccount.toString().equals(strConfirm.toString())) {
            CommonUtils.showToast("亲，支付宝账户前后输入不一致");
            return false;
        }
        if (strName == null || strName.length() == 0) {
            CommonUtils.showToast("亲，姓名不能为空");
            return false;
        }
        account = strAccount + " " + strName;

        CharSequence strBankCard = bankCardView.getText();
        CharSequence strBank = bankAccountView.getText();
        bankInfo = strBankCard + ":" + strBank;
        return true;
    }

    /**
     * 获取提现信息
     */
    private void loadExchangeInfo() {
        RequestParams params = new RequestParams();
        params.setPath("bean.exchange.apply");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(final JSONObject result, Object addition) throws Exception {
                // Every missing key falls back to 0 or an empty string, so with no limits set any
                // amount within the balance enables the button.
                minCny = result.containsKey("exchange_min_cny") ? result.getFloatValue("exchange_min_cny") : 0;
                minUnit = result.containsKey("exchange_min_unit") ? result.getLongValue("exchange_min_unit") : 0;
                rate = result.containsKey("exchange_rate") ? result.getFloatValue("exchange_rate") : 0;
                // The balance is read as a string into BigDecimal, so a missing key becomes zero
                // and the plus button can never raise the amount.
                availableBeans = new BigDecimal(result.containsKey("available_bean_amount") ? result.getString("available_bean_amount") : "0");
                remark = result.containsKey("remark") ? result.getString("remark") : "";
                account = result.containsKey("account") ? result.getString("account") : "";
                account = TextUtils.isEmpty(account) ? "" : account;
                ruleUrl = result.containsKey("exchange_description_url") ? result.getString("exchange_description_url") : "";
                showExchangeInfo();
            }

            @Override
            public void onFail(final JSONObject errorResult, int statusCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    /**
     * 显示兑换信息
     */
    public void showExchangeInfo() {
        // The body appears only here, after a successful load; on failure the page keeps its
        // hidden body and only a toast is shown.
        bodyLayout.setVisibility(View.VISIBLE);
        tipsView.setText(remark);

        String prefix = getString(R.string.assist_tips_exchange_coins);
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        CharSequence total = "" + availableBeans;
        builder.append(total);

        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(ExchangeVGift.this, R.color.text_content_qv));
        // Both spans cover only the appended balance, from the end of the prefix to the end of the
        // text, so the prefix keeps its normal color and size.
        builder.setSpan(span, prefix.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.05f);
        builder.setSpan(sizeSpan, prefix.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        coinTotalView.setText(builder);

        // Starts the amount at the minimum step rather than reading any earlier value.
        amountView.setText(String.valueOf(minUnit));

        // Reverses the "account name" join from checkAccountInfo: the fields are filled only when
        // splitting on a space gives exactly two parts, so a value with no space or with extra
        // spaces leaves both fields empty.
        if (account != null) {
            String[] all = account.split(" ");
            if (all.length == 2) {
                accountView.setText(all[0]);
                nameView.setText(all[1]);
            }
        }

        refreshSubmitState();
    }

    /**
     * Computes the cash value, enables the button and sets its color when that value reaches
     * minCny, and puts the value into the label. Because calcCny returns 0 for an out-of-range
     * amount, the button is still enabled when minCny is 0.
     */
    private void refreshSubmitState(){
        double cny = calcCny();
        boolean valid = isAboveMinimum(cny);
        exchangeButton.setEnabled(valid);
        if (valid) {
            exchangeButton.setTextColor(colorEnabled);
        } else {
            exchangeButton.setTextColor(colorDisabled);
        }
        String btnText = withdrawTemplate.replace(ZERO_AMOUNT, NumberParser.getInstance().format(cny));
        exchangeButton.setText(btnText);
    }

    /**
     * Converts the current bean amount to cash as amount times rate, for example 500 beans at rate
     * 0.01 gives 5.0. An amount of zero or one above the balance gives 0.
     */
    private float calcCny() {
        long amount = getAmount();
        if (amount == 0 || amount > availableBeans.doubleValue()) {
            return 0;
        }
        return amount * rate;
    }

    /**
     * Reads the amount back from its text view, returning 0 for a missing or empty view; the text
     * is parsed with Long.parseLong, so it must hold digits only.
     */
    private long getAmount() {
        if (amountView == null || TextUtils.isEmpty(amountView.getText())) {
            return 0;
        }
        String value = amountView.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            return Long.parseLong(value);
        }
        return 0;
    }

    private boolean isAboveMinimum(double cny) {
        return cny >= minCny;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBack();
                break;
            // The header bar buttons reach this listener and are told apart by the left_btn and
            // right_btn ids.
            case R.id.right_btn:
                //点击 "提现记录"
                Intent intent = new Intent(this, ExchangeRecord.class);
                // Passes 1 as the position extra to the record screen.
                intent.putExtra("INTENT_EXCHANGE_CLICK_POSITION", 1);
                startActivity(intent);
                break;
            case R.id.exchange_rule:
                //跳转到规则页面
                if (!TextUtils.isEmpty(ruleUrl) &&  CommonUtils.isHttpUrl(ruleUrl)) {
                    Intent browser = new Intent(this, Browser.class);
                    browser.putExtra("url", ruleUrl);
                    startActivity(browser);
                }
                break;
            case R.id.act_reduce:
                //点击 "减"
                long curCountSub = getAmount();
                // Refuses a step that would drop below one unit: with minUnit 100, 200 becomes
                // 100, but at 100 the result 0 is below 100 so nothing changes.
                if ((curCountSub - minUnit) < minUnit) {
                    return;
                }
                amountView.setText(String.valueOf(curCountSub - minUnit));
                refreshSubmitState();
                break;
            case R.id.act_plus:
                //点击 "加"
                long curCountAdd = getAmount();
                // Refuses a step past the balance: with 250 beans and minUnit 100, going from 200
                // to 300 is blocked and the amount stays 200.
                if ((curCountAdd + minUnit) > availableBeans.doubleValue()) {
                    return;
                }
                amountView.setText(String.valueOf(curCountAdd + minUnit));
                refreshSubmitState();
                break;
            case R.id.act_txt:
                //点击输入金额
                showInputDialog();
                break;
            case R.id.act_exchange:
                //点击 "确定提现"
                submitExchange();
                break;
            case R.id.act_exchange_aidou:
                //去兑换爱豆
                Intent intent1 = new Intent(this, ExchangeAidouActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * "提交" 兑换
     */
    private void submitExchange() {
        // Stops before any request if the account fields fail validation; a passing check also
        // fills account and bankInfo used below.
        if (!checkAccountInfo()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("bean.exchange.submit");
        params.putParam("uid", UserSession.getUidString())
              .putParam("amount", String.valueOf(getAmount()))
              .putParam("account", account)
              .putParam("bankInfo", bankInfo);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(final JSONObject result, Object addition) throws Exception {
                onExchangeSuccess();
            }

            @Override
            public void onFail(final JSONObject errorResult, int statusCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void onExchangeSuccess() {
        CommonUtils.showToast(getString(R.string.apply_succ));
        // Reports RESULT_OK to the caller before leaving the page through PageStack.
        setResult(RESULT_OK);
        PageStack.finish(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // An OK result for request code 6009 takes the same success path as a direct submission.
        if (requestCode == 6009) {
            onExchangeSuccess();
        }
    }

    @Override
    protected void onBack() {
        // Hides the soft keyboard before the base class handles going back.
        CommonUtils.hideKeyboardInActivity(this);
        super.onBack();
    }
}
