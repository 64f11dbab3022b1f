/*
 * Shows one card per game, each with the game's name, a "more" control and a vertical list of
 * ranked players built by hand inside a LinearLayout. bindViewHolder sets the title and stores the
 * position in the more control's tag for the ItemClickListener. It then calls fillRankList, which
 * clears the layout and inflates one row per score entry. Each row shows an avatar, nickname, sex
 * icon, city, score and a 1-based rank. Tapping a player row opens that user's page through
 * BaseActivity.startPersonPage. The player rows are rebuilt on every bind.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.GroupGameAllRankInfo;
import com.selvolio.needu.module.chat.model.GroupGameRankInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

public class GroupGameRankAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Outer list of games. It may be null, in which case getItemCount is zero.
     */
    private List<GroupGameAllRankInfo> rankList;
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public GroupGameRankAdapter(Context context, List<GroupGameAllRankInfo> rankList) {
        this.context = context;
        this.rankList = rankList;
        inflater =LayoutInflater.from(context);
    }

    public class GameRankViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView moreView;
        private LinearLayout rankLayout;
        public GameRankViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.game_name);
            moreView = (TextView) itemView.findViewById(R.id.game_more);
            rankLayout = (LinearLayout) itemView.findViewById(R.id.rank_layout);
            // Only the "more" control reports clicks to itemClickListener; the card itself gets no
            // listener here.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reads the position that bindViewHolder stored in this control's own tag.
                        itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
                    }
                }
            });
        }
    }

    public GameRankViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_game_allrank, parent, false);
        return new GameRankViewHolder(view);
    }

    public void bindViewHolder(GameRankViewHolder holder, int position) {
        GroupGameAllRankInfo gameRank = rankList.get(position);
        holder.titleView.setText(gameRank.getGame_name());
        holder.moreView.setTag(position);
        fillRankList(gameRank, holder.rankLayout, position);
    }

    private void fillRankList(GroupGameAllRankInfo gameRank, LinearLayout rankLayout, int position){
        // A recycled card still holds the previous game's rows. Clearing them first stops rows
        // from piling up or mixing across games.
        if (rankLayout.getChildCount() > 0) {
            rankLayout.removeAllViews();
        }
        // This local shadows the adapter's rankList field; from here on it means this game's score
        // list. If that list is null, the card gets no rows.
        List<GroupGameRankInfo> rankList = gameRank.getScore_list();
        int size = rankList == null ? 0 : rankList.size();
        for (int i = 0; i < size; i++) {
            final GroupGameRankInfo rank = rankList.get(i);
            // Each entry needs a non-null User, since its fields are read directly below.
            final User user = rank.getUser();
            // Because the parent is null, the row's XML root layout parameters are not applied;
            // addView gives it the LinearLayout's defaults instead.
            View view = inflater.inflate(R.layout.item_group_game_rank, null);
            ImageView news_item_img = (ImageView) view.findViewById(R.id.headimg);

            TextView nickName = (TextView) view.findViewById(R.id.bbs_item_name);
            view.findViewById(R.id.bbs_item_area_ly);
            ImageView sexImg = (ImageView) view.findViewById(R.id.bbs_item_seximg);
            TextView area = (TextView) view.findViewById(R.id.bbs_item_area);
            TextView industry = (TextView) view.findViewById(R.id.bbs_item_industry);
            TextView gameScore = (TextView) view.findViewById(R.id.game_score);
            TextView gameRankNumber = (TextView) view.findViewById(R.id.game_rank);

            ImageLoader.displayImageWithScaleType(news_item_img, user.getHeadimgSmallurl(), R.drawable.default_portrait);
            // Captured by the click listener below, so each row opens its own user's page.
            final int uid = user.getUid();
            final String chatNickName = user.getNickname();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    BaseActivity.startPersonPage(context, uid, chatNickName);
                }
            });

            nickName.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
            // A sex of -1 leaves the icon as inflated; 1 shows the man icon and any other value
            // shows the woman icon.
            if (user.getSex() != -1) {
                sexImg.setImageResource(user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
            }
            // INVISIBLE rather than GONE keeps the city's space in the row, so the other fields do
            // not shift.
            if (TextUtils.isEmpty(user.getCity())) {
                area.setVisibility(View.INVISIBLE);
            } else {
                area.setVisibility(View.VISIBLE);
                area.setText(user.getCity());
            }

            gameScore.setText(String.valueOf(rank.getGame_score()));
            // The rank is the entry's index plus one, so the score list is taken to be ordered
            // best-first. For example, i = 0 displays "1" on the top1 badge.
            gameRankNumber.setText(String.valueOf(i + 1));
            if (i == 0) {
                gameRankNumber.setBackgroundResource(R.drawable.top1);
            } else if (i == 1) {
                gameRankNumber.setBackgroundResource(R.drawable.top2);
            } else if (i == 2) {
                gameRankNumber.setBackgroundResource(R.drawable.top3);
            }else {
                // Ranks 4 and up get no badge; resource 0 clears the background.
                gameRankNumber.setBackgroundResource(0);
            }
            rankLayout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GameRankViewHolder instances.
        bindViewHolder((GameRankViewHolder) holder, position);
    }
}
