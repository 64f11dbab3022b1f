/*
 * Feeds a list or grid of sendable gifts through a plain BaseAdapter. Each row is built from
 * item_sendgifts, and its views are cached in a GiftViewHolder stored in the row's tag. setGifts
 * swaps the list and refreshes it; setShowCount chooses whether gifts with a positive amount show
 * a count and a fixed label instead of a price. Every branch of getView resets visibility, text,
 * drawable and strike-through, because a recycled row still carries the previous gift's state.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

public class NormalGiftAdapter extends BaseAdapter {
	
	private List<SendVgiftsInfo> gifts;
	private Context context;
	/**
	 * Read only inside getView, so a change made through setShowCount appears on rows drawn after
	 * it; setShowCount triggers no refresh of its own.
	 */
	private boolean showCount = true;

	public NormalGiftAdapter(Context context) {
		super();
		this.context = context;
	}
	/**
	 * @param gifts the gifts to set
	 */
	public void setGifts(List<SendVgiftsInfo> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}
	
	public void setShowCount(boolean show){
		this.showCount = show ;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is reached only after setGifts has supplied a
		// list.
		return gifts==null?0:gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts==null?null:gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SendVgiftsInfo gift = gifts.get(position);
		GiftViewHolder holder ;
		// A new row is inflated and its five views are looked up once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sendgifts, null);
			holder = new GiftViewHolder();
			holder.imgView =  (ImageView)convertView.findViewById(R.id.item_sendgifts_img);
			holder.nameView =  (TextView)convertView.findViewById(R.id.item_sendgifts_name);
			holder.numView =  (TextView)convertView.findViewById(R.id.item_sendgifts_num);
			holder.originalPriceView = (TextView)convertView.findViewById(R.id.item_sendgifts_originalprice);
			holder.priceView = (TextView)convertView.findViewById(R.id.item_sendgifts_sepriceprice);
			
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		
		ImageLoader.displayImageWithPlaceholder(holder.imgView, gift.getImg_url(), R.drawable.transparent);
		holder.nameView.setText(gift.getVg_name());
		if(showCount) {
			// With counts shown, a positive amount displays the count and the fixed label, clears
			// the price icon and strike-through, and hides the sale price. An amount of zero or
			// less falls through to the price display.
			if(gift.getAmount()>0){
				holder.numView.setVisibility(View.VISIBLE);
				holder.numView.setText(String.valueOf(gift.getAmount()));
				holder.originalPriceView.setText("系统赠送");
				holder.originalPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.priceView.setVisibility(View.GONE);
			}else{
				holder.numView.setVisibility(View.GONE);
				holder.originalPriceView.setText(""+gift.getOriginal_price());
				holder.originalPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.love_beans, 0);
				// A differing sale price strikes through the original and shows the sale price
				// beside it. Clearing the flag removes the strike-through.
				if(gift.getOriginal_price() != gift.getPrice()){
					// Replacing the whole flag set leaves only strike-through and anti-aliasing,
					// whereas the else branch masks out strike-through alone and keeps the other
					// flags.
					holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.priceView.setVisibility(View.VISIBLE);
					holder.priceView.setText(String.valueOf(gift.getPrice()));
				}else{
					holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					holder.priceView.setVisibility(View.GONE);
				}
			}
		} else {
			// With counts hidden, every gift shows its price the same way as the zero-amount case
			// above, whatever its amount.
			holder.numView.setVisibility(View.GONE);
			holder.originalPriceView.setText(""+gift.getOriginal_price());
			holder.originalPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.love_beans, 0);
			if(gift.getOriginal_price() != gift.getPrice()){
				holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
				holder.priceView.setVisibility(View.VISIBLE);
				holder.priceView.setText(String.valueOf(gift.getPrice()));
			}else{
				holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.priceView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class GiftViewHolder{
		ImageView imgView; //礼物图片
		TextView nameView; //礼物名称
		TextView numView; //礼物数量
		TextView originalPriceView; //原价
		TextView priceView; //售价
	}

}
