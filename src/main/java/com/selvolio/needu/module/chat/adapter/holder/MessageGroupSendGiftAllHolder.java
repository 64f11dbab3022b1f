/*
 * Renders a group gift offered to the whole group. The message meta JSON is parsed into GroupGift,
 * and the row shows the gift name, count and a claim-or-expired label. A tap hands the gift's
 * circleVgsId and the row position to the adapter's bindSpecialBubble. parseGift is shared by
 * bindItem and getBubbleTextColor, so the meta is parsed in each of them. getBubbleTextColor
 * lowers the alpha for expired gifts, and bindExtra applies that colour to the content text.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.os.Bundle;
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

public class MessageGroupSendGiftAllHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_layout_vgift)
    LinearLayout layoutVgift;
    @BindView(R.id.item_chat_vgift_image)
    ImageView vgiftImg;
    @BindView(R.id.item_chat_vgift_content)
    TextView vgiftContent;

    public MessageGroupSendGiftAllHolder(ChatMessageAdapter adapter, View parent, int layoutMode) {
        super(adapter, parent, layoutMode);
    }

    /**
     * Returns null when fastjson throws on the meta; callers treat a null result from the parser
     * the same way.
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
        // A recycled row may still hold an earlier gift, so text, image, tag and listener are all
        // cleared before returning.
        if (gift == null) {
            vgiftContent.setText("");
            vgiftImg.setImageDrawable(null);
            layoutVgift.setTag(null);
            layoutVgift.setOnClickListener(null);
            return;
        }

        // A validTime of 0 means no expiry. A positive validTime is added to createTime and
        // compared with System.currentTimeMillis(), so createTime 1000 with validTime 500 stays
        // valid up to 1500 inclusive. A negative validTime counts as expired.
        boolean isValid = gift.getValidTime() == 0 || (gift.getValidTime() > 0 && System.currentTimeMillis() <= (gift.getValidTime() + gift.getCreateTime()));
        String giftName = gift.getGiftName();
        int giftCount = gift.getGiftCount();
        StringBuilder sb = new StringBuilder()
                .append("送").append(giftName).append(" x ").append(giftCount).append("\n")
                .append(isValid ? "点击领取" : "已过期");
        vgiftContent.setText(sb.toString());

        ImageLoader.displayImage(vgiftImg, gift.getGiftUrl());

        // The click reads the gift back from the view's tag, so it sees the gift of the latest
        // bind, while position is the value captured at this bind.
        layoutVgift.setTag(gift);
        layoutVgift.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The adapter may have been collected between bind and tap, so the weak reference is
            // checked again here.
            if (isAdapterReleased()) {
                return;
            }

            GroupGift lclick = (GroupGift) v.getTag();
            adapterRef.get().bindSpecialBubble(v, lclick.getCircleVgsId(), position);
            }
        });

        // Click and long-click accessibility actions are consumed with true and never reach super,
        // so accessibility services cannot fire the listener. Other actions keep their default
        // handling.
        layoutVgift.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (AccessibilityNodeInfo.ACTION_LONG_CLICK == action || AccessibilityNodeInfo.ACTION_CLICK == action) {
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
                // & binds before |, so the RGB bits are kept and the alpha becomes 0x90. For
                // example, 0xFF333333 turns into 0x90333333.
                color = color & 0x00ffffff | 0x90000000;
            }
        }
        return color;
    }

    @Override
    protected void bindExtra(int bubbleTextColor) {
        vgiftContent.setTextColor(bubbleTextColor);
    }

}
