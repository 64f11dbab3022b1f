/*
 * Shows one page of tools in the room gift panel, built on GiftBaseAdapter like the special-gift
 * page but with the tools row layout. onCreateViewHolder inflates a ToolsViewHolder. bindItem
 * fills in the type label, image, name with validity, and price, and toDataIndex maps a page
 * position into the list. The selection highlight, name colour and lock overlay follow the same
 * rules as on the special-gift page, except that the highlight is matched on the item's id instead
 * of vg_id.
 */
package com.selvolio.needu.module.lover.adapter.gift;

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
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

/**道具的adapter
 */
public class ToolsDetailAdapter extends GiftBaseAdapter {
    /**
     * Compared with "normal" on every bind and tap; a null value throws on the first bind.
     */
    private String style;
    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    ToolsDetailAdapter(String style, int sectionOffset, int offset,List<SendVgiftsInfo> toolsList,boolean locked) {
        super(sectionOffset, offset,toolsList,locked);
        this.style = style;
    }
    public @NonNull ToolsViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_gift_tools, parent, false));
    }
    class ToolsViewHolder extends GiftBaseAdapter<SendVgiftsInfo>.BindingHolder {
        @BindView(R.id.tv_item_tools_type) TextView tvType;
        @BindView(R.id.iv_item_tools_image) ImageView ivTools;
        @BindView(R.id.tv_item_msg_tools_name) TextView tvName;
        @BindView(R.id.tv_item_msg_tools_price) TextView tvPrice;
        @BindView(R.id.item_sendgifts_foreground) View foregroundView;
        ToolsViewHolder(View itemView) {
            super(itemView);
        }
        @Override void bindItem(final SendVgiftsInfo info, boolean locked) {
            // Other types clear the label so a recycled row does not keep the old text.
            if (info.getType() == 1) { //座驾
                tvType.setText("座驾");
            } else {
                tvType.setText("");
            }
            ImageLoader.displayImage(ivTools, info.getImg());
            // For a tool named X with validTime 7, this shows "X/7" followed by the day suffix.
            tvName.setText(info.getName() + "/" + info.getValidTime() + "天");

            // A new listener is created on each bind and captures this bind's info, so a recycled
            // row reports the tool it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener2 != null){
                        // Marks the tapped row at once. The next bind recomputes its background
                        // from sectionOffset and footerCount.
                        v.setBackgroundResource(style.equals("normal") ? R.drawable.selector_gift_select_bg_qv1 : R.drawable.selector_gift_select_bg_qv);
                        clickListener2.onGiftClick(v, info, ivTools.getDrawable());
                    }
                }
            });
            if(style.equals("normal")){
                // A row is highlighted only when its id equals sectionOffset and its cost type
                // equals footerCount. Otherwise background 0 clears any highlight left on this
                // recycled view.
                itemView.setBackgroundResource(info.getId()== sectionOffset && info.getCost_type()==footerCount? R.drawable.selector_gift_select_bg_qv1:0);
                tvName.setTextColor(Color.parseColor("#21222F"));
            }else{
                itemView.setBackgroundResource(info.getId()== sectionOffset && info.getCost_type()==footerCount? R.drawable.selector_gift_select_bg_qv:0);
                tvName.setTextColor(Color.parseColor("#ffffff"));
            }
            // Concatenating with "" turns the numeric price into text.
            tvPrice.setText(""+info.getPrice());
            // Must stay after setOnClickListener, which makes the row clickable again. A tool
            // whose is_scrawl is 1 is never locked out.
            if (1 != info.getIs_scrawl() && locked) {
                itemView.setClickable(false);
                foregroundView.setVisibility(View.VISIBLE);
            }else{
                itemView.setClickable(true);
                foregroundView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    int toDataIndex(int position) {
        // The position is shifted by three times offset. For example, offset 2 and position 1 give
        // data index 7.
        return position + offset * 3;
    }
}
