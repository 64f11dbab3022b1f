/*
 * Feeds an AdapterView with gift rows showing a cover image, a name and a price, reusing each
 * inflated row through a GiftShopHolder stored as its tag. The list comes from the constructor or
 * later from setGifts, which triggers a refresh; a null list shows no rows.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.model.GiftInfo;

import java.util.List;

public class GiftShopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GiftInfo> gifts;

	public GiftShopAdapter(Context context) {
		this(context, null);
	}

	public GiftShopAdapter(Context context, List<GiftInfo> gifts) {
		this.context = context;
		this.gifts = gifts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int i) {
		return gifts == null ? null : gifts.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions double as IDs, so an item's ID changes whenever the list is replaced or
		// reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// gifts is non-null here because getView is only asked for positions below getCount, which
		// is 0 for a null list.
		GiftInfo giftInfo = gifts.get(position);
		GiftShopHolder holder;
		// A recycled convertView already carries its holder as a tag, which skips the findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.giftshop_list_item, parent, false);
			holder = new GiftShopHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.info_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.info_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.info_item_price);
			convertView.setTag(holder);
		} else {
			holder = (GiftShopHolder) convertView.getTag();
		}
		CommonUtils.setImageGridSize(inflater.getContext(), holder.cover);
		// A null entry skips all text and image binding.
		if (giftInfo != null) {
			if (!TextUtils.isEmpty(giftInfo.getName())) {
				holder.title.setText(giftInfo.getName());
			} else {
				// Blank names and prices are cleared explicitly so a reused row does not keep the
				// previous gift's text.
				holder.title.setText("");
			}
			if (!TextUtils.isEmpty(giftInfo.getPrice())) {
				holder.price.setText(giftInfo.getPrice());
			} else {
				holder.price.setText("");
			}
			// default_srcnull is handed to the loader as the placeholder, and is set directly when
			// the gift has no cover URL.
			if (!TextUtils.isEmpty(giftInfo.getCover())) {
				ImageLoader.displayImageWithPlaceholder(holder.cover, giftInfo.getCover(), R.drawable.default_srcnull);
			} else {
				holder.cover.setImageResource(R.drawable.default_srcnull);
			}
		}
		return convertView;
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}

	static final class GiftShopHolder {
		private ImageView cover;
		private TextView title;
		private TextView price;

	}

}
