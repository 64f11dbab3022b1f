/*
 * Lists draw records, one LuckDrawRecordInfo per row, and nests the record's gifts inside each
 * row. For every row, setItemData writes the title chosen from the egg type fixed at construction,
 * the formatted date and the total. It then gives the row's NoScrollListView a fresh
 * LuckDrawGiftItemAdapter filled with that record's gift list.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.widget.NoScrollListView;
import com.selvolio.needu.module.lover.model.LuckDrawRecordInfo;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

/**
 * 砸蛋记录
 */
public class MyLuckDrawRecordAdapter extends BaseSmartAdapter<LuckDrawRecordInfo> {
    /**
     * Set only in the constructor. It chooses the title text for every row.
     */
    private int eggType;// 1 为金蛋，其它为钻石蛋

    public MyLuckDrawRecordAdapter(Context context, int eggType) {
        super(context);
        this.eggType = eggType;
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_my_luckdraw_record};
    }

    @Override
    protected ItemHolder getNewHolder(View convertView, int viewType) {
        return new MyLuckDrawRecordHolder(convertView);
    }

    protected class MyLuckDrawRecordHolder extends BaseItemHolder {
        @BindView(R.id.listview_gifts)
        NoScrollListView listViewGifts;

        @BindView(R.id.tv_item_record_title)
        TextView tvTitle; // 砸蛋内容

        @BindView(R.id.tv_item_record_time)
        TextView tvTime; // 砸蛋时间

        @BindView(R.id.tv_item_record_total)
        TextView tvTotal; // 消耗蛋值

        /**
         * Replaced on every bind, so it always belongs to the record currently shown.
         */
        LuckDrawGiftItemAdapter giftAdapter;

        public MyLuckDrawRecordHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void setItemData(int position) {
            LuckDrawRecordInfo recordInfo = getItem(position);
            tvTitle.setText(getEggTitle());
            // getDate is formatted as milliseconds using DateTimeUtils.getDateFormat, and the
            // result fills the R.string.date format.
            tvTime.setText(context.getString(R.string.date, DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), recordInfo.getDate())));
            // The total fills the R.string.hammer format.
            tvTotal.setText(context.getString(R.string.hammer, recordInfo.getTotal()));

            List<SendVgiftsInfo> giftList = recordInfo.getVirgift_list();
            // A new inner adapter is made on each bind, so a reused row never shows gifts from its
            // previous record. The adapter is attached to the list before its data is set.
            giftAdapter = new LuckDrawGiftItemAdapter(context);
            listViewGifts.setAdapter(giftAdapter);
            giftAdapter.setData(giftList);
        }
    }

    /**
     * The title depends only on eggType: 1 gives the gold-egg title, and any other value gives the
     * diamond-egg title.
     */
    private String getEggTitle() {
        if (eggType == 1)//金蛋
            return context.getString(R.string.click_gold_egg);
        return context.getString(R.string.click_diamonds_egg);
    }
}
