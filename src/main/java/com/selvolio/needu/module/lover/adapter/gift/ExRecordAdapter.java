/*
 * Shows a list of ExRecordItem entries in a BaseAdapter, one row per entry with amount, status,
 * note and creation time. getView inflates item_exchange_record only when no row view is handed in
 * for reuse, and stores its four TextViews in an ExRecordHolder kept as the view tag, so later
 * binds only change text and color. setItems swaps in a new list and asks the list view to redraw.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.lover.constant.WithdrawStatus;
import com.selvolio.needu.module.lover.model.ExRecordItem;

import java.util.List;

public class ExRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ExRecordItem> items;

	public ExRecordAdapter(Context context, List<ExRecordItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Stores the given list reference as it is; notifyDataSetChanged then makes the list view
	 * query getCount and getView again.
	 */
	public void setItems(List<ExRecordItem> items2) {
		this.items = items2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before a list is set.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExRecordHolder holder;
		ExRecordItem item = items.get(position);
		if (convertView == null) {
			holder = new ExRecordHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_record, parent, false);
			holder.stateText = (TextView) convertView.findViewById(R.id.item_state);
			holder.priceText = (TextView) convertView.findViewById(R.id.item_price);
			holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			holder.reasonText = (TextView) convertView.findViewById(R.id.item_reason);
			convertView.setTag(holder);
		} else {
			holder = (ExRecordHolder) convertView.getTag();
		}
		holder.priceText.setText(item.getCny() + "元");
		// fromCode may return null for an unknown state, which takes the else branch with white
		// text and an empty label. Otherwise succ uses R.color.female, accept uses R.color.male
		// and every other status is white.
		WithdrawStatus s = WithdrawStatus.fromCode(item.getState());
		if (s != null) {
			if (WithdrawStatus.succ.code == s.code) {
				holder.stateText.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.female));
			} else if (WithdrawStatus.accept.code == s.code) {
				holder.stateText.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.male));
			} else {
				holder.stateText.setTextColor(Color.WHITE);
			}
			holder.stateText.setText(s.label);
		} else {
			holder.stateText.setTextColor(Color.WHITE);
			holder.stateText.setText("");
		}
		// Compares the raw state code, so a failed record shows its reason and every other state,
		// an unknown one included, shows the remark.
		if (item.getState() == WithdrawStatus.fail.code) {
			holder.reasonText.setText(item.getReason());
		} else {
			holder.reasonText.setText(item.getRemark());
		}
		holder.timeText.setText(
				DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), item.getCreate_date()));
		return convertView;
	}

	class ExRecordHolder {

		TextView stateText;
		TextView priceText;
		TextView timeText;
		TextView reasonText;

	}

}
