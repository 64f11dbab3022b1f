/*
 * Fills a list with finished challenge games, one row per GameChallenge. Each row shows the two
 * competing couples' portraits, their total scores, the game name and the end time. The list comes
 * in at construction or through setChallenges, which also triggers a redraw. getView inflates a
 * row once, caches its child views in a GameResultHolder stored as the row's tag, and rebinds that
 * holder each time the row is reused. One shared click listener goes on all four portraits, and
 * each portrait carries an int array of row position and user id so the listener can tell which
 * person was tapped.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.lover.model.GameChallenge;

import java.util.List;

public class GameResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<GameChallenge> challenges;
	/**
	 * Shared by every portrait in every row and attached in getView, so a listener set after rows
	 * are drawn only reaches rows bound afterwards.
	 */
	private View.OnClickListener clickListener;

	public GameResultAdapter(Context context, List<GameChallenge> challenges) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.challenges = challenges;
	}

	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener=clickListener;
	}

	public View.OnClickListener getClickListener(){
		return clickListener;
	}

	/**
	 * Replaces the backing list by reference and asks the list view to redraw; passing null makes
	 * getCount return 0.
	 */
	public void setChallenges(List<GameChallenge> challenges) {
		this.challenges = challenges;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return challenges == null ? 0 : challenges.size();
	}

	@Override
	public Object getItem(int arg0) {
		return challenges == null ? null : challenges.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id, so an id can point to a different challenge after
		// setChallenges.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameResultHolder holder;
		// No null check here; this relies on getCount returning 0 for a null list, so no row is
		// ever requested.
		GameChallenge challenge = challenges.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_gamechallenge_result, parent, false);
			holder = new GameResultHolder();
			holder.layout = convertView.findViewById(R.id.layout);
			// Padding is set only when the row is first inflated; recycled rows keep it.
			int padding = CommonUtils.dpToPx(context, 8.0F);
            holder.layout.setPadding(padding, padding, padding, padding);
			holder.gameTitle = (TextView)convertView.findViewById(R.id.game_title);
			holder.gameResultTime = (TextView)convertView.findViewById(R.id.game_result_time);
			holder.ourMenImage = (ImageView)convertView.findViewById(R.id.our_men);
			holder.ourWomenImage = (ImageView)convertView.findViewById(R.id.our_women);
			holder.ourScore = (TextView)convertView.findViewById(R.id.our_score);
			holder.otherMenImage = (ImageView)convertView.findViewById(R.id.other_men);
			holder.otherWomenImage = (ImageView)convertView.findViewById(R.id.other_women);
			holder.otherScore = (TextView)convertView.findViewById(R.id.other_score);
			convertView.setTag(holder);
		} else {
			holder = (GameResultHolder) convertView.getTag();
		}
		//判断是否我方赢
		if(challenge.getOur_all_score() > challenge.getOther_all_score()){
			ImageLoader.displayImageWithScaleType(holder.ourMenImage, challenge.getOur_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.ourWomenImage, challenge.getOur_women_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherMenImage, challenge.getOther_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherWomenImage, challenge.getOther_women_headImgIconUrl(), R.drawable.default_portrait);
			// Each tag is {row position, user id}, which the click listener reads to find the
			// person and row. Tags are rewritten on every bind, so a recycled view never keeps the
			// previous row's ids.
			holder.ourMenImage.setTag(new int[]{ position, challenge.getOur_men_uid()});
			holder.ourWomenImage.setTag(new int[]{ position , challenge.getOur_women_uid()});
			holder.otherMenImage.setTag(new int[]{ position, challenge.getOther_men_uid()});
			holder.otherWomenImage.setTag(new int[]{ position, challenge.getOther_women_uid()});
			// Each score is shown as the number followed by the points suffix.
			holder.ourScore.setText(challenge.getOur_all_score()+"分");
			holder.otherScore.setText(challenge.getOther_all_score()+"分");
		} else {
			ImageLoader.displayImageWithScaleType(holder.ourMenImage, challenge.getOther_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.ourWomenImage, challenge.getOther_women_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherMenImage, challenge.getOur_men_headImgIconUrl(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(holder.otherWomenImage, challenge.getOur_women_headImgIconUrl(), R.drawable.default_portrait);
			holder.ourMenImage.setTag( new int[]{ position,challenge.getOther_men_uid()});
			holder.ourWomenImage.setTag( new int[]{ position,challenge.getOther_women_uid()});
			holder.otherMenImage.setTag( new int[]{ position,challenge.getOur_men_uid()});
			holder.otherWomenImage.setTag( new int[]{ position,challenge.getOur_women_uid()});
			holder.ourScore.setText(challenge.getOther_all_score()+"分");
			holder.otherScore.setText(challenge.getOur_all_score()+"分");
		}
		holder.gameTitle.setText(challenge.getGame_name());
		// The game-over time is formatted with the shared date-time format from DateTimeUtils and
		// prefixed with a label.
		holder.gameResultTime.setText("结束时间："+DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeFormat(), challenge.getGame_over_time()));

		// A null listener clears any listener left on a recycled view.
		holder.ourMenImage.setOnClickListener(clickListener);
		holder.ourWomenImage.setOnClickListener(clickListener);
		holder.otherMenImage.setOnClickListener(clickListener);
		holder.otherWomenImage.setOnClickListener(clickListener);

		return convertView;
	}

	 /**
	  * View cache for one row, kept in the row's tag so findViewById runs only at inflation.
	  */
	 class GameResultHolder {
		 View layout;
		TextView gameTitle;
		ImageView ourMenImage;
		ImageView ourWomenImage;
		TextView ourScore;
		ImageView otherMenImage;
		ImageView otherWomenImage;
		TextView otherScore;
		TextView gameResultTime;
	}

}
