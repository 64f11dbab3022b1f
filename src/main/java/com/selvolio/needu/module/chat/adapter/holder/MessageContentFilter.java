/*
 * Renders a chat row for a message caught by a content filter. The body text shows the stored
 * content, or, for rows not marked unread, the original text taken from the row's JSON meta. The
 * tips view shows a filter notice built from the message id. Both views get the same link movement
 * method so that spans in them respond to taps, and bindExtra lets the base holder set the body's
 * text color.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.EIMContentFilter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

public class MessageContentFilter extends ChatItemHolder {

	@BindView(R.id.item_chat_txt)
	TextView textView;

	public MessageContentFilter(ChatMessageAdapter adapter, View view, int viewType) {
		super(adapter, view, viewType);
	}

	@Override
	public void bindItem(Context context, List<BaseHistory> datas, int position) {
		BaseHistory history = datas.get(position);
		String content = history.getContent();
		// Only rows whose unread flag differs from the unRead code look into the meta for the
		// original text.
		if (history.getUnread() == ReadStatus.unRead.code) {
			textView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), content, false));
		} else {
			EIMContentFilter eimContentFilter = null;
			try {
				// A parse error is swallowed and leaves the filter null, so it takes the same
				// fallback to the stored content as a null parse result.
				eimContentFilter = JSONObject.parseObject(history.getMeta(), EIMContentFilter.class);
			} catch (Exception e) {

			}
			if (eimContentFilter == null) {
				textView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), content, false));
			} else {
				textView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), eimContentFilter.getOrignal(), false));
			}
		}
		textView.setMovementMethod(WeLinkMovementMethod.getInstance());
		// The tip needs the live adapter for its recording flag, so it is skipped once the adapter
		// is released. Any error while building the tip leaves the tips view as it was.
		try {
			if(isAdapterReleased()) {
				return;
			}
			tipsView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), CommonUtils.buildContentFilterTip(history.getMsgId(), "", adapterRef.get().isRecording()), false));
			tipsView.setMovementMethod(WeLinkMovementMethod.getInstance());
		} catch (Exception e) {
		}
	}

	@Override
	protected void bindExtra(int ecodingMsg) {
		textView.setTextColor(ecodingMsg);
	}
}
