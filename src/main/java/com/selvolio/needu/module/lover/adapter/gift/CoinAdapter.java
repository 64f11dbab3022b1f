/*
 * Backs a list of coin packages: each row shows the coin amount, with any free bonus after a plus
 * sign, and a button labelled with the price. Rows are recycled through a view holder stored as
 * the row's tag. One shared click listener serves every price button and finds its row through the
 * position stored as the button's tag.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.lover.model.CoinItem;

import java.util.List;

public class CoinAdapter extends BaseAdapter {
	private Context context;
	private List<CoinItem> coins;

	private View.OnClickListener clickListener;

	public CoinAdapter(Context context, List<CoinItem> coins) {
		super();
		this.context = context;
		this.coins = coins;
	}

	/**
	 * 刷新adapter
	 * 
	 * @param coins
	 */
	public void setCoins(List<CoinItem> coins) {
		// The list reference is kept as given, so later changes the caller makes to it appear on
		// the next redraw.
		this.coins = coins;
		notifyDataSetChanged();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// A null list yields an empty adapter rather than an error.
		return coins == null ? 0 : coins.size();
	}

	@Override
	public Object getItem(int position) {
		return coins == null ? null : coins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		CoinItem info = coins.get(position);

		CoinViewHolder coinViewHolder;

		if (view == null) {

			int layout = R.layout.item_voucher;
			view = LayoutInflater.from(context).inflate(layout, null);

			coinViewHolder = new CoinViewHolder();

			coinViewHolder.coinNameView = (TextView) view
					.findViewById(R.id.coin_name);

			coinViewHolder.actionButton = (Button) view
					.findViewById(R.id.action_btn);

			view.setTag(coinViewHolder);
		} else {
			coinViewHolder = (CoinViewHolder) view.getTag();
		}

		// For amount 100 and free amount 20 this builds "100+20"; with a free amount of 0 or less
		// it is just "100".
		String spanText = info.getAmount()
				+ (info.getFree_amount() > 0 ? "+" + info.getFree_amount()
						: "");
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(spanText);

		// The span runs from the plus sign to the end, so only the bonus part such as "+20" is
		// covered; without a bonus there is no plus sign and no span.
		int index = spanText.indexOf("+");

		if (index >= 0) {
			style.setSpan(new RelativeSizeSpan(1f), index, spanText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		coinViewHolder.coinNameView.setText(style);

		// A recycled button is reused for other rows, so the tag is reset here to let the shared
		// listener map a click back to this position.
		coinViewHolder.actionButton.setTag(position);
		coinViewHolder.actionButton.setText("¥" + info.getFee());
		if (clickListener != null) {
			coinViewHolder.actionButton.setOnClickListener(clickListener);
		}

		return view;
	}

	class CoinViewHolder {
		TextView coinNameView;
		Button actionButton;
	}
}
