/*
 * Shows a hint row for a received-gift message, with the text after the marker character "物"
 * tinted sub_color_2. Unlike the ChatItemHolder subclasses, it extends
 * BaseItemAdapter.ItemViewHolder directly and keeps its own weak adapter reference. bindData
 * checks that reference before reading the item, and getAdapterContext relies on that check having
 * passed.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageGroupReceiveGiftHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {

    @BindView(R.id.ll_hint)
    View hintLayout;
    @BindView(R.id.tv_generalhint_text)
    TextView tvHintText;

    /**
     * layoutMode is fixed per holder; only the value 1 changes the hint alignment in bindData.
     */
    int layoutMode;
    /**
     * Weak, so the holder does not keep the adapter alive; get() returns null once the adapter has
     * been collected.
     */
    protected WeakReference<ChatMessageAdapter> adapterRef;

    public MessageGroupReceiveGiftHolder(ChatMessageAdapter adapter, View itemView, int layoutMode) {
        super(itemView);
        this.layoutMode = layoutMode;
        adapterRef = new WeakReference<ChatMessageAdapter>(adapter);
    }

    protected Context getAdapterContext() {
            return adapterRef.get().getContext();
    }

    @Override
    public void bindData(Context context, List<BaseHistory> data, int position) {
        if(adapterRef == null || adapterRef.get() == null) {
            return;
        }

        BaseHistory item = adapterRef.get().getItem(position);
        String content = item.getContent();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder().append(content);
        // The span start comes from the marker. For content "ab物cd", indexOf is 2 and the span
        // covers "cd" (3 to 5). With no marker, indexOf is -1, so the span starts at 0 and tints
        // the whole text. A marker as the last character gives an empty span.
        int indexOf = content.indexOf("物");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getAdapterContext(), R.color.sub_color_2)), indexOf + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The base colour comes from the adapter for this position; the span overrides it only for
        // the tinted part.
        tvHintText.setTextColor(adapterRef.get().getDefaultTextColor(position));
        tvHintText.setText(spannableStringBuilder);
        tvHintText.setMovementMethod(WeLinkMovementMethod.getInstance());

        // Mode 1 left-aligns the text. The cast needs the TextView's parent to be a FrameLayout,
        // and requestLayout on the container applies the changed gravity.
        if (layoutMode == 1) {
            ((FrameLayout.LayoutParams)tvHintText.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            hintLayout.requestLayout();
        }
    }

}
