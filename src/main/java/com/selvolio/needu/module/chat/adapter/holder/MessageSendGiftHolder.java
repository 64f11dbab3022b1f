/*
 * Shows a chat row for a sent virtual gift. bindItem reads the row's history from the adapter and
 * parses its meta JSON into a VGift. It then shows the gift name with its count, loads the gift
 * image, and makes the row open MyVgifts. If the meta cannot be parsed, it blanks the text and
 * image and removes the click handler, so a recycled row never keeps the previous gift.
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
import com.selvolio.needu.module.lover.model.VGift;
import com.selvolio.needu.module.lover.ui.gift.MyVgifts;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.List;

/**
 * 礼物
 */
public class MessageSendGiftHolder extends ChatItemHolder {

    /**
     * These three view fields are filled by MessageSendGiftHolder_ViewBinding and set to null
     * again by its unbind.
     */
    @BindView(R.id.item_chat_layout_vgift)
    LinearLayout layoutVgift;
    @BindView(R.id.item_chat_vgift_image)
    ImageView vgiftImg;
    @BindView(R.id.item_chat_vgift_content)
    TextView vgiftContent;

    public MessageSendGiftHolder(ChatMessageAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    @Override
    protected void bindExtra(int color) {
        vgiftContent.setTextColor(color);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> datas, int position) {
        // The guard runs before adapterRef.get() is dereferenced; a released adapter leaves the
        // row exactly as it was.
        if (isAdapterReleased()) return;

        // The history comes from the adapter's getItem, not from the datas list passed in.
        BaseHistory history=adapterRef.get().getItem(position);

        String giftStr = history.getMeta();
        VGift gift;
        // Any parse exception is handled the same way as a null result, so malformed meta never
        // crashes the list.
        try {
            gift = JSONObject.parseObject(giftStr, VGift.class);
        } catch (Exception e) {
            gift = null;
        }
        if (gift == null) {
            vgiftContent.setText("");
            vgiftImg.setImageDrawable(null);
            layoutVgift.setOnClickListener(null);
            return;
        }

        String vgiftName = gift.getVg_name();
        int vgiftCount = gift.getGift_amt();

        // For example, a gift named Rose with an amount of 3 shows as "送Rose x 3".
        vgiftContent.setText("送" + vgiftName + " x " + vgiftCount);
        ImageLoader.displayImage(vgiftImg, gift.getVg_img_url());
        layoutVgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getAdapterContext(), MyVgifts.class);
                // The extra friendUid holds the logged-in session user's uid, not the chat
                // partner's.
                intent.putExtra("friendUid", UserSession.userUid);
                getAdapterContext().startActivity(intent);
            }
        });
    }
}
