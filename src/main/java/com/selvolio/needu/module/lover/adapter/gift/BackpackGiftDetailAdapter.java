/*
 * Feeds one page of backpack gifts to a RecyclerView through GiftBaseAdapter. The base class
 * receives the page offset, footer count, gift list and room flag. This class creates the holders
 * and maps each position on the page to an index in the full list, eight items per page. Each
 * holder draws a gift, forwards clicks to clickListener2, and highlights the item whose vg_id and
 * cost_type match sectionOffset and footerCount. In room mode, gifts whose is_scrawl is not 1 are
 * covered by an overlay and cannot be clicked.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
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
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

public class BackpackGiftDetailAdapter extends GiftBaseAdapter<SendVgiftsInfo> {

    /**
     * Kept only to build the price label with the gold unit string.
     */
    private Context context3;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // The viewType argument is not used for choosing a layout. Every holder uses the same room
        // gift layout.
        return createGiftHolder(parent, viewType);
    }

    /**
     * The context is not passed to the base class, so it is stored here for string lookups.
     */
    BackpackGiftDetailAdapter(Context context, int sectionOffset, int footerCount, List<SendVgiftsInfo> backpackGiftInfo,
                              boolean isRoom) {
        super(sectionOffset, footerCount, backpackGiftInfo, isRoom);
        context3 = context;
    }

    @NonNull
    public BackpackGiftHolder createGiftHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View v = inflater.inflate(R.layout.item_sendgifts_room, parent, false);
        holder = new BackpackGiftHolder(v);
        return (BackpackGiftHolder) holder;
    }

    /**
     * Turns a position within the section into an index in the full list. Example: page offset 2
     * and position 3 give 19.
     */
    @Override
     int toDataIndex(int position) {
        return position + offset * 8;
    }

    class BackpackGiftHolder extends GiftBaseAdapter<SendVgiftsInfo>.BindingHolder {
        @BindView(R.id.item_sendgifts_img)
        ImageView img;
        @BindView(R.id.item_sendgifts_name)
        TextView name;
        @BindView(R.id.item_sendgifts_num)
        TextView num;
        @BindView(R.id.item_sendgifts_originalprice)
        TextView originalPrice;
        @BindView(R.id.item_sendgifts_foreground)
        View foreground;

        BackpackGiftHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindItem(SendVgiftsInfo item, boolean isRoomGift) {
            ImageLoader.displayImageWithPlaceholder(img, item.getImg_url(),R.drawable.transparent);
            name.setText(item.getVg_name());
            num.setText(String.valueOf(item.getAmount()));
            originalPrice.setText(item.getPrice() + context3.getString(R.string.gold));
            // A new listener is set on every bind and captures the current item, so a recycled
            // view always reports the gift it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click neither highlights the view nor reports
                    // anything.
                    if (clickListener2 != null){
                        // Only the clicked view is highlighted here. The previously highlighted
                        // view clears only when it is rebound, through the check below.
                        v.setBackgroundResource(R.drawable.selector_gift_select_bg_qv);
                        clickListener2.onGiftClick(v,item,img.getDrawable());
                    }
                }
            });
            // For example, with sectionOffset 5 and footerCount 1, a gift with vg_id 5 and
            // cost_type 1 is highlighted. Any other gift gets resource 0, which clears a highlight
            // left on a recycled view.
            itemView.setBackgroundResource(item.getVg_id() == sectionOffset
                    && item.getCost_type() == footerCount ? R.drawable.selector_gift_select_bg_qv : 0);
            // This must run after setOnClickListener, because setting a listener makes the view
            // clickable again. In room mode a gift with is_scrawl other than 1 gets the overlay
            // and ignores clicks.
            if (item.getIs_scrawl() != 1 && isRoomGift){
                itemView.setClickable(false);
                foreground.setVisibility(View.VISIBLE);
            } else{
                itemView.setClickable(true);
                foreground.setVisibility(View.GONE);
            }
        }
    }
}
