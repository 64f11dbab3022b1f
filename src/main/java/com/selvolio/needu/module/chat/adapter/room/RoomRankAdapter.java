/*
 * Shows a room's ranking list, one row per RankUserInfo in list order, and takes each rank number
 * from the row position. Each row shows the avatar, nickname and bean amount, labels the amount
 * according to the current rankType, and opens PersonPageActivity when the avatar is tapped.
 * rankType is read when a row binds, and groupId is read when the avatar is tapped.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.chat.presenter.RoomRankPresenter;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.lover.model.RankTempUserInfo;
import com.selvolio.needu.module.lover.model.RankUserInfo;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

public class RoomRankAdapter extends BaseSmartAdapter<RankUserInfo> {

	private String groupId;

	private int rankType;

	public void setRankType(int rankType) {
		this.rankType = rankType;
	}

	public RoomRankAdapter(Context context) {
		super(context);
	}

	@Override
	protected int[] getAllLayoutIds() {
		return new int[] { R.layout.item_room_rank };
	}

	@Override
	protected ItemHolder getNewHolder(View view, int layoutId) {
		return new RoomRankHolder(view);
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	protected class RoomRankHolder extends BaseItemHolder {

		@BindView(R.id.iv_item_room_rank_userimg)
		ImageView ivHead;

		@BindView(R.id.tv_item_room_rank_username)
		TextView tvName;

		@BindView(R.id.treasure_layout)
		View viewTreasure;

		@BindView(R.id.text_treasure)
		TextView tvTreasure;

		@BindView(R.id.tv_item_room_rank_des)
		TextView tvDes;

		@BindView(R.id.tv_item_room_rank)
		TextView tvRank;

		public RoomRankHolder(View view) {
			super(view);
		}

		@Override
		public void setItemData(int position) {
			final RankUserInfo item = getItem(position);
			final RankTempUserInfo user = item.getUser();

			ImageLoader.displayImageWithScaleType(ivHead, WEUserInfo.getSmallHeadImageUrl(user.getHeadimgurl()),
					R.drawable.default_portrait);
			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PersonPageActivity.class);
					// The uid comes from the rank item, the nickname from its nested user, and
					// groupId from the adapter field at tap time, so a later setGroupId also
					// affects rows already shown.
					intent.putExtra("INTENT_UID", item.getUid());
					intent.putExtra("INTENT_NICKNAME", user.getNickname());
					intent.putExtra("INTENT_GROUP_ID", groupId);
					getContext().startActivity(intent);
				}
			});

			tvName.setText(user.getNickname());

			tvTreasure.setText(String.valueOf(item.getBean_amt()));

			// Day and total ranks format the same bean amount with different string resources.
			if (rankType == RoomRankPresenter.DAY_RANK_TYPE) {
				tvDes.setText(getContext().getString(R.string.rank_treasure_value, item.getBean_amt()));
			} else if (rankType == RoomRankPresenter.TOTAL_RANK_TYPE) {
				tvDes.setText(getContext().getString(R.string.rank_charm_value, item.getBean_amt()));
			}

			// Ranks start at 1: position 0 shows 1 with the top1 background.
			tvRank.setText(String.valueOf(position + 1));

			if (position == 0){
				tvRank.setBackgroundResource(R.drawable.top1);
			}else if (position == 1){
				tvRank.setBackgroundResource(R.drawable.top2);
			}else if (position == 2){
				tvRank.setBackgroundResource(R.drawable.top3);
			} else {
				// Resource 0 removes the background, so a reused row that last showed one of the
				// first three ranks loses its top background.
				tvRank.setBackgroundResource(0);
			}
		}

	}

}
