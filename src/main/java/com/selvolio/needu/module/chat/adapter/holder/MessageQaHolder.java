/*
 * Binds a question-and-answer message. The bubble background is chosen from the sender's award
 * list, and the meta is parsed into a QAWrapper whose main item fills the text view. Each child
 * item with content becomes a tappable option row in layoutStructQA, and tapping a row hands its
 * QAItem to the adapter's chatView through showQAItem. For award bubbles, the text colour is
 * recomputed only after the bubble image has loaded, through the callback given to the adapter's
 * imageLoader.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.model.QAWrapper;
import com.selvolio.needu.module.common.helper.NinePatchImageLoader;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.util.List;

public class MessageQaHolder extends ChatItemHolder {
    @BindView(R.id.item_chat_txt)
    TextView txtContent;
    @BindView(R.id.layout_struct_qa)
    LinearLayout layoutStructQA;

    public MessageQaHolder(ChatMessageAdapter adapter, View itemView, int type) {
        super(adapter, itemView, type);
    }

    @Override
    protected boolean getAllLayoutIds() {
        return false;
    }

    @Override
    protected void bindExtra(int textColor) {
        txtContent.setTextColor(textColor);
    }

    @Override
    public void bindItem(final Context context, final List<BaseHistory> list, final int position) {

        if (isAdapterReleased()) {
            return;
        }

        final BaseHistory history = adapterRef.get().getItem(position);
        // Outgoing messages use the signed-in user's award list; incoming ones use the row's
        // MessageUserInfo, or null when there is none.
        boolean isOutgoing = history.getIsOut() == MessageDirection.isOut.code;
        UserAward userAward = null;
        final MessageUserInfo userInfo = adapterRef.get().getUserInfo(position);
        if (isOutgoing) {
            userAward = BaseUser.getAwardQiPao(UserSession.currentUser.getAward_list());
        } else {
            userAward = BaseUser.getAwardQiPao(userInfo == null ? null : userInfo.awardList);
        }
        int resId = isOutgoing ? R.drawable.air_right : R.drawable.air_left;
        // An award bubble is loaded only when an award exists and the adapter is in its
        // playing-audio or recording mode; otherwise the plain left or right bubble is used.
        if (userAward != null && (adapterRef.get().isPlayingAudio() || adapterRef.get().isRecording())) {
            adapterRef.get().imageLoader.loadImage(txtContent, userAward.generateUrl(), userAward.generateLocalAbsPath(), resId, new NinePatchImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(View v, String filePath) {
                    // The tag is set before getBubbleTextColor is called with commonLayout, and
                    // bindExtra then applies the resulting colour to the text.
                    commonLayout.setTag(R.id.tag_key, "award");
                    int bubbleTextColor = getBubbleTextColor(commonLayout, history, position);
                    bindExtra(bubbleTextColor);
                }
            });
        } else {
            txtContent.setBackgroundResource(resId);
            // Clearing the tag keeps a reused holder from holding the award marker of an earlier
            // message.
            commonLayout.setTag(R.id.tag_key, null);
        }

        String meta = history.getMeta();
        QAWrapper qaWrapper = null;
        // Parse failures are swallowed. A null wrapper or a missing main item ends the bind after
        // the bubble is set but before any text is written.
        try {
            qaWrapper = JSONObject.parseObject(meta, new TypeReference<QAWrapper>() {
            });
        } catch (Exception e) {
        }

        if (qaWrapper == null) {
            return;
        }
        QAItem qaItem = qaWrapper.getItem();
        if (qaItem == null) {
            return;
        }
        // Faces and HTML in the main item are rendered, and the movement method makes links in the
        // text respond to taps.
        txtContent.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), qaItem.getContent(), false));
        txtContent.setMovementMethod(WeLinkMovementMethod.getInstance());
        // The option container is hidden, emptied and left-aligned first, so a reused holder shows
        // none of a previous message's options. It becomes visible only once a row is actually
        // added.
        layoutStructQA.setVisibility(View.GONE);
        layoutStructQA.removeAllViews();
        layoutStructQA.setGravity(Gravity.LEFT);
        List<QAItem> List = qaWrapper.getItemChilds();
        if (List == null || List.isEmpty()) {
            return;
        }
        // All rows share one LayoutParams with 5dp margins on every side and a 38dp minimum
        // height; a minWidth of 0 sets no width floor.
        int leftMargin = CommonUtils.dpToPx(getAdapterContext(), 5);
        int topMargin = leftMargin;
        int rightMargin = leftMargin;
        int bottomMargin = leftMargin;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        int textColor = getAdapterContext().getResources().getColor(R.color.text_title_qv);
        int minHeight = CommonUtils.dpToPx(getAdapterContext(), 38);
        int minWidth = 0;
        for (QAItem item : List) {
            TextView itemView = createItemView(item, layoutParams, minWidth, minHeight, textColor);
            // Items without content produce no row and are skipped.
            if (itemView == null) {
                continue;
            }
            layoutStructQA.setVisibility(View.VISIBLE);
            layoutStructQA.addView(itemView);
        }
    }

    /**
     * Returns null for a null item or empty content. Otherwise it builds a clickable row with 8dp
     * padding, 13sp text and a 1.1 line-spacing multiplier.
     */
    private TextView createItemView(QAItem item, LinearLayout.LayoutParams layoutParams, int minWidth, int minHeight, int textColor) {
        if (item == null || TextUtils.isEmpty(item.getContent())) {
            return null;
        }
        int padding = CommonUtils.dpToPx(getAdapterContext(), 8);
        TextView itemView = new TextView(getAdapterContext());
        itemView.setLayoutParams(layoutParams);
        itemView.setBackgroundResource(R.drawable.common_btn_corner_small_trwi_qv);
        itemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setTextSize(13);
        itemView.setLineSpacing(0.0f, 1.1f);
        itemView.setMinWidth(minWidth);
        itemView.setMinHeight(minHeight);
        itemView.setTextColor(textColor);
        itemView.setClickable(true);
        itemView.setText(item.getContent());
        // The tag carries the item so the click listener can recover it from the view.
        itemView.setTag(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while showing the item, including one from a null chatView, is
                // printed rather than propagated.
                try {

                    if (isAdapterReleased()) {
                        return;
                    }

                    QAItem qaItem = (QAItem) v.getTag();
                    adapterRef.get().chatView.showQAItem(qaItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return itemView;
    }
}
