/*
 * Shows a list of special gifts, one row per SendVgiftsInfo, with image, name, description and
 * original price, plus a sale marker and special price when the gift is discounted. The base
 * adapter inflates the single row layout from getAllLayoutIds and asks getNewHolder for a
 * SpecialGiftHolder, whose setItemData fills the row for a position. A row's send button is
 * enabled only when the scope set through setScope is neither of two GiftType codes and the gift's
 * send status matches the "can" code. A tap then reports the gift image view and the row position
 * to the listener.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.lover.constant.GiftGivingStatus;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

public class SpecialGiftAdapter extends BaseSmartAdapter<SendVgiftsInfo> {
    /**
     * The listener is read at tap time, not at bind time, so setting or replacing it after rows
     * are shown still takes effect. While it is null, taps are ignored.
     */
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public SpecialGiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_special_gift};
    }

    @Override
    protected ItemHolder getNewHolder(View convertView, int viewType) {
        return new SpecialGiftHolder(convertView);
    }
    /**
     * Read in every setItemData call, so a change shows only on rows bound after it. It stays 0
     * until setScope runs.
     */
    private int scope;

    public void setScope(int scope) {
        this.scope = scope;
    }

    protected class SpecialGiftHolder extends ItemHolder {
        @BindView(R.id.iv_specialgift_item_img) ImageView ivGiftImg;
        @BindView(R.id.tv_specialgift_item_name) TextView tvName;
        @BindView(R.id.tv_specialgift_item_hint) TextView tvHint;
        @BindView(R.id.tv_specialgift_item_send) TextView tvSendGift;
        @BindView(R.id.tv_specialgift_item_originalprice) TextView tvOriginalPrice;
        @BindView(R.id.tv_specialgift_item_lightning_deal) TextView tvLightningDeal;
        @BindView(R.id.tv_specialgift_item_specialprice) TextView tvSpecialPrice;
        /**
         * The send button's background and text colours as inflated. They are captured before any
         * bind changes them, so a reused row that was greyed out can get its enabled look back.
         */
        private final Drawable sendBackground;
        private final ColorStateList sendTextColors;

        SpecialGiftHolder(View itemView) {
            // Binding must happen first, because the next two lines read tvSendGift.
            ButterKnife.bind(this, itemView);
            sendBackground = tvSendGift.getBackground();
            sendTextColors = tvSendGift.getTextColors();
        }

        @Override public void setItemData(int i) {
            SendVgiftsInfo bean = getData().get(i);
            ImageLoader.displayImage(ivGiftImg, bean.getImg_url());
            tvName.setText(bean.getVg_name());
            tvOriginalPrice.setText(String.valueOf(bean.getOriginal_price()));
            // Any difference between the two prices counts as a sale. With original 100 and price
            // 80, the row shows 100 struck through, the sale marker and 80. With equal prices,
            // only the plain original price shows.
            if(bean.getPrice() != bean.getOriginal_price()){
                // This replaces all paint flags with just strike-through and anti-aliasing; it
                // does not add to the flags already set.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                tvLightningDeal.setVisibility(View.VISIBLE);
                tvSpecialPrice.setVisibility(View.VISIBLE);
                tvSpecialPrice.setText(String.valueOf(bean.getPrice()));
            }else{
                // Rows are reused, so a strike-through left by a sale row must be cleared here.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvLightningDeal.setVisibility(View.GONE);
                tvSpecialPrice.setVisibility(View.GONE);
            }
            tvHint.setText(bean.getVg_desc());
            // Under either scope, every row's button is greyed and disabled, whatever the gift's
            // own send status.
            if (scope == GiftType.all.code || scope == GiftType.roomAll.code) {
                tvSendGift.setBackgroundResource(R.drawable.common_btn_corner_small_gray);
                // A disabled view does not fire its click listener, so a listener left from an
                // earlier bind of this reused row cannot fire.
                tvSendGift.setEnabled(false);
                tvSendGift.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
            } else {
                if (bean.getIsSend() == GiftGivingStatus.can.code.intValue()) {
                    ViewCompat.setBackground(tvSendGift, sendBackground);
                    tvSendGift.setTextColor(sendTextColors);
                    tvSendGift.setEnabled(true);
                    // The position is stored on the button and read back in onClick, so the
                    // callback receives the position this row had when it was last bound.
                    tvSendGift.setTag(i);
                    tvSendGift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                // The view passed on is the gift image, not the tapped button.
                                itemClickListener.onItemClickCallback(ivGiftImg, (Integer) v.getTag());
                            }
                        }
                    });
                } else {
                    // Gives the same grey, disabled look as the scope case, for a gift whose send
                    // status has any other value.
                    tvSendGift.setBackgroundResource(R.drawable.common_btn_corner_small_gray);
                    tvSendGift.setEnabled(false);
                    tvSendGift.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
                }
            }
        }
    }
}
