/*
 * Renders one text-style chat row in either a live-room layout (view type 1) or a one-to-one
 * layout. In the live layout, bindItem picks a content builder by item type: gift, doodle gift,
 * virtual/doodle gift from PK meta, store tool, or HTML text with faces. Messages whose sender uid
 * parses to -2 or -3 (announcement and warning, per the inline comments) show tag, name and
 * content merged into one textLiveView line. Other messages split the tag into textTag, the name
 * into tvNick and the content into tvContent. A gift with an image URL fills these views later
 * from its bitmap callback, and boundHistory tells that callback whether the row still shows the
 * same message. The one-to-one layout sets plain text with a long-press menu and a double-tap
 * handler.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.ImageView;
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

public class MessageTextHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_txt)
    TextView textView;
    @BindView(R.id.item_chat_live_txt)
    TextView textLiveView;
    @BindView(R.id.item_chat_tag)
    TextView textTag; //标签
    @BindView(R.id.item_content_headimg)
    ImageView portraitView; // 头像
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.item_chat_content)
    TextView tvContent;

    /**
     * Holds the message most recently bound to this holder. The asynchronous gift-image callback
     * compares it by reference and drops its result if the holder has since been rebound to
     * another row.
     */
    private BaseHistory boundHistory;

    /**
     * The view type is passed as i, and type 1 hides the one-to-one textView because the live
     * layout uses the other text views.
     */
    public MessageTextHolder(ChatMessageAdapter chatMessageAdapter, View view, int i) {
        super(chatMessageAdapter, view, i);
        if (i == 1) { //直播
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * viewType=1 直播间聊天
     * 其他 一对一单聊
     */
    @Override
    public void bindItem(Context context, List<BaseHistory> list, final int i) {
        if (isAdapterReleased()) return;
        final BaseHistory history = list.get(i);
        // This must be set before bindBubbleBackground runs, because that method's image callback
        // checks against it.
        boundHistory = history;
        // The sanitized text is computed once and used both for rendering and as the extra passed
        // to the Content screen on a double tap.
        final String content = HtmlUtils.sanitizeLinkNames(history.getContent());

        // The tag is reset first so a recycled row does not keep the previous message's tag;
        // setRoleTag may show it again.
        if (textTag != null) {
            textTag.setVisibility(View.GONE);
        }

        if (viewType == 1) { //直播间消息聊天
            textLiveView.setTextSize(14);
            textLiveView.setTextColor(ContextCompat.getColor(context, R.color.white));
            SpannableStringBuilder name_builder = new SpannableStringBuilder();   //名字段

            //构造聊天内容
            SpannableStringBuilder builder = null;
            if (history.getItemType() == 24) {
                 builder = bindBubbleBackground( history, i);
                // An empty result means either the meta could not be parsed or the gift image is
                // still loading. The tag and the name are bound now either way; in the loading case
                // the load callback fills the views later.
            } else if (history.getItemType() == 46) {
                 builder = buildDoodleGiftMessage(history);
            } else if (history.getItemType() == 49) {
                 builder = buildVirGiftMessage(history);
            } else if (history.getItemType() == 60) {
                 builder = buildStoreToolMessage(history);
            } else {
                   //直播间聊天内容文本
                 builder  = CommonUtils.parseHtmlWithFacesDefaultColor(context, content, false);
            }

            // Announcement and warning messages draw their tag inline as a span, so the whole
            // message fits in one view.
            if ((!TextUtils.isEmpty(history.getFriendJid()) &&
                    NumberParser.getInstance().parseUid(history.getFriendJid()) == -2)     //公告
                    || (!TextUtils.isEmpty(history.getFriendJid()) &&
                    NumberParser.getInstance().parseUid(history.getFriendJid()) == -3)) {    //警告

                // appendRoleTagAndName spans its tag from index 0, so it needs the empty
                // name_builder created above.
                appendRoleTagAndName(adapterRef.get(), name_builder, history, i);   //标签 / 姓名
                if (builder != null) {
                    name_builder.append(builder);  //聊天内容文本
                }

                tvNick.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);

                textLiveView.setVisibility(View.VISIBLE);
                textLiveView.setText(name_builder);
                // Without a link movement method, the MyUrlSpan on the name would not react to
                // taps.
                textLiveView.setMovementMethod(WeLinkMovementMethod.getInstance());
                textLiveView.setBackgroundResource(R.drawable.background_corner_rounded_gray_solid);
            }else {
                // This path uses the separate tag view, and the name is appended without the
                // trailing colon that the merged line uses.
                setRoleTag(adapterRef.get(), history);
                appendSenderName(adapterRef.get(), name_builder, history, i);

                textLiveView.setVisibility(View.GONE);
                tvNick.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);

                tvNick.setText(name_builder);

                // For a type 24 gift with an image URL, builder is still empty here, and the image
                // callback later sets both views again.
                tvContent.setText(builder);
                tvContent.setBackgroundResource(R.drawable.background_corner_rounded_gray_solid);

            }
        } else {
            //单聊
            SpannableStringBuilder name_builder = CommonUtils.parseHtmlWithFacesDefaultColor(context, content, false);
            textView.setText(name_builder);

            textView.setMovementMethod(WeLinkMovementMethod.getInstance());
            // Outgoing messages offer REVOCATION in addition to COPY and DEL, unless isTimeGapOver
            // reports that the allowed gap has passed. Incoming messages only get COPY and DEL.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isAdapterReleased()) return false;
                    String[] items = null;
                    if (history.getIsOut() == MessageDirection.isOut.code) {
                        if (isTimeGapOver(history)) {
                            items = new String[]{"COPY", "DEL"};
                        } else {
                            items = new String[]{"COPY", "DEL", "REVOCATION"};
                        }
                    } else {
                        items = new String[]{"COPY", "DEL"};
                    }
                    adapterRef.get().bindImageTexts(v, i, items);
                    return true;
                }
            });
            // Detects a double tap by storing each ACTION_DOWN time in the view's tag. For
            // example, a down at 1000 ms followed by one at 1150 ms gives a gap of 150, which is
            // under 200, so the Content screen opens with the text. Returning false otherwise lets
            // long press and link handling still receive the event.
            textView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Object times = v.getTag();
                        long c = System.currentTimeMillis();
                        if (times != null && c - (long) times < 200) {
                            Intent intent = new Intent(getAdapterContext(), Content.class);
                            intent.putExtra("content", content);
                            getAdapterContext().startActivity(intent);
                            return true;
                        }
                        v.setTag(c);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * In the live layout, announcement and warning messages always use the main_dark_qv colour.
     * All other cases fall back to the parent's colour choice.
     */
    @Override
    protected int getBubbleTextColor(View v, BaseHistory h, int flag) {
        if (viewType == 1) {
            int frindId = NumberParser.getInstance().parseUid(h.getFriendJid());
            boolean iswarn = frindId == -3; //警告
            boolean isNotice = frindId == -2; //公告
            if (iswarn || isNotice) {//警告和公告
                return ContextCompat.getColor(getAdapterContext(), R.color.main_dark_qv);
            }
        }
        return super.getBubbleTextColor(v, h, flag);
    }

    /**
     * Only the one-to-one textView takes the computed colour here.
     */
    @Override
    protected void bindExtra(int txtColor) {
        textView.setTextColor(txtColor);
    }

    /**
     * An empty or null username becomes defaultNickname for ordinary senders. For the assistant,
     * second special or zero/unknown ids it becomes "", and callers then show no name. A non-empty
     * name is returned unchanged.
     */
    private static String getSenderName(GroupMsgHistory item) {

        String senderName = item.getFriendUsername();
        if (TextUtils.isEmpty(senderName) && !UserSession.isAssistantId(item.getFriendJid())
                && !UserSession.isSecondSpecialId(item.getFriendJid())
                && !UserSession.isZeroOrUnknownId(item.getFriendJid())) {
            senderName = defaultNickname;
        } else if (TextUtils.isEmpty(senderName)) {
            senderName = "";
        }
        return senderName;
    }

    /**
     * Placeholder shown when an ordinary sender has no nickname.
     */
    public static final String defaultNickname = "昵称违规";

    /**
     * 设置标签
     */
    public void setRoleTag(ChatMessageAdapter adapter, BaseHistory history) {
        GroupMsgHistory item = (GroupMsgHistory) history;
        Context context = adapter.getContext();

        String perString = null;
        int perBgColor = 0;
        int myoid = AppInitializer.getInstance().roomState.getRoomInfo() == null ? 0
                : AppInitializer.getInstance().roomState.getRoomInfo().uid;
        if (NumberParser.getInstance().parseUid(item.getFriendJid()) == myoid) {// 房主
            perString = context.getString(R.string.room_master);
            perBgColor = Color.parseColor("#FFB70B");
        } else if (item.getRole() == 2) { // 管理
            perString = context.getString(R.string.manage);
            perBgColor = ContextCompat.getColor(context, R.color.tag_admin);
        } else if (!TextUtils.isEmpty(item.getFriendJid()) &&
                NumberParser.getInstance().parseUid(item.getFriendJid()) == -2) {  //公告
            perString = context.getString(R.string.announcement);
            perBgColor = ContextCompat.getColor(context, R.color.red);
        } else if (!TextUtils.isEmpty(item.getFriendJid()) &&
                NumberParser.getInstance().parseUid(item.getFriendJid()) == -3) {   //警告
            perString = context.getString(R.string.warning);
            perBgColor = ContextCompat.getColor(context, R.color.black);
        }

        if (!TextUtils.isEmpty(perString)) {
            textTag.setVisibility(View.VISIBLE);
            // The tag is drawn as a rounded rectangle with a 3 dp radius. A zero-width stroke
            // means it has no visible border.
            int conerRadius_5 = ViewUtils.dpToPx(context, 3); //圆角半径

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(perBgColor);
            gradientDrawable.setCornerRadius(conerRadius_5);
            gradientDrawable.setStroke(0, perBgColor);

            textTag.setText(perString);
            textTag.setBackground(gradientDrawable);
        } else {
            textTag.setVisibility(View.GONE);
        }
    }

    /**
     * 设置发送者昵称，单条消息不需要设置标签
     */
    public void appendSenderName(ChatMessageAdapter adapter, SpannableStringBuilder builder, BaseHistory history, int i) {
        GroupMsgHistory item = (GroupMsgHistory) history;
        String senderName = getSenderName(item);
        Context context = adapter.getContext();

        //公告 -2、警告 -3 不显示用户昵称
        if (!TextUtils.isEmpty(item.getFriendJid()) && NumberParser.getInstance().parseUid(item.getFriendJid()) == -2) {
            senderName = "";
        } else if (!TextUtils.isEmpty(item.getFriendJid()) && NumberParser.getInstance().parseUid(item.getFriendJid()) == -3) {
            senderName = "";
        }

        if (!TextUtils.isEmpty(senderName)) {
            // A name like "   " is non-empty but blank after trimming, so it is replaced to keep
            // the name visible and clickable.
            if (TextUtils.isEmpty(senderName.trim())) {
                senderName = "---";
            }

            int textColor = ContextCompat.getColor(context, R.color.white);
            SpannableString span = new SpannableString(senderName);
            MyUrlSpan myUrlSpan = new MyUrlSpan("we_inner://liveClick?user=" + CommonUtils.urlEncode(JSON.toJSONString(adapter.getUserInfo(i))));
            span.setSpan(myUrlSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new NoUnderLineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(span);
        }
    }

    /**
     * 设置标签/姓名
     * 设置文本，单条消息不需要设置标签
     */
    public static void appendRoleTagAndName(ChatMessageAdapter adapter, SpannableStringBuilder builder, BaseHistory history, int i) {
        GroupMsgHistory item = (GroupMsgHistory) history;
        String senderName = getSenderName(item);
        Context context = adapter.getContext();

        String perString = null;
        int perBgColor = 0;
        int myoid = AppInitializer.getInstance().roomState.getRoomInfo() == null ? 0
                : AppInitializer.getInstance().roomState.getRoomInfo().uid;
        if (NumberParser.getInstance().parseUid(item.getFriendJid()) == myoid) {// 房主
            perString = context.getString(R.string.room_master);
            perBgColor = Color.parseColor("#FFB70B");
        } else if (item.getRole() == 2) { // 管理
            perString = context.getString(R.string.manage);
            perBgColor = ContextCompat.getColor(context, R.color.tag_admin);
        } else if (!TextUtils.isEmpty(item.getFriendJid()) &&
                NumberParser.getInstance().parseUid(item.getFriendJid()) == -2) {  //公告
            perString = context.getString(R.string.announcement);
            perBgColor = ContextCompat.getColor(context, R.color.red);
            senderName = "";
        } else if (!TextUtils.isEmpty(item.getFriendJid()) &&
                NumberParser.getInstance().parseUid(item.getFriendJid()) == -3) {   //警告
            perString = context.getString(R.string.warning);
            perBgColor = ContextCompat.getColor(context, R.color.black);
            senderName = "";
        }

        // 判断设置标签个字段
        if (!TextUtils.isEmpty(perString)) {
            builder.append(perString);
            int conerRadius_5 = ViewUtils.dpToPx(context, 3); //圆角半径
            // The padding arrays are 3/1/3/1 dp and 0/0/3/0 dp. How each entry is used is up to
            // RadiusBackgroundSpan.
            int textPadding_10 = ViewUtils.dpToPx(context, 3);
            int textPadding_1 = ViewUtils.dpToPx(context, 1);
            RadiusBackgroundSpan span;
            int textPadding_15 = ViewUtils.dpToPx(context, 3);

            span = new RadiusBackgroundSpan(ContextCompat.getColor(context, R.color.white),
                    perBgColor,
                    context.getResources().getDimensionPixelSize(R.dimen.text_small_m),
                    conerRadius_5,  //圆角
                    perString,
                    new int[]{textPadding_10, textPadding_1, textPadding_10, textPadding_1},
                    new int[]{0, 0, textPadding_15, 0});

            // The span runs from 0 to the builder's current length. Any text already in the
            // builder before the tag would also take the tag styling.
            builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(senderName)) {
            if (TextUtils.isEmpty(senderName.trim())) {
                senderName = "---";
            }

            int textColor = ContextCompat.getColor(context, R.color.white);
            SpannableString span = new SpannableString(senderName + "：");
            MyUrlSpan myUrlSpan = new MyUrlSpan("we_inner://liveClick?user=" + CommonUtils.urlEncode(JSON.toJSONString(adapter.getUserInfo(i))));
            span.setSpan(myUrlSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new NoUnderLineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(span);
        }
    }

    /**
     * 直播间礼物消息文本，有礼物图片时在图片加载完成后再填充并显示
     */
    private SpannableStringBuilder bindBubbleBackground(BaseHistory history, final int i) {
        final SpannableStringBuilder name_builder = new SpannableStringBuilder();
        final GroupMsgHistory item = (GroupMsgHistory) history;
        GroupGift model = null;
        try {
            model = JSONObject.parseObject(item.getMeta(), GroupGift.class);
        } catch (Exception e) {
            return name_builder;
        }
        if (model == null) return name_builder;

        String giftUrl = model.getGiftUrl();
        if (TextUtils.isEmpty(giftUrl)) {
            String string = "给" + model.getToNickname() + "送出";
            String string2 = model.getGiftName() + "x" + model.getGiftCount();
            name_builder.append(string);
            SpannableString span = new SpannableString(string2);
            int textColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
            span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name_builder.append(span);
        } else {
            ImageLoader.loadBitmap(getAdapterContext(), giftUrl,
                    CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30),
                    CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30),
                    new SimpleLoadListener() {
                        @Override
                        public void onLoadComplete(Object bitmap) {
                        	onBitmapLoaded((Bitmap) bitmap);
                        }
                        // Skips the work if the adapter is released or the holder now shows
                        // another message. The meta is parsed again here instead of using the
                        // outer model.
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (isAdapterReleased() || boundHistory != item) return;
                            final SpannableStringBuilder builder = new SpannableStringBuilder();
                            try {
                                GroupGift model = JSONObject.parseObject(item.getMeta(), GroupGift.class);
                                if (model == null) return;

                                String string1 = "给" + model.getToNickname()  + "送出";
                                String string2 = "x" + model.getGiftCount();
                                // For the nickname "Ann", string1 is "给Ann送出" with length 6, so
                                // the ImageSpan covers index 5 to 6. The gift bitmap is drawn in
                                // place of "出", followed by "x<count>".
                                name_builder.append(string1).append(string2);
                                ImageSpan span = new ImageSpan(getAdapterContext(), bitmap);
                                name_builder.setSpan(span, string1.length() - 1, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This repeats bindItem's two layout branches, because the views must
                            // be set again once the image text exists.
                            if ((!TextUtils.isEmpty(item.getFriendJid()) &&
                                    NumberParser.getInstance().parseUid(item.getFriendJid()) == -2)  //公告
                                    || (!TextUtils.isEmpty(item.getFriendJid()) &&
                                    NumberParser.getInstance().parseUid(item.getFriendJid()) == -3)) {   //警告

                                appendRoleTagAndName(adapterRef.get(), builder, item, i);   //标签 / 姓名
                                if (name_builder != null) builder.append(name_builder);         //聊天内容文本

                                tvNick.setVisibility(View.GONE);
                                tvContent.setVisibility(View.GONE);

                                textLiveView.setVisibility(View.VISIBLE);
                                textLiveView.setText(builder);
                                textLiveView.setMovementMethod(WeLinkMovementMethod.getInstance());
                                textLiveView.setBackgroundResource(R.drawable.background_corner_rounded_gray_solid);
                            }else {
                                setRoleTag(adapterRef.get(), item);
                                appendSenderName(adapterRef.get(),builder,item,i);

                                textLiveView.setVisibility(View.GONE);
                                tvNick.setVisibility(View.VISIBLE);
                                tvContent.setVisibility(View.VISIBLE);

                                tvNick.setText(builder);

                                tvContent.setText(name_builder);
                                tvContent.setBackgroundResource(R.drawable.background_corner_rounded_gray_solid);
                            }
                        }
                    }
            );
        }
        return name_builder;
    }

    /**
     * Builds the text synchronously: "给<nick>送出价值", then the gift's coin value with "金币" in the
     * accent colour, then "的涂鸦礼物". Unparseable or null meta gives an empty builder.
     */
    private SpannableStringBuilder buildDoodleGiftMessage(BaseHistory history) {
        final SpannableStringBuilder name_builder = new SpannableStringBuilder();
        final GroupMsgHistory item = (GroupMsgHistory) history;
        GroupGift model = null;
        try {
            model = JSONObject.parseObject(item.getMeta(), GroupGift.class);
        } catch (Exception e) {
            return name_builder;
        }

        if (model == null) return name_builder;

        String string = "给" + model.getToNickname() + "送出价值";
        String string2 = model.getGiftBean() + "金币";
        name_builder.append(string);
        SpannableString span = new SpannableString(string2);
        int textColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
        span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        name_builder.append(span).append("的涂鸦礼物");
        return name_builder;
    }

    /**
     * The meta here is PK vote info. vgType 1 formats the nested virtual gift like a gift without
     * an image. Any other vgType formats the nested scrawl gift like a doodle gift. A missing
     * nested gift, or meta that is null or unparseable, gives an empty builder.
     */
    private SpannableStringBuilder buildVirGiftMessage(BaseHistory history) {
        final SpannableStringBuilder name_builder = new SpannableStringBuilder();
        final GroupMsgHistory item = (GroupMsgHistory) history;
        RoomPkVotesInfo model = null;
        try {
            model = JSONObject.parseObject(item.getMeta(), RoomPkVotesInfo.class);
        } catch (Exception e) {
            return name_builder;
        }

        if (model == null) return name_builder;

        if (model.getVgType() == 1) {//虚拟礼物
            GroupGift gift = model.getVirGiftSend();
            if (gift == null) return name_builder;

            String string = "给" + gift.getToNickname() + "送出";
            String string2 = gift.getGiftName() + "x" + gift.getGiftCount();
            name_builder.append(string);

            SpannableString span = new SpannableString(string2);
            int textColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
            span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name_builder.append(span);
        } else {//涂鸦
            GroupGift gift = model.getScrawlSend();
            if (gift == null) return name_builder;

            String string = "给" + gift.getToNickname() + "送出价值";
            String string2 = gift.getGiftBean() + "金币";
            name_builder.append(string);
            SpannableString span = new SpannableString(string2);
            int textColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
            span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name_builder.append(span).append("的涂鸦礼物");
        }

        return name_builder;

    }

    private SpannableStringBuilder buildStoreToolMessage(BaseHistory history) {
        final SpannableStringBuilder name_builder = new SpannableStringBuilder();
        final GroupMsgHistory item = (GroupMsgHistory) history;
        StoreTools model = null;
        try {
            model = JSONObject.parseObject(item.getMeta(), StoreTools.class);
        } catch (Exception e) {
            return name_builder;
        }

        if (model == null) return name_builder;

        String agedString = "给" + model.getToNickname() + "送出";
        name_builder.append(agedString);
        int textColor = ContextCompat.getColor(getAdapterContext(), R.color.main_bg_color);
        String textString = model.getName() + " " + model.getValidTime() + "天*" + model.getNum();
        SpannableString span = new SpannableString(textString);
        span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        name_builder.append(span);
        name_builder.append("(座驾)");
        // The span variable is reused for the link text. The earlier span is already appended, so
        // replacing the reference does not change it.
        span = new SpannableString("点击围观");
        MyUrlSpan myUrlSpan = new MyUrlSpan("we://toos_store");
        span.setSpan(myUrlSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(textColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        name_builder.append(span);
        return name_builder;

    }
}
