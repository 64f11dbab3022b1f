/*
 * Shows RoomInfo entries as hot-room cards. getNewHolder creates a HotRoomHolder for the single
 * layout, and setItemData fills one card. It loads the cover only when the URL changed, sizes the
 * name around an optional suffix, and shows or hides the lock and hot badges. It also starts the
 * play animation, prints the online count and sends clicks to the listener from
 * setItemClickListener. Four views in the layout are always hidden in this list.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

/**
 * 热门推荐的adapter
 */
public class RecommendHotRoomItemAdapter extends BaseSmartAdapter<RoomInfo> {
	/**
	 * May be null; the click handler checks for that before calling it.
	 */
	private ChatRoomRecyclerAdapter.OnRoomClickListener itemClickListener;

	public RecommendHotRoomItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		return new int[]{R.layout.item_recommendroom_hot};
	}

	@Override
	protected ItemHolder getNewHolder(View v, int viewType) {
		return new HotRoomHolder(v);
	}

	public void setItemClickListener(ChatRoomRecyclerAdapter.OnRoomClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	protected class HotRoomHolder extends BaseItemHolder {
		@BindView(R.id.iv_item_mul_normal_img)
		ImageView ivImg;
		@BindView(R.id.tv_item_mul_normal_name)
		TextView tvName;
		@BindView(R.id.tv_item_mul_normal_name_ext)
		TextView tvNameExt;
		@BindView(R.id.iv_item_mul_normal_lock)
		ImageView ivLock;
		@BindView(R.id.iv_item_mul_normal_desc_image)
		ImageView ivPlay;
		@BindView(R.id.tv_item_mul_normal_desc)
		TextView tvDesc;
		@BindView(R.id.iv_item_mul_normal_active)
		TextView tvActive;
		@BindView(R.id.iv_item_mul_normal_manage)
		ImageView ivRoomManage;
		@BindView(R.id.iv_item_mul_normal_hot)
		ImageView ivRoomHot;
		@BindView(R.id.iv_item_mul_normal_top)
		ImageView ivIsTop;
		@BindView(R.id.iv_item_mul_normal_setting)
		CheckedTextView mCheckedTextView;
		@BindView(R.id.tv_item_mul_normal_host_name)
		TextView tvHostName;

		public HotRoomHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void setItemData(int pos) {
			final RoomInfo room = getItem(pos);

			// The URL last loaded into ivImg is kept under tag_key. Rebinding the same room skips
			// the reload, while a recycled view that showed another room's cover loads the new
			// one. The tag is cast to CharSequence for the comparison.
			if (ivImg.getTag(R.id.tag_key) == null || !TextUtils.equals(room.room_img, (CharSequence) ivImg.getTag(R.id.tag_key))) {
				ImageLoader.displayImageWithScaleTypeSize(ivImg, room.room_img, R.drawable.default_portrait_big_qv, ImageLoader.getDefaultCornerRadius());
				ivImg.setTag(R.id.tag_key, room.room_img);
			}

			// With no suffix, the name may use up to 18 ems. With a suffix, the name is capped at
			// 6 ems to leave room for the visible suffix. INVISIBLE keeps the suffix's space in
			// the layout.
			if (TextUtils.isEmpty(room.getRoomNameExt())) {
				tvNameExt.setVisibility(View.INVISIBLE);
				tvName.setMaxEms(18);
			} else {
				tvNameExt.setVisibility(View.VISIBLE);
				tvNameExt.setText(room.getRoomNameExt());
				tvName.setMaxEms(6);
			}
			tvName.setText(room.room_name);
			// Rooms marked isMine use main_bg_color for the name; all other rooms use
			// text_content_qv.
			tvName.setTextColor(ContextCompat.getColor(getContext(), room.isMine ? R.color.main_bg_color : R.color.text_content_qv));

			// The lock shows only when is_locked equals ROOM_LOCKED. The icon is then set from the
			// visibility just assigned.
			ivLock.setVisibility(room.is_locked == RoomInfo.ROOM_LOCKED ? View.VISIBLE : View.GONE);
			if (ivLock.getVisibility() == View.VISIBLE) {
				ivLock.setImageResource(R.drawable.encryption);
			}

			//一进来就播放动画
			AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
			// ivPlay's drawable must be an AnimationDrawable or null for the cast to succeed. A
			// null drawable skips the start.
			if (animationDrawable!=null)
			animationDrawable.start();

			tvDesc.setVisibility(View.VISIBLE);
			// For example, member_online 120 shows as "120人气".
			tvDesc.setText(room.member_online + "人气");

			// Top, manage, active and setting views are always hidden for this list.
			ivIsTop.setVisibility(View.GONE);
			ivRoomManage.setVisibility(View.GONE);
			tvActive.setVisibility(View.GONE);
			mCheckedTextView.setVisibility(View.GONE);

			// The listener is replaced on each bind, so a recycled card reports the room it
			// currently shows.
			getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onRoomClick(v, room);
					}
				}
			});

			// The hot badge shows only for a high_grade above 0; zero or a negative value hides
			// it.
			if (room.high_grade > 0) {
				ivRoomHot.setVisibility(View.VISIBLE);
			} else {
				ivRoomHot.setVisibility(View.GONE);
			}

			// The host name is set on every bind, so a recycled card never keeps the previous
			// room's host.
			tvHostName.setText(room.getNickname());
		}
	}
}
