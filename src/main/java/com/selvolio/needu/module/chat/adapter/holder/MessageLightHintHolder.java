/*
 * Renders a hint row in the chat list: the message content is parsed as HTML with faces, shown in
 * a fixed text color, and its links are made tappable. On first bind the row is given the full
 * screen width, and an align mode of 1 moves the text to the left edge.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageLightHintHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    @BindView(R.id.ll_hint)
    View hintLayout;
    @BindView(R.id.tv_light_hint_text)
    TextView tvHintText;
    /**
     * Only the value 1 changes anything; other values keep the gravity the layout gives
     * tvHintText.
     */
    int alignMode;
    /**
     * Held weakly so the holder does not keep the adapter alive; bindData returns early once it is
     * cleared.
     */
    protected WeakReference<ChatMessageAdapter> contextRef;

    public MessageLightHintHolder(ChatMessageAdapter ctx, View vItem, int nAlignMode) {
        super(vItem);
        alignMode = nAlignMode;
        contextRef = new WeakReference<>(ctx);
    }

    @Override
    public void bindData(Context context, List<BaseHistory> list, int position) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        // Params are set only while the row view has none, so later binds of the same view skip
        // this sizing.
        if (hintLayout.getLayoutParams() == null) {
            int nScreenWidth = AppInitializer.getInstance().screenWidth;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(nScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintLayout.setLayoutParams(layoutParams);
        }
        BaseHistory data = contextRef.get().getItem(position);
        tvHintText.setTextColor(ContextCompat.getColor(context, R.color.text_content_qv));
        CharSequence text = CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), data.getContent(), false);
        tvHintText.setText(text);
        // Without this movement method the link spans in the parsed text would not respond to
        // taps.
        tvHintText.setMovementMethod(WeLinkMovementMethod.getInstance());
        if (alignMode == 1) {
            // The cast requires tvHintText's parent to be a FrameLayout; requestLayout makes the
            // changed gravity take effect.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvHintText.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            hintLayout.requestLayout();
        }
    }
}
