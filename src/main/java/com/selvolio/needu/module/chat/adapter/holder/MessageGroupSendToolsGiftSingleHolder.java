/*
 * Renders a group-sent tool gift addressed to one recipient. bindItem parses the history's meta
 * JSON into StoreTools and shows the gift name, the count and the recipient's nickname next to the
 * gift image. Tapping the row opens MyToolsActivity from the adapter's context. bindExtra applies
 * the given colour to the text.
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
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.ui.MyToolsActivity;

import java.util.List;

/**
 * 群发道具礼物消息 发单个人
 *
 */
public class MessageGroupSendToolsGiftSingleHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_vgift_image)
    ImageView vgiftImg;
    @BindView(R.id.item_chat_vgift_content)
    TextView vgiftContent;
    @BindView(R.id.item_chat_layout_vgift)
    LinearLayout layoutVgift;

    public MessageGroupSendToolsGiftSingleHolder(ChatMessageAdapter adapter, View convertView, int layoutId) {
        super(adapter, convertView, layoutId);
    }

    @Override
    public void bindItem(Context mContext, List<BaseHistory> histories, final int position) {
        // Returns before any work once the adapter is released, because getItem is read through
        // adapterRef.
        if (isAdapterReleased()) {
            return;
        }

        BaseHistory history = adapterRef.get().getItem(position);

        // If meta is unparseable or parses to null, the row's text, image and click are cleared.
        StoreTools storetools;
        try {
            storetools = JSONObject.parseObject(history.getMeta(), StoreTools.class);
        } catch (Exception e) {
            storetools = null;
        }

        // The listener is removed as well, so a recycled row with bad meta does not keep the click
        // action of an earlier message.
        if (storetools == null) {
            vgiftContent.setText("");
            vgiftImg.setImageDrawable(null);
            layoutVgift.setOnClickListener(null);
            return;
        }

        String name=storetools.getName();
        int num=storetools.getNum();
        String toNickname=storetools.getToNickname();

        // With name "rose", num 2 and toNickname "nick", the first line reads "送rose x 2" and the
        // second line reads "给nick". A null nickname appears as "null".
        vgiftContent.setText("送" + name+ " x " + num + "\n给" + toNickname);
        ImageLoader.displayImage(vgiftImg, storetools.getImg());
        layoutVgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not use this message's StoreTools and opens the same screen for
                // every row.
                Intent intent = new Intent(getAdapterContext(), MyToolsActivity.class);
                getAdapterContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void bindExtra(int type) {
        vgiftContent.setTextColor(type);
    }

}
