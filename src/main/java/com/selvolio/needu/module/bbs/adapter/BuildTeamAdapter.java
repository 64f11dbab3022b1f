/*
 * Shows team-up posts (BlackPost) in a RecyclerView with a single row layout. Each row shows the
 * circle name, description, author avatar, sex icon and nickname, the post time, the game icon,
 * one line per game card, and a flow of member avatars. onCreateViewHolder always builds a
 * OneKeyTeamViewHolder, and onBindViewHolder casts to it and calls bindViewHolder. bindViewHolder
 * stores the row position in the row view's tag, which the holder's click listener passes to the
 * ItemClickListener. The plus tile after the members carries the same position in its tag for
 * addMemberClickListener.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.BlackPost;
import com.selvolio.needu.module.bbs.model.GamePost;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserGameInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 一键开黑 Adapter
 */

public class BuildTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BlackPost> items;
    private LayoutInflater inflater;
    public static final int SPAN_COUNT = 5;
    /**
     * Receives clicks on the plus tile after a row's members; the clicked view's tag holds that
     * row's position.
     */
    private View.OnClickListener addMemberClickListener;
    private ItemClickListener itemClickListener;

    public void setAddMemberClickListener(View.OnClickListener addMemberClickListener) {
        this.addMemberClickListener = addMemberClickListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BuildTeamAdapter(Context context, List<BlackPost> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference as it is and redraws every row. A null list gives zero rows.
     */
    public void setItems(List<BlackPost> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private List<BlackPost> getItems() {
        return items;
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through as layoutId, but createTeamViewHolder ignores it.
        return createTeamViewHolder(parent, viewType);
    }

    public OneKeyTeamViewHolder createTeamViewHolder(ViewGroup parent, int layoutId) {
        // Inflating against the parent with attachToRoot false applies the layout's root params
        // and leaves attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.bbs_item_game_team, parent, false);
        return new OneKeyTeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTeamViewHolder is the only place holders are created.
        bindViewHolder((OneKeyTeamViewHolder) holder, position);
    }

    public void bindViewHolder(final OneKeyTeamViewHolder holder, final int position) {
        // getItemCount returns 0 for a null list, so this is reached only with a non-null list and
        // a position inside it.
        final BlackPost blackPost = getItems().get(position);
        final GamePost gamePost = blackPost.getPost();
        final User user = blackPost.getUser();
        // A row without a post or user is hidden and returns early. Its tag still holds this
        // position.
        holder.itemView.setTag(position);
        if (gamePost == null || user == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // A recycled holder may still be INVISIBLE from a row that had no post or user, so
        // visibility is restored here.
        holder.itemView.setVisibility(View.VISIBLE);
        final List<User> userList = blackPost.getGame_members();
        holder.gameTitleView.setText(gamePost.getCircle_name());
        holder.gameContentView.setText(gamePost.getPost_desc());
        holder.gamePersonTitleView.setText(user.getNickname());
        List<UserGameInfo> cardList = blackPost.getGame_cards();
        if (cardList != null && !cardList.isEmpty()) {
            holder.gameGroup.setVisibility(View.VISIBLE);
            // Card lines from the holder's previous row are removed before this row's cards are
            // added.
            holder.gameGroup.removeAllViews();
            for (int i = 0, len = cardList.size(); i < len; i++) {
                UserGameInfo gameInfo = cardList.get(i);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setPadding(0, 0, 5, 5);

                // Despite its name, dp23 holds 18 dp converted to pixels; it is the width and
                // height of each card's game icon.
                int dp23 = CommonUtils.dpToPx(context, 18);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp23, dp23);

                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImageWithScaleTypeSize(imageView, gameInfo.getGame_icon_url(), R.drawable.default_bbs_null, 5);

                TextView textView = new TextView(context);
                // For example, a card with game name "X" and show_row 3 reads "X [3]".
                textView.setText(gameInfo.getGame_name() + " [" + gameInfo.getShow_row() + "]");
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
                textView.setTextSize(15);
                textView.setPadding(5, 0, 0, 0);

                linearLayout.addView(imageView);
                linearLayout.addView(textView);

                holder.gameGroup.addView(linearLayout);
                holder.gameGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user == null) {
                            return;
                        }
                    }
                });
            }
        } else {
            holder.gameGroup.setVisibility(View.GONE);
        }

        ImageLoader.displayImageWithScaleType(holder.gamePersonImageView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
        holder.gamePersonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
            }
        });
        // A sex of 1 or more shows icon_man when it equals Gender.male's value and icon_woman
        // otherwise. A value of 0 or less clears the image, so a recycled row does not keep the
        // last icon.
        if (user.getSex() > 0) {
            holder.gamePersonSexView.setImageResource(user.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman);
        } else {
            holder.gamePersonSexView.setImageBitmap(null);
        }
        // An empty create_date gives an empty time. Any other value is parsed with Long.valueOf,
        // which throws NumberFormatException if the text is not a whole number.
        holder.gameTimeView.setText(TextUtils.isEmpty(gamePost.getCreate_date()) ? "" : CommonUtils.formatTimestamp(Long.valueOf(gamePost.getCreate_date())));
        ImageLoader.displayImage(holder.gameIconView, blackPost.getGame_icon_url());


        holder.gamePersonGroup.removeAllViews();
        // dp40 holds 45 dp in pixels and is the size of each member avatar.
        int dp40 = CommonUtils.dpToPx(getContext(), 45);
        int dp5 = CommonUtils.dpToPx(getContext(), 5);
        // The screen width, minus 35 dp and five avatar widths, is split into ten equal side
        // margins, one on each side of five avatars per line. For example, with a screen of 1080
        // px where 35 dp is 105 px and 45 dp is 135 px: 1080 − 105 − 675 = 300, and 300 / 10 gives
        // 30 px per side. Integer division drops any remainder.
        int paddingLeft = (AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(getContext(), 35) - dp40 * 5) / 10;
        // One params object is shared by every avatar and the plus tile in this row.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(dp40, dp40);
        params.setMargins(paddingLeft, dp5, paddingLeft, dp5);
        if (userList != null && !userList.isEmpty()) {
            for (int i = 0, len = userList.size(); i < len; i++) {
                final User user1 = userList.get(i);
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                // Member avatars get a null tag, so only the plus tile carries a position.
                imageView.setTag(null);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImageWithScaleType(imageView, user1.getHeadimgSmallurl(), R.drawable.default_portrait);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (user1 == null) {
                            return;
                        }
                    }
                });
                holder.gamePersonGroup.addView(imageView);
            }
            // The plus tile is added only when there are between one and nine members. A null or
            // empty member list shows neither avatars nor the plus tile.
            if (userList.size() < 10) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.invitation_plus);
                imageView.setTag(position);
                imageView.setOnClickListener(addMemberClickListener);
                holder.gamePersonGroup.addView(imageView);
            }
        }

        // The row tag is set again to the same position at the end of a full bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * ButterKnife.bind fills the annotated fields when the holder is created. The single row click
     * listener set here reads the position from the row view's tag on each click, so it follows
     * whichever row the holder is currently bound to.
     */
    public class OneKeyTeamViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bbs_item_game)
        View gameRoot;
        @BindView(R.id.bbs_item_game_title)
        TextView gameTitleView;
        @BindView(R.id.bbs_item_game_content)
        TextView gameContentView;
        @BindView(R.id.bbs_item_game_person_icon)
        ImageView gamePersonImageView;
        @BindView(R.id.bbs_item_game_person_title)
        TextView gamePersonTitleView;
        @BindView(R.id.bbs_item_game_person_sex)
        ImageView gamePersonSexView;
        @BindView(R.id.bbs_item_game_ly)
        LinearLayout gameGroup;
        @BindView(R.id.bbs_item_game_person_group)
        FlowLayout gamePersonGroup;
        @BindView(R.id.bbs_item_game_time)
        TextView gameTimeView;
        @BindView(R.id.bbs_item_game_icon)
        ImageView gameIconView;

        public OneKeyTeamViewHolder(View itemview) {
            super(itemview);
            ButterKnife.bind(this, itemview);
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickCallback(view, (Integer) view.getTag());
                    }
                }
            });
        }
    }
}
