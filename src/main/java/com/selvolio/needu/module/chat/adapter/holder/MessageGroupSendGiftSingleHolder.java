/*
 * Renders a gift sent to one member. The message meta is parsed into GroupGift, and the row shows
 * the gift name, count and recipient nickname with the gift image. A tap opens the MyVgifts screen
 * with the uid held in UserSession as friendUid, whichever gift was tapped. There is no expiry
 * check and no tag, and bindExtra only recolours the content text.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.ui.gift.MyVgifts;

import java.util.List;

public class MessageGroupSendGiftSingleHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_layout_vgift)
    LinearLayout layoutVgift;
    @BindView(R.id.item_chat_vgift_image)
    ImageView vgiftImg;
    @BindView(R.id.item_chat_vgift_content)
    TextView vgiftContent;

    public MessageGroupSendGiftSingleHolder(ChatMessageAdapter adapter, View parent, int layoutMode) {
        super(adapter, parent, layoutMode);
    }

    @Override
    public void bindItem(final Context context, List<BaseHistory> data, int position) {
        if (isAdapterReleased()) {
            return;
        }

        BaseHistory item = adapterRef.get().getItem(position);

        GroupGift gift;
        try {
            gift = JSONObject.parseObject(item.getMeta(), GroupGift.class);
        } catch (Exception e) {
            // If the meta cannot be parsed, the views are cleared below.
            gift = null;
        }
        // A null gift clears text, image and listener, so a recycled row neither shows nor opens
        // an earlier gift.
        if (gift == null) {
            vgiftContent.setText("");
            vgiftImg.setImageDrawable(null);
            layoutVgift.setOnClickListener(null);
            return;
        }
        String giftName = gift.getGiftName();
        int giftCount = gift.getGiftCount();
        String toNickname = gift.getToNickname();
        // Two lines result: name "Rose", count 3 and nickname "nick" give "送Rose x 3" then
        // "给nick". A null name or nickname is appended as the text "null".
        StringBuilder sb = new StringBuilder()
                .append("送").append(giftName).append(" x ").append(giftCount).append("\n")
                .append("给").append(toNickname);
        vgiftContent.setText(sb.toString());

        ImageLoader.displayImage(vgiftImg, gift.getGiftUrl());

        layoutVgift.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                // getAdapterContext is called when the tap happens, not at bind time, so the
                // adapter must still be reachable then.
                Intent intentVgift = new Intent(getAdapterContext(), MyVgifts.class);
                intentVgift.putExtra("friendUid", UserSession.userUid);
                getAdapterContext().startActivity(intentVgift);

            }
        });
    }

    @Override
    protected void bindExtra(int bubbleTextColor) {

        vgiftContent.setTextColor(bubbleTextColor);

    }


}
