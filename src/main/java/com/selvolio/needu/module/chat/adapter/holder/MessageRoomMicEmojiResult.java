/*
 * Binds a room result message for one of three mic emoji kinds. The meta is read as protobuf JSON
 * into an IMChatRoomMicEmojiResult, and its content is shown after the sender's role tag and name.
 * The message's res and value fields then pick a result picture from the drawable table for that
 * kind, indexed by the 1-based value. isMicEmojiResult reports whether a text is one of the three
 * res keys handled here.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.googlecode.protobuf.format.JsonFormat;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;

import java.util.List;

public class MessageRoomMicEmojiResult extends ChatItemHolder {

    /**
     * Returns true only for the three res keys that have an image table below. The comparison is
     * case-sensitive, and null gives false.
     */
    public static boolean isMicEmojiResult(String text) {
        if ("caiquan".equals(text) || "choumaixu".equals(text) || "saizi".equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tables are indexed by value minus one: caiquan covers 1 to 3, choumaixu 1 to 9 and saizi 1
     * to 6.
     */
    private static int[] caiquanImages = new int[]{
            R.drawable.results_caiquan_1,
            R.drawable.results_caiquan_2,
            R.drawable.results_caiquan_3
    };

    private static int[] choumaixuImages = new int[]{
            R.drawable.results_choumaixu_1,
            R.drawable.results_choumaixu_2,
            R.drawable.results_choumaixu_3,
            R.drawable.results_choumaixu_4,
            R.drawable.results_choumaixu_5,
            R.drawable.results_choumaixu_6,
            R.drawable.results_choumaixu_7,
            R.drawable.results_choumaixu_8,
            R.drawable.results_choumaixu_9
    };

    private static int[] saiziImages = new int[]{
            R.drawable.results_saizi_1,
            R.drawable.results_saizi_2,
            R.drawable.results_saizi_3,
            R.drawable.results_saizi_4,
            R.drawable.results_saizi_5,
            R.drawable.results_saizi_6
    };

    @BindView(R.id.mic_emoji_content)
    TextView contentView;

    @BindView(R.id.mic_emoji_result)
    ImageView imageView;

    public MessageRoomMicEmojiResult(ChatMessageAdapter adapter, View itemView, int type) {
        super(adapter, itemView, type);
    }

    @Override
    public void bindItem(Context context, final List<BaseHistory> list, final int position) {

        // The row is read directly from the list passed in.
        BaseHistory history = list.get(position);
        Message.IMChatRoomMicEmojiResult.Builder builder = Message.IMChatRoomMicEmojiResult.newBuilder();

        Message.IMChatRoomMicEmojiResult value = null;
        try {
            // A parse failure leaves value null, and the bind stops before any text is set.
            JsonFormat.merge(history.getMeta(), builder);
            value = builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }

        if (value == null) {
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder();
        // The role tag and name go in first, so the result text follows them in one spannable.
        MessageTextHolder.appendRoleTagAndName(adapterRef.get(), spb, history, position);

        spb.append(value.getContent());
        contentView.setText(spb);

        // A value outside the kind's range returns without changing the picture, and an unknown
        // res leaves it unchanged too. For example, saizi with value 4 shows saiziImages[3], which
        // is results_saizi_4.
        switch (value.getRes()) {
            case "caiquan":

                if (value.getValue() < 1 || value.getValue() > 3) {
                    return;
                }

                imageView.setImageResource(caiquanImages[value.getValue() - 1]);
                break;
            case "choumaixu":

                if (value.getValue() < 1 || value.getValue() > 9) {
                    return;
                }

                imageView.setImageResource(choumaixuImages[value.getValue() - 1]);
                break;
            case "saizi":

                if (value.getValue() < 1 || value.getValue() > 6) {
                    return;
                }

                imageView.setImageResource(saiziImages[value.getValue() - 1]);
                break;

            default:
                break;
        }

    }

    /**
     * Only the text is recoloured; the result picture is left as it is.
     */
    @Override
    protected void bindExtra(int textColor) {
        contentView.setTextColor(textColor);
    }
}
