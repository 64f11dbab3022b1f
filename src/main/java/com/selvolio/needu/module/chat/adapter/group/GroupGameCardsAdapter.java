/*
 * Renders user game cards in a RecyclerView: avatar, sex icon, nickname, one generated row per
 * game info entry, and like and dislike labels with counts. Each bind stores the position in the
 * tags of the card, the like label and the dislike label. A card click reports that position to
 * the ItemClickListener. A label click reports it to the CardActionListener along with TYPE_LIKE
 * or TYPE_DISLIKE. Both listeners are read at click time, so they can be set after binding. The
 * card's comment_tag selects the highlighted label: 1 highlights like and 0 highlights dislike.
 * The four icon spans are created lazily and reused across binds.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserGameCardInfo;
import com.selvolio.needu.module.bbs.model.UserGameInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.ImageSpanAlignCenter;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

/**
 * 群卡片适配器
 */
public class GroupGameCardsAdapter extends RecyclerView.Adapter {
    // 踩
    public static final int TYPE_DISLIKE = 0;

    // 赞
    public static final int TYPE_LIKE = 1;
    private CardActionListener actionListener;
    private Context context;
    /**
     * May be null, which getItemCount treats as no cards.
     */
    private List<UserGameCardInfo> cards;
    private NumberParser appPrefs = NumberParser.getInstance();
    private ItemClickListener itemClickListener;
    /**
     * Icon spans for the like and dislike labels, in normal and active states. Each is built on
     * first use by getLikeSpan or getDislikeSpan and then shared by every bound card.
     */
    private ImageSpan likeSpan;
    private ImageSpan likeActiveSpan;
    private ImageSpan dislikeSpan;
    private ImageSpan dislikeActiveSpan;

    public GroupGameCardsAdapter(Context context, List<UserGameCardInfo> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(CardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((GroupGameCardsViewHolder) holder, position);
    }

    public GroupGameCardsViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, because RecyclerView adds the item view
        // itself.
        View cardLayout = LayoutInflater.from(context).inflate(R.layout.item_group_game_card, parent, false);
        return new GroupGameCardsViewHolder(cardLayout);
    }

    /**
     * Fills one card from cards.get(position), so position must be within the list. The whole card
     * is rebuilt on each call, including its listeners, because the holder may be reused for
     * another card.
     */
    public void bindCard(GroupGameCardsViewHolder holder, int position) {
        UserGameCardInfo info = this.cards.get(position);
        final User user = info.getUser();
        // 0 means no icon. Sex values other than male or female leave it 0, and then the image is
        // cleared.
        int sexImgRes = 0;
        //卡片的标识位
        holder.itemView.setTag(position);
        // 添加用户头像点击事件
        holder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An avatar click on a card with no user does nothing instead of opening a page.
                if (user == null) {
                    return;
                }
                // Opens the person page for the user captured when this card was bound. The
                // listener is replaced on every bind, so a reused holder opens the right user.
                BaseActivity.startPersonPage(context, user.getUid(), user.getNickname());
            }
        });

        // 显示用户头像
        ImageLoader.displayImageWithScaleType(holder.userIconView, user.getHeadimgSmallurl(), R.drawable.default_portrait);

        if (user.getSex() == Gender.male.value.intValue()) {
            sexImgRes = R.drawable.icon_man;
        } else if (user.getSex() == Gender.female.value.intValue()) {
            sexImgRes = R.drawable.icon_woman;
        }
        // 显示性别
        if (sexImgRes != 0) {
            holder.userSexView.setImageResource(sexImgRes);
        } else {
            // Clearing the drawable is needed because a reused holder may still show the previous
            // user's sex icon.
            holder.userSexView.setImageDrawable(null);
        }

        // 显示用户昵称
        holder.nameView.setText(user.getNickname());

        // 显示游戏信息
        holder.gameInfoLayout.removeAllViews();

        // A null game list counts as empty. The container was emptied just before, so a reused
        // holder does not stack rows from earlier cards, and a card with no games shows none.
        int size = info.getGameCardInfoList() == null ? 0 : info.getGameCardInfoList().size();

        for (int i = 0; i < size; i++) {
            View view = getGameInfoView(info.getGameCardInfoList().get(i));
            if (view != null) {
                holder.gameInfoLayout.addView(view);
            }
        }

        // 赞
        SpannableStringBuilder likeSpannableString = new SpannableStringBuilder("   ");
        // Three spaces lead the text and the icon span covers only the first of them. For
        // like_count 12 the label reads as the icon, two spaces and "12". A count of 0 or below
        // shows the R.string.zan text instead of a number.
        likeSpannableString.append(info.getLike_count() > 0 ? String.valueOf(info.getLike_count()) : context.getString(R.string.zan));
        // comment_tag 1 selects the active like icon; any other value, including 0, gets the
        // normal one.
        likeSpannableString.setSpan(getLikeSpan(info.getComment_tag()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.likeView.setText(likeSpannableString);
        // The text colour follows the same rule: main_bg_color when comment_tag is 1, white
        // otherwise.
        int likeTextColor = info.getComment_tag() == 1 ? context.getResources().getColor(R.color.main_bg_color) : context.getResources().getColor(R.color.text_color_white);
        holder.likeView.setTextColor(likeTextColor);
        // The click handler reads this tag rather than the bind-time variable, so it reports the
        // position the label was last bound to.
        holder.likeView.setTag(position);
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the Integer tag set during bind.
                int position = (int) v.getTag();
                if (actionListener != null) {
                    actionListener.onClick(GroupGameCardsAdapter.TYPE_LIKE, position);
                }
            }
        });

        // 踩
        SpannableStringBuilder cSpannableString = new SpannableStringBuilder("   ");
        // Same layout as the like label: for rubbish_count 3 it shows the icon, two spaces and
        // "3", while zero or below shows the R.string.cai text.
        cSpannableString.append(info.getRubbish_count() > 0 ? String.valueOf(info.getRubbish_count()) : context.getString(R.string.cai));
        // Here comment_tag 0 selects the active dislike icon. A card with tag 1 therefore shows
        // like active and dislike normal, and a tag such as 2 shows both normal.
        cSpannableString.setSpan(getDislikeSpan(info.getComment_tag()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.noLikeView.setText(cSpannableString);
        // The cai_pr colour is used only when comment_tag is 0; otherwise the text is white.
        int noLikeTextColor = info.getComment_tag() == 0 ? context.getResources().getColor(R.color.cai_pr) : context.getResources().getColor(R.color.text_color_white);
        holder.noLikeView.setTextColor(noLikeTextColor);
        holder.noLikeView.setTag(position);
        holder.noLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (actionListener != null) {
                    actionListener.onClick(GroupGameCardsAdapter.TYPE_DISLIKE, position);
                }
            }
        });
    }

    /**
     * Returns the cached active span for isLiked 1 and the cached normal span for any other value,
     * creating each one only the first time it is asked for. One span object is then set on many
     * strings.
     */
    private ImageSpan getLikeSpan(int isLiked) {
        if (isLiked == 1) {
            if (likeActiveSpan == null) {
                likeActiveSpan = new ImageSpanAlignCenter(context, R.drawable.tag_zan_pr);
            }
            return likeActiveSpan;
        }
        if (likeSpan == null) {
            likeSpan = new ImageSpanAlignCenter(context, R.drawable.tag_zan);
        }
        return likeSpan;
    }

    /**
     * Mirrors getLikeSpan with the active case at 0, so no single comment_tag value makes both
     * icons active.
     */
    private ImageSpan getDislikeSpan(int isDisliked) {
        if (isDisliked == 0) {
            if (dislikeActiveSpan == null) {
                dislikeActiveSpan = new ImageSpanAlignCenter(context, R.drawable.tag_cai_pr);
            }
            return dislikeActiveSpan;
        }
        if (dislikeSpan == null) {
            dislikeSpan = new ImageSpanAlignCenter(context, R.drawable.tag_cai);
        }
        return dislikeSpan;
    }

    /**
     * get Game Info view
     */
    private View getGameInfoView(UserGameInfo info) {
        // Builds one game row in code: a FrameLayout holding the game icon at the left edge and
        // the name text beside it, both centred vertically. The root gets LinearLayout params
        // because it is added to the gameInfoLayout container. Its bottom margin of 10 is in
        // pixels, since setMargins takes pixels.
        FrameLayout gameRootView = new FrameLayout(context);
        // Rootview params
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLp.gravity = Gravity.CENTER_VERTICAL;
        rootLp.setMargins(0, 0, 0, 10);
        gameRootView.setLayoutParams(rootLp);

        ImageView gameIconView = new ImageView(context);

        // One size serves as the icon's width and height and as part of the text's left offset, so
        // the text always starts just past the icon.
        int iconSize = CommonUtils.dpToPx(context, 16.8F);
        gameIconView.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
        gameIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImageWithScaleTypeSize(gameIconView, info.getGame_icon_url(), R.drawable.default_bbs_null, 5);
        gameRootView.addView(gameIconView);

        TextView gameNameTextView = new TextView(context);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_VERTICAL;
        // Margin view width + margin left 5
        textLp.setMargins(iconSize + CommonUtils.dpToPx(context, 5.0F), 0, 0, 0);
        gameNameTextView.setLayoutParams(textLp);
        gameNameTextView.setLineSpacing(0, 1.2f);
        // setTextSize(float) takes scaled pixels, so 12.8 follows the user's font scale.
        gameNameTextView.setTextSize(12.8f);
        gameNameTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
        // The text is the game name followed by the show_row value in brackets; a name "Go" with
        // show_row 3 reads "Go [3]".
        gameNameTextView.setText(info.getGame_name() + " [" + info.getShow_row() + "]");
        gameRootView.addView(gameNameTextView);

        return gameRootView;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * Implemented by the host to act on like and dislike taps. type is TYPE_LIKE or TYPE_DISLIKE,
     * and p is the card position at its last bind.
     */
    public interface CardActionListener {
        /**
         * 点赞/踩 用户
         *
         * @param type 类型
         * @param p    item 标识
         */
        void onClick(int type, int p);
    }

    /**
     * An inner, non-static class, so its card click can reach the adapter's itemClickListener
     * field at click time.
     */
    public class GroupGameCardsViewHolder extends RecyclerView.ViewHolder {
        // 用户头像
        @BindView(R.id.card_user_icon)
        ImageView userIconView;

        // 用户昵称
        @BindView(R.id.card_user_name)
        TextView nameView;

        // 用户性别
        @BindView(R.id.card_user_sex)
        ImageView userSexView;

        // 用户游戏信息容器
        @BindView(R.id.card_game_info_layout)
        LinearLayout gameInfoLayout;

        // 赞
        @BindView(R.id.card_action_like)
        TextView likeView;

        // 踩
        @BindView(R.id.card_action_nolike)
        TextView noLikeView;

        public GroupGameCardsViewHolder(View cardView) {
            super(cardView);
            // ButterKnife fills the @BindView fields here, before bindCard reads any of them.
            ButterKnife.bind(this, cardView);
            // Set once per holder, since the listener reads both the adapter field and the view
            // tag only when clicked.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position comes from the itemView tag that bindCard sets.
                        itemClickListener.onItemClickCallback(view, (int) view.getTag());
                    }

                }
            });
        }
    }
}
