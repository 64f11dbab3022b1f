/*
 * Renders a group-chat row announcing a random pairing between two users. bindItem parses the
 * message meta JSON into RandomLovers, builds an HTML title of two user links joined by a string
 * resource, and shows it next to a fixed icon. The view fields are filled by the generated binding
 * class. bindExtra only recolours the title with the bubble text colour handed down by
 * ChatItemHolder.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.lover.model.RandomLovers;

import java.util.List;

public class MessageGroupRandomLoversHolder extends ChatItemHolder {

    @BindView(R.id.layout_struct_lovers_draw)
    RelativeLayout layoutStructLoversDraw;
    @BindView(R.id.struct_lovers_draw_title)
    TextView structLoversDrawTitle;
    @BindView(R.id.struct_lovers_draw_content)
    TextView structLoversDrawContent;
    @BindView(R.id.struct_lovers_draw_image)
    ImageView structLoversDrawImage;

    public MessageGroupRandomLoversHolder(ChatMessageAdapter adapter, View parent, int layoutMode) {
        super(adapter, parent, layoutMode);
    }

    @Override
    public void bindItem(final Context context, List<BaseHistory> data, int position) {

        // The item is read by position through the adapter's weak reference; the data argument is
        // not used.
        BaseHistory messageAll = adapterRef.get().getItem(position);
        try {
            // Any parse failure or missing field falls into the catch below, which clears the
            // title a previous bind left in the recycled view.
            RandomLovers randomLovers = JSONObject.parseObject(messageAll.getMeta(), RandomLovers.class);
            StringBuilder titleB = new StringBuilder();
            // Each side becomes a user link keyed by its uid turned into text, so uid 42 gives
            // "42". The resource string sits between the sender's link and the receiver's link.
            titleB.append(CommonUtils.buildUserLink(String.valueOf(randomLovers.getFromUid()), randomLovers.getFromNickname())).append(getAdapterContext().getString(R.string.hint_circle_random_lovers))
                    .append(CommonUtils.buildUserLink(String.valueOf(randomLovers.getToUid()), randomLovers.getToNickname()));
            titleB.toString();

            // parseHtmlWithFaces turns the HTML links into styled text coloured with
            // circle_lover_link. Setting the movement method afterwards is what makes those links
            // respond to taps.
            structLoversDrawTitle.setText(CommonUtils.parseHtmlWithFaces(AppInitializer.getInstance().getApplication(), titleB.toString(), false, R.color.circle_lover_link));
            structLoversDrawTitle.setMovementMethod(WeLinkMovementMethod.getInstance());

            // These resets run on every successful bind because holders are recycled. The content
            // line is hidden, any background from an earlier row is cleared, the icon is fixed,
            // and no click listener is kept.
            structLoversDrawContent.setVisibility(View.GONE);
            structLoversDrawImage.setBackgroundResource(android.R.color.transparent);
            structLoversDrawImage.setImageResource(R.drawable.icon_random_lovers);
            layoutStructLoversDraw.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
            structLoversDrawTitle.setText("");
        }

    }

    @Override
    protected void bindExtra(int bubbleTextColor) {
        structLoversDrawTitle.setTextColor(bubbleTextColor);
    }
}
