/*
 * Renders a game leaderboard for a ListView, with one row per GameChallengeRank, in the order of
 * the list. The list position sets both the displayed rank number and the medal background of the
 * top three rows. Both avatars carry the row position as their tag and share one click listener.
 * The game name is cut to a length chosen from the screen width.
 */
package com.selvolio.needu.module.lover.adapter.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.model.GameChallengeRank;

import java.util.List;

public class GameRankAdapter extends BaseAdapter{
	private Context context;
	private List<GameChallengeRank> ranks;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;
	
	public GameRankAdapter(Context context,List<GameChallengeRank> ranks){
		this.context = context;
		this.ranks = ranks;
		inflater = LayoutInflater.from(context);
	}
	
	public void setRanks(List<GameChallengeRank> ranks){
		this.ranks = ranks;
		notifyDataSetChanged();
	}
	
	public void setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}
	
	@Override
	public int getCount() {
		return ranks == null ? 0 : ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks == null ? null : ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RankHolder holder;
		GameChallengeRank item = ranks.get(position);
		if(null == convertView){
			holder = new RankHolder();
			convertView = inflater.inflate(R.layout.item_gamechallenge_rank, parent,false);
			holder.layout = convertView.findViewById(R.id.layout);
			// The 10dp padding is applied only when the row is inflated. Recycled rows keep it
			// from then on.
			int padding = CommonUtils.dpToPx(context, 10.0f);
			holder.layout.setPadding(padding, padding, padding, padding);
			
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.firstUserAvatar = (ImageView) convertView.findViewById(R.id.user1);
			holder.secondUserAvatar = (ImageView) convertView.findViewById(R.id.user2);
			holder.gameText = (TextView) convertView.findViewById(R.id.game_text);
			holder.gameScore = (TextView) convertView.findViewById(R.id.game_score);
			convertView.setTag(holder);
		}else{
			holder = (RankHolder) convertView.getTag();
		}
		
		// The rank comes from the position alone, so the list must already be sorted by rank.
		// Passing resource 0 removes the background, so a recycled top-three row does not keep its
		// medal.
		if(position == 0){
			holder.rank.setBackgroundResource(R.drawable.top1);
		}else if(position == 1){
			holder.rank.setBackgroundResource(R.drawable.top2);
		}else if(position == 2){
			holder.rank.setBackgroundResource(R.drawable.top3);
		}else{
			holder.rank.setBackgroundResource(0);
		}
		
		// Both avatars carry the same position tag. The listener tells the man from the woman by
		// which view was clicked, not by the tag.
		holder.firstUserAvatar.setTag(position);
		holder.secondUserAvatar.setTag(position);
		
		holder.firstUserAvatar.setOnClickListener(clickListener);
		holder.secondUserAvatar.setOnClickListener(clickListener);
		
		ImageLoader.displayImageWithScaleType(holder.firstUserAvatar, item.getMen_headImgIconUrl(), R.drawable.default_portrait);
		ImageLoader.displayImageWithScaleType(holder.secondUserAvatar, item.getWomen_headImgIconUrl(), R.drawable.default_portrait);
		
		holder.gameScore.setText(item.getScore() + "分");
		// The rank is 1-based, so position 0 shows "1".
		holder.rank.setText(String.valueOf((position + 1)));
		holder.gameText.setText(trimGameName(item.getGame_name()));
		
		return convertView;
	}
	
	/**
	 * Limits the name to 6 characters below 640px screen width, 8 below 960px, and 10 otherwise.
	 * For example, at width 720 a 12-character name keeps its first 8. The name must be non-null.
	 */
	private String trimGameName(String name){
		if(AppInitializer.getInstance().screenWidth < 640)
			return name.length() >= 6 ? name.substring(0, 6)  : name;
		else if(AppInitializer.getInstance().screenWidth < 960)
			return name.length() >= 8 ? name.substring(0, 8)  : name;
		
		return name.length() >= 10 ? name.substring(0, 10)  : name;
	}

	/**
	 * Holds the row's views after the first lookup, for reuse through the row tag.
	 */
	class RankHolder{
		View layout;
		TextView rank;//排名
		
		ImageView firstUserAvatar;// 男方头像
		ImageView secondUserAvatar;// 女方头像
		
		TextView gameText;// 游戏名称
		TextView gameScore;// 游戏得分
	}
}
