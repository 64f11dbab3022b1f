/*
 * Lists the user's game rooms with image, name, and man and woman counts, and tags the room whose
 * id matches the chat's current room as playing. Each getView call recomputes that tag from
 * MUCChat, so a redraw after joining or leaving a room moves the mark. setRooms swaps the list and
 * triggers that redraw. Rows reuse a holder kept in the view tag.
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
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.user.model.MyGameRoomInfo;

import java.util.List;

public class GameRoomAdapter extends BaseAdapter {

	private Context context;
	private List<MyGameRoomInfo> rooms;
	private LayoutInflater inflater;

	public GameRoomAdapter(Context context, List<MyGameRoomInfo> rooms) {
		this.context = context;
		this.rooms = rooms;
		inflater = LayoutInflater.from(context);
	}

	public void setRooms(List<MyGameRoomInfo> rooms) {
		this.rooms = rooms;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rooms == null ? 0 : rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms == null ? null : rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGameRoomInfo gameRoomInfo = rooms.get(position);
		GameRoomViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mygameroom, null);
			// 实例化
			viewHolder = new GameRoomViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.room_game_img);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.room_game_name);
			viewHolder.tagView = (TextView) convertView.findViewById(R.id.game_tag);
			viewHolder.manCountView = (TextView) convertView.findViewById(R.id.room_man_count);
			viewHolder.womanCountView = (TextView) convertView.findViewById(R.id.room_woman_count);
			// 存入到Tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GameRoomViewHolder) convertView.getTag();
		}

		// marks the room the user is currently in
		if (TextUtils.equals(MUCChat.getCurrentRoomId(), MUCChat.buildRoomId("mine", gameRoomInfo.getGroupType()))) {
			// Reached when TextUtils.equals matches the current room id against the id built from
			// the fixed prefix "mine" and this room's group type; that call is null-safe and
			// counts two nulls as equal.
			viewHolder.tagView.setText(context.getString(R.string.playing_game));
			viewHolder.tagView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so an untagged row leaves no gap; this branch also
			// clears a tag left over on a recycled row.
			viewHolder.tagView.setVisibility(View.GONE);
		}

		ImageLoader.displayImageWithScaleType(viewHolder.imageView, gameRoomInfo.getImgUrl(), R.drawable.default_black);
		viewHolder.nameView.setText(gameRoomInfo.getName());
		// The counts are turned into strings first, because an int passed to setText is read as a
		// string resource id.
		viewHolder.manCountView.setText(String.valueOf(gameRoomInfo.getManCnt()));
		viewHolder.womanCountView.setText(String.valueOf(gameRoomInfo.getWomanCnt()));
		return convertView;
	}

	class GameRoomViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView tagView;
		TextView manCountView;
		TextView womanCountView;
	}

}
