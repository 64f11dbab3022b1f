/*
 * Shows a user's interest cards in a RecyclerView through BaseRecyclerAdapter. Each row is either
 * an empty slot for a category or an uploaded picture or voice card with its review state and type
 * tag. Every row uses the single item_my_card layout and a MyCardHolder whose bindData reads the
 * card at that position. Voice cards get one VoiceCardHelper per holder, built with the
 * MediaPlayNewHelper given through setMediaPlayHelper, and every helper created is kept in
 * voicePlayers so reset can release them. Clicks on the row and on the type tag go to two separate
 * ItemClickListener callbacks with the row position.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;
import com.selvolio.needu.module.lover.constant.InterestTag;
import com.selvolio.needu.module.lover.model.CardItemNew;
import com.selvolio.needu.module.lover.widget.VoiceCardHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCardAdapter extends BaseRecyclerAdapter<CardItemNew> {
    private ItemClickListener tagClickListener;
    private ItemClickListener itemClickListener;
    /**
     * Handed to each VoiceCardHelper when it is created, so set it before voice rows are bound;
     * helpers already created keep the value they got.
     */
    private MediaPlayNewHelper mediaPlayHelper;
    /**
     * Every helper a holder creates is added here so that reset can reach it.
     */
    private List<VoiceCardHelper> voicePlayers = new ArrayList<>();

    public MyCardAdapter(Context mContext) {
        super(mContext);
    }

    public void setTagClickListener(ItemClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMediaPlayHelper(MediaPlayNewHelper mediaPlayHelper) {
        this.mediaPlayHelper = mediaPlayHelper;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_my_card};
    }

    @Override
    protected BaseHolder newHolder(View rootView, int type) {
        return new MyCardHolder(rootView);
    }

    /**
     * Calls the base reset first, then releases every voice helper collected so far, skipping null
     * entries.
     */
    @Override
    public void reset() {
        super.reset();
        for (VoiceCardHelper voicePlayer : voicePlayers) {
            if (voicePlayer != null) {
                voicePlayer.release();
            }
        }
    }

    protected class MyCardHolder extends BaseHolder {
        @BindView(R.id.iv_item_mycard_null_img)
        ImageView ivHintImg;
        @BindView(R.id.iv_item_mycard_img)
        RoundCornerImageView ivCard;
        @BindView(R.id.iv_item_mycard_state)
        ImageView ivState;
        @BindView(R.id.iv_item_mycard_tag)
        ImageView ivTag;
        @BindView(R.id.tv_item_mycart_title)
        TextView tvTitle;
        @BindView(R.id.fl_item_mycard_voice)
        ViewGroup viewGroupVoice;
        /**
         * Created the first time this holder binds a voice card, then reused for later voice cards
         * bound to the same holder.
         */
        VoiceCardHelper voicePlayer;

        public MyCardHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void bindData(int position) {
            final CardItemNew card = MyCardAdapter.this.getItem(position);
            tvTitle.setText(card.getCategory_name());
            // An empty ref_url means nothing was uploaded for this category. The row then shows
            // only a category hint image and hides the state, tag and voice views.
            if (TextUtils.isEmpty(card.getRef_url())) {
                ivTag.setImageResource(0);
                ivTag.setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
                ivState.setImageResource(0);

                ivHintImg.setVisibility(View.VISIBLE);
                // Starts from the yankong icon, so a category id matching none of the InterestTag
                // codes still shows an image.
                int res = R.drawable.icon_yankong_card;
                if (card.getCategory_id() == InterestTag.yankong.code) {
                    res = R.drawable.icon_yankong_card;
                } else if (card.getCategory_id() == InterestTag.kge.code) {
                    res = R.drawable.icon_kge_card;
                } else if (card.getCategory_id() == InterestTag.game.code) {
                    res = R.drawable.icon_game_card;
                } else if (card.getCategory_id() == InterestTag.yundong.code) {
                    res = R.drawable.icon_movement_card;
                } else if (card.getCategory_id() == InterestTag.caifu.code) {
                    res = R.drawable.icon_wealth_card;
                }
                ivHintImg.setImageResource(res);
                ivCard.setImageResource(R.drawable.bg_my_card_top_qv);
                // Clearing the voice container matters for recycled holders that last showed a
                // voice card.
                viewGroupVoice.removeAllViews();
                viewGroupVoice.setVisibility(View.GONE);
            } else {
                // Rounds only the top corners, with an 8dp radius.
                ivCard.setParams(RoundCornerImageView.HalfType.TOP, ViewUtils.dpToPx(MyCardAdapter.this.getContext(), 8.0F));
                // Voice cards show a fixed background instead of loading ref_url, which is passed
                // to showVoiceCard below.
                if (TextUtils.equals(card.getCategory_type(), "voice")) {
                    ivCard.setImageResource(R.drawable.bg_card_voice);
                } else {
                    ImageLoader.displayImageWithPlaceholder(ivCard, card.getRef_url(), R.drawable.bg_my_card_top_qv);
                }
                // State -1 shows the not_through badge and 0 shows the audit badge; 1 or any other
                // value hides the badge and clears its image.
                if (card.getState() == -1) {
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.drawable.not_through);
                } else if (card.getState() == 0) {
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.drawable.audit);
                } else if (card.getState() == 1) {
                    ivState.setVisibility(View.GONE);
                    ivState.setImageResource(0);
                } else {
                    ivState.setVisibility(View.GONE);
                    ivState.setImageResource(0);
                }
                ivHintImg.setVisibility(View.GONE);
                ivHintImg.setImageResource(0);
                if (TextUtils.equals(card.getCategory_type(), "voice")) {
                    viewGroupVoice.setVisibility(View.VISIBLE);
                    if (voicePlayer == null) {
                        voicePlayer = new VoiceCardHelper(MyCardAdapter.this.getContext(), mediaPlayHelper);
                        voicePlayers.add(voicePlayer);
                    }
                    // Half the screen width minus 100dp. Example: on a 1080px screen where 100dp
                    // is 300px, this gives 540 - 300 = 240px.
                    int progressWidth = AppInitializer.getInstance().screenWidth / 2 - ViewUtils.dpToPx(MyCardAdapter.this.getContext(), 100.0F);
                    voicePlayer.setIconSize(ViewUtils.dpToPx(MyCardAdapter.this.getContext(), 16.0F));
                    voicePlayer.setRate(0.8f);
                    voicePlayer.setProgressWidth(progressWidth);
                    voicePlayer.setItemHeight(ViewUtils.dpToPx(MyCardAdapter.this.getContext(), 32.0F));
                    voicePlayer.setHorizontalPadding(ViewUtils.dpToPx(MyCardAdapter.this.getContext(), 6.0F));
                    voicePlayer.setTextSize(13);
                    // The sizes above are reapplied on every bind, before showVoiceCard draws into
                    // the container.
                    voicePlayer.showVoiceCard(viewGroupVoice, card.getRef_url(), card.getTime());
                } else {
                    viewGroupVoice.removeAllViews();
                    viewGroupVoice.setVisibility(View.GONE);
                }

                // The type tag shows for states -1 and 1 and hides for 0 and any other value;
                // category_type chooses the voice or picture icon.
                if (card.getState() == -1) {
                    ivTag.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(card.getCategory_type(), "voice")) {
                        ivTag.setImageResource(R.drawable.icon_voice_card);
                    } else {
                        ivTag.setImageResource(R.drawable.icon_picture_card);
                    }
                } else if (card.getState() == 0) {
                    ivTag.setVisibility(View.GONE);
                    ivTag.setImageResource(0);
                } else if (card.getState() == 1) {
                    ivTag.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(card.getCategory_type(), "voice")) {
                        ivTag.setImageResource(R.drawable.icon_voice_card);
                    } else {
                        ivTag.setImageResource(R.drawable.icon_picture_card);
                    }
                } else {
                    ivTag.setVisibility(View.GONE);
                    ivTag.setImageResource(0);
                }
            }

            // The position goes in the tag and both listeners are recreated on each bind, so a
            // recycled row reports its current position and card.
            getRootView().setTag(position);
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows that are not uploaded voice cards reach itemClickListener; if no
                    // listener is set, the click is ignored.
                    if (TextUtils.equals(card.getCategory_type(), "voice") &&
                            !TextUtils.isEmpty(card.getRef_url())) {
                        // an uploaded voice card is not clickable as an item
                        return;
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
                        }
                    }
                }
            });
            // Tag taps report the row position to tagClickListener when one is set; a tag hidden
            // with GONE receives no taps.
            ivTag.setTag(position);
            ivTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onItemClickCallback(v, (Integer) v.getTag());
                    }
                }
            });
        }
    }
}
