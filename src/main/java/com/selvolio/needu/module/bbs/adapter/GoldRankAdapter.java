/*
 * Shows a gold ranking list in which each row has an avatar, a nickname, a record line and its
 * rank number. The rankType fixed at construction chooses the record line's wording: all-time
 * totals with a gold icon, or 24-hour gains or losses. setRankList swaps in a new list and
 * refreshes the view. Tapping an avatar opens that user's person page through BaseActivity.
 */
package com.selvolio.needu.module.bbs.adapter;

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
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.type.BbsRankType;
import com.selvolio.needu.module.bbs.model.GoldRankInfo;

import java.util.List;

public class GoldRankAdapter extends BaseAdapter {
	private Context context;
	private List<GoldRankInfo> rankList=null;
	private LayoutInflater inflater;
	/**
	 * Compared against BbsRankType codes in getView to choose the record text format.
	 */
	private int rankType;

	public GoldRankAdapter(Context context, List<GoldRankInfo> rankList, int rankType) {
		this.context = context;
		this.rankList = rankList;
		this.inflater = LayoutInflater.from(context);
		this.rankType = rankType;
	}

	/**
	 * The list is replaced by reference and notifyDataSetChanged is called, so the view rebinds
	 * from the new list.
	 */
	public void setRankList(List<GoldRankInfo> rankList) {
		this.rankList = rankList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankList == null ? 0 : rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList == null ? null : rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoldRankInfo rankInfo = rankList.get(position);
		RankViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gold_rank, parent, false);
			holder = new RankViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.rank_userimg);
			holder.nameText = (TextView) convertView.findViewById(R.id.rank_username);
			holder.recordText = (TextView) convertView.findViewById(R.id.rank_record);
			holder.rankText = (TextView) convertView.findViewById(R.id.rank);

			holder.goldIcon = (ImageView) convertView.findViewById(R.id.rank_goldimg);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		// The stored head image URL is turned into its small variant by WEUserInfo before loading,
		// with default_portrait passed along.
		String headUrl = WEUserInfo.getSmallHeadImageUrl(rankInfo.getHeadimgurl());
		ImageLoader.displayImageWithScaleType(holder.avatar, headUrl,
				R.drawable.default_portrait);
		// The avatar is clickable only when the uid is nonzero and the nickname is non-empty.
		// Otherwise the listener is cleared, so a recycled row doesn't open the previous user.
		if(rankInfo.getUid()!=0 && !TextUtils.isEmpty(rankInfo.getNickname())) {
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到个人主页
					openPersonPage(Integer.valueOf(rankInfo.getUid()),rankInfo.getNickname());
				}
			});
		} else {
			holder.avatar.setOnClickListener(null);
		}
		holder.nameText.setText(rankInfo.getNickname());
		// allrank shows the bare amount beside the gold icon. winner and underdog hide the icon
		// and show a sentence with the amount gained or lost within 24 hours followed by 金币.
		if (rankType == BbsRankType.allrank.code) {
			holder.goldIcon.setVisibility(View.VISIBLE);
			holder.recordText.setText(String.valueOf(rankInfo.getAmount()));
		} else if(rankType == BbsRankType.winner.code){
			holder.goldIcon.setVisibility(View.GONE);
			holder.recordText.setText("24小时内增加： "+rankInfo.getAmount()+"金币");
		}else if(rankType == BbsRankType.underdog.code){
			holder.goldIcon.setVisibility(View.GONE);
			holder.recordText.setText("24小时内减少： "+rankInfo.getAmount()+"金币");
		}
		// The rank shown is the position plus 1; for example, position 0 shows "1" on the top1
		// background.
		holder.rankText.setText(String.valueOf(position + 1));
		if (position == 0) {
			holder.rankText.setBackgroundResource(R.drawable.top1);
		} else if (position == 1) {
			holder.rankText.setBackgroundResource(R.drawable.top2);
		} else if (position == 2) {
			holder.rankText.setBackgroundResource(R.drawable.top3);
		} else{
			// Rows from the fourth onward clear the background, so a recycled row doesn't keep a
			// top-three badge.
			holder.rankText.setBackgroundResource(0);
		}
		return convertView;
	}

	private void openPersonPage(int uid,String nickname) {
		BaseActivity.startPersonPage(context, uid,
				nickname);
	}

	class RankViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView recordText;
		TextView rankText;
		ImageView goldIcon;
	}
}
