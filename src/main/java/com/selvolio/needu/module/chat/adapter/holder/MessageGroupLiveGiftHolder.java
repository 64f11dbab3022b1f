/*
 * Renders a live-room gift message as the sender's role tag and name followed by "送" and a count,
 * with the gift image inlined when the gift has an image URL. bindItem acts only for viewType 1.
 * It parses the meta JSON into a GroupGift and writes the text either at once or after an
 * asynchronous bitmap load. It also stores the gift on two clickable views whose listeners pass
 * its circle id to the adapter's bindSpecialBubble. boundHistory records the entry last bound, so
 * a late image load for an earlier entry is dropped.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

public class MessageGroupLiveGiftHolder extends ChatItemHolder{

    @BindView(R.id.item_live_gift)
    View viewGift ;

    @BindView(R.id.item_chat_txt)
    TextView textView ;

    @BindView(R.id.item_chat_gift_click)
    TextView clickView ;

    @BindView(R.id.item_chat_gift_image)
    ImageView item_chat_gift_image ;

    /**
     * Entry of the most recent bind, compared by identity in the image callback to detect that the
     * holder has been rebound.
     */
    private BaseHistory boundHistory;


    public MessageGroupLiveGiftHolder(ChatMessageAdapter adapter, View view, int viewType) {
        super(adapter, view, viewType);
        // The separate gift image view stays hidden; the gift picture appears only as an ImageSpan
        // inside the text.
        item_chat_gift_image.setVisibility(View.GONE);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> dataList, final int position) {
        final BaseHistory baseHistory = dataList.get(position);
        boundHistory = baseHistory;
        // Rows of any other viewType get no text, tags or listeners from this method.
        if (viewType == 1){
            textView.setTextSize(14);
            clickView.setTextSize(14);
            final GroupGift groupGift ;
            try {
                // If the meta JSON is malformed, the row's text and listeners are cleared.
                groupGift = JSONObject.parseObject(baseHistory.getMeta(), GroupGift.class);
            } catch (Exception e) {
                clearGiftRow();
                return;
            }

            // A parse that yields null without throwing is handled the same way as a failure.
            if (groupGift == null) {
                clearGiftRow();
                return;
            }

            final String giftUrl = groupGift.getGiftUrl();
            // The text is cleared first so a reused row does not show the previous entry's text
            // while the bitmap loads; with no URL the text is built synchronously instead.
            if (!TextUtils.isEmpty(giftUrl)) {
                textView.setText(null);
                // Requests a 30dp square bitmap; the dp conversion uses the application context,
                // while the load itself uses the adapter's context.
                ImageLoader.loadBitmap(getAdapterContext(),giftUrl, CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(),30f),CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(),30f),
                        new SimpleLoadListener() {

                            @Override
                            public void onLoadComplete(Object image) {
                                onGiftImageLoaded((Bitmap) image);
                            }

                            public void onGiftImageLoaded(Bitmap resource) {
                                // If the holder was rebound to another entry before the load
                                // finished, this bitmap belongs to the old entry and is discarded.
                                if (boundHistory != baseHistory) {
                                    return;
                                }
                                // Parses the meta again from the captured entry; a failure or null
                                // result just skips the update.
                                final GroupGift groupGift ;
                                try {
                                    groupGift = JSONObject.parseObject(baseHistory.getMeta(), GroupGift.class);
                                } catch (Exception e) {
                                    return;
                                }

                                if (groupGift == null) {
                                    return;
                                }

                                final SpannableStringBuilder builder = new SpannableStringBuilder();
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                                String giftText1 = "送"  ;
                                // For a count of 3 this gives "x3", so the span text becomes
                                // "送x3".
                                String reviceGiftCount = "x" + groupGift.getGiftCount();

                                spannableStringBuilder.append(giftText1).append(reviceGiftCount);
                                ImageSpan imageSpan = new ImageSpan(getAdapterContext(), resource);
                                // giftText1 has length 1, so the span covers 0 to 1, the "送"
                                // character, and the bitmap is drawn in its place: the row reads
                                // as the name, the gift image, then "x3".
                                spannableStringBuilder.setSpan(imageSpan, giftText1.length()-1, giftText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The role tag and name are written into builder first, and the
                                // gift span is appended after them.
                                MessageTextHolder.appendRoleTagAndName(adapterRef.get(), builder, baseHistory, position);
                                if (spannableStringBuilder != null) {
                                    builder.append(spannableStringBuilder);
                                }
                                textView.setText(builder);
                                textView.setMovementMethod(WeLinkMovementMethod.getInstance());
                            }

                        });
            }else {
                final SpannableStringBuilder builder = new SpannableStringBuilder();

                MessageTextHolder.appendRoleTagAndName(adapterRef.get(), builder, baseHistory, position);
                // With no image URL the gift is spelled out: a gift name "Rose" with count 2 gives
                // "送Rosex2" after the sender's name.
                String giftName = "送"  + groupGift.getGiftName() + "x" + groupGift.getGiftCount();
                builder.append(giftName);
                textView.setText(builder);
                textView.setMovementMethod(WeLinkMovementMethod.getInstance());
            }
            // The gift is stored as the tag and read back at click time; both views lead to the
            // same bindSpecialBubble call with the gift's circle id and the position captured at
            // bind time.
            clickView.setTag(groupGift);
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isAdapterReleased returns true, the click does nothing and
                    // adapterRef.get() is never dereferenced.
                    if (isAdapterReleased()) {
                        return;
                    }
                    GroupGift groupGift1 = (GroupGift) v.getTag();
                    adapterRef.get().bindSpecialBubble(v, groupGift1.getCircleVgsId(), position);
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
                    adapterRef.get().bindSpecialBubble(v, groupGift1.getCircleVgsId(), position);
                }
            });

            // Returning true for click and long click reports them as handled without running the
            // listener, so accessibility services cannot open the bubble; any other action falls
            // through to the default handling.
            clickView.setAccessibilityDelegate(new View.AccessibilityDelegate(){
                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args)
                {
                    switch(action) {

                        case AccessibilityNodeInfo.ACTION_CLICK:
                        case AccessibilityNodeInfo.ACTION_LONG_CLICK:
                            return true;
                    }
                    return super.performAccessibilityAction(host,action,args);
                }
            });
            viewGift.setAccessibilityDelegate(new View.AccessibilityDelegate(){
                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    switch (action) {
                        case AccessibilityNodeInfo.ACTION_CLICK:
                        case AccessibilityNodeInfo.ACTION_LONG_CLICK:
                            return true;
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
    }


    /**
     * Resets everything a successful bind sets, so a reused row for an unparsable entry shows no
     * text and has no tags or click handlers.
     */
    private void clearGiftRow() {
        textView.setText(null);
        clickView.setTag(null);
        clickView.setOnClickListener(null);
        viewGift.setTag(null);
        viewGift.setOnClickListener(null);
    }

    /**
     * Applies the int it receives as the text colour of textView.
     */
    @Override
    protected void bindExtra(int position) {
        textView.setTextColor(position);
    }
}
