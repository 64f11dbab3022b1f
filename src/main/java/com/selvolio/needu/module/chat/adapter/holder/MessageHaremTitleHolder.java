/*
 * Shows a title row. The history's content is wrapped in a coloured font tag and passed with the
 * seal_harem drawable to CommonUtils.appendImageSpan, and the result becomes the text of the
 * single text view.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;

import java.util.List;

/**
 * 后宫标题
 *
 */
public class MessageHaremTitleHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_txt)
    TextView txtContent;

    public MessageHaremTitleHolder(ChatMessageAdapter adapter, View convertView, int layoutId) {
        super(adapter, convertView, layoutId);
    }

    @Override
    public void bindItem(Context mContext, List<BaseHistory> histories, int position) {

        if(isAdapterReleased()){
            return;
        }

        BaseHistory message = adapterRef.get().getItem(position);
        String txt = message.getContent();
        // Content "abc" becomes "<font color='#E76049'>abc</font>". Content that is null becomes
        // the text "null" inside the tag.
        txt = "<font color='#E76049'>" + txt + "</font>";
        txtContent.setText(CommonUtils.appendImageSpan(adapterRef.get().getContext(), txt, R.drawable.seal_harem));

    }

    @Override
    protected void bindExtra(int type) {
        txtContent.setTextColor(type);
    }

}
