/*
 * Lists exchange records through BaseSmartAdapter, with one layout and one holder that shows the
 * coins received, the record time and the diamonds spent. The base class supplies the item lookup
 * by position and calls setItemData for each row.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.lover.model.ExAidouRecordItem;

public class ExchangeAidouRecordAdapter extends BaseSmartAdapter<ExAidouRecordItem> {
	public ExchangeAidouRecordAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		// A single layout id, so every record row looks the same.
		return new int[] { R.layout.item_exchange_aidou_record };
	}

	@Override
	protected BaseSmartAdapter.ItemHolder getNewHolder(View itemView, int type) {
		// The type argument is ignored, since only one holder kind exists.
		return new ExchangeAidouHolder(itemView);
	}

	protected class ExchangeAidouHolder extends BaseSmartAdapter<ExAidouRecordItem>.BaseItemHolder {
		@BindView(R.id.item_exchange_aidou_count)
		TextView tvAidouCount;
		@BindView(R.id.item_exchange_aidou_time)
		TextView tvTime;
		@BindView(R.id.item_exchange_aidou_diamondcount)
		TextView tvDiamondCount;

		public ExchangeAidouHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void setItemData(int pos) {
			ExAidouRecordItem item = getItem(pos);
			// Shows both coin parts joined by a plus sign rather than their sum. For example,
			// bean_amount 100 and free_amount 20 show as "100+20" followed by the coin unit.
			tvAidouCount.setText(item.getBean_amount() + "+" + item.getFree_amount() + "金币");
			// create_date is treated as a millisecond timestamp and formatted with the shared date
			// format.
			tvTime.setText(DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), item.getCreate_date()));
			// The diamond count is wrapped in fixed text on both sides, marking it as the amount
			// spent.
			tvDiamondCount.setText("消耗" + item.getDiamonds() + "钻石");
		}
	}
}
