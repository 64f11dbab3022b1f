/*
 * Lists the gifts of one draw as rows built from a single layout, one SendVgiftsInfo per row. The
 * base adapter creates a GiftItemHolder per row through getNewHolder and calls its setItemData
 * with the row position. That method loads the gift image and writes the name and amount.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

/**
 * 幸运Gift Item
 */
public class LuckDrawGiftItemAdapter extends BaseSmartAdapter<SendVgiftsInfo> {

    public LuckDrawGiftItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_luck_draw_gift};
    }

    @Override
    protected ItemHolder getNewHolder(View convertView, int viewType) {
        return new GiftItemHolder(convertView);
    }

    /**
     * Row views for one gift, refilled on every bind.
     */
    protected class GiftItemHolder extends BaseItemHolder {
        @BindView(R.id.iv_item_prize_img)
        ImageView ivImg; // 礼物图片

        @BindView(R.id.tv_item_prize_name)
        TextView tvName; // 礼物名称

        @BindView(R.id.tv_item_prize_price)
        TextView tvPrice;

        @BindView(R.id.tv_item_prize_count)
        TextView tvCount; // 数量

        public GiftItemHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void setItemData(int position) {
            SendVgiftsInfo vgiftsInfo = getItem(position);

            // The image is loaded again on every bind, with no check for an unchanged URL.
            ImageLoader.displayImage(ivImg, vgiftsInfo.getImg_url());
            tvName.setText(vgiftsInfo.getVg_name());
            // The amount gets an "x" prefix, e.g. 3 gives "x3".
            tvCount.setText("x" + vgiftsInfo.getAmount());
        }
    }
}
