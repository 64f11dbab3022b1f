/*
 * Shows one page of sendable gifts in a RecyclerView, each as an item_sendgifts_room cell.
 * GiftBaseAdapter receives the page offset, footer count, gift list and scrawl flag; this class
 * creates the cell holder and maps a cell position to an index in the full gift list. bindItem
 * fills a cell with the image, the name and either a held count or a price, and highlights the
 * selected gift. A tap either posts a LotteryOpenEvent for the two configured draw gifts or
 * reports the gift to clickListener2. In scrawl mode, gifts not marked for scrawl get an overlay
 * and cannot be clicked.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.event.LotteryOpenEvent;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NormalGiftDetailAdapter extends GiftBaseAdapter{

    private Context context;
    /**
     * Chooses the cell style: "normal" gives the dark name colour and the qv1 selection
     * background, while any other value gives the white name and the qv background. It must not be
     * null, since equals is called on it during every bind.
     */
    private String    type = "normal";

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNormalGiftViewHolder(parent, viewType);
    }

    NormalGiftDetailAdapter(Context context, String type, int sectionOffset, int footerCount, List<SendVgiftsInfo> sendGifts, boolean isScrawl) {
        super(sectionOffset, footerCount, sendGifts, isScrawl);
        this.context = context;
        this.type = type;
    }


    @NonNull
    public NormalGiftViewHolder createNormalGiftViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sendgifts_room, parent, false));
    }

    /**
     * Example: offset 2 and cell position 3 give index 3 + 2 * 8 = 19, the fourth gift of the
     * third page.
     */
    @Override
    int toDataIndex(int variableItemPosition) {
        // 8 gifts per page
        return variableItemPosition + this.offset * 8;
    }

    class NormalGiftViewHolder extends GiftBaseAdapter<SendVgiftsInfo>.BindingHolder {

        @BindView(R.id.item_sendgifts_img)
        ImageView imgView;
        @BindView(R.id.item_sendgifts_name)
        TextView nameView;
        @BindView(R.id.item_sendgifts_num)
        TextView numView;
        @BindView(R.id.item_sendgifts_originalprice)
        TextView originalPriceView;
        @BindView(R.id.item_sendgifts_foreground)
        View foregroundView;

        NormalGiftViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindItem(SendVgiftsInfo info, boolean isScrawl) {
            ImageLoader.displayImageWithPlaceholder(imgView, info.getImg_url(), R.drawable.transparent);
            nameView.setText(info.getVg_name());
            // In scrawl mode the count is hidden and the price shows with the gold string. When
            // the sale price differs, it overwrites the original, so an original of 100 and a
            // price of 80 shows 80.
            if (isScrawl) {
                numView.setVisibility(View.GONE);
                originalPriceView.setText(String.valueOf(info.getOriginal_price()) + context.getString(R.string.gold));
                if (info.getOriginal_price() != info.getPrice()) {
                    originalPriceView.setText(String.valueOf(info.getPrice()) + context.getString(R.string.gold));
                }
            } else {
                // Outside scrawl mode, a positive held amount shows the count and the fixed label,
                // and an amount of zero or less shows the price as in scrawl mode.
                if (info.getAmount() > 0) {
                    numView.setVisibility(View.VISIBLE);
                    numView.setText(String.valueOf(info.getAmount()));
                    originalPriceView.setText("系统赠送");
                } else {
                    numView.setVisibility(View.GONE);
                    originalPriceView.setText(String.valueOf(info.getOriginal_price()) + context.getString(R.string.gold));
                    if (info.getOriginal_price() != info.getPrice()) {
                        originalPriceView.setText(String.valueOf(info.getPrice()) + context.getString(R.string.gold));
                    }
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both configured draw gifts are read at tap time. A match on the
                    // getLuckDrawAllowGift gift posts event 0 and a match on the
                    // getSummonDrawAllowGift gift posts event 1. If neither matches, the cell gets
                    // the selection background and the gift and its current drawable go to
                    // clickListener2, if one is set.
                    ConfigTable.Config.AllowGift luckyBGift = ConfigTable.config.getLuckDrawAllowGift();
                    ConfigTable.Config.AllowGift fortuneBGift = ConfigTable.config.getSummonDrawAllowGift();
                    if (luckyBGift != null && info.getVg_id() == luckyBGift.getVgId()) {
                        EventBus.getDefault().post(new LotteryOpenEvent(0));
                    } else if (fortuneBGift != null && info.getVg_id() == fortuneBGift.getVgId()) {
                        EventBus.getDefault().post(new LotteryOpenEvent(1));
                    } else if (clickListener2 != null) {
                        v.setBackgroundResource(type.equals("normal") ? R.drawable.selector_gift_select_bg_qv1 : R.drawable.selector_gift_select_bg_qv);
                        clickListener2.onGiftClick(v, info, imgView.getDrawable());
                    }
                }
            });

            if (type.equals("normal")) {
                // The cell is highlighted only when its vg_id equals the inherited sectionOffset
                // and its cost_type equals footerCount. Otherwise the background is cleared, so a
                // recycled cell loses an old highlight.
                itemView.setBackgroundResource(info.getVg_id() == sectionOffset && info.getCost_type() == footerCount ? R.drawable.selector_gift_select_bg_qv1 : 0);
                nameView.setTextColor(Color.parseColor("#21222F"));

            } else {
                itemView.setBackgroundResource(info.getVg_id() == sectionOffset && info.getCost_type() == footerCount ? R.drawable.selector_gift_select_bg_qv : 0);
                nameView.setTextColor(Color.parseColor("#ffffff"));
            }
            // This must run after setOnClickListener, which makes the view clickable again. Done
            // in this order, a scrawl-mode gift whose is_scrawl is not 1 ends up unclickable with
            // the overlay shown.
            if (1 != info.getIs_scrawl() && isScrawl) {
                itemView.setClickable(false);
                foregroundView.setVisibility(View.VISIBLE);
            } else {
                itemView.setClickable(true);
                foregroundView.setVisibility(View.GONE);
            }
        }

    }
}
