/*
 * Renders a group-sent tool gift addressed to everyone as a claimable row. bindItem fetches the
 * history at the position from the adapter, parses its meta JSON into StoreTools, and then fills
 * the text and image and sets a tag and a click listener. On a click, the StoreTools kept as the
 * layout's tag and the bound position go back to the adapter's bindOtherContent. The row also
 * refuses click and long-click requests that come from accessibility services. bindExtra applies
 * the given colour to the text.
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
import com.selvolio.needu.common.util.BadApkDetector;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

/**
 * 群发道具礼物消息 发所有人
 *
 */
public class MessageGroupSendToolsGiftAllHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_vgift_image)
    ImageView vgiftImg;
    @BindView(R.id.item_chat_vgift_content)
    TextView vgiftContent;
    @BindView(R.id.item_chat_layout_vgift)
    LinearLayout layoutVgift;

    public MessageGroupSendToolsGiftAllHolder(ChatMessageAdapter adapter, View convertView, int layoutId) {
        super(adapter, convertView, layoutId);

    }

    @Override
    public void bindItem(Context mContext, List<BaseHistory> histories, final int position) {
        // Nothing is bound once the adapter reports itself released, because every later step
        // reads through adapterRef.
        if(isAdapterReleased()){
            return;
        }

        BaseHistory history = adapterRef.get().getItem(position);

        // If meta is not valid StoreTools JSON, or parses to null, the row's text, image, tag and
        // click listener are cleared and the method returns.
        StoreTools storetools;
        try {
            storetools = JSONObject.parseObject(history.getMeta(), StoreTools.class);
        } catch (Exception e) {
            storetools = null;
        }

        if (storetools == null) {
            vgiftContent.setText("");
            vgiftImg.setImageDrawable(null);
            layoutVgift.setTag(null);
            layoutVgift.setOnClickListener(null);
            return;
        }

        String name=storetools.getName();
        int num=storetools.getNum();

        // With name "rose" and num 3, the first line reads "送rose x 3" and the second line reads
        // "点击领取".
        vgiftContent.setText("送" + name+ " x " + num + "\n点击领取");
        ImageLoader.displayImage(vgiftImg, storetools.getImg());
        // The tag carries the parsed StoreTools to the click handler, which takes grabId from it
        // instead of parsing meta again.
        layoutVgift.setTag(storetools);
        layoutVgift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs again because a click can arrive after the adapter has been
                // released.
                if (isAdapterReleased()) {
                    return;
                }

                // The click is dropped while BadApkDetector reports automation and isCheckDue
                // returns false.
                if (BadApkDetector.isAutomationDetected(getAdapterContext()) && !BadApkDetector.isCheckDue()) {
                    return;
                }
                StoreTools tools = (StoreTools) v.getTag();
                adapterRef.get().bindOtherContent(v, tools.getGrabId(), position);
            }
        });
        // 屏蔽无障碍扫描
        layoutVgift.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            // Click and long-click requests from accessibility services are reported as handled
            // but do nothing; every other action keeps its default behaviour.
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_CLICK:
                    case AccessibilityNodeInfo.ACTION_LONG_CLICK:
                        return true;
                    default:
                        return super.performAccessibilityAction(host, action, args);
                }
            }
        });

    }

    @Override
    protected void bindExtra(int type) {
        vgiftContent.setTextColor(type);
    }

}
