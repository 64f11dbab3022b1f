/*
 * Drives a swipeable stack of CardItemNew cards. Each card's category label is mapped through
 * ContentType to a view type: image and voice cards share NormalCardHolder, while operation and
 * unComplete cards each have their own holder. The card list and the click listeners are shared by
 * all holders; holders store the position or the uid in view tags so a shared listener can tell
 * which card was tapped. When the swipe helper reports a swipe, actionListener decides the
 * outcome. An accepted swipe removes the card from the caller's list and reports it. A refused
 * swipe redraws the list and reports the card as restored. Only the first two positions load
 * images.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;
import com.selvolio.needu.module.common.widget.VoiceAnimView;
import com.selvolio.needu.module.lover.constant.ContentType;
import com.selvolio.needu.module.lover.constant.InterestTag;
import com.selvolio.needu.module.lover.helper.CardSwipeCallback;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.CardItemNew;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter implements CardSwipeCallback.SwipeListener {
    Context context;
    /**
     * The same List object the caller passed to setCards; it is never copied, and onItemSwiped
     * removes entries from it.
     */
    List<CardItemNew> cards;

    /**
     * Set these listeners before cards are bound: bind reads the field and attaches whatever it
     * holds at that moment, and already bound views keep the old listener until they are bound
     * again.
     */
    View.OnClickListener itemClickListener;
    View.OnClickListener userClickListener;

    View.OnClickListener loveClickListener;

    View.OnClickListener voiceClickListener;

    View.OnClickListener reportClickListener;

    /**
     * With no actionListener, every swipe is accepted and no callbacks are made.
     */
    CardSwipeCallback.CardActionListener actionListener;

    /**
     * Multiplying by 1f forces float division: 16/9 is about 1.778 and 14/9 about 1.556. These are
     * the screen height/width thresholds used in getCardWidth.
     */
    public static final float RATIO_16_9 = 16 * 1f / 9;
    public static final float RATIO_14_9 = 14 * 1f / 9;

    /**
     * When false, no card loads an image from a URL, whatever its position.
     */
    boolean imageEnabled = true;

    public boolean isImageEnabled() {
        return imageEnabled;
    }

    public void setImageEnabled(boolean imageEnabled) {
        this.imageEnabled = imageEnabled;
    }

    public CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself. onItemSwiped removes from this same list, so the
     * caller sees the removals.
     */
    public void setCards(List<CardItemNew> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public void setActionListener(CardSwipeCallback.CardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public List<CardItemNew> getCards() {
        return cards;
    }

    @Override
    public int getItemViewType(int position) {
        // A label that ContentType.fromLabel does not recognise leaves the type at 0.
        int type = 0;
        CardItemNew item = cards.get(position);
        ContentType contentType = ContentType.fromLabel(item.getCategory_type());
        if (contentType != null) {
            type = contentType.code;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardHolder((BaseCardHolder) holder, position);
    }

    public BaseCardHolder createCardHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        // Image and voice cards use the same view_card layout; NormalCardHolder.bind then chooses
        // the voice or image look.
        if (viewType == ContentType.image.code || viewType == ContentType.voice.code) {
            holder = new NormalCardHolder(LayoutInflater.from(context).inflate(R.layout.view_card, null));
        } else if (viewType == ContentType.operation.code) {
            holder = new OperationCardHolder(LayoutInflater.from(context).inflate(R.layout.view_card_operation, null));
        } else if (viewType == ContentType.unComplete.code) {
            holder = new UncompleteCardHolder(LayoutInflater.from(context).inflate(R.layout.view_card_uncomplete, null));
        }
        // null is returned for any view type that matches none of the four ContentType codes.
        return holder;
    }

    public void bindCardHolder(BaseCardHolder holder, int position) {
        // The null check lets this be called with the possibly null result of createCardHolder.
        if (holder != null) {
            holder.bind(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView.Adapter's default returns RecyclerView.NO_ID, so cards carry no ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setCards is first called, counts as empty.
        return cards == null ? 0 : cards.size();
    }

    // card size from the screen width scaled by the screen's aspect ratio, plus the given extra
    public static int getCardWidth(Context context, int height) {
        int width = 0;
        float screenRatio = AppInitializer.getInstance().screenHeight * 1f / AppInitializer.getInstance().screenWidth;
        if (screenRatio >= RATIO_16_9) {
            width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 20);
            width += height;
        } else if (screenRatio >= RATIO_14_9) {
            width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 20);
            // The sum is computed in floating point and then truncated to int, so the extra height
            // is added before rounding down.
            width = (int) (width * screenRatio / (RATIO_16_9 + 0.1) + height);
        } else {
            width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 20);
            width = (int) (width * screenRatio / (RATIO_16_9 + 0.2) + height);
        }
        return width;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public View.OnClickListener getUserClickListener() {
        return userClickListener;
    }

    public void setUserClickListener(View.OnClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public View.OnClickListener getLoveClickListener() {
        return loveClickListener;
    }

    public void setLoveClickListener(View.OnClickListener loveClickListener) {
        this.loveClickListener = loveClickListener;
    }

    public View.OnClickListener getVoiceClickListener() {
        return voiceClickListener;
    }

    public void setVoiceClickListener(View.OnClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    /**
     * This listener receives the report icon, whose tag holds the card's uid as a String, not a
     * position.
     */
    public void setReportClickListener(View.OnClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
    }

    @Override
    public void onItemSwiped(int position, boolean success) {
        // With no listener, swipeBack stays false and the card is removed.
        boolean swipeBack = false;
        if (actionListener != null) {
            // onSwipeRequested returning false means the card must stay in the stack.
            swipeBack = !actionListener.onSwipeRequested(position, success);
        }
        if (swipeBack) {
            // A full redraw puts the swiped card back into view at its position before
            // onCardRestored is called.
            notifyDataSetChanged();
            if (actionListener != null) {
                actionListener.onCardRestored(position, success);
            }
        } else {
            if (cards != null) {
                // The entry is removed from the caller's own list. position must be a valid index
                // here, or remove throws IndexOutOfBoundsException.
                CardItemNew item = cards.remove(position);
                // A full refresh rebinds every card, so the position tags and the depth-based
                // backgrounds all shift up by one. The list is already updated when onCardSwiped
                // runs.
                notifyDataSetChanged();
                if (actionListener != null) {
                    actionListener.onCardSwiped(item, success);
                }
            }
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

    }

    /**
     * Gives bindCardHolder one bind(position) entry point for all three card kinds.
     */
    public abstract class BaseCardHolder extends RecyclerView.ViewHolder {

        public BaseCardHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    public class NormalCardHolder extends BaseCardHolder {
        View background;
        View body;
        RoundCornerImageView cardImage;
        View noLoveView;
        View loveView;
        View userLayout;
        ImageView userIcon;
        TextView userName;
        TextView userDesc;
        TextView herFeel;

        TextView treasureText;
        View treasureLayout;
        View voiceLayout;
        VoiceAnimView voiceProgress;
        TextView voiceTime;

        ImageView reportView;

        public NormalCardHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.card_item_bg);
            body = itemView.findViewById(R.id.card_item_body);
            cardImage = (RoundCornerImageView) itemView.findViewById(R.id.card_item_image);
            noLoveView = itemView.findViewById(R.id.card_item_no_love);
            loveView = itemView.findViewById(R.id.card_item_love);
            userLayout = itemView.findViewById(R.id.card_item_user_layout);
            userIcon = (ImageView) itemView.findViewById(R.id.card_item_user_icon);
            userName = (TextView) itemView.findViewById(R.id.card_item_user_name);
            userDesc = (TextView) itemView.findViewById(R.id.card_item_user_desc);
            herFeel = (TextView) itemView.findViewById(R.id.card_item_her_feel);
            voiceLayout = itemView.findViewById(R.id.card_item_voice_layout);
            voiceProgress = (VoiceAnimView) itemView.findViewById(R.id.view_card_voice_progress);
            voiceTime = (TextView) itemView.findViewById(R.id.tv_card_voice_time);

            treasureText = (TextView) itemView.findViewById(R.id.tv_card_item_treasure);
            treasureLayout = itemView.findViewById(R.id.ly_card_item_treasure);

            reportView = (ImageView) itemView.findViewById(R.id.card_item_report);

            // The voice bar is set once per holder to the screen width minus 160dp.
            int barWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 160);
            ViewGroup.LayoutParams voiceBarParams = voiceProgress.getLayoutParams();
            voiceBarParams.width = barWidth;
            voiceProgress.setLayoutParams(voiceBarParams);
        }

        @Override
        public void bind(int position) {
            CardItemNew item = cards.get(position);
            // The background follows stack depth: position 0 gets bg1, position 1 gets bg2, and
            // every deeper card gets bg3.
            if (position == 0) {
                background.setBackgroundResource(R.drawable.common_layout_stroke_corner_cp_bg1);
            } else if (position == 1) {
                background.setBackgroundResource(R.drawable.common_layout_stroke_corner_cp_bg2);
            } else {
                background.setBackgroundResource(R.drawable.common_layout_stroke_corner_cp_bg3);
            }
            // itemClickListener finds the card through this Integer tag on the clicked view.
            body.setTag(position);
            body.setOnClickListener(itemClickListener);
            userLayout.setOnClickListener(null);
            ViewGroup.LayoutParams bodyParams = body.getLayoutParams();
            int height;
            // An extra of 0 gives the plain size from getCardWidth for this screen ratio.
            height = getCardWidth(context, 0);
            bodyParams.height = height;
            body.setLayoutParams(bodyParams);
            // Both love overlays are reset to fully transparent on every bind, so a reused holder
            // starts with them hidden.
            noLoveView.setAlpha(0f);
            loveView.setAlpha(0f);
            // Any category other than the voice label, including an unknown or null one, is
            // treated as an image card.
            boolean isImage = !TextUtils.equals(item.getCategory_type(), ContentType.voice.label);
            cardImage.setParams(RoundCornerImageView.HalfType.TOP, ViewUtils.dpToPx(context, 10));
            // Only the two top cards show artwork; deeper cards get resource 0, which clears any
            // image left from an earlier bind.
            if (isImageEnabled() && position < 2) {
                if (isImage) {
                    ImageLoader.displayImage(cardImage, item.getRef_url());
                } else {
                    cardImage.setImageResource(R.drawable.bg_card_voice);
                }
            } else {
                cardImage.setImageResource(0);
            }
            BaseUser user = item.getUser();
            // Without a user, the user, voice, treasure and report views are cleared and the
            // method returns.
            if (user == null) {
                userIcon.setImageResource(R.drawable.default_portrait);
                userIcon.setOnClickListener(null);
                userName.setText("");
                userDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                userDesc.setText("");
                voiceLayout.setVisibility(View.GONE);
                voiceLayout.setOnClickListener(null);
                treasureLayout.setVisibility(View.GONE);
                treasureText.setText("");
                reportView.setTag(null);
                reportView.setOnClickListener(null);
                return;
            }
            ImageLoader.displayImageWithScaleType(userIcon, user.getHeadImgIconUrl(), R.drawable.default_portrait);
            userName.setText(user.getNickname());
            // With province A, city B and a birthday that gives age 25, the text becomes "A B
            // 25" followed by the age suffix. The address icon is shown only when province or city
            // is non-empty.
            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(user.getCity()) && TextUtils.isEmpty(user.getProvince())) {
                userDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                userDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_addr, 0, 0, 0);
                if (!TextUtils.isEmpty(user.getProvince())) {
                    builder.append(user.getProvince() + " ");
                }
                if (!TextUtils.isEmpty(user.getCity())) {
                    builder.append(user.getCity() + "   ");
                }
            }
            if (!TextUtils.isEmpty(user.getBirthday())) {
                builder.append(CommonUtils.getAgeFromBirthday(user.getBirthday()) + "岁");
            }
            userDesc.setText(builder.toString());
            ((View) userIcon.getParent()).setTag(position);
            userIcon.setOnClickListener(userClickListener);

            if (isImage) {
                voiceLayout.setVisibility(View.GONE);
                voiceLayout.setOnClickListener(null);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                // The voice length is shown followed by a double-quote mark, e.g. a time of 15
                // shows as 15".
                voiceTime.setText(item.getTime() + "\"");
                voiceLayout.setTag(position);
                voiceLayout.setOnClickListener(getVoiceClickListener());
            }
            // The treasure count is shown only for the caifu interest category. getUser() cannot
            // be null at this point because of the early return above.
            if (item.getCategory_id() == InterestTag.caifu.code) {
                treasureLayout.setVisibility(View.VISIBLE);
                treasureText.setText(CommonUtils.formatWithGrouping(item.getUser().getTreasure()));
            } else {
                treasureLayout.setVisibility(View.GONE);
                treasureText.setText("");
            }

            // Appending "" turns the uid into a String tag.
            reportView.setTag(item.getUid() + "");
            reportView.setOnClickListener(reportClickListener);
        }
    }

    public class UncompleteCardHolder extends BaseCardHolder {

        View body;

        public UncompleteCardHolder(View itemView) {
            super(itemView);
            body = itemView.findViewById(R.id.card_item_uncom_content_layout);
        }

        @Override
        public void bind(int position) {
            CardItemNew item = cards.get(position);
            body.setTag(position);
            body.setOnClickListener(itemClickListener);
            ViewGroup.LayoutParams bodyParams = body.getLayoutParams();
            int height;
            // Uncomplete cards are 65dp taller than the plain size from getCardWidth.
            height = getCardWidth(context, ViewUtils.dpToPx(context, 65));
            bodyParams.height = height;
            body.setLayoutParams(bodyParams);
        }
    }

    public class OperationCardHolder extends BaseCardHolder {

        View body;
        ImageView image;

        public OperationCardHolder(View itemView) {
            super(itemView);
            body = itemView.findViewById(R.id.card_item_operation_body);
            image = (ImageView) itemView.findViewById(R.id.card_item_operation_image);
        }

        @Override
        public void bind(int position) {
            CardItemNew item = cards.get(position);
            body.setTag(position);
            body.setOnClickListener(itemClickListener);
            ViewGroup.LayoutParams bodyParams = body.getLayoutParams();
            int height;
            // Operation cards use the same extra 65dp as uncomplete cards.
            height = getCardWidth(context, ViewUtils.dpToPx(context, 65));

            bodyParams.height = height;
            body.setLayoutParams(bodyParams);
            // Same rule as normal cards: only positions 0 and 1 load artwork, and all others clear
            // it.
            if (isImageEnabled() && position < 2) {
                // An item without an operate object passes an empty URL rather than null.
                ImageLoader.displayImageWithScaleTypeSize(image, item.getOperate() != null ? item.getOperate().getImgUrl() : "", 0, ViewUtils.dpToPx(context, 5));
            } else {
                image.setImageResource(0);
            }
        }
    }

}
