/*
 * Binds a centred hint row in the chat list. It keeps the adapter through a WeakReference and
 * returns early once the adapter is gone. It gives the hint a full-screen-width layout when it has
 * none, then renders the history content as HTML with faces in the adapter's default text color. A
 * holder built with alignment 1 moves the text to the left.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageGeneralHintHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
	@BindView(R.id.tv_generalhint_text)TextView tvHintText;
	@BindView(R.id.ll_hint)View hintLayout;
	/**
	 * A WeakReference does not keep the adapter from being garbage collected; get() returns null
	 * once it has been.
	 */
	protected WeakReference<ChatMessageAdapter> adapterRef;

	/**
	 * Fixed per holder; only the value 1 changes the layout, to left-aligned text.
	 */
	int alignment;

	public MessageGeneralHintHolder(ChatMessageAdapter adapter, View view, int alignment) {
		super(view);
		this.alignment = alignment;
		this.adapterRef = new WeakReference<>(adapter);
	}

	@Override
	public void bindData(Context context, List<BaseHistory> data, int position) {
		if (adapterRef == null || adapterRef.get() == null) {
			return;
		}
		// Params are set only when the view has none, giving it the screen width and a wrapped
		// height. Existing params are left untouched.
		if (hintLayout.getLayoutParams() == null) {
			int width = AppInitializer.getInstance().screenWidth;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
			hintLayout.setLayoutParams(params);
		}
		BaseHistory history = adapterRef.get().getItem(position);
		tvHintText.setTextColor(adapterRef.get().getDefaultTextColor(position));
		tvHintText.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), history.getContent(), false));
		// Set on every bind so the parsed text uses WeLinkMovementMethod for touch handling.
		tvHintText.setMovementMethod(WeLinkMovementMethod.getInstance());
		if (alignment == 1) {
			// The params are changed in place without calling setLayoutParams, so requestLayout
			// below is needed for the new gravity to take effect.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvHintText.getLayoutParams();
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			hintLayout.requestLayout();
		}
	}
}
