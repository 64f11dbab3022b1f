/*
 * Shows an answer-type chat message as text with the lovers_answer image span appended by
 * CommonUtils. The text view gets WeLinkMovementMethod, and its long-click and touch listeners are
 * cleared. bindExtra applies the text colour chosen by the base holder.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

public class MessageAnswerHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_txt)
    TextView txtContent;

    public MessageAnswerHolder(ChatMessageAdapter adapter, View itemView, int chatType) {
        super(adapter, itemView, chatType);
    }

    @Override
    protected void bindExtra(int textColor) {
        txtContent.setTextColor(textColor);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> state, final int position) {

        // isAdapterReleased is checked first because the next line dereferences adapterRef.get().
        if (isAdapterReleased()) return;

        BaseHistory his = adapterRef.get().getItem(position);
        String content = his.getContent();
        // Null or empty content clears the text, so a recycled view does not keep the previous
        // message.
        if (TextUtils.isEmpty(content)) {
            txtContent.setText("");
            return;
        }

        txtContent.setText(CommonUtils.appendImageSpan(getAdapterContext(), content, R.drawable.lovers_answer));
        txtContent.setMovementMethod(WeLinkMovementMethod.getInstance());
        // Both listeners are removed on every bind, so taps on this bubble are handled only by the
        // movement method.
        txtContent.setOnLongClickListener(null);
        txtContent.setOnTouchListener(null);

    }
}
