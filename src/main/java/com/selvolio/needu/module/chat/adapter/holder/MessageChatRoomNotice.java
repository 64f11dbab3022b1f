/*
 * Formats a chat-room notice into one TextView. The meta string is protobuf JSON merged into an
 * IMChatroomNotice, and on a parse failure the view is left as it was. A notice type of 2 or 1
 * adds a red rounded badge with the announcement or system label, and any other type adds none.
 * The room notice text follows, parsed as HTML with faces. bindItem renders only the TYPE_SYSTEM2
 * view type, and setNoticeText is static so it can be called without an instance.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.googlecode.protobuf.format.JsonFormat;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.widget.RadiusBackgroundSpan;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

public class MessageChatRoomNotice extends ChatItemHolder {
    /**
     * Matched against viewType in bindItem, not against the notice type in the payload.
     */
    public static final int TYPE_SYSTEM2 = 1;
    public static final int TYPE_ANNOUNCEMENT = 2;
    @BindView(R.id.item_chat_txt)
    TextView textView;

    public MessageChatRoomNotice(ChatMessageAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> messages, int position) {
        if (isAdapterReleased()) {
            return;
        }
        // Any viewType other than TYPE_SYSTEM2 leaves the text view showing its previous content.
        switch (viewType) {
            case TYPE_SYSTEM2:
                setNoticeText(textView, context, messages, position);
                break;
            default:
                break;
        }

    }

    @Override
    protected void bindExtra(int textColor) {
        textView.setTextColor(textColor);
    }

    public static void setNoticeText(TextView textView, Context context, List<BaseHistory> messages, int position) {
        final BaseHistory baseMessage = messages.get(position);
        com.selvolio.needu.lib.im.model.Message.IMChatroomNotice.Builder imchatNoticeBuilder = com.selvolio.needu.lib.im.model.Message.IMChatroomNotice.newBuilder();
        com.selvolio.needu.lib.im.model.Message.IMChatroomNotice imchatNotice;
        try {
            JsonFormat.merge(baseMessage.getMeta(), imchatNoticeBuilder);
            imchatNotice = imchatNoticeBuilder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
            return;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String announcementTxt = null;
        int color = ContextCompat.getColor(context, R.color.red);
        // The numbering is the reverse of the lucky-draw notice's: here 2 is the plain
        // announcement and 1 the system label, while the badge styling is the same.
        if (imchatNotice.getNoticeType() == 2) {
            announcementTxt = context.getString(R.string.announcement);
        } else if (imchatNotice.getNoticeType() == 1) {
            announcementTxt = context.getString(R.string.announcement_system);
        }
        if (!TextUtils.isEmpty(announcementTxt)) {
            spannableStringBuilder.append(announcementTxt);
            int radius = ViewUtils.dpToPx(context, 3);
            int p1 = ViewUtils.dpToPx(context, 3);
            int p2 = ViewUtils.dpToPx(context, 1);
            int margin = ViewUtils.dpToPx(context, 3);
            RadiusBackgroundSpan span = new RadiusBackgroundSpan(
                    color,
                    context.getResources().getDimensionPixelSize(R.dimen.text_small),
                    radius,
                    announcementTxt,
                    new int[]{p1, p2, p1, p2},
                    new int[]{0, 0, margin, 0});
            spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The room notice is parsed as HTML without escaping, so markup in it is rendered rather
        // than shown as text, unlike the escaped names in the lucky-draw notice.
        Spanned chat = CommonUtils.parseHtmlWithFacesDefaultColor(context, imchatNotice.getRoomNotice() + "", true);
        spannableStringBuilder.append(chat);
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(WeLinkMovementMethod.getInstance());
    }
}
