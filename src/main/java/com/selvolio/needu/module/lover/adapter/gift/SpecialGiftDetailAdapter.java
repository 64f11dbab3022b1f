/*
 * Shows one page of special gifts in a room gift panel as a RecyclerView adapter built on
 * GiftBaseAdapter. onCreateViewHolder inflates the room row layout into a SpecialGiftViewHolder,
 * and bindItem is then called with the gift and the locked flag. toDataIndex maps a page position
 * to an index in the gift list. The style string chooses between two highlight drawables and name
 * colours. A gift that is locked and not a scrawl gift gets a foreground overlay and stops taking
 * taps.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

/**特殊礼物的适配器
 */
public class SpecialGiftDetailAdapter extends GiftBaseAdapter{
    /**
     * Compared with "normal" on every bind and every tap. Any other value, including a different
     * letter case, takes the second look, and a null style throws on the first bind.
     */
    private String style;
    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    /**
     * Package-private, so only code in this package can create it. sectionOffset, offset, the list
     * and locked go straight to GiftBaseAdapter.
     */
    SpecialGiftDetailAdapter(String style, int sectionOffset, int offset,List<SendVgiftsInfo> specialGiftInfoList,boolean locked){
        super(sectionOffset,offset, specialGiftInfoList, locked);
        this.style = style;
    }
    public @NonNull SpecialGiftViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView adds the row itself; the
        // parent still supplies the row's layout params.
        return new SpecialGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_gift_room, parent, false));
    }
    class SpecialGiftViewHolder extends GiftBaseAdapter<SendVgiftsInfo>.BindingHolder {
        @BindView(R.id.iv_specialgift_item_img) ImageView ivGiftImg;
        @BindView(R.id.tv_specialgift_item_name) TextView tvName;
        @BindView(R.id.tv_specialgift_item_hint) TextView tvHint;
        @BindView(R.id.tv_specialgift_item_send) TextView tvSendGift;
        @BindView(R.id.tv_specialgift_item_originalprice) TextView tvOriginalPrice;
        @BindView(R.id.tv_specialgift_item_lightning_deal) TextView tvLightningDeal;
        @BindView(R.id.tv_specialgift_item_specialprice) TextView tvSpecialPrice;
        @BindView(R.id.item_sendgifts_foreground) View foreground;
        SpecialGiftViewHolder(View itemView) {
            super(itemView);
        }
        @Override void bindItem( final SendVgiftsInfo info, boolean locked) {
            ImageLoader.displayImage(ivGiftImg, info.getImg_url());
            tvName.setText(info.getVg_name());

            // With original 50 and price 30, the row shows 50 struck through, the sale marker and
            // 30. With equal prices, the marker and the special price are hidden.
            tvOriginalPrice.setText(String.valueOf(info.getOriginal_price()));
            if(info.getPrice() != info.getOriginal_price()){
                // This replaces every paint flag with strike-through and anti-aliasing only.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                tvLightningDeal.setVisibility(View.VISIBLE);
                tvSpecialPrice.setVisibility(View.VISIBLE);
                tvSpecialPrice.setText(String.valueOf(info.getPrice()));
            }else{
                // Clears the strike-through left by a sale row.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvLightningDeal.setVisibility(View.GONE);
                tvSpecialPrice.setVisibility(View.GONE);
            }

            tvHint.setSingleLine(true);//需要在xml或者java代码中对TextView设置lines等于1，否则ellipsize无效
            tvHint.setEllipsize(TextUtils.TruncateAt.END);
            tvHint.setText(info.getVg_desc());
            // A new listener is created on each bind and captures this bind's info, so a recycled
            // row always reports the gift it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener2 != null){
                        // Highlights the tapped row at once. The next bind recomputes the
                        // background from sectionOffset and footerCount.
                        v.setBackgroundResource(style.equals("normal") ? R.drawable.selector_gift_select_bg_qv1 : R.drawable.selector_gift_select_bg_qv);
                        clickListener2.onGiftClick(v, info,ivGiftImg.getDrawable());
                    }
                }
            });
            if(style.equals("normal")){
                // A row keeps the highlight only when its vg_id equals sectionOffset and its cost
                // type equals footerCount. Every other row gets background 0, which removes any
                // highlight left on this recycled view by a tap or an earlier bind.
                itemView.setBackgroundResource(info.getVg_id()== sectionOffset&& info.getCost_type()==footerCount? R.drawable.selector_gift_select_bg_qv1:0);
                // The name colour is fixed per style and is reset on every bind.
                tvName.setTextColor(Color.parseColor("#21222F"));
            }else{
                itemView.setBackgroundResource(info.getVg_id()== sectionOffset&& info.getCost_type()==footerCount? R.drawable.selector_gift_select_bg_qv:0);
                tvName.setTextColor(Color.parseColor("#ffffff"));
            }
            // This adapter never shows the send button from the layout.
            tvSendGift.setVisibility(View.GONE);
            // setOnClickListener above makes the row clickable again, so this check must stay
            // after it for setClickable(false) to hold. A gift whose is_scrawl is 1 stays usable
            // even when locked.
            if (1 != info.getIs_scrawl() && locked) {
                itemView.setClickable(false);
                foreground.setVisibility(View.VISIBLE);
            } else {
                itemView.setClickable(true);
                foreground.setVisibility(View.GONE);
            }
        }
    }
    @Override
    int toDataIndex(int position) {
        return position + offset * 2;
    }
}
