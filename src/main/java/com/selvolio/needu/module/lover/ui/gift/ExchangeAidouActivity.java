/*
 * Lets the user turn a diamond balance into coins at tiered rates and then submit the exchange.
 * init builds the views and asks the presenter to load rates. onAidouInfoLoaded then fills in the
 * balance, the minimum, the tier list and the wealth rate. The text watcher reads these on every
 * edit to pick a tier and show coins, bonus coins and wealth. The exchange button checks the typed
 * amount, shows a confirm dialog and then calls presenter.submitExchange; onExchangeSuccess shows
 * a toast, posts ExchangeAidouEvent and closes the screen.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.contract.AidouContract;
import com.selvolio.needu.module.lover.model.ExAidouInfo;
import com.selvolio.needu.module.lover.model.ExAidouRate;
import com.selvolio.needu.module.lover.model.event.ExchangeAidouEvent;
import com.selvolio.needu.module.lover.presenter.ExchangePresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ExchangeAidouActivity extends SmartBaseActivity implements AidouContract.AidouPresenter {
    @BindView(R.id.tv_exchange_aidou_my_diamonds)
    TextView tvMyDiamonds;
    @BindView(R.id.et_exchange_diamond_count)
    EditText etDiamond;
    @BindView(R.id.tv_exchange_aidou_all)
    TextView tvAllExchange;
    @BindView(R.id.tv_exchange_aidou_count)
    TextView tvExchangeAidous;
    @BindView(R.id.tv_exchange_aidou_extra_gift)
    TextView tvExtraGiftRatio;
    @BindView(R.id.tv_exchange_wealths)
    TextView tvWealths;
    @BindView(R.id.tv_exchange_aidou_rule)
    TextView tvRule;
    @BindView(R.id.tv_exchange_aidou_ext_title)
    TextView tvExtTitle;
    @BindView(R.id.tv_exchange_aidou_edit_title)
    TextView tvEditTitle;

    AidouContract.AidouView presenter;
    HeaderBar headerBar;
    /**
     * Default minimum, used until onAidouInfoLoaded replaces it with the loaded limit. The text
     * watcher and both click handlers compare against it.
     */
    int limitDiamond = 1000;//最少兑换爱豆钻石数
    /**
     * Fraction added on top of all coins to get the wealth figure; replaced by getPresent_rate
     * once the info loads.
     */
    double presentRate = 0.1;//赠送的财富值比例
    WeAlertDialog dialog;
    NumberParser diamondParser = NumberParser.getInstance();
    List<ExAidouRate> rateList = new ArrayList<>();
    /**
     * Tier chosen by the last watcher run. It keeps its previous value when input drops below
     * limitDiamond, because that branch returns before findRateFor runs.
     */
    ExAidouRate selectedRate;
    /**
     * Null until the info loads. While it is null the watcher skips the clamp and both click
     * handlers refuse to go on.
     */
    BigDecimal myDiamonds;

    @Override
    public void setPresenter(AidouContract.AidouView o) {
        bindPresenter(o);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        initViews();
        loadInfo();
    }

    private void initViews() {
        // The activity builds its own presenter here, so any presenter set earlier through
        // setPresenter is overwritten.
        presenter = new ExchangePresenter(this);
        headerBar = new HeaderBar(findViewById(R.id.exchange_aidou_head));
        headerBar.leftText.setText(R.string.my_account);
        headerBar.setRightButtonText(R.string.exchange_diamond_record);
        headerBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        //计算金币的信息的标题
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String extTitle = getString(R.string.diamond_ext);
        ssb.append(extTitle);
        ssb.setSpan(new RelativeSizeSpan(0.9f), extTitle.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExtTitle.setText(ssb);

        //输入信息的标题
        SpannableStringBuilder ssbEdit = new SpannableStringBuilder();
        String edittitle = getString(R.string.exchange_diamond);
        String tips = getString(R.string.exchange_aidou_tips);
        ssbEdit.append(edittitle);
        ssbEdit.append(tips);
        // Only the appended tips part is shrunk to 90% and grayed; the title part keeps its normal
        // style.
        ssbEdit.setSpan(new RelativeSizeSpan(0.9f), edittitle.length(), ssbEdit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbEdit.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), edittitle.length(), ssbEdit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEditTitle.setText(ssbEdit);

        headerBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeAidouActivity.this, ExchangeRecord.class);
                startActivity(intent);
            }
        });

        etDiamond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the second call set off by the clamp below.
                int numTemp = diamondParser.parseInt(s.toString());
                // Below the minimum all results read zero, and selectedRate is left as it was.
                if (numTemp < limitDiamond) {
                    tvExchangeAidous.setText("0");
                    tvExtraGiftRatio.setText("");
                    tvWealths.setText("0");
                    return;
                }
                // Clamps to the balance. setText fires this watcher again with the balance, and
                // the cursor is moved back to the end; this outer call then goes on with the
                // clamped value. Example: balance 2500, typed 3000 gives 2500.
                if (myDiamonds != null && numTemp > myDiamonds.doubleValue()) {
                    numTemp = myDiamonds.intValue();
                    etDiamond.setText(myDiamonds.longValue() + "");
                    Selection.setSelection(etDiamond.getText(), etDiamond.getText().length());
                }
                //根据输入的钻石数，刷新爱豆和赠送爱豆
                //计算兑换爱豆规则
                selectedRate = findRateFor(numTemp);
                // No tier covers the amount, so the bonus line is hidden and the coin and wealth
                // texts keep what they last showed.
                if (selectedRate == null) {
                    tvExtraGiftRatio.setVisibility(View.GONE);
                    return;
                }
                tvExtraGiftRatio.setVisibility(View.VISIBLE);
                // Worked example: 1500 diamonds at exchange_rate 10 and free_rate 0.1 gives 15000
                // coins plus 1500 bonus, shown as 15000+1500 with the bonus part at 70% size. Both
                // casts truncate toward zero.
                int aidou = (int) (numTemp * selectedRate.getExchange_rate());
                int extraAidou = (int) (aidou * selectedRate.getFree_rate());
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String aidouText = aidou + "";
                ssb.append(aidouText);
                ssb.append("+");
                ssb.append(extraAidou + "");
                ssb.setSpan(new RelativeSizeSpan(0.7f), aidouText.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvExchangeAidous.setText(ssb);
                tvExtraGiftRatio.setText(getString(R.string.extra_gift_ratio_, selectedRate.getFree_rate() * 100.0 + "%金币、" + presentRate * 100 + "%财富值"));
                // Wealth adds presentRate on top of base plus bonus. With the numbers above and a
                // rate of 0.1, (15000+1500)*1.1 gives 18150.
                int wealths = (int) ((aidou + extraAidou) * (1 + presentRate));
                tvWealths.setText(String.valueOf(wealths));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 通过输入的钻石数找到爱豆的兑换比例
     */
    private ExAidouRate findRateFor(int count) {
        // Returns null while no rates are loaded, or when no tier matches.
        if (rateList == null || rateList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < rateList.size(); i++) {
            ExAidouRate rate = rateList.get(i);
            // The first matching tier wins, so list order matters where ranges overlap. A negative
            // max_diamond marks an open-ended top tier. Example: with tiers 1000..4999 and
            // 5000..-1, 7000 goes to the second.
            if ((count >= rate.getMin_diamond() && count <= rate.getMax_diamond())
                    || (count >= rate.getMin_diamond() && rate.getMax_diamond() < 0)) {
                return rate;
            }
        }
        return null;
    }

    private void loadInfo() {
        presenter.loadExchangeRates();

    }

    /**
     * Returns the displayed coin text, such as 15000+1500; the confirm dialog and the success
     * toast reuse it as is.
     */
    private String getAidouText() {
        return tvExchangeAidous.getText().toString();
    }

    @OnClick(R.id.tv_exchange_aidou_all)
    void clickAllExchange() {
        if (myDiamonds == null || myDiamonds.doubleValue() < limitDiamond) {
            CommonUtils.showToast(getString(R.string.exchange_diamond_min_count_hint, limitDiamond));
            return;
        }
        // Setting the text fires the watcher, which works out the coins for the whole balance.
        etDiamond.setText(myDiamonds.longValue() + "");
        Selection.setSelection(etDiamond.getText(), etDiamond.getText().length());
    }

    @OnClick(R.id.tv_exchange_aidou_action)
    void clickExchange() {
        // Checks run in order: empty, below the minimum, then over the balance or balance not yet
        // loaded. Only input that passes all three reaches the confirm dialog.
        if (TextUtils.isEmpty(getDiamondAmount())) {
            CommonUtils.showToast(getString(R.string.exchange_diamond_no_count_hint));
            return;
        }
        if (diamondParser.parseInt(getDiamondAmount()) < limitDiamond) {
            CommonUtils.showToast(getString(R.string.exchange_diamond_min_count_hint, limitDiamond));
            return;
        }
        if (myDiamonds == null || diamondParser.parseInt(getDiamondAmount()) > myDiamonds.doubleValue()) {
            CommonUtils.showToast(getString(R.string.exchange_diamond_les_mydiamond_hint));
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // A new dialog is built on each tap, and the field holds the latest one so the button
        // callbacks can dismiss it.
        dialog = new WeAlertDialog(this, false);
        dialog.hideTitleViews();
        String content = "消耗" + getDiamondAmount() + "钻石兑换" + getAidouText() + "金币，请确认信息";
        dialog.setContent(content);
        dialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm hands off to presenter.submitExchange. The amount and rate are exposed
                // through getDiamondAmount and getAidouRate.
                presenter.submitExchange();
            }
        });
        dialog.show();
    }

    @Override
    public ExAidouRate getAidouRate() {
        // Returns the tier from the last watcher run, or null if none has matched yet.
        return selectedRate;
    }

    @Override
    public String getDiamondAmount() {
        return etDiamond.getText().toString().trim();
    }

    @Override
    public void onAidouInfoLoaded(ExAidouInfo aidouInfo) {
        // Fields are set before the views that show them. Text already in the input is not worked
        // out again until the next edit.
        myDiamonds = aidouInfo.getDiamonds();
        limitDiamond = aidouInfo.getLimit_diamond();
        rateList = aidouInfo.getRate_list();

        //显示我的钻石数
        tvMyDiamonds.setText(myDiamonds + "");
        //钻石输入框的提示信息
        etDiamond.setHint(getString(R.string.exchange_limit_count_, limitDiamond));

        presentRate = aidouInfo.getPresent_rate();
        // The rule text is HTML markup, and it replaces the layout's text only when non-empty.
        if (!TextUtils.isEmpty(aidouInfo.getDiamondInfo())) {
            tvRule.setText(Html.fromHtml(aidouInfo.getDiamondInfo()));
        }
    }

    @Override
    public void onExchangeSuccess() {
        CommonUtils.showToast(getAidouText() + "金币已到账！");
        // Posts ExchangeAidouEvent on the default bus before closing, so subscribers learn that
        // the exchange completed.
        EventBus.getDefault().post(new ExchangeAidouEvent());
        onBack();
    }

    @Override
    public boolean isContextFinish() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void bindPresenter(AidouContract.AidouView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onBack() {
        // Hides the soft keyboard before leaving, both for the header back button and for the
        // success path.
        CommonUtils.hideKeyboardInActivity(this);
        super.onBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_aidou;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

}
