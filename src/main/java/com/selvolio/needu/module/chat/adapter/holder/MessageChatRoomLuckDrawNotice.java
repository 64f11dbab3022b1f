/*
 * Formats a chat-room lucky-draw notice into one TextView. The line holds an optional red rounded
 * badge, then 恭喜, a link to the winner, 在, the draw type label, 中获得, and the gift with its amount.
 * The meta string is protobuf JSON merged into an IMChatRoomLuckDrawNotice, and a parse failure
 * leaves the view untouched. Without a gift URL the gift name is written as text at once. With
 * one, only the badge shows until the bitmap loads, and the callback then rebuilds the line with
 * the image in place of the name if the view still holds the same message.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.googlecode.protobuf.format.JsonFormat;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.GiftType;
import com.selvolio.needu.module.common.widget.RadiusBackgroundSpan;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.List;

public class MessageChatRoomLuckDrawNotice extends ChatItemHolder {
    /**
     * These values are matched against viewType in bindItem; the notice type inside the payload is
     * compared with the literals 1 and 2 separately in setNoticeText.
     */
    public static final int TYPE_ANNOUNCEMENT = 1;
    public static final int TYPE_ANNOUNCEMENT_ALL = 2;
    @BindView(R.id.item_chat_txt)
    TextView textView;

    public MessageChatRoomLuckDrawNotice(ChatMessageAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    @Override
    protected boolean getAllLayoutIds() {
        return super.getAllLayoutIds();
    }

    @Override
    protected void bindExtra(int textColor) {
        textView.setTextColor(textColor);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> messages, int position) {
        if (isAdapterReleased()) {
            return;
        }
        // Only TYPE_ANNOUNCEMENT is rendered; for any other viewType the text view keeps whatever
        // it showed before.
        switch (viewType) {
            case TYPE_ANNOUNCEMENT:
                setNoticeText(textView, context, messages, position);
                break;
            default:
                break;
        }
    }

    public static void setNoticeText(TextView textView, Context context, List<BaseHistory> messages, int position) {
        final BaseHistory baseMessage = messages.get(position);
        com.selvolio.needu.lib.im.model.Message.IMChatRoomLuckDrawNotice.Builder imchatNoticeBuilder = com.selvolio.needu.lib.im.model.Message.IMChatRoomLuckDrawNotice.newBuilder();
        com.selvolio.needu.lib.im.model.Message.IMChatRoomLuckDrawNotice imchatNotice;
        try {
            // On a ParseException the method returns before textView is changed.
            JsonFormat.merge(baseMessage.getMeta(), imchatNoticeBuilder);
            imchatNotice = imchatNoticeBuilder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
            return;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String announcementTxt = null;
        int color = ContextCompat.getColor(context, R.color.red);
        // Notice type 1 picks the announcement text and 2 the announce-all text; any other value
        // adds no badge, so the message starts at offset 0.
        if (imchatNotice.getNoticeType() == 1) {
            announcementTxt = context.getString(R.string.announcement);
        } else if (imchatNotice.getNoticeType() == 2) {
            announcementTxt = context.getString(R.string.announcement_all);
        }

        if (!TextUtils.isEmpty(announcementTxt)) {
            spannableStringBuilder.append(announcementTxt);
            int radius = ViewUtils.dpToPx(context, 3);
            int p1 = ViewUtils.dpToPx(context, 3);
            int p2 = ViewUtils.dpToPx(context, 1);
            int margin = ViewUtils.dpToPx(context, 3);
            // The span covers the whole badge text and draws it in the red color with a 3dp
            // radius, a padding array of {3dp, 1dp, 3dp, 1dp} and a margin array whose only
            // non-zero entry is the third, 3dp.
            RadiusBackgroundSpan span = new RadiusBackgroundSpan(
                    color,
                    context.getResources().getDimensionPixelSize(R.dimen.text_small),
                    radius,
                    announcementTxt,
                    new int[]{p1, p2, p1, p2},
                    new int[]{0, 0, margin, 0});
            spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final String giftUrl = imchatNotice.getGiftUrl();
        // The message is stored in the tag under R.id.item_chat_txt so the image callback can tell
        // whether the view has since been bound to another message.
        textView.setTag(R.id.item_chat_txt, baseMessage);

        if (TextUtils.isEmpty(giftUrl)) {
            // Nickname and gift name go through htmlText before being parsed as HTML; with gift
            // name Rose and amount 3 the line ends in Rosex3.
            Spanned chat = CommonUtils.parseHtmlWithFacesDefaultColor(context, "恭喜" + CommonUtils.buildUserLink(imchatNotice.getUid() + "", htmlText(imchatNotice.getNickname())) + "在" + getDrawTypeLabel(imchatNotice) + "中获得" + htmlText(imchatNotice.getVgName()) + "x" + imchatNotice.getGiftAmt(), true);
            spannableStringBuilder.append(chat);
            textView.setText(spannableStringBuilder);
            textView.setMovementMethod(WeLinkMovementMethod.getInstance());
        } else {
            // A snapshot of the badge alone, which the callback builds its new line on.
            final SpannableStringBuilder announcementPrefix = new SpannableStringBuilder(spannableStringBuilder);
            textView.setText(spannableStringBuilder);
            // Requests a 30dp square bitmap, converting dp with the Application context; until
            // onLoadComplete runs, only the badge is displayed.
            ImageLoader.loadBitmap(context, giftUrl, CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30), CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30), new SimpleLoadListener() {
                @Override
                public void onLoadComplete(Object bmp) {
                    appendGiftImage((Bitmap) bmp);
                }

                public void appendGiftImage(Bitmap bmp) {
                    // Reference comparison against the tag set above: a bitmap that arrives after
                    // the view was rebound to another message is dropped.
                    if (textView.getTag(R.id.item_chat_txt) != baseMessage) {
                        return;
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(announcementPrefix);
                    Message.IMChatRoomLuckDrawNotice.Builder imchatNoticeBuilder = com.selvolio.needu.lib.im.model.Message.IMChatRoomLuckDrawNotice.newBuilder();
                    try {
                        // The meta is parsed again here; a failure only prints the stack trace and
                        // leaves the badge-only text in place.
                        JsonFormat.merge(baseMessage.getMeta(), imchatNoticeBuilder);
                        com.selvolio.needu.lib.im.model.Message.IMChatRoomLuckDrawNotice imchatNotice = imchatNoticeBuilder.build();
                        StringBuilder sb = new StringBuilder();
                        SpannableStringBuilder chat = new SpannableStringBuilder();
                        String nickname = CommonUtils.buildUserLink(imchatNotice.getUid() + "", htmlText(imchatNotice.getNickname()));
                        String drawTypeLabel = getDrawTypeLabel(imchatNotice);
                        sb.append("x").append(imchatNotice.getGiftAmt());
                        // the trailing "-" is replaced by the gift image
                        chat.append(CommonUtils.parseHtmlWithFacesDefaultColor(context, "恭喜" + nickname + "在" + drawTypeLabel + "中获得-", true));
                        ImageSpan imgSpan = new ImageSpan(context, bmp);
                        // The span covers [length - 1, length), the final character of the parsed
                        // HTML, and the amount is appended after it, giving the image followed by
                        // x3 for an amount of 3.
                        chat.setSpan(imgSpan, chat.length() - 1, chat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        chat.append(sb);
                        if (chat != null) {
                            spannableStringBuilder.append(chat);
                        }
                        textView.setText(spannableStringBuilder);
                        textView.setMovementMethod(WeLinkMovementMethod.getInstance());
                    } catch (JsonFormat.ParseException e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    /**
     * Null becomes an empty string; other text is HTML-escaped so characters such as < and & show
     * literally instead of being read as markup.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Draw type 1 maps to the lotteryDraw label and 2 to summonGift; any other value yields "",
     * leaving 在 and 中获得 with nothing between them.
     */
    private static String getDrawTypeLabel(Message.IMChatRoomLuckDrawNotice imchatNotice) {
        String drawTypeLabel = "";
        if (imchatNotice.getDrawType() == 1) {
            drawTypeLabel = GiftType.lotteryDraw.label;
        } else if (imchatNotice.getDrawType() == 2) {
            drawTypeLabel = GiftType.summonGift.label;
        }
        return drawTypeLabel;
    }
}
