/*
 * Placeholder row for messages the list cannot render. On every bind it hides both the inner
 * layout and the whole item view, so such entries show nothing.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageUnsupportedHolder extends BaseItemAdapter.ItemViewHolder{
	@BindView(R.id.item_chat_unsurpport_layout)
	View unsupportedView;

	/**
	 * Held weakly so that this row does not keep the adapter from being garbage collected.
	 */
	private WeakReference<ChatMessageAdapter> adapterRef;

	public MessageUnsupportedHolder(ChatMessageAdapter adapter, View view) {
		super(view);
		this.adapterRef = new WeakReference<>(adapter);
	}

	@Override
	public void bindData(Context context,List data, int position) {
		unsupportedView.setVisibility(View.GONE);
		getItemView().setVisibility(View.GONE);
	}
}
