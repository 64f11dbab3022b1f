/*
 * Lists offer topics by name, with one text view per row. The list comes from the constructor or
 * from setTopics, which also redraws; a null list yields zero rows. Row views are inflated against
 * the parent without attaching and are reused through a holder in the view tag.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.user.model.OfferTopicInfo;

import java.util.List;

public class OfferTopicAdapter extends BaseAdapter {

	private Context context;
	private List<OfferTopicInfo> topics;
	private LayoutInflater inflater;

	public OfferTopicAdapter(Context context, List<OfferTopicInfo> topicInfo) {
		this.context = context;
		topics = topicInfo;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return topics == null ? 0 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics == null ? null : topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read without a null check on topics. That holds because getCount returns
		// zero for a null list, so no row is requested then.
		OfferTopicInfo topicInfo = topics.get(position);
		OfferTopicViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new OfferTopicViewHolder();

			convertView = inflater.inflate(R.layout.item_offer_topic, parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.offer_topic_name);
			// 存入到Tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OfferTopicViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(topicInfo.getName());
		return convertView;
	}

	class OfferTopicViewHolder {
		private TextView nameView;
	}

	public void setTopics(List<OfferTopicInfo> topics) {
		this.topics = topics;
		this.notifyDataSetChanged();
	}

}
