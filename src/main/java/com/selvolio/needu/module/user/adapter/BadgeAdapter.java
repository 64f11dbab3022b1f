/*
 * Feeds a list view with badge rows, each showing an icon loaded through ImageLoader and the badge
 * name. setBadges swaps the backing list and tells the list to redraw. getCount reports zero for a
 * null list, so getView is only asked for positions inside a non-null list. Rows are recycled
 * through a holder stored in the view tag.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.user.model.Badge;

import java.util.List;

public class BadgeAdapter extends BaseAdapter {
	private Context context;
	private List<Badge> badges;

	public BadgeAdapter(Context context, List<Badge> list) {
		this.context = context;
		badges = list;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show on the next redraw.
	 */
	public void setBadges(List<Badge> badges) {
		this.badges = badges;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return badges == null ? 0 : badges.size();
	}

	@Override
	public Object getItem(int position) {
		return badges == null ? null : badges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BadgeViewHolder viewHolder;
		final Badge badge = badges.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mygifts, null);
			// 实例化
			viewHolder = new BadgeViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_mygifts_img);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_mygifts_name);
			// 存入到Tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BadgeViewHolder) convertView.getTag();
		}
		if (badge != null) {
			ImageLoader.displayImage(viewHolder.iconView, badge.getImg_url());
			viewHolder.nameView.setText(badge.getBadge_name());
		}
		return convertView;

	}

	/**
	 * Caches the two child views of a row so that a recycled row skips findViewById.
	 */
	private class BadgeViewHolder {
		ImageView iconView;
		TextView nameView;

	}

}
