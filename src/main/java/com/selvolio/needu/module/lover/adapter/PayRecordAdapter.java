/*
 * Shows payment records, one PayRecordHolder per row on the single item_pay_record layout. Each
 * row shows the PayRecord's bean amount, charge time and price as a negative figure.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.lover.model.PayRecord;

import java.util.List;

public class PayRecordAdapter extends BaseItemAdapter<PayRecord> {

	public PayRecordAdapter(Context context, List<PayRecord> infos) {
		super(context, infos);
	}

	@Override
	protected int[] getAllLayoutIds() {
		return new int[] { R.layout.item_pay_record };
	}

	/**
	 * Left empty; the row's text is set in PayRecordHolder.bindData.
	 */
	@Override
	public void bindViewHolder(ItemViewHolder holder, int position) {

	}

	@Override
	protected ItemViewHolder createViewHolder(int holderType, int layoutId, ViewGroup root) {
		// Always inflates the first layout id with no parent, so the layoutId and root arguments
		// go unused.
		return new PayRecordHolder(inflater.inflate(getAllLayoutIds()[0], null));
	}

	@Override
	public int getItemViewType(int position) {
		// One view type, matching the single layout.
		return 0;
	}

	public class PayRecordHolder extends ItemViewHolder {

		@BindView(R.id.item_pay_time)
		TextView timeView;
		@BindView(R.id.item_pay_content)
		TextView contentView;
		@BindView(R.id.item_pay_price)
		TextView priceView;

		public PayRecordHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindData(Context ctx, List infos, int position) {
			PayRecord payRecord = (PayRecord) infos.get(position);
			// The amount is formatted into the content_pay_beans_ string resource.
			contentView.setText(PayRecordAdapter.this.getContext().getString(R.string.content_pay_beans_,payRecord.getAmount()));
			timeView.setText(payRecord.getCharge_time());
			// The fee is formatted by NumberParser and shown as a negative with the currency
			// suffix; for example, if formatDecimal returns "6.00", the text is "-6.00元".
			priceView.setText("-" + NumberParser.getInstance().formatDecimal(payRecord.getFee()) + "元");

		}

	}

}
