/*
 * Lists users who liked the current user, showing portrait, nickname, sex icon, city and like
 * time, plus charm and treasure counts when they are above zero. Tapping a portrait opens that
 * user's person page through BaseActivity. setUsers swaps the list and redraws. Rows are recycled,
 * so getView resets the views it may hide before filling them in.
 */
package com.selvolio.needu.module.user.adapter;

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
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class LikeToMeAdapter extends BaseAdapter {
	private Context context;
	private List<User> users;
	private LayoutInflater inflater;

	public LikeToMeAdapter(Context context, List<User> list) {
		this.context = context;
		users = list;
		inflater = LayoutInflater.from(context);
	}

	public void setUsers(List<User> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User user = users.get(position);
		LikeToMeViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout params from
			// the row XML without adding the row to the list itself.
			convertView = inflater.inflate(R.layout.item_liketome, parent, false);
			viewHolder = new LikeToMeViewHolder();
			viewHolder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.bbs_item_name);
			viewHolder.sexView = (ImageView) convertView.findViewById(R.id.bbs_item_seximg);
			viewHolder.areaView = (TextView) convertView.findViewById(R.id.bbs_item_area);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.charmLayout = convertView.findViewById(R.id.charm_layout);
			viewHolder.treasureLayout = convertView.findViewById(R.id.treasure_layout);
			viewHolder.charmText = (TextView) convertView.findViewById(R.id.text_charm);
			viewHolder.treasureText = (TextView) convertView.findViewById(R.id.text_treasure);
			viewHolder.treasurelyView = convertView.findViewById(R.id.bbs_item_treasurely);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LikeToMeViewHolder) convertView.getTag();
		}

		// Restores visibility that a previous user's binding may have changed, since the recycled
		// row still carries it.
		viewHolder.areaView.setVisibility(View.VISIBLE);
		viewHolder.sexView.setVisibility(View.VISIBLE);
		viewHolder.treasureText.setVisibility(View.VISIBLE);

		viewHolder.nameView.setText(user.getNickname());
		ImageLoader.displayImageWithScaleType(viewHolder.portraitView, user.getHeadimgurl(), R.drawable.default_portrait);
		// A new listener is set on each bind, so a click opens the user now shown and not the one
		// the row held before recycling. The uid is passed through Integer.valueOf.
		viewHolder.portraitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.startPersonPage(context, Integer.valueOf(user.getUid()), user.getNickname());
			}
		});
		// Sex code 1 shows the man icon; every other value shows the woman icon.
		viewHolder.sexView.setImageResource(user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
		if (TextUtils.isEmpty(user.getCity())) {
			// INVISIBLE keeps the area slot's space, so the row layout does not shift when a user
			// has no city.
			viewHolder.areaView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.areaView.setVisibility(View.VISIBLE);
			viewHolder.areaView.setText(user.getCity());
		}
		// The like date goes through Long.valueOf before CommonUtils.formatTimestamp turns it into
		// the shown text.
		viewHolder.timeView.setText(CommonUtils.formatTimestamp(Long.valueOf(user.getLikeDate())));
		viewHolder.treasurelyView.setVisibility(View.VISIBLE);
		// A charm of zero or less hides the whole charm layout with GONE; treasure below follows
		// the same rule.
		if (user.getCharm() > 0) {
			viewHolder.charmLayout.setVisibility(View.VISIBLE);
			viewHolder.charmText.setText(String.valueOf(user.getCharm()));
		} else {
			viewHolder.charmLayout.setVisibility(View.GONE);
		}
		if (user.getTreasure() > 0) {
			viewHolder.treasureLayout.setVisibility(View.VISIBLE);
			viewHolder.treasureText.setText(String.valueOf(user.getTreasure()));
		} else {
			viewHolder.treasureLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class LikeToMeViewHolder {
		private ImageView portraitView;
		private TextView nameView;
		private TextView timeView;
		private ImageView sexView;
		private TextView areaView;
		private TextView charmText;
		private TextView treasureText;
		private View treasurelyView;
		private View charmLayout;
		private View treasureLayout;
	}

}
