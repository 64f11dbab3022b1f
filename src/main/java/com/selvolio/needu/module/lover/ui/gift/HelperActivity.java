/*
 * Shows a help page whose image, header text and action button depend on the helper type passed in
 * the intent. The type also decides the image's size and margins, and the action button opens
 * either the top-up page or the cash exchange page.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.constant.RankValueType;

public class HelperActivity extends SmartBaseActivity {

    /**
     * Intent extra holding the helper type; a missing extra gives 0.
     */
    public static final String EXTRA_HELPER_TYPE = "INTENT_HELPER_TYPE";

    private HeaderBar titleBar;

    @BindView(R.id.iv_helper_hint)
    ImageView ivHint;

    @BindView(R.id.tv_action)
    TextView tvAction;

    private int helperType;

    @Override
    protected void init() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        if(getIntent() != null){
            helperType = getIntent().getIntExtra(EXTRA_HELPER_TYPE, 0);
        }
        //针对公告需要特殊处理
        LinearLayout.LayoutParams layoutParams = null;
        // The announcement type gets a full-size image with 20 dp side margins and a 40 dp bottom
        // margin and no top margin; every other type gets a wrap-height image with 35 dp on all
        // sides.
        if(helperType == RankValueType.announcement.code) {
            int dp = ViewUtils.dpToPx(this, 20);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(dp, 0, dp, ViewUtils.dpToPx(this, 40));
        } else{
            int dp = ViewUtils.dpToPx(this, 35);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dp, dp, dp, dp);
        }
        ivHint.setLayoutParams(layoutParams);
        if(helperType == RankValueType.treasure.code){
            titleBar.leftText.setText(RankValueType.treasure.label);
            ivHint.setImageResource(R.drawable.image_treasure_normal);
            // Only the treasure type makes the button visible here; the charm branch sets the text
            // but leaves visibility to the layout.
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(getString(R.string.go_topup));
        }else if(helperType == RankValueType.charm.code){
            titleBar.leftText.setText(RankValueType.charm.label);
            ivHint.setImageResource(R.drawable.image_charm_normal);
            tvAction.setText(getString(R.string.voucher_go_extract));
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_helper;
    }

    /**
     * Types other than treasure and charm make the button do nothing.
     */
    @OnClick(R.id.tv_action)
    void clickAction(){
        if(helperType == RankValueType.treasure.code){
            //点击充值
            startActivity(new Intent(this, VoucherCenter.class));
        }else if(helperType == RankValueType.charm.code){
            //点击提取現金
            startActivity(new Intent(this, ExchangeVGift.class));
        }
    }
}
