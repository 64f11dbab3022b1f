/*
 * Shows a lucky-draw notice in a general-hint row. When the weakly held adapter is still
 * reachable, bindData sets the adapter's default text color for the position and delegates all
 * formatting to MessageChatRoomLuckDrawNotice.setNoticeText, which has no viewType check.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageChatTextRoomLuckDrawNotice extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    protected WeakReference<ChatMessageAdapter> adapterRef;
    int viewType;
    @BindView(R.id.tv_generalhint_text)
    TextView tvHintText;

    public MessageChatTextRoomLuckDrawNotice(ChatMessageAdapter adapter, View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void bindData(Context context, List<BaseHistory> messages, int position) {
        if (adapterRef != null && adapterRef.get() != null) {
            // The color is set on each bind because it depends on the position being bound.
            tvHintText.setTextColor(adapterRef.get().getDefaultTextColor(position));
            MessageChatRoomLuckDrawNotice.setNoticeText(tvHintText, context, messages, position);
        }
    }
}
