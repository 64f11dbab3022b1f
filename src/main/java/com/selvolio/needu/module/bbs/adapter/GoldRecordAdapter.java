/*
 * Lists gold coin records, showing each record's message, its formatted time and a signed coin
 * amount. setGoldRecords replaces the list and refreshes the view; getView only reads the item at
 * the given position.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.GoldSystemInfo;

import java.util.List;

public class GoldRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoldSystemInfo> goldRecords;

	public GoldRecordAdapter(Context context, List<GoldSystemInfo> goldRecords) {
		this.context = context;
		this.goldRecords = goldRecords;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is replaced by reference, and notifyDataSetChanged makes the view rebind from it.
	 */
	public void setGoldRecords(List<GoldSystemInfo> goldRecords) {
		this.goldRecords = goldRecords;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goldRecords == null ? 0 : goldRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return goldRecords == null ? null : goldRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldSystemInfo info = goldRecords.get(position);
		GoldRecordViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mygold, null);
			holder = new GoldRecordViewHolder();
			holder.hintText = (TextView) convertView.findViewById(R.id.hint);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.goldText = (TextView) convertView.findViewById(R.id.gold);
			convertView.setTag(holder);
		} else {
			holder = (GoldRecordViewHolder) convertView.getTag();
		}
		holder.hintText.setText(info.getConsumeMessage());
		// The datetime string must hold a numeric timestamp; Long.parseLong throws
		// NumberFormatException on anything else.
		holder.timeText.setText(CommonUtils.formatTimestamp(Long.parseLong(info.getDatetime())));
		// Only positive counts get a leading plus sign: 5 gives "+5金币", -3 gives "-3金币" and 0
		// gives "0金币".
		holder.goldText.setText((info.getConsumeCount() > 0 ? ("+" + info.getConsumeCount()) : info.getConsumeCount()) + "金币");
		return convertView;
	}

	class GoldRecordViewHolder {
		TextView hintText;
		TextView timeText;
		TextView goldText;
	}
}
