/*
 * Shows a text message whose meta JSON may mark it with a tag. Tag 1 shows the meta's content
 * followed by a punishment icon image span; any other tag, a null parse or a parse exception falls
 * back to the history's plain content. bindExtra keeps the text colour in step with the bubble
 * colour.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.model.TextWithTag;

import java.util.List;

/**
 * 带有标签的文本内容
 * 
 */
public class MessageWithTagHolder extends ChatItemHolder {
	@BindView(R.id.item_chat_txt)
	TextView txtContent;//文本内容

	public MessageWithTagHolder(ChatMessageAdapter adapter, View view, int position) {
		super(adapter, view, position);
	}

	@Override
	public void bindItem(Context context,List<BaseHistory> data, int position) {
		if (isAdapterReleased()) return;
		BaseHistory history = adapterRef.get().getItem(position);
		try{
			TextWithTag textWithTag = JSONObject.parseObject(history.getMeta(),TextWithTag.class);
			if (textWithTag!=null){
                // With tag 1, the text comes from the meta rather than from history.getContent().
                if (textWithTag.getTag() == 1){
                    txtContent.setText(CommonUtils.appendImageSpan(getAdapterContext(), textWithTag.getContent(), R.drawable.tag_punishment));
                }else {
                    txtContent.setText(history.getContent());
                }
			}else {
				txtContent.setText(history.getContent());
			}
		}catch (Exception e){
			txtContent.setText(history.getContent());
		}
	}

	@Override
	protected void bindExtra(int textColor) {
		txtContent.setTextColor(textColor);//设置字体颜色  在修改了气泡颜色后及时调整字体颜色
	}
}
