/*
 * Lists online room members so one can be chosen as a room admin. newHolder creates a
 * RoomOnlineMemberHolder for the single layout, and bindData fills a row. Tapping the portrait
 * opens the member's person page. The action button either shows a grey "added" state with no
 * click, or an orange "add" button that reports the row position to the ItemClickListener from
 * setClickListener. That listener is read at click time and may be null.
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
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.melvevan.libs.constant.work.Gender;

/**
 * 聊天房间添加管理员人员列表
 */

public class RoomAddAdminAdapter extends BaseRecyclerAdapter<OnlineRoomMember> {

	private ItemClickListener clickListener;

	public void setClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public RoomAddAdminAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder newHolder(View v, int viewType) {
		return new RoomOnlineMemberHolder(v);
	}

	@Override
	protected int[] getLayoutIds() {
		return new int[]{R.layout.item_room_admin_member};
	}


	protected class RoomOnlineMemberHolder extends BaseHolder {
		@BindView(R.id.iv_item_room_admin_member_img)
		ImageView ivPortrait;
		@BindView(R.id.iv_item_room_admin_member_master)
		ImageView ivMaster;
		@BindView(R.id.iv_item_room_admin_member_speak_state)
		ImageView ivSpeakState;
		@BindView(R.id.tv_item_room_admin_member_name)
		TextView tvName;
		@BindView(R.id.iv_item_room_admin_member_sex)
		ImageView ivSex;
		@BindView(R.id.tv_item_room_admin_member_city)
		TextView tvCity;
		@BindView(R.id.tv_item_room_admin_add)
		TextView tvAction;

		public RoomOnlineMemberHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindData(int pos) {
			final OnlineRoomMember member = getItem(pos);
			ImageLoader.displayImageWithScaleType(ivPortrait, member.getHeadImgIconUrl(), R.drawable.default_portrait);

			// Speaking-state and master badges are always hidden in this list.
			ivSpeakState.setVisibility(View.GONE);
			ivMaster.setVisibility(View.GONE);
			tvName.setText(member.getNickname());
			// Any sex value other than Gender.male.value gets the woman icon.
			ivSex.setImageResource(member.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman);
			if (TextUtils.isEmpty(member.getCity())) {
				// INVISIBLE keeps the city's space in the row, so rows without a city keep the
				// same layout as rows with one.
				tvCity.setVisibility(View.INVISIBLE);
			} else {
				tvCity.setVisibility(View.VISIBLE);
				tvCity.setText(member.getCity());
			}

			tvAction.setVisibility(View.VISIBLE);
			// The click reports the position captured at this bind, not one looked up when the tap
			// happens.
			final int position = pos;

			ivPortrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the adapter's context field together with the member's uid and
					// nickname.
					BaseActivity.startPersonPage(context, member.getUid(), member.getNickname());
				}
			});

			// 2：已添加为管理员
			if (member.getIs_master() == OnlineRoomMember.ISADMIN) {
				tvAction.setText(getContext().getString(R.string.is_added));
				tvAction.setBackgroundResource(R.drawable.common_layout_corner_gray);
				tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv));
				// Clearing the listener matters because holders are reused; otherwise a recycled
				// row now showing an admin would still carry an add click from an earlier member.
				tvAction.setOnClickListener(null);
			} else {
				tvAction.setText(getContext().getString(R.string.add));
				tvAction.setBackgroundResource(R.drawable.common_btn_corner_small_orange_qv);
				tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_qv));
				// The listener passes the tapped view and the bound position; acting on the add is
				// left to the callback.
				tvAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (clickListener != null) {
							clickListener.onItemClickCallback(view, position);
						}
					}
				});
			}
		}
	}
}
