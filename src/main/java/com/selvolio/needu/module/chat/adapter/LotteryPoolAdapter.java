/*
 * Lists a lottery pool's prizes in a RecyclerView, with one fixed layout per SendVgiftsInfo item.
 * Each LotteryGiftHolder shows the gift's image, its name, and its price followed by the gold unit
 * string.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

/**
 * 抽奖奖池adapter
 */

public class LotteryPoolAdapter extends BaseRecyclerAdapter<SendVgiftsInfo> {

    public LotteryPoolAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder newHolder(View itemView, int layoutId) {
        return new LotteryGiftHolder(itemView);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.adapter_lottery_pool_item};
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, which matches the single entry in getLayoutIds.
        return 0;
    }

    class LotteryGiftHolder extends BaseHolder {

        @BindView(R.id.iv_gift)
        ImageView ivGift;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_price)
        TextView tvPrice;


        public LotteryGiftHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            SendVgiftsInfo sendVgiftsInfo = getItem(position);
            ImageLoader.displayImage(ivGift, sendVgiftsInfo.getImg_url());
            tvName.setText(sendVgiftsInfo.getVg_name());
            // The price is placed directly before the gold unit text with no separator: a price of
            // 520 shows as 520 followed at once by the unit.
            tvPrice.setText(sendVgiftsInfo.getPrice() + context.getString(R.string.gold));
        }
    }
}
