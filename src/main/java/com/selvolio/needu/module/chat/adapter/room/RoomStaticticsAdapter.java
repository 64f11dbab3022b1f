/*
 * Feeds a list of RoomIncomeDetail entries into rows that each show a description, a creation date
 * and an amount. The adapter declares one layout and one view type. createViewHolder wraps each
 * inflated row in a PayRecordHolder, whose bindData fills the three text views from the list entry
 * at the given position.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.model.RoomIncomeDetail;

import java.util.List;

/**
 * 房间收益
 */
public class RoomStaticticsAdapter extends BaseItemAdapter<RoomIncomeDetail> {

    public RoomStaticticsAdapter(Context context, List<RoomIncomeDetail> list) {
        super(context, list);

    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_room_income_detail_item};
    }

    @Override
    protected ItemViewHolder createViewHolder(int itemViewType, int viewIndex, ViewGroup parent) {
        // Inflating with a null parent means the root layout parameters written in the row XML are
        // not resolved against any parent.
        return new PayRecordHolder(inflater.inflate(getAllLayoutIds()[0], null));
    }

    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, which matches the single layout id returned by
        // getAllLayoutIds.
        return 0;
    }

    public class PayRecordHolder extends ItemViewHolder {

        @BindView(R.id.item_pay_content)
        TextView contentView;

        @BindView(R.id.item_pay_time)
        TextView timeView;

        @BindView(R.id.item_pay_price)
        TextView priceView;

        public PayRecordHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void bindData(Context context, List list, int position) {
            // The raw List is cast element by element, so an entry that is not a RoomIncomeDetail
            // throws ClassCastException here.
            RoomIncomeDetail detail = (RoomIncomeDetail) list.get(position);
            contentView.setText(detail.getDesc());
            timeView.setText(detail.getCreate_date());
            // Concatenating with an empty string turns the amount into text before it reaches
            // setText.
            priceView.setText("" + detail.getAmount());
        }
    }
}
