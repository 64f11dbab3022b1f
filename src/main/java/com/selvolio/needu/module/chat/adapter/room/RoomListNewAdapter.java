/*
 * Shows chat rooms in one row layout, where a row also opens a category header when its room's
 * category name differs from the row above. The adapter supplies that layout and one
 * ChatRoomHolder per row, whose setItemData fills the row from the RoomInfo at its position.
 * showRecommend is read on each bind, so a change affects only rows bound afterwards.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

/**
 * @description 房间列表 Adapter
 */
@Deprecated
public class RoomListNewAdapter extends BaseSmartAdapter<RoomInfo> {

	/**
	 * Default true; when false, no row shows ivIsTop.
	 */
	private boolean showRecommend = true;

	public void setShowRecommend(boolean showRecommend) {
		this.showRecommend = showRecommend;
	}

	public RoomListNewAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		return new int[] { R.layout.item_chatroom };
	}

	@Override
	protected ItemHolder getNewHolder(View view, int layoutId) {
		return new ChatRoomHolder(view);
	}

	protected class ChatRoomHolder extends BaseItemHolder {
		private int[] categoryColors = { R.color.text_color_white };
		@BindView(R.id.ly_chat_chatroom_top)
		View topView;
		@BindView(R.id.tv_item_chatroom_category)
		TextView categoryView;//显示一个分类标签

		@BindView(R.id.iv_item_chatroom_img)
		ImageView ivImg;

		@BindView(R.id.tv_item_chatroom_name)
		TextView tvName;

		@BindView(R.id.iv_item_chatroom_lock)
		ImageView ivLock;

		@BindView(R.id.tv_item_chatroom_usercount)
		TextView tvUserCount;

		@BindView(R.id.iv_item_chatroom_voice_img)
		ImageView ivVoiceImg;

		@BindView(R.id.iv_item_chatroom_top)
		ImageView ivIsTop;

		public ChatRoomHolder(View view) {
			super(view);
		}

		@Override
		public void setItemData(int position) {
			RoomInfo roomInfo = getItem(position);
			ImageLoader.displayImageWithScaleType(ivImg,  roomInfo.room_img,
					R.drawable.default_portrait);

			// The user's own room shows fixed text instead of its name, uses a different name
			// color, and shows its room id instead of the online count.
			tvName.setText(roomInfo.isMine ? getContext().getString(R.string.tab_myroom) : roomInfo.room_name);
			tvName.setTextColor(ContextCompat.getColor(getContext(),roomInfo.isMine?R.color.main_bg_color:R.color.text_color_white));

			ivLock.setVisibility(roomInfo.is_locked == RoomInfo.ROOM_LOCKED ? View.VISIBLE : View.GONE);

			tvUserCount.setText(roomInfo.isMine ? getContext().getString(R.string.my_room_id,roomInfo.room_id)
					:roomInfo.member_online+"人在线");

			ivVoiceImg.setVisibility(roomInfo.room_type == RoomInfo.TYPE_VOICE ? View.VISIBLE : View.GONE);

			if (showRecommend) {
				// Shown only when is_recom equals 1 and the room is not the user's own.
				ivIsTop.setVisibility(roomInfo.is_recom == 1 && !roomInfo.isMine ? View.VISIBLE : View.GONE);
			} else {
				ivIsTop.setVisibility(View.GONE);
			}

			// Both branches set the visibility of topView and categoryView because holders are
			// reused; without the else, a header from an earlier row would stay visible.
			if (isCategoryStart(position)) {
				topView.setVisibility(View.VISIBLE);
				topView.setClickable(true);
				// The header is clickable but has no listener, so taps on it are consumed instead
				// of reaching the row.
				topView.setOnClickListener(null);
				categoryView.setVisibility(View.VISIBLE);
				categoryView.setTextColor(getCategoryColor(position));
				categoryView.setText(roomInfo.category.getCateName());
			}else {
				topView.setVisibility(View.GONE);
				categoryView.setVisibility(View.GONE);
			}
		}

		/**
		 * 判断是否是一个分类的开始位置
		 * @param position 当前位置
		 * @return 是否是一个分类的开始位置 (即是否可以显示一个TOP区域UI)
		 */
		private boolean isCategoryStart(int position){
			RoomInfo roomInfo = getItem(position);
			// A room without a category never starts a header. Example: categories A, A, B at
			// positions 0, 1, 2 give true, false, true.
			if (roomInfo.category == null || position < 0) return false;
			if (position == 0){
				return true;
			}
			RoomInfo roomInfoBefre = getItem(position-1);
			// A missing previous item or category counts as an empty name, so the row starts a
			// header unless its own name is empty too.
			String before = roomInfoBefre==null || roomInfoBefre.category == null? "" : roomInfoBefre.category.getCateName();
			return !TextUtils.equals(roomInfo.category.getCateName(),before);
		}


		private int getCategoryColor(int level){
			// categoryColors has one entry, so level modulo its length is always 0 and every
			// header gets the same color.
			return ContextCompat.getColor(getContext(),categoryColors[level % categoryColors.length]);
		}
	}

}
