/*
 * Shows a grid of couple portrait thumbnails from a list of LoversPortraitImage, with each cell
 * sized square and loaded from the half-size picture URL. The list can be supplied later through
 * setImages, which redraws the grid; a null list yields no cells. Recycled cells reuse a
 * LoversPortraitHolder kept in the view tag.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.model.LoversPortraitImage;

import java.util.List;

public class LoversPortraitAdapter extends BaseAdapter {

	private Context context;
	private List<LoversPortraitImage> images;
	private LayoutInflater inflater;

	/**
	 * Starts with no images; getCount stays 0 until setImages is called.
	 */
	public LoversPortraitAdapter(Context context) {
		this(context, null);
	}

	public LoversPortraitAdapter(Context context, List<LoversPortraitImage> images) {
		this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images == null ? null : images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoversPortraitHolder holder = null;
		LoversPortraitImage lp = images.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.loversportrait_list_item, parent, false);
			holder = new LoversPortraitHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.lovers_portrait_item_img);
			convertView.setTag(holder);
		} else {
			holder = (LoversPortraitHolder) convertView.getTag();
		}
		// Runs on every bind, not only at inflation, so each cell, new or recycled, is resized to
		// a square grid slot.
		CommonUtils.setSquareGridItemSize(inflater.getContext(),holder.image);
		// A null item or an empty URL sets the placeholder directly, which also replaces any
		// picture left by the recycled cell.
		if (lp != null && !TextUtils.isEmpty(lp.getHalfsize_pic())) {
			ImageLoader.displayImageWithPlaceholder(holder.image, lp.getHalfsize_pic(), R.drawable.default_srcnull);
		} else {
			holder.image.setImageResource(R.drawable.default_srcnull);
		}
		return convertView;
	}

	/**
	 * Swaps the list by reference and redraws; null empties the grid.
	 */
	public void setImages(List<LoversPortraitImage> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	final static class LoversPortraitHolder {
		private ImageView image;
	}

}
