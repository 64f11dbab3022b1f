/*
 * Renders a live-room scrawl gift as two lines of text: the sender's role tag and name, "送出价值" and
 * the gift's coin price in a highlight colour, then "的涂鸦礼物" on the next line. The gift picture
 * goes in its own image view. Only viewType 1 rows are bound. The parsed GroupGift becomes the tag
 * of two clickable views, whose listeners pass its circle id and the row position to the adapter's
 * bindSpecialBubble.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

public class MessageGroupLiveScrawlGiftHolder extends ChatItemHolder {

    @BindView(R.id.item_live_gift)
    View viewGift ;

    @BindView(R.id.item_chat_txt)
    TextView textView ;

    @BindView(R.id.item_chat_gift_click)
    TextView clickView ;

    @BindView(R.id.item_chat_gift_image)
    ImageView imageView ;


    public MessageGroupLiveScrawlGiftHolder(ChatMessageAdapter adapter, View view, int viewType) {
        super(adapter, view, viewType);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> dataList, final int position) {
        BaseHistory baseHistory = dataList.get(position);

        // Rows of any other view type are left as they were.
        if (viewType == 1){
            textView.setTextSize(14);
            clickView.setTextSize(14);
            GroupGift groupGift ;
            try {
                // If the meta JSON is malformed, the row is cleared of the text, image and
                // listeners a previous bind left.
                groupGift = JSONObject.parseObject(baseHistory.getMeta(), GroupGift.class);
            } catch (Exception e) {
                groupGift = null;
            }

            // Covers both a thrown parse error and a null result; the image drawable is cleared as
            // well, since this holder shows the gift picture in imageView.
            if (groupGift == null) {
                textView.setText(null);
                imageView.setImageDrawable(null);
                clickView.setTag(null);
                clickView.setOnClickListener(null);
                viewGift.setTag(null);
                viewGift.setOnClickListener(null);
                return;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            MessageTextHolder.appendRoleTagAndName(adapterRef.get(), spannableStringBuilder, baseHistory, position);
            spannableStringBuilder.append("送出价值");

            // For a giftBean of 500 this gives "500金币", and the colour span runs from 0 to its
            // length, 5, so the whole price is highlighted.
            String priceText = groupGift.getGiftBean() + "金币" ;
            SpannableString span = new SpannableString(priceText);
            int color = ContextCompat.getColor(getAdapterContext(), R.color.sub_color_2);
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(span);

            // The newline puts the closing words on a second line.
            spannableStringBuilder.append("\n的涂鸦礼物");
            textView.setText(spannableStringBuilder);
            textView.setMovementMethod(WeLinkMovementMethod.getInstance());
            // imageView is reloaded on each bind, so a reused row shows this gift's picture.
            ImageLoader.displayImage(imageView,groupGift.getGiftUrl());

            clickView.setTag(groupGift);
            // The listener reads the gift back from the tag at click time and uses the position
            // captured at bind time; nothing happens once isAdapterReleased returns true.
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdapterReleased()) {
                        return;
                    }
                    GroupGift groupGift1 = (GroupGift) v.getTag();
                    adapterRef.get().bindSpecialBubble(v,groupGift1.getCircleVgsId(),position);
                }
            });

            viewGift.setTag(groupGift);
            viewGift.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAdapterReleased()) {
                        return;
                    }
                    GroupGift groupGift1 = (GroupGift) v.getTag();
                    adapterRef.get().bindSpecialBubble(v,groupGift1.getCircleVgsId(),position);
                }
            });
        }
    }


    /**
     * Applies the int it receives as the text colour of textView.
     */
    @Override
    protected void bindExtra(int position) {
        textView.setTextColor(position);
    }
}
