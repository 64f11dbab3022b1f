/*
 * Shows a game leaderboard in a RecyclerView, one row per GroupGameRankInfo, inflated from
 * item_group_game_rank. Each row's rank number comes from its list position plus one, so the list
 * must already be in rank order. The view holder finds its child views once, and onBindViewHolder
 * refills every field on each bind so recycled rows carry nothing over. Row clicks reach the
 * optional ItemClickListener with the position stored in the row's tag at bind time.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.GroupGameRankInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * 群游戏排行榜适配器
 */
public class GroupGameRankAdapter2 extends RecyclerView.Adapter<GroupGameRankAdapter2.RankViewHolder> {

  /**
   * Kept by reference. getItemCount treats a null list as empty, but onBindViewHolder indexes it
   * directly.
   */
  private List<GroupGameRankInfo> rankInfos;
  private Context context;
  private LayoutInflater inflater;
  private ItemClickListener itemClickListener;
  /**
   * May be set or replaced at any time. The click handler reads this field on each click, so
   * holders created earlier use the new listener.
   */
  public void setItemClickListener(ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
  }

  public GroupGameRankAdapter2(Context context, List<GroupGameRankInfo> rankInfos) {
    this.context = context;
    this.rankInfos = rankInfos;
    this.inflater = LayoutInflater.from(context);
  }
  @Override
  public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_group_game_rank, parent, false);
    return new RankViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RankViewHolder holder, int position) {
    GroupGameRankInfo rankInfo = rankInfos.get(position);
    final User user = rankInfo.getUser();
    // The click handler casts this tag back to Integer, so it is set on every bind, before the
    // null-user branch can return.
    holder.itemView.setTag(position);
    // An entry without a user still takes a row. Every view is blanked and the badge removed so a
    // recycled row shows nothing from an earlier player.
    if (user == null) {
      holder.avatarView.setImageResource(R.drawable.default_portrait);
      holder.nameView.setText("");
      holder.sexView.setImageDrawable(null);
      holder.areaView.setVisibility(View.INVISIBLE);
      holder.scoreView.setText("");
      holder.rankView.setText("");
      holder.rankView.setBackgroundResource(0);
      return;
    }
    ImageLoader.displayImageWithScaleType(holder.avatarView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
    holder.nameView.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
    // A sex value of -1 shows no icon, 1 shows the male icon, and any other value shows the female
    // icon.
    if (user.getSex() != -1) {
      holder.sexView.setImageResource(user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
    } else {
      holder.sexView.setImageDrawable(null);
    }
    // INVISIBLE, not GONE, so the area view keeps its space in the row when no city is known.
    if(TextUtils.isEmpty(user.getCity())){
      holder.areaView.setVisibility(View.INVISIBLE);
    }else {
      holder.areaView.setVisibility(View.VISIBLE);
      holder.areaView.setText(user.getCity());
    }
    // The score is turned into text by string concatenation, whatever type getGame_score returns.
    holder.scoreView.setText(rankInfo.getGame_score()+"");
    // The rank shown comes from the position, not from the data: position 0 shows 1, and position
    // 9 shows 10.
    holder.rankView.setText(String.valueOf(position + 1));
    // The first three rows get the top1 to top3 backgrounds. For all other rows, resource 0 clears
    // the background, which matters when a holder that showed a top row is rebound further down.
    if (position == 0) {
      holder.rankView.setBackgroundResource(R.drawable.top1);
    }else if (position == 1) {
      holder.rankView.setBackgroundResource(R.drawable.top2);
    }else if (position == 2) {
      holder.rankView.setBackgroundResource(R.drawable.top3);
    }else {
    	holder.rankView.setBackgroundResource(0);
    }
  }

  @Override
  public int getItemCount() {
    return rankInfos == null ? 0 : rankInfos.size();
  }

  /**
   * A non-static inner class, so its click handler can read the adapter's current
   * itemClickListener.
   */
  public class RankViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatarView;
    private TextView nameView;
    private View areaLayout;
    private ImageView sexView;
    private TextView areaView;
    private TextView industryView;
    private TextView scoreView;
    private TextView rankView;
    public RankViewHolder(View itemView) {
      super(itemView);
      avatarView = (ImageView)itemView.findViewById(R.id.headimg);
      nameView = (TextView)itemView.findViewById(R.id.bbs_item_name);
      areaLayout = itemView.findViewById(R.id.bbs_item_area_ly);
      sexView = (ImageView)itemView.findViewById(R.id.bbs_item_seximg);
      areaView = (TextView)itemView.findViewById(R.id.bbs_item_area);
      industryView = (TextView)itemView.findViewById(R.id.bbs_item_industry);
      scoreView = (TextView)itemView.findViewById(R.id.game_score);
      rankView = (TextView)itemView.findViewById(R.id.game_rank);

      // Attached once per holder. The position comes from the tag written in onBindViewHolder, so
      // the callback gets the most recently bound position.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
          }
        }
      });
    }

  }

}
