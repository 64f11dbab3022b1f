/*
 * Renders limited-time gifts in a gift panel built on GiftBaseAdapter, with every row using
 * item_limited_gift_room and a LimitGiftViewHolder. bindItem shows price, discount and sold
 * percentage the same way LimitedGiftAdapter does, but shows the send button only once a gift is
 * sold out. It highlights the row whose vg_id equals the inherited sectionOffset and whose
 * cost_type equals footerCount, picking background and name colour by mode. Row clicks go to the
 * inherited clickListener2. When isMirco is set and the gift's is_scrawl is not 1, the row is
 * covered by the foreground overlay and made unclickable.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

/**
 * 限时礼物adapter
 */


public class LimitedGiftDetailAdapter extends GiftBaseAdapter<SendVgiftsInfo> {
    /**
     * Compared with "normal" on every bind, so it must not be null; any other value picks the
     * other selected background and a white name.
     */
    private String mode;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLimitGiftHolder(parent, viewType);
    }


    /**
     * The four leading values go straight to GiftBaseAdapter; sectionOffset and footerCount are
     * later compared with each gift's vg_id and cost_type.
     */
    LimitedGiftDetailAdapter(String mode, int sectionOffset, int footerCount, List<SendVgiftsInfo> gifts, boolean isMirco){
        super(sectionOffset, footerCount, gifts,isMirco);
        this.mode = mode;
    }

    @NonNull
    public LimitGiftViewHolder createLimitGiftHolder(@NonNull ViewGroup parent, int viewType) {
        return new LimitGiftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_limited_gift_room, parent, false));
    }

    @Override
    int toDataIndex(int sectionPosition) {
        // Maps a position within this section to a data index by adding twice the inherited
        // offset, e.g. offset 1 and section position 3 give index 5.
        return sectionPosition + this.offset * 2;
    }

    class LimitGiftViewHolder extends GiftBaseAdapter<SendVgiftsInfo>.BindingHolder {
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
        @BindView(R.id.item_sendgifts_foreground)
        View foreground;


        LimitGiftViewHolder(View browView) {
            super(browView);
        }

        @Override
        void bindItem(SendVgiftsInfo info, boolean isMirco) {
            ImageLoader.displayImage(ivGiftImg, info.getImg_url());
            tvName.setText(info.getVg_name());
            tvOriginalPrice.setText(String.valueOf(info.getOriginal_price()));
            if (info.getPrice() != info.getOriginal_price()) {
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvLightningDeal.setVisibility(View.VISIBLE);
                tvSpecialPrice.setVisibility(View.VISIBLE);
                tvSpecialPrice.setText(String.valueOf(info.getPrice()));
            } else {
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvLightningDeal.setVisibility(View.GONE);
                tvSpecialPrice.setVisibility(View.GONE);
            }
            // Same float math as LimitedGiftAdapter: 3 sold of 400 is 0.75, which the check below
            // lifts to 1%, and 400 of 400 is 100%.
            float percent = ((float) info.getSales()) / info.getStock() * 100;
            int percents = (int) percent;
            if (percents == 0) {
                if (percent > 0) {
                    percents = 1;
                }
            }
            tvPercent.setText(percents + "%");
            mProgressBar.setProgress(percents);
            // While stock remains, the send button is hidden; a sold-out gift shows it disabled
            // with the sold-out text and no click handler.
            if (info.getSales() < info.getStock()) {
                tvSellCount.setText(itemView.getContext().getString(R.string.selled_count, info.getSales()));
                tvSendGift.setVisibility(View.GONE);
            } else {
                tvSellCount.setText(R.string.selled_all);
                tvSendGift.setVisibility(View.VISIBLE);
                tvSendGift.setText(R.string.selled_all);
                tvSendGift.setEnabled(false);
                tvSendGift.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_content));
                tvSendGift.setOnClickListener(null);
                tvSendGift.setBackgroundResource(R.drawable.transparent);
            }

            //判断是否选中礼物
            itemView.setBackgroundResource(info.getVg_id() == sectionOffset && info.getCost_type() == footerCount
                    ? R.drawable.selector_gift_select_bg_qv : 0);
            // This branch overwrites the background set just above, so mode decides the drawable.
            // A selected row gets selector_gift_select_bg_qv1 in "normal" mode and
            // selector_gift_select_bg_qv otherwise; an unselected row gets 0, which clears the
            // background.
            if (mode.equals("normal")) {
                itemView.setBackgroundResource(info.getVg_id() == sectionOffset && info.getCost_type() == footerCount
                        ? R.drawable.selector_gift_select_bg_qv1 : 0);
                tvName.setTextColor(Color.parseColor("#21222F"));
            } else {
                itemView.setBackgroundResource(info.getVg_id() == sectionOffset && info.getCost_type() == footerCount
                        ? R.drawable.selector_gift_select_bg_qv : 0);
                tvName.setTextColor(Color.parseColor("#ffffff"));
            }


            // Only the clicked row's background changes here; other rows change when they are
            // rebound. Clicks do nothing while clickListener2 is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener2 != null) {
                        view.setBackgroundResource(mode.equals("normal")
                                ? R.drawable.selector_gift_select_bg_qv1 : R.drawable.selector_gift_select_bg_qv);
                        clickListener2.onGiftClick(view, info, ivGiftImg.getDrawable());

                    }
                }
            });

            // These setClickable calls must come after setOnClickListener, which makes the view
            // clickable again. is_scrawl 1 keeps the row usable even when isMirco is set.
            if (info.getIs_scrawl() == 1) {
                itemView.setClickable(true);
                foreground.setVisibility(View.GONE);
            } else {
                if (isMirco) {
                    itemView.setClickable(false);
                    foreground.setVisibility(View.VISIBLE);
                } else {
                    itemView.setClickable(true);
                    foreground.setVisibility(View.GONE);
                }
            }
        }

    }

}
