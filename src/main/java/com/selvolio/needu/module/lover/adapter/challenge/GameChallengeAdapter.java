/*
 * Renders game challenge rows for a ListView, each row showing two pairs of players with their
 * scores, the game name, its state and its end time. getView builds a ChallengeHolder only for a
 * newly inflated row, stores it in the row's tag and reuses it when the row is recycled. If the
 * session user is in neither "our" slot, the two pairs are swapped, so that side is drawn in the
 * "our" views. One click listener is shared by the head area, the four avatars and both action
 * buttons, and each view is tagged so that listener can tell which row and user was hit.
 */
package com.selvolio.needu.module.lover.adapter.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.BattleStatus;
import com.selvolio.needu.module.lover.model.GameChallenge;

import java.util.List;

/**
 * Every row is rebound in full on each getView call, so nothing from a recycled row's previous
 * item carries over.
 */
public class GameChallengeAdapter extends BaseAdapter{
	private Context context;
	private List<GameChallenge> challenges;
	/**
	 * Applied to views only inside getView. A listener set after rows are drawn takes effect only
	 * when they are rebound. If it is null, each setOnClickListener call clears the listener.
	 */
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;

	public GameChallengeAdapter(Context context,List<GameChallenge> challenges) {
		this.context = context;
		this.challenges = challenges;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list as is and redraws. A null list gives zero rows.
	 */
	public void setChallenges(List<GameChallenge> challenges){
		this.challenges = challenges;
		notifyDataSetChanged();
	}
	
	public void setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which reads the list without a null check, is
		// never reached.
		return challenges == null ? 0 : challenges.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list still throws from List.get.
		return challenges == null ? null : challenges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChallengeHolder holder;
		// Safe without a null check only because getCount returns 0 for a null list.
		GameChallenge item = challenges.get(position);
		// The view lookups run once per inflated row. Recycled rows take the holder back from the
		// tag.
		if (convertView == null) {
			holder = new ChallengeHolder();
			convertView = inflater.inflate(R.layout.item_gamemine_child, parent, false);
			holder.group = (ViewGroup) convertView.findViewById(R.id.group);
			holder.headLayout = convertView.findViewById(R.id.head_layout);
			
			holder.gameName = (TextView) convertView.findViewById(R.id.group_gamename);
			holder.gameState = (TextView) convertView.findViewById(R.id.group_gamestate);
			
			holder.overTime = (TextView) convertView.findViewById(R.id.game_overtime);
			
			holder.ourMenAvatar = (ImageView) convertView.findViewById(R.id.child_our_men);
			holder.ourWomenAvatar = (ImageView) convertView.findViewById(R.id.child_our_women);
			holder.ourMenScore = (TextView) convertView.findViewById(R.id.child_our_men_score);
			holder.ourWomenScore = (TextView) convertView.findViewById(R.id.child_our_women_score);
			
			holder.otherMenAvatar = (ImageView) convertView.findViewById(R.id.child_other_men);
			holder.otherMenScore = (TextView) convertView.findViewById(R.id.child_other_men_score);
			holder.otherWomenAvatar = (ImageView) convertView.findViewById(R.id.child_other_women);
			holder.otherWomenScore = (TextView) convertView.findViewById(R.id.child_other_women_score);
			
			holder.ourFriendScore = (TextView) convertView.findViewById(R.id.child_our_friend_score);
			holder.otherFriendScore = (TextView) convertView.findViewById(R.id.child_other_friend_score);
			
			holder.actionLayout = convertView.findViewById(R.id.action_layout);
			holder.shareButton = convertView.findViewById(R.id.act_share);
			holder.goGameButton = convertView.findViewById(R.id.act_gogame);
			convertView.setTag(holder);
		}else{
			holder = (ChallengeHolder) convertView.getTag();
		}
		
		// The checked flag expands or collapses the row. Both cases go through
		// setChildrenVisibility, which always leaves the first child of the group visible.
		if(item.checked){
			showChildren(holder);
		}else{
			hideChildren(holder);
		}
		
		holder.gameName.setText(item.getGame_name());
		holder.gameState.setText(getStateText(item));
		
		// An end time of 0 means the time is not set, so a fixed placeholder text is shown instead
		// of a formatted date.
		if(0 == item.getGame_over_time()){
			holder.overTime.setText("未知");
		}else{
			holder.overTime.setText(DateTimeUtils.formatDateTime(item.getGame_over_time()));
		}
		
		// If the session uid matches either "our" uid, the fields are drawn as stored. Otherwise
		// both sides swap. For example, if the session uid equals other_men_uid, the else branch
		// puts the other pair's avatars, uids and scores into the our* views.
		if((UserSession.userUid == item.getOur_men_uid()) || (UserSession.userUid == item.getOur_women_uid())){
			ImageLoader.displayImageWithScaleType(holder.ourMenAvatar, item.getOur_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.ourWomenAvatar, item.getOur_women_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherMenAvatar, item.getOther_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherWomenAvatar, item.getOther_women_headImgIconUrl(), R.drawable.default_portrait);
			
			// Avatar tags are int arrays of {position, uid}, while the head area and buttons carry
			// a bare Integer position. The shared listener has to check which kind of tag it got.
			holder.ourMenAvatar.setTag(new int[]{position, item.getOur_men_uid()});
			holder.ourWomenAvatar.setTag(new int[] { position, item.getOur_women_uid() });
			holder.otherMenAvatar.setTag(new int[] { position, item.getOther_men_uid() });
			holder.otherWomenAvatar.setTag(new int[] { position, item.getOther_women_uid() });
			
			holder.ourMenScore.setText(item.getOur_men_score() + "分");
			holder.ourWomenScore.setText(item.getOur_women_score() + "分");
			holder.otherMenScore.setText(item.getOther_men_score() + "分");
			holder.otherWomenScore.setText(item.getOther_women_score() + "分");
			holder.ourFriendScore.setText(item.getOur_friend_score() + "分");
			holder.otherFriendScore.setText(item.getOther_friend_score()+ "分");
		}else{
			ImageLoader.displayImageWithScaleType(holder.ourMenAvatar, item.getOther_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.ourWomenAvatar, item.getOther_women_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherMenAvatar, item.getOur_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherWomenAvatar, item.getOur_women_headImgIconUrl(), R.drawable.default_portrait);
			
			holder.ourMenAvatar.setTag(new int[]{position, item.getOther_men_uid()});
			holder.ourWomenAvatar.setTag(new int[] { position, item.getOther_women_uid() });
			holder.otherMenAvatar.setTag(new int[] { position, item.getOur_men_uid() });
			holder.otherWomenAvatar.setTag(new int[] { position, item.getOur_women_uid() });
			
			holder.ourMenScore.setText(item.getOther_men_score() + "分");
			holder.ourWomenScore.setText(item.getOther_women_score() + "分");
			holder.otherMenScore.setText(item.getOur_men_score() + "分");
			holder.otherWomenScore.setText(item.getOur_women_score() + "分");
			holder.ourFriendScore.setText(item.getOther_friend_score() + "分");
			holder.otherFriendScore.setText(item.getOur_friend_score() + "分");
		}
		
		// The head area is tagged with the position only, so the listener can look up the row
		// through getItem.
		holder.headLayout.setTag(position);
		holder.headLayout.setOnClickListener(clickListener);
		holder.ourMenAvatar.setOnClickListener(clickListener);
		holder.ourWomenAvatar.setOnClickListener(clickListener);
		holder.otherMenAvatar.setOnClickListener(clickListener);
		holder.otherWomenAvatar.setOnClickListener(clickListener);
		
		// The share and go-game area is shown only while the challenge is in PK or CREATE state.
		// It is set explicitly to GONE otherwise, so a recycled row cannot keep it.
		if((item.getState() == BattleStatus.PK.code) || (item.getState() == BattleStatus.CREATE.code)){
			holder.actionLayout.setVisibility(View.VISIBLE);
		}else{
			holder.actionLayout.setVisibility(View.GONE);
		}
		
		holder.shareButton.setTag(position);
		holder.shareButton.setOnClickListener(clickListener);
		
		holder.goGameButton.setTag(position);
		holder.goGameButton.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	/**
	 * Maps three state codes to labels. Any other value, including an unknown code, falls through
	 * to the last label.
	 */
	private String getStateText(GameChallenge item){
		if(item.getState() == BattleStatus.PK.code){
			
			return "正在进行中";
		}else if(item.getState() == BattleStatus.CREATE.code){
			
			return "发起挑战中";
		}else if(item.getState() == BattleStatus.OVER.code){
			
			return "已结束";
		}
		
		return "已作废";
	}
	
	private void hideChildren(ChallengeHolder holder){
		setChildrenVisibility(holder, View.GONE);
	}
	
	/**
	 * Index 0 is skipped on every call, so that child keeps whatever visibility the layout gave
	 * it. This method only ever changes children 1 and above.
	 */
	private void setChildrenVisibility(ChallengeHolder holder,int visibility){
		int count = holder.group.getChildCount();
		for(int i = 0; i < count; i++){
			if(i == 0){
				continue;
			}
			View child =  holder.group.getChildAt(i);
			child.setVisibility(visibility);
		}
	}
	
	private void showChildren(ChallengeHolder holder){
		setChildrenVisibility(holder, View.VISIBLE);
	}

	/**
	 * Caches the row's view references, so findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	class ChallengeHolder{
		ViewGroup group;
		View headLayout;// 点击头区域
		
		TextView gameName;// 游戏名称
		TextView gameState;// 游戏状态
		
		TextView overTime;// 对战结束时间
		
		ImageView ourMenAvatar;// 我方的人
		ImageView ourWomenAvatar;
		TextView ourMenScore;// 我方的分数
		TextView ourWomenScore;
		
		ImageView otherMenAvatar;// 对方的人
		ImageView otherWomenAvatar;
		TextView otherMenScore;// 对方的分数
		TextView otherWomenScore;
		
		TextView ourFriendScore;// 好友分
		TextView otherFriendScore;
		
		View actionLayout;// 动作区域(分享和去游戏)
		View shareButton;
		View goGameButton;
	}
}
