/*
 * Lists challenge games waiting to start, one row per GameChallenge. Each row shows the
 * challenging couple's portraits, the game name, a relative creation time, both nicknames and an
 * action button. Rows are inflated once, cached in a GameStartHolder tag and rebound on reuse,
 * while setChallenges swaps the list and redraws. The button and both portraits share one click
 * listener and each carries the same Integer row position as its tag, so the listener must tell
 * them apart by the view itself.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.lover.model.GameChallenge;

import java.util.List;

public class GameStartAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<GameChallenge> challenges;
	/**
	 * Attached during getView, so rows already bound keep the old listener until they are rebound.
	 */
	private View.OnClickListener clickListener;
	
	public GameStartAdapter(Context context, List<GameChallenge> challenges) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.challenges = challenges;
	}

	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener=clickListener;
	}

	public void setChallenges(List<GameChallenge> challenges) {
		this.challenges = challenges;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return challenges==null?0:challenges.size();
	}

	@Override
	public Object getItem(int arg0) {
		return challenges == null ? null : challenges.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is the id, so ids change meaning when the list is replaced.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameStartHolder holder;
		// No null check here; getCount returns 0 for a null list, so no row is requested.
		GameChallenge challenge = challenges.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_gamestartchallenge, parent, false);
			holder = new GameStartHolder();
			holder.layout = convertView.findViewById(R.id.layout);
			int padding = CommonUtils.dpToPx(context, 8.0F);
            holder.layout.setPadding(padding , padding, padding, padding);
			holder.manImage = (ImageView)convertView.findViewById(R.id.man_image);
			holder.womanImage = (ImageView)convertView.findViewById(R.id.woman_image);
			holder.gameName = (TextView)convertView.findViewById(R.id.game_name);
			holder.gameTime = (TextView)convertView.findViewById(R.id.game_time);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			holder.actionButton = (Button)convertView.findViewById(R.id.action_btn);
			convertView.setTag(holder);
		} else {
			holder = (GameStartHolder) convertView.getTag();
		}
		ImageLoader.displayImageWithScaleType(holder.manImage, challenge.getOur_men_headImgIconUrl(), R.drawable.default_portrait);
		ImageLoader.displayImageWithScaleType(holder.womanImage, challenge.getOur_women_headImgIconUrl(), R.drawable.default_portrait);
		holder.gameName.setText(challenge.getGame_name());
		// The creation date goes through DateTimeUtils.getFriendlyTime rather than a fixed format.
		holder.gameTime.setText(DateTimeUtils.getFriendlyTime(challenge.getCreate_date()));
		// Names are joined as "man&woman", e.g. "A&B"; through string concatenation a null
		// nickname appears as the text "null".
		holder.userName.setText(challenge.getOur_men_nickname() + "&" + challenge.getOur_women_nickname());
		// The tag holds the boxed row position, so a click can look the challenge up with getItem.
		holder.actionButton.setTag(position);
		holder.actionButton.setOnClickListener(clickListener);
		holder.manImage.setTag(position);
		holder.manImage.setOnClickListener(clickListener);
		holder.womanImage.setTag(position);
		holder.womanImage.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	 /**
	  * Row view cache stored as the row's tag.
	  */
	 class GameStartHolder{
        View layout;
        ImageView manImage;
        ImageView womanImage;
        TextView gameName;
        TextView userName;
        TextView gameTime;
        Button actionButton;
    }
	 
}
