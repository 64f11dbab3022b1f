/*
 * Shows limited-time gifts in a BaseSmartAdapter list with one row layout, item_limited_gift, and
 * one holder type whose views ButterKnife fills in. For each row, setItemData reads the
 * SendVgiftsInfo at that position from getData. It shows the original price, struck through and
 * followed by the special price when the two differ, plus a sold percentage with a matching
 * progress bar and a send button. While stock remains, the button reports clicks to the
 * ItemClickListener with the gift image view and the row position. Once sales reach stock, it
 * becomes a disabled sold-out label.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

/**
 * 限时礼物adapter
 */


public class LimitedGiftAdapter extends BaseSmartAdapter {
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Read when the button is clicked, not when a row binds, so setting it after binding still
     * takes effect; while null, clicks do nothing.
     */
    private ItemClickListener itemClickListener;


    public LimitedGiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_limited_gift};
    }

    @Override
    protected BaseSmartAdapter.ItemHolder getNewHolder(View view, int viewType) {
        // Returns the same holder class for every view type, matching the single layout above.
        return new LimitedGiftHolder(view);
    }

    protected class LimitedGiftHolder extends BaseSmartAdapter.ItemHolder {

        @BindView(R.id.iv_limitedgift_item_img)
        ImageView ivGiftImg;
        @BindView(R.id.tv_limitedgift_item_name)
        TextView tvName;
        @BindView(R.id.tv_limitedgift_item_send)
        TextView tvSendGift;
        @BindView(R.id.tv_limitedgift_item_sellcount)
        TextView tvSellCount;
        @BindView(R.id.tv_limitedgift_item_percent)
        TextView tvPercent;
        @BindView(R.id.pb_limitedgift_item_pro)
        ProgressBar mProgressBar;
        @BindView(R.id.tv_limitedgift_item_originalprice)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_limitedgift_item_lightning_deal)
        TextView tvLightningDeal;
        @BindView(R.id.tv_limitedgift_item_specialprice)
        TextView tvSpecialPrice;

        public LimitedGiftHolder(View v) {
            // Fills the @BindView fields from v through the generated binding; the returned
            // Unbinder is not kept.
            ButterKnife.bind(this, v);
        }

        @Override
        public void setItemData(int position) {
            // The cast requires every entry in getData() to be a SendVgiftsInfo.
            SendVgiftsInfo info = (SendVgiftsInfo) getData().get(position);
            ImageLoader.displayImage(ivGiftImg, info.getImg_url());
            tvName.setText(info.getVg_name());
            tvOriginalPrice.setText(String.valueOf(info.getOriginal_price()));
            // A differing price marks a deal, e.g. price 80 against original 100 shows 100 struck
            // through beside 80.
            if (info.getPrice() != info.getOriginal_price()) {
                // setFlags replaces all paint flags, so the else branch clears only the
                // strike-through bit on a reused row.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvLightningDeal.setVisibility(View.VISIBLE);
                tvSpecialPrice.setVisibility(View.VISIBLE);
                tvSpecialPrice.setText(String.valueOf(info.getPrice()));
            } else {
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvLightningDeal.setVisibility(View.GONE);
                tvSpecialPrice.setVisibility(View.GONE);
            }
            // Float division avoids integer truncation, e.g. 3 sold of 400 gives 0.75 and 150 of
            // 200 gives 75.0; a stock of 0 yields Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            float percent = ((float) info.getSales()) / info.getStock() * 100;
            int percents = (int) percent;
            // A positive fraction that truncates to 0, such as the 0.75 above, is shown as 1%, so
            // a gift with any sales never reads 0%.
            if (percents == 0) {
                if (percent > 0) {
                    percents = 1;
                }
            }
            tvPercent.setText(percents + "%");
            mProgressBar.setProgress(percents);
            if (info.getSales() < info.getStock()) {
                tvSellCount.setText(getContext().getString(R.string.selled_count, info.getSales()));
                tvSendGift.setText(R.string.give_away);
                tvSendGift.setEnabled(true);
                tvSendGift.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_qv));
                // The position travels in the tag and is read back on click, so the callback
                // reports the position from the latest bind of this row.
                tvSendGift.setTag(position);
                tvSendGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClickCallback(ivGiftImg, (Integer) view.getTag());
                        }
                    }
                });
                tvSendGift.setBackgroundResource(R.drawable.common_btn_corner_small_orange_qv);
            } else {
                tvSellCount.setText(R.string.selled_all);
                tvSendGift.setText(R.string.selled_all);
                tvSendGift.setEnabled(false);
                tvSendGift.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
                // Removes the handler an earlier bind may have attached to this reused row.
                tvSendGift.setOnClickListener(null);
                tvSendGift.setBackgroundResource(R.drawable.transparent);
            }
        }
    }
}
