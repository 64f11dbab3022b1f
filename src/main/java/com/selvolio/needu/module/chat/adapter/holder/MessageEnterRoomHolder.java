/*
 * Draws text rows for chat messages in two styles chosen by viewType. For viewType 1 the row is a
 * room-style line. appendSenderTag puts an optional role tag and a tappable sender name first, and
 * the item type then picks the body. The body is either gift, coin, virtual, scrawl or store-tool
 * text built from the row's JSON meta, or the sanitized HTML content. Image gifts finish in an
 * image-load callback, which uses the boundHistory and senderPrefix fields to check that the
 * holder still shows that row and to rebuild the line. Other view types show the content with a
 * long-press action menu and a double tap that opens it in the Content activity.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.chat.model.RoomPkVotesInfo;
import com.selvolio.needu.module.chat.ui.Content;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.NoUnderLineSpan;
import com.selvolio.needu.module.common.widget.RadiusBackgroundSpan;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public class MessageEnterRoomHolder extends ChatItemHolder {
    /**
     * Used as the sender name when a row has no username and its friend id is none of the
     * assistant, second special or zero/unknown ids.
     */
    public static final String defaultNickname = "昵称违规";
    @BindView(R.id.item_chat_txt)
    TextView textView;
    /**
     * The row most recently bound. The gift image callback compares against it so that a recycled
     * holder is never painted with an older row's gift.
     */
    private BaseHistory boundHistory;
    /**
     * A copy of the tag and name spans for the current row, which the gift image callback uses as
     * the start of the full line.
     */
    private SpannableStringBuilder senderPrefix;

    public MessageEnterRoomHolder(ChatMessageAdapter adapter, View view, int viewType) {
        super(adapter, view, viewType);
        // Only viewType 1 holders get the rounded gray background. Because it is set in the
        // constructor, it stays for the holder's lifetime rather than being set per row.
        if (viewType == 1) {
            textView.setBackgroundResource(R.drawable.background_corner_rounded_gray_solid);
        }
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> datas, final int position) {
        if(isAdapterReleased()) {
            return;
        }
        final BaseHistory history = datas.get(position);
        // Both branches use the sanitized content, and the double-tap handler also passes this
        // sanitized text to Content.
        final String content = HtmlUtils.sanitizeLinkNames(history.getContent());
        if (viewType == 1) {
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
            SpannableStringBuilder builder = null;
            //昵称
            appendSenderTag(adapterRef.get(), tempBuilder, history, position);
            // Both fields must be set before a gift image load starts, since its callback reads
            // them. The prefix is copied so that later appends to tempBuilder do not alter it.
            boundHistory = history;
            senderPrefix = new SpannableStringBuilder(tempBuilder);
            // The item type picks the body builder. Each builder returns an empty builder when the
            // meta is missing or cannot be parsed, and type 24 also returns empty when its gift
            // has an image.
            if (history.getItemType() == 24) {//聊天室内用户礼物
                builder = buildGiftSpannable(history);
                // The builder is also empty when the gift has an image. In that case the image
                // callback sets the text later, so only the tag and the name are set now.
                if (TextUtils.isEmpty(builder)) {
                    textView.setText(tempBuilder);
                    textView.setMovementMethod(WeLinkMovementMethod.getInstance());
                    return;
                }
            } else if (history.getItemType() == 46) {//金币礼物
                builder = buildGiftBeanText(history);
            } else if (history.getItemType() == 49) {//虚拟礼物或涂鸦礼物
                builder = buildVirtualGiftText(history);
            } else if (history.getItemType() == 60){//座驾
                builder = buildStoreToolsText(history);
            } else {
                // Every other item type shows the sanitized content parsed as HTML with faces.
                builder = CommonUtils.parseHtmlWithFacesDefaultColor(context, content, false);
            }
            // A null body leaves the line as just the tag and name.
            if (builder != null) {
                tempBuilder.append(builder);
            }
            textView.setText(tempBuilder);
            textView.setMovementMethod(WeLinkMovementMethod.getInstance());
        } else {
            // Rows other than viewType 1 get no sender prefix, only the content plus the menu and
            // double-tap handlers below.
            SpannableStringBuilder ssb = CommonUtils.parseHtmlWithFacesDefaultColor(context, content, false);
            textView.setText(ssb);
            textView.setMovementMethod(WeLinkMovementMethod.getInstance());
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(isAdapterReleased()) {
                        return false;
                    }
                    String[] itemsStr = null;
                    // Only outgoing messages inside the time gap offer REVOCATION. Incoming
                    // messages always get COPY and DEL only.
                    if (history.getIsOut() == MessageDirection.isOut.code) {
                        if(isTimeGapOver(history)){
                            itemsStr = new String[]{"COPY", "DEL"};
                        }else{
                            itemsStr = new String[]{"COPY", "DEL", "REVOCATION"};
                        }
                    } else {
                        itemsStr = new String[]{"COPY", "DEL"};
                    }
                    adapterRef.get().bindImageTexts(v, position, itemsStr);
                    return true;
                }
            });
            // The view's tag holds the time of the last ACTION_DOWN. A second down within 200 ms
            // opens Content with the text and consumes the touch. For example, downs at 1000 and
            // 1150 open it, while downs at 1000 and 1300 only record 1300. Returning false in the
            // other cases lets link taps and the long press go on.
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Object tagObj = v.getTag();
                        long time = System.currentTimeMillis();
                        if (tagObj != null && time - (Long) tagObj < 200) {
                            Intent userIntent = new Intent(getAdapterContext(), Content.class);
                            userIntent.putExtra("content", content);
                            getAdapterContext().startActivity(userIntent);
                            return true;
                        } else {
                            v.setTag(time);
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * For viewType 1 rows whose getFriendStatus value is -2 or -3, the returns are main_dark_qv.
     * These are the same values that appendSenderTag tags as announcement and warning. All other
     * rows use the base color.
     */
    @Override
    protected int getBubbleTextColor(View view, BaseHistory history, int position) {
        if (viewType == 1) {
            int friendStaus = NumberParser.getInstance().getFriendStatus(history.getFriendJid());
            if (friendStaus == -2 || friendStaus == -3) {
                return ContextCompat.getColor(getAdapterContext(), R.color.main_dark_qv);
            }
        }
        return super.getBubbleTextColor(view, history, position);
    }


    @Override
    protected void bindExtra(int ecodingMsg) {
        textView.setTextColor(ecodingMsg);
    }

    /**
     * Returns an empty name for the assistant, second special and zero/unknown ids, and then
     * appendSenderTag shows no name for them.
     */
    private static String getSenderName(GroupMsgHistory info) {
        String senderName;
        if (!TextUtils.isEmpty(info.getFriendUsername())) {
            senderName = info.getFriendUsername();
        } else if (UserSession.isAssistantId(info.getFriendJid())
                || UserSession.isSecondSpecialId(info.getFriendJid())
                || UserSession.isZeroOrUnknownId(info.getFriendJid())) {
            senderName = "";
        } else {
            senderName = defaultNickname;
        }
        return senderName;
    }

    /**
     * Appends an optional colored tag and then a tappable sender name to tempBuilder. The history
     * is cast to GroupMsgHistory without a check. The tag checks run in order and the first match
     * wins. A status equal to the room's uid gets the room master tag, and role 2 gets the admin
     * tag. Status -2 or -3 gets the announcement or warning tag and also drops the name.
     */
    public static void appendSenderTag(ChatMessageAdapter adapter, SpannableStringBuilder tempBuilder, BaseHistory history, int position) {
        GroupMsgHistory info = null;
        info = (GroupMsgHistory) history;
        String senderName = getSenderName(info);
        Context context = adapter.getContext();
        String tagText = null;
        int tagColor = 0;
        NumberParser parser = NumberParser.getInstance();
        // With no room info the first comparison is made against 0.
        int myUid = AppInitializer.getInstance().roomState.getRoomInfo() == null ? 0 : AppInitializer.getInstance().roomState.getRoomInfo().uid;
        if (parser.getFriendStatus(info.getFriendJid()) == myUid) {
            tagText = context.getString(R.string.room_master);
            tagColor = Color.parseColor("#FFB70B");
        } else if (info.getRole() == 2) {
            tagText = context.getString(R.string.manage);
            tagColor = ContextCompat.getColor(context, R.color.tag_admin);
        } else if (!TextUtils.isEmpty(info.getFriendJid()) && NumberParser.getInstance().getFriendStatus(info.getFriendJid()) == -2) {
            tagText = context.getString(R.string.announcement);
            tagColor = ContextCompat.getColor(context, R.color.red);
            senderName = "";
        } else if (!TextUtils.isEmpty(info.getFriendJid()) && NumberParser.getInstance().getFriendStatus(info.getFriendJid()) == -3) {
            tagText = context.getString(R.string.warning);
            tagColor = ContextCompat.getColor(context, R.color.black);
            senderName = "";
        }

        //push tag
        if (!TextUtils.isEmpty(tagText)) {
            tempBuilder.append(tagText);
            int roundRadius = ViewUtils.dpToPx(context, 3);
            int spanPadding = ViewUtils.dpToPx(context, 3);
            int spanPaddingV = ViewUtils.dpToPx(context, 1);
            int spanMarginLeft = ViewUtils.dpToPx(context, 3);
            RadiusBackgroundSpan backgroundSpan = new RadiusBackgroundSpan(ContextCompat.getColor(context, R.color.white), tagColor, context.getResources().getDimensionPixelSize(R.dimen.text_small_m), roundRadius, tagText, new int[]{spanPadding, spanPaddingV, spanPadding, spanPaddingV}, new int[]{0, 0, spanMarginLeft, 0});
            tempBuilder.setSpan(backgroundSpan, 0, tempBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(senderName)) {
            // A name made only of whitespace becomes "---" so the row still has a visible,
            // tappable name.
            if (TextUtils.isEmpty(senderName.trim())) {
                senderName = "---";
            }
            int nameColor = ContextCompat.getColor(context, R.color.white);
            SpannableString iterm = new SpannableString(senderName + "：");
            MyUrlSpan mus = new MyUrlSpan("we_inner://liveClick?user=" + CommonUtils.urlEncode(JSON.toJSONString(adapter.getUserInfo(position))));
            iterm.setSpan(mus, 0, iterm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iterm.setSpan(new ForegroundColorSpan(nameColor), 0, iterm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iterm.setSpan(new NoUnderLineSpan(), 0, iterm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempBuilder.append(iterm);
        }
    }

    /**
     * Builds the item type 24 body from the meta's GroupGift. Without a gift URL it returns the
     * recipient phrase followed by name and count in main_bg_color; for example, Rose with count 3
     * gives "Rosex3". With a URL it requests a 30dp bitmap and returns this still-empty builder,
     * which the listener fills later. A parse error or null gift also returns empty, which
     * bindItem treats the same as the image case.
     */
    private SpannableStringBuilder buildGiftSpannable(BaseHistory history) {
        SpannableStringBuilder tempbuilder = new SpannableStringBuilder();
        final GroupMsgHistory groupMsgHistory = (GroupMsgHistory) history;
        GroupGift groupGift = null;
        try {
            groupGift = JSONObject.parseObject(groupMsgHistory.getMeta(), GroupGift.class);
        } catch (Exception e) {
            return tempbuilder;
        }
        if (groupGift == null) {
            return tempbuilder;
        }
        String giftImageUrl = groupGift.getGiftUrl();
        if (TextUtils.isEmpty(giftImageUrl)) {
            final String giveAway = "给" + groupGift.getToNickname() + "送出";
            String giftNumAndName = groupGift.getGiftName() + "x" + groupGift.getGiftCount();
            tempbuilder.append(giveAway);
            SpannableString spannableString = new SpannableString(giftNumAndName);
            int nameColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
            spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempbuilder.append(spannableString);
            return tempbuilder;
        } else {
            ImageLoader.loadBitmap(getAdapterContext(), giftImageUrl, CommonUtils
                            .dpToPx(AppInitializer.getInstance().getApplication(), 30),
                    CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30),
                    new SimpleLoadListener() {

                        @Override
                        public void onLoadComplete(Object object) {
                            // 图片加载成功，刷新文本
                            Bitmap icon = (Bitmap) object;
                            applyGiftImage(icon);
                        }

                        public void applyGiftImage(Bitmap icon) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // If the holder has been rebound to another row, the image is dropped
                            // so that it cannot overwrite a different message.
                            if (boundHistory != groupMsgHistory) {
                                return;
                            }
                            builder.append(senderPrefix);
                            try {
                                GroupGift groupGift = JSONObject.parseObject(groupMsgHistory.getMeta(), GroupGift.class);
                                String giveAway = "给" + groupGift.getToNickname() + "送出";
                                String giftNum = "x" + groupGift.getGiftCount();
                                tempbuilder.append(giveAway).append(giftNum);
                                ImageSpan imageSpan = new ImageSpan(getAdapterContext(), icon);
                                // The image span covers the last character of the recipient
                                // phrase, so the icon is drawn in its place, just before the
                                // count.
                                tempbuilder.setSpan(imageSpan, giveAway.length() - 1, giveAway.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                if (tempbuilder != null) {
                                    builder.append(tempbuilder);
                                }
                                textView.setText(builder);
                                textView.setMovementMethod(WeLinkMovementMethod.getInstance());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
        return tempbuilder;
    }

    // 金币礼物
    private SpannableStringBuilder buildGiftBeanText(BaseHistory history) {
        SpannableStringBuilder tempbuilder = new SpannableStringBuilder();
        GroupMsgHistory groupMsgHistory = (GroupMsgHistory) history;
        GroupGift groupGift = null;
        try {
            groupGift = JSONObject.parseObject(groupMsgHistory.getMeta(), GroupGift.class);
        } catch (Exception e) {
            return tempbuilder;
        }
        if (groupGift == null) {
            return tempbuilder;
        }
        String giftBeanNumAndName = "给" + groupGift.getToNickname() + "送出价值";
        String spannableGiftBeanNumAndName = groupGift.getGiftBean() + "金币";
        tempbuilder.append(giftBeanNumAndName);
        SpannableString spannableString = new SpannableString(spannableGiftBeanNumAndName);
        int nameColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
        spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempbuilder.append(spannableString);
        tempbuilder.append("的涂鸦礼物");
        return tempbuilder;
    }

    // 虚拟礼物或涂鸦礼物
    private SpannableStringBuilder buildVirtualGiftText(BaseHistory history) {
        SpannableStringBuilder tempbuilder = new SpannableStringBuilder();
        final GroupMsgHistory groupMsgHistory = (GroupMsgHistory) history;
        RoomPkVotesInfo roomPkVotesInfo = null;
        try {
            roomPkVotesInfo = JSONObject.parseObject(groupMsgHistory.getMeta(), RoomPkVotesInfo.class);
        } catch (Exception e) {
            return tempbuilder;
        }
        if (roomPkVotesInfo == null) {
            return tempbuilder;
        }
        // A vgType of 1 uses virGiftSend in name-and-count form. Any other value uses scrawlSend
        // in the bean-value form of buildGiftBeanText. A missing inner gift returns the empty
        // builder.
        int getVgType = roomPkVotesInfo.getVgType();
        if (getVgType == 1) {//虚拟礼物
            GroupGift groupGift = roomPkVotesInfo.getVirGiftSend();
            if (groupGift == null) {
                return tempbuilder;
            }
            String giveAway = "给" + groupGift.getToNickname() + "送出";
            String giftNumAndName = groupGift.getGiftName() + "x" + groupGift.getGiftCount();
            tempbuilder.append(giveAway);
            SpannableString spannableString = new SpannableString(giftNumAndName);
            int nameColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
            spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempbuilder.append(spannableString);
        } else {
            GroupGift groupGift = roomPkVotesInfo.getScrawlSend();
            if (groupGift == null) {
                return tempbuilder;
            }
            String iterm = "给" + groupGift.getToNickname() + "送出价值";
            String itermPlus = groupGift.getGiftBean() + "金币";
            tempbuilder.append(iterm);
            SpannableString spannableString = new SpannableString(itermPlus);
            int nameColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
            spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempbuilder.append(spannableString);
            tempbuilder.append("的涂鸦礼物");
        }
        return tempbuilder;
    }

/////座驾
    private SpannableStringBuilder buildStoreToolsText(BaseHistory history) {
        SpannableStringBuilder tempbuilder = new SpannableStringBuilder();
        final GroupMsgHistory groupMsgHistory = (GroupMsgHistory) history;
        StoreTools storeTools = null;
        try {
            storeTools = JSONObject.parseObject(groupMsgHistory.getMeta(), StoreTools.class);
        } catch (Exception e) {
            return tempbuilder;
        }
        if (storeTools == null) {
            return tempbuilder;
        }
        tempbuilder.append("给" + storeTools.getToNickname() + "送出");
        int nameColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
        String content = storeTools.getName() + " " + storeTools.getValidTime() + "天*" + storeTools.getNum();
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempbuilder.append(spannableString);
        tempbuilder.append("(座驾)");
        String talk = "点击围观";
        SpannableString spannableStringUrl = new SpannableString(talk);
        MyUrlSpan mus = new MyUrlSpan("we://toos_store");
        spannableStringUrl.setSpan(mus, 0, spannableStringUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringUrl.setSpan(new ForegroundColorSpan(nameColor), 0, spannableStringUrl.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempbuilder.append(spannableStringUrl);
        return tempbuilder;
    }
}
