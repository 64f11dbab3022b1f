/*
 * Shows gift images from SendVgiftsInfo entries as fixed-size square items in a RecyclerView. The
 * adapter provides one layout and wraps each row in a SummonGiftHolder. On every bind, the holder
 * sizes the row's root view and loads the gift image URL into its ImageView.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

public class SummonGiftAdapter extends BaseRecyclerAdapter<SendVgiftsInfo> {
    public SummonGiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder newHolder(View view, int layoutId) {
        return new SummonGiftHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_summon_gift};
    }

    class SummonGiftHolder extends BaseHolder{
        @BindView(R.id.iv_summon_gift)
        ImageView ivGift;

        public SummonGiftHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            SendVgiftsInfo info = getItem(position);
            float width = ViewUtils.dpToPx(getContext(), 60);
            // Width and height both come from the same dpToPx result for 60, cast to int, so the
            // item is square.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) width, (int) width);
            getRootView().setLayoutParams(params);
            // The margins are set after setLayoutParams, on the same params object the root view
            // now holds.
            params.leftMargin = params.rightMargin = ViewUtils.dpToPx(getContext(), 5);
            ImageLoader.displayImage(ivGift, info.getImg_url());
        }
    }
}
