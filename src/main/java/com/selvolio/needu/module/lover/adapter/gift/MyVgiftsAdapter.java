/*
 * Lists received gifts in one RecyclerView, with section headers and gift rows mixed in the same
 * item list. getItemViewType marks items whose type is 999, 998 or 997 as headers. newHolder then
 * builds the holder that matches that view type, and each holder's bindData reads its item back by
 * position.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.lover.model.ReceivedVgiftsInfo;

public class MyVgiftsAdapter extends BaseRecyclerAdapter<ReceivedVgiftsInfo> {


    private static final int TYPE_TITLE = 0;
    private static final int TYPE_GIFT  = 1;

    public MyVgiftsAdapter(Context context) {
        super(context);
    }

    /**
     * Types 999, 998 and 997 map to TYPE_TITLE (0); every other value, including any unknown one,
     * becomes a gift row.
     */
    @Override
    public int getItemViewType(int position) {
        ReceivedVgiftsInfo vgiftsInfo = getItem(position);
        if (vgiftsInfo.getType() == 999 || vgiftsInfo.getType() == 998 || vgiftsInfo.getType() == 997) {
            return TYPE_TITLE;
        }

        return TYPE_GIFT;
    }

    @Override
    protected BaseHolder newHolder(View rootView, int viewType) {
        // 0 is the TYPE_TITLE value; any other view type gets a GiftHolder.
        if (viewType == 0) {
            return new TitleHolder(rootView);

        }

        return new GiftHolder(rootView);
    }


    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_mygifts_title, R.layout.item_mygifts};
    }

    protected class TitleHolder extends BaseHolder {
        @BindView(R.id.tv_my_gifts_title)
        TextView titleView;

        public TitleHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void bindData(int position) {
            ReceivedVgiftsInfo vgiftsInfo = getItem(position);
            // Each header type picks its own section string. Any other type sets an empty title,
            // so a recycled row does not keep its old text.
            if (vgiftsInfo.getType() == 999) {
                titleView.setText(getContext().getString(R.string.specific_vgift));
            } else if (vgiftsInfo.getType() == 998) {
                titleView.setText(getContext().getString(R.string.limited_vgift));
            } else if (vgiftsInfo.getType() == 997) {
                titleView.setText(getContext().getString(R.string.normal_vgift));
            } else {
                titleView.setText("");
            }
        }
    }

    protected class GiftHolder extends BaseHolder {
        @BindView(R.id.item_mygifts_img)
        ImageView giftView;
        @BindView(R.id.item_mygifts_name)
        TextView nameView;
        @BindView(R.id.item_mygifts_num)
        TextView numView;

        public GiftHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void bindData(int position) {
            ReceivedVgiftsInfo vgiftInfo = getItem(position);
            ImageLoader.displayImage(giftView, vgiftInfo.getVg_img_url());
            nameView.setText(vgiftInfo.getVg_name());
            numView.setText(vgiftInfo.getGift_amt());
        }
    }

}
