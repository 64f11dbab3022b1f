/*
 * Renders a chat history entry whose meta holds JSON for two cards, with the signed-in user's card
 * on the left and the other party's on the right. bindData parses the meta with fastjson into a
 * CardLoveMessage. It stops silently on empty meta, a parse failure or a missing card, and leaves
 * the views as they were. Each side then shows either a voice background with a playback widget
 * from VoiceCardHelper on the adapter's mediaPlayer, or the card image, plus avatar, nickname, a
 * location and age line, and a click that opens that user's page. The adapter is held weakly, and
 * getContext and playVoice read it without a null check.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;
import com.selvolio.needu.module.lover.constant.ContentType;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.CardItemNew;
import com.selvolio.needu.module.lover.model.CardLoveMessage;
import com.selvolio.needu.module.lover.widget.VoiceCardHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageCardLoveHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    /**
     * Held weakly so this holder does not keep the adapter reachable; bindData checks it before
     * any work because getContext depends on it.
     */
    protected WeakReference<ChatMessageAdapter> adapterRef;
    @BindView(R.id.card_item_image1)
    RoundCornerImageView cardImageView1;
    @BindView(R.id.card_item_user_desc1)
    TextView cardDescView1;
    @BindView(R.id.card_item_user_name1)
    TextView cardNameView1;
    @BindView(R.id.card_item_user_icon1)
    ImageView cardUserIcon1;
    @BindView(R.id.item_card_bg1)
    View cardView1;

    @BindView(R.id.card_item_image2)
    RoundCornerImageView cardImageView2;
    @BindView(R.id.card_item_user_desc2)
    TextView cardDescView2;
    @BindView(R.id.card_item_user_name2)
    TextView cardNameView2;
    @BindView(R.id.card_item_user_icon2)
    ImageView cardUserIcon2;
    @BindView(R.id.item_card_bg2)
    View cardView2;
    @BindView(R.id.item_card_love_tips)
    TextView tipsView;
    /**
     * Pixel radius for both card images, set once in the constructor from 5dp; at a density of 2.0
     * that is 10px.
     */
    int cornerRadius = 0;

    @BindView(R.id.card_item_voice_group1)
    FrameLayout cardVoiceGroup1;
    @BindView(R.id.card_item_voice_group2)
    FrameLayout cardVoiceGroup2;

    public MessageCardLoveHolder(ChatMessageAdapter adapter, View view) {
        super(view);
        adapterRef = new WeakReference<>(adapter);
        // getContext goes through adapterRef, so adapterRef must be assigned on the line above
        // before this conversion.
        this.cornerRadius = ViewUtils.dpToPx(this.getContext(), 5);
    }

    @Override
    public void bindData(Context context, List<BaseHistory> data, int position) {
        if (adapterRef != null && adapterRef.get() != null) {
            BaseHistory message = data.get(position);
            String content = message.getMeta();
            // Early returns do not clear the views, so a skipped message keeps whatever the holder
            // showed for its previous binding.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            CardLoveMessage cardLoveMessage = parseMessage(content);
            if (cardLoveMessage == null) {
                return;
            }

            // Both cards are required because each bind method dereferences its card with no null
            // check.
            if (cardLoveMessage.getFromCard() == null || cardLoveMessage.getToCard() == null) {
                return;
            }

            // the current user's card is always shown on the left
            CardItemNew lc = null;
            CardItemNew lc2 = null;
            // UserSession.userUid is the signed-in user; when someone else sent the message, the
            // recipient card goes left and the sender's goes right.
            if (cardLoveMessage.getFromCard().getUid() == UserSession.userUid) {
                lc = cardLoveMessage.getFromCard();
                lc2 = cardLoveMessage.getToCard();
            } else {
                lc = cardLoveMessage.getToCard();
                lc2 = cardLoveMessage.getFromCard();
            }

            bindLeftCard(lc);
            bindRightCard(lc2);
        }
    }

    private void bindLeftCard(final CardItemNew cin) {
        cardImageView1.setParams(RoundCornerImageView.HalfType.TOP, cornerRadius);
        // Voice cards show a fixed background instead of a picture, and ref_url is passed to the
        // voice widget rather than to the image loader.
        if (TextUtils.equals(cin.getCategory_type(), ContentType.voice.label)) {
            cardImageView1.setImageResource(R.drawable.bg_card_voice);
            playVoice(cin, cardVoiceGroup1);
        } else {
            ImageLoader.displayImage(cardImageView1, cin.getRef_url());
        }

        BaseUser user = cin.getUser();
        if (user != null) {
            ImageLoader.displayImageWithScaleType(cardUserIcon1, user.getHeadImgIconUrl(), R.drawable.default_portrait);
            cardNameView1.setText(user.getNickname());

            // The description reads province, one space, city, three spaces, then the age followed
            // by 岁; for example province A, city B and an age of 25 give "A B   25岁".
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(user.getCity()) && TextUtils.isEmpty(user.getProvince())) {
                // Removes any address icon an earlier binding of this holder may have set.
                cardDescView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                cardDescView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_addr_small, 0, 0, 0);
                if (!TextUtils.isEmpty(user.getProvince())) {
                    sb.append(user.getProvince()).append(" ");
                }
                if (!TextUtils.isEmpty(user.getCity())) {
                    sb.append(user.getCity()).append("   ");
                }
            }

            // Age is added independently of location, so a user with only a birthday gets "25岁"
            // and no address icon.
            if (!TextUtils.isEmpty(user.getBirthday())) {
                sb.append(CommonUtils.getAgeFromBirthday(user.getBirthday())).append("岁");
            }
            cardDescView1.setText(sb.toString());
        }

        // The click handler reads the uid back from the tag, so the page opened matches the card
        // of the latest binding.
        cardView1.setTag(cin.getUid());
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = (int) v.getTag();
                BaseActivity.startPersonPage(getContext(), uid, "");
            }
        });

    }

    /**
     * Builds a new VoiceCardHelper on each call with a 50dp progress width, 25dp item height, 5dp
     * horizontal padding, 12dp icon, text size 10 and rate 0.5, sharing the adapter's mediaPlayer,
     * then shows it in voiceGroup with the card's URL and time. It dereferences adapterRef, so it
     * relies on bindData's adapter check having passed.
     */
    private void playVoice(CardItemNew cin, ViewGroup voiceGroup) {
        int progressWidth = ViewUtils.dpToPx(getContext(), 50);
        int itemHeight = ViewUtils.dpToPx(getContext(), 25);
        int horizontalPadding = ViewUtils.dpToPx(getContext(), 5);
        VoiceCardHelper finder = new VoiceCardHelper(getContext(), adapterRef.get().mediaPlayer);
        finder.setItemHeight(itemHeight);
        finder.setProgressWidth(progressWidth);
        finder.setHorizontalPadding(horizontalPadding);
        finder.setIconSize(ViewUtils.dpToPx(getContext(), 12));
        finder.setTextSize(10);
        finder.setRate(0.5f);
        finder.showVoiceCard(voiceGroup, cin.getRef_url(), cin.getTime());
    }

    /**
     * Mirrors bindLeftCard on the second set of views and also fills the tips line, so a layout
     * change to one side usually has to be repeated on the other.
     */
    private void bindRightCard(final CardItemNew cin) {
        // An empty or null category name becomes "" so the formatted tips string never contains
        // the word null.
        tipsView.setText(getContext().getString(R.string.tips_card_message, TextUtils.isEmpty(cin.getCategory_name()) ? "" : cin.getCategory_name()));
        cardImageView2.setParams(RoundCornerImageView.HalfType.TOP, cornerRadius);
        if (TextUtils.equals(cin.getCategory_type(), ContentType.voice.label)) {
            cardImageView2.setImageResource(R.drawable.bg_card_voice);
            playVoice(cin, cardVoiceGroup2);
        } else {
            ImageLoader.displayImage(cardImageView2, cin.getRef_url());
        }
        BaseUser user = cin.getUser();
        if (user != null) {
            ImageLoader.displayImageWithScaleType(cardUserIcon2, user.getHeadImgIconUrl(), R.drawable.default_portrait);
            cardNameView2.setText(user.getNickname());

            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(user.getCity()) && TextUtils.isEmpty(user.getProvince())) {
                cardDescView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                cardDescView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_addr_small, 0, 0, 0);
                if (!TextUtils.isEmpty(user.getProvince())) {
                    sb.append(user.getProvince()).append(" ");
                }
                if (!TextUtils.isEmpty(user.getCity())) {
                    sb.append(user.getCity()).append("   ");
                }
            }

            if (!TextUtils.isEmpty(user.getBirthday())) {
                sb.append(CommonUtils.getAgeFromBirthday(user.getBirthday())).append("岁");
            }
            cardDescView2.setText(sb.toString());
        }

        cardView2.setTag(cin.getUid());
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = (int) v.getTag();
                BaseActivity.startPersonPage(getContext(), uid, "");
            }
        });
    }

    /**
     * Any exception from fastjson is printed and turned into null, which bindData treats as
     * nothing to show.
     */
    private CardLoveMessage parseMessage(String content) {
        try {
            return JSONObject.parseObject(content, CardLoveMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No null check here: callers must run only while the adapter is still reachable.
     */
    protected Context getContext() {
        return adapterRef.get().getContext();
    }
}
