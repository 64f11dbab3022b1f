/*
 * Renders a group-wide gift described by its coin amount rather than a name. The meta JSON is
 * parsed into GroupGift, and the row shows the giftBean amount and a claim-or-expired label. A tap
 * passes circleVgsId and the bound position to the adapter's bindSpecialBubble. bindItem picks the
 * content colour from two resources by validity, while getBubbleTextColor separately dims the
 * bubble colour of expired gifts to alpha 0xa0, and bindExtra applies that colour to the same
 * text. parseGift serves both paths, so the meta is parsed in each.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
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

import java.util.List;

public class MessageGroupSendScrawlGiftAllHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_layout_vgift)
    LinearLayout layoutVgift;
    @BindView(R.id.item_chat_vgift_image)
    ImageView vgiftImg;
    @BindView(R.id.item_chat_vgift_content)
    TextView vgiftContent;

    public MessageGroupSendScrawlGiftAllHolder(ChatMessageAdapter adapter, View parent, int layoutMode) {
        super(adapter, parent, layoutMode);
    }

    /**
     * Returns null for unparseable meta; bindItem and getBubbleTextColor both fall back on that
     * null.
     */
    private GroupGift parseGift(BaseHistory item) {
        GroupGift gift;
        try {
            gift = JSONObject.parseObject(item.getMeta(), GroupGift.class);
        } catch (Exception e) {
            gift = null;
        }
        return gift;
    }

    @Override
    public void bindItem(final Context context, List<BaseHistory> data, final int position) {
        if (isAdapterReleased()) {
            return;
        }
        BaseHistory item = adapterRef.get().getItem(position);
        GroupGift gift = parseGift(item);
        // Clearing the tag as well as the listener keeps a recycled row from handing an old gift
        // to the adapter.
        if (gift == null) {
            vgiftContent.setText("");
            vgiftImg.setImageDrawable(null);
            layoutVgift.setTag(null);
            layoutVgift.setOnClickListener(null);
            return;
        }
        // This is the same rule as in the other gift rows. A validTime of 0 never expires. A
        // positive value expires once System.currentTimeMillis() passes createTime plus validTime.
        // A negative value counts as expired.
        boolean isValid = gift.getValidTime() == 0 || (gift.getValidTime() > 0 && System.currentTimeMillis() <= (gift.getValidTime() + gift.getCreateTime()));
        StringBuilder sb = new StringBuilder()
                .append("送出").append(gift.getGiftBean()).append("金币的礼物").append("\n")
                .append(isValid ? "点击领取" : "已过期");
        vgiftContent.setText(sb.toString());
        // text_chat_txt_qv is used when valid and text_chat_txt_qv_tr when expired. The context
        // here is the bind argument, not the adapter's context.
        vgiftContent.setTextColor(isValid ? ContextCompat.getColor(context, R.color.text_chat_txt_qv) : ContextCompat.getColor(context, R.color.text_chat_txt_qv_tr));

        ImageLoader.displayImage(vgiftImg, gift.getGiftUrl());
        ImageLoader.displayImage(vgiftImg, gift.getGiftUrl());

        // The tag carries the parsed gift to the click handler, so the listener needs no captured
        // gift.
        layoutVgift.setTag(gift);
        layoutVgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAdapterReleased()) {
                    return;
                }
                GroupGift lclick = (GroupGift) v.getTag();
                adapterRef.get().bindSpecialBubble(v, lclick.getCircleVgsId(), position);
            }
        });

        layoutVgift.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action,
                                                      Bundle args) {
                // Returning true without calling super swallows accessibility clicks and long
                // clicks, so only a real touch runs the listener.
                if (AccessibilityNodeInfo.ACTION_LONG_CLICK == action
                        || AccessibilityNodeInfo.ACTION_CLICK == action) {
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    @Override
    protected int getBubbleTextColor(View rootView, BaseHistory msg, int position) {
        int color = super.getBubbleTextColor(rootView, msg, position);
        GroupGift gift = parseGift(msg);
        if (gift != null) {
            boolean isValid = gift.getValidTime() == 0 || (gift.getValidTime() > 0 && System.currentTimeMillis() <= (gift.getValidTime() + gift.getCreateTime()));
            //已过期时降低文字不透明度
            if (!isValid) {
                // The alpha becomes 0xa0 (160 of 255) while the RGB is kept, so 0xFF112233 becomes
                // 0xA0112233.
                color = color & 0x00ffffff | 0xa0000000;
            }
        }
        return color;
    }

    @Override
    protected void bindExtra(int bubbleTextColor) {
        vgiftContent.setTextColor(bubbleTextColor);
    }

}
