/*
 * Renders a live-room item message from a StoreTools parsed out of the meta JSON. The text is the
 * sender's role tag and name, then "送", the item name, "x" and the count, and the item's image
 * goes in imageView. Only viewType 1 rows are bound. The parsed object becomes the tag of two
 * clickable views, and a click passes its grab id and the row position to the adapter's
 * bindOtherContent.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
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
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public class MessageGroupLiveToolsHolder extends ChatItemHolder {

    @BindView(R.id.item_live_gift)
    View viewGift ;

    @BindView(R.id.item_chat_txt)
    TextView textView ;

    @BindView(R.id.item_chat_gift_click)
    TextView clickView ;

    @BindView(R.id.item_chat_gift_image)
    ImageView imageView ;


    public MessageGroupLiveToolsHolder(ChatMessageAdapter adapter, View view, int viewType) {
        super(adapter, view, viewType);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> dataList, final int position) {
        final BaseHistory baseHistory = dataList.get(position);

        if (viewType == 1){
            textView.setTextSize(14);
            clickView.setTextSize(14);
            StoreTools storeTools ;
            try {
                // If the meta JSON is malformed, the row is cleared below.
                storeTools = JSONObject.parseObject(baseHistory.getMeta(), StoreTools.class);
            } catch (Exception e) {
                storeTools = null;
            }

            // Covers both a parse failure and a null result by clearing the text, image, tags and
            // listeners a previous bind left on the reused row.
            if (storeTools == null) {
                textView.setText("");
                imageView.setImageDrawable(null);
                clickView.setTag(null);
                clickView.setOnClickListener(null);
                viewGift.setTag(null);
                viewGift.setOnClickListener(null);
                return;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();

            MessageTextHolder.appendRoleTagAndName(adapterRef.get(), builder, baseHistory, position);
            // A name "Card" with num 2 gives "送Cardx2", appended after the sender's role tag and
            // name.
            String giftName = "送"  + storeTools.getName() + "x" + storeTools.getNum();
            builder.append(giftName);
            textView.setText(builder);
            textView.setMovementMethod(WeLinkMovementMethod.getInstance());

            ImageLoader.displayImage(imageView,storeTools.getImg());

            // The tools object is read back from the tag at click time; both views make the same
            // bindOtherContent call with the position captured at bind time.
            clickView.setTag(storeTools);
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isAdapterReleased returns true the click is ignored before
                    // adapterRef.get() is dereferenced.
                    if (isAdapterReleased()) {
                        return;
                    }
                    StoreTools tools = (StoreTools) v.getTag();
                    adapterRef.get().bindOtherContent(v,tools.getGrabId(),position);
                }
            });
            viewGift.setTag(storeTools);
            viewGift.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAdapterReleased()) {
                        return;
                    }
                    StoreTools tools = (StoreTools) v.getTag();
                    adapterRef.get().bindOtherContent(v,tools.getGrabId(),position);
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
