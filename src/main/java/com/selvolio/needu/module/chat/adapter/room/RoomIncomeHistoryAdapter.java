/*
 * Lists room income records, each row showing a date and an amount followed by a gold label. There
 * is one layout and one view type. createViewHolder inflates that layout and wraps it in a
 * PayRecordHolder. The holder's bindData reads the record for the position straight from the list
 * it is given.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.model.RoomIncomeHistory;

import java.util.List;

/**
 * 房间收益历史记录
 */
public class RoomIncomeHistoryAdapter extends BaseItemAdapter<RoomIncomeHistory> {

    public RoomIncomeHistoryAdapter(Context context, List<RoomIncomeHistory> adapterData) {
        super(context, adapterData);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{
                R.layout.item_room_income_history_item,
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, matching the single layout.
        return 0;
    }

    @Override
    protected ItemViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
        // Index 0 selects the only layout listed in getAllLayoutIds, and the view is inflated with
        // no parent.
        return new PayRecordHolder(inflater.inflate(getAllLayoutIds()[0], null));
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {

    }

    public class PayRecordHolder extends ItemViewHolder {

        @BindView(R.id.item_pay_price)
        TextView priceView;
        @BindView(R.id.item_pay_time)
        TextView timeView;

        public PayRecordHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Context context, List dataList, int position) {
            // The list arrives untyped, so each element is cast; an element of any other class
            // throws ClassCastException.
            final RoomIncomeHistory record = (RoomIncomeHistory) dataList.get(position);
            timeView.setText(record.getCreate_date());
            // The amount is joined to the gold string with no separator, so an amount of 50 shows
            // as 50 followed directly by the text of R.string.gold.
            priceView.setText(record.getBean_amt() + context.getString(R.string.gold));
        }
    }
}
