/*
 * Renders a chat transcript of BaseHistory records by choosing a view type, a layout and a holder
 * class for each row. getItemViewType turns a record's item type, its direction and the adapter
 * mode into one of 86 view-type constants. getAllLayoutIds maps each constant to a layout by array
 * index. createViewHolder then either nests that layout inside a shared left, right or live bubble
 * wrapper or inflates it bare, and builds the matching holder with this adapter passed in. In live
 * mode every sided type collapses to its left variant, and several group or hint types fall back
 * to text rows. Subclasses supply binding, selection, user info and chat-state queries through the
 * abstract methods at the end, while shared helpers and listeners sit in public fields.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.holder.MessageAdventureDiceHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageAnimFace;
import com.selvolio.needu.module.chat.adapter.holder.MessageAnswerHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageBigfaceHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageCardLoveHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageChatRoomLuckDrawNotice;
import com.selvolio.needu.module.chat.adapter.holder.MessageChatRoomNotice;
import com.selvolio.needu.module.chat.adapter.holder.MessageChatTextRoomLuckDrawNotice;
import com.selvolio.needu.module.chat.adapter.holder.MessageContentFilter;
import com.selvolio.needu.module.chat.adapter.holder.MessageCustomBiaoqingHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageFlashPhotoHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGameOverHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGameScoreHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGeneralHintHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupActHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupLiveGiftHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupLiveScrawlGiftHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupLiveToolsHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupRandomLoversHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupReceiveGiftHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupSendGiftAllHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupSendGiftSingleHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupSendScrawlGiftAllHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupSendScrawlGiftSingleHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupSendToolsGiftAllHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGroupSendToolsGiftSingleHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageGuessDrawHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageHaremTitleHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageImageTextOperationHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageInteractiveMicHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageLightHintHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageMatchQLineHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageNewDynamicHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageNewMoodHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageNormalTrueHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessagePersonalInfoHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessagePictureHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessagePkGameHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageQaHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageRoomMicEmojiResult;
import com.selvolio.needu.module.chat.adapter.holder.MessageSendGiftHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageShareMediaHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageSoundHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageStructImageHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageTextHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageToolsSendSingleHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageUnsupportedHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageVoiceHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageWithTagHolder;
import com.selvolio.needu.module.chat.callback.DismissListener;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.NinePatchImageLoader;
import com.selvolio.needu.module.common.widget.LoversPicPopWindow;
import com.selvolio.needu.module.game.timer.UndercoverRoomJoiner;

import java.util.List;

/**
 * Abstract base for chat list adapters, so a subclass must implement the binding and state hooks
 * declared near the end. It is also the DismissListener whose onDismiss tears down the picture
 * pop-up held in picPopWindow.
 */
public abstract class ChatMessageAdapter extends BaseItemAdapter<BaseHistory> implements DismissListener {

    /**
     * Each constant is both a value getItemViewType returns and an index into getAllLayoutIds, so
     * the values run without gaps from 0 to 85. A new type takes the next number and needs a
     * matching array entry and, usually, a holder case in createViewHolder. LEFT and RIGHT
     * constants come in pairs so one holder class serves both sides.
     */
    private interface ViewTypeConstants {

        /**
         * Fallback for unknown item types and for positions at or beyond getCount. It has no
         * bubble and gets MessageUnsupportedHolder through the default branch of createViewHolder.
         */
        int VIEW_TYPE_UNSUPPORTED = 0;

        /**
         * Reached from item types 0, 38 and 49 on the left side. In live mode, where isLeftSide is
         * always true, it is also the fallback for item types 21, 29, 31, 46, 57, 60 and 66, which
         * have no separate live layout.
         */
        int VIEW_TYPE_TEXT_LEFT = 1;

        int VIEW_TYPE_TEXT_RIGHT = 2;

        int VIEW_TYPE_BIGFACE_LEFT = 3;

        int VIEW_TYPE_BIGFACE_RIGHT = 4;

        int VIEW_TYPE_SOUND_LEFT = 5;

        int VIEW_TYPE_SOUND_RIGHT = 6;

        int VIEW_TYPE_VOICE_LEFT = 7;

        int VIEW_TYPE_VOICE_RIGHT = 8;

        int VIEW_TYPE_PICTURE_LEFT = 9;

        int VIEW_TYPE_PICTURE_RIGHT = 10;

        int VIEW_TYPE_TRUTH_LEFT = 11;

        int VIEW_TYPE_TRUTH_RIGHT = 12;

        /**
         * WUJIECAO types use the same holder class and the same message_true layout as the TRUTH
         * types, but build the holder with its boolean flag set to true instead of false.
         */
        int VIEW_TYPE_WUJIECAO_LEFT = 13;

        int VIEW_TYPE_WUJIECAO_RIGHT = 14;

        int VIEW_TYPE_FLASH_PHOTO_LEFT = 15;

        int VIEW_TYPE_FLASH_PHOTO_RIGHT = 16;

        int VIEW_TYPE_PK_GAME_LEFT = 17;

        int VIEW_TYPE_PK_GAME_RIGHT = 18;

        int VIEW_TYPE_GUESS_DRAW_LEFT = 19;

        int VIEW_TYPE_GUESS_DRAW_RIGHT = 20;

        int VIEW_TYPE_GAME_SCORE_LEFT = 21;

        int VIEW_TYPE_GAME_SCORE_RIGHT = 22;

        int VIEW_TYPE_GAME_OVER_LEFT = 23;

        int VIEW_TYPE_GAME_OVER_RIGHT = 24;

        int VIEW_TYPE_STRUCT_IMAGE_LEFT = 25;

        int VIEW_TYPE_STRUCT_IMAGE_RIGHT = 26;

        int VIEW_TYPE_HAREM_TITLE_LEFT = 27;

        int VIEW_TYPE_HAREM_TITLE_RIGHT = 28;

        int VIEW_TYPE_ADVENTURE_DICE_LEFT = 29;

        int VIEW_TYPE_ADVENTURE_DICE_RIGHT = 30;

        int VIEW_TYPE_ANSWER_LEFT = 31;

        int VIEW_TYPE_ANSWER_RIGHT = 32;

        int VIEW_TYPE_CUSTOM_BIAOQING_LEFT = 33;

        int VIEW_TYPE_CUSTOM_BIAOQING_RIGHT = 34;

        int VIEW_TYPE_SEND_GIFT_LEFT = 35;

        int VIEW_TYPE_SEND_GIFT_RIGHT = 36;

        int VIEW_TYPE_WITH_TAG_LEFT = 37;

        int VIEW_TYPE_WITH_TAG_RIGHT = 38;

        int VIEW_TYPE_QA_LEFT = 39;

        int VIEW_TYPE_QA_RIGHT = 40;

        int VIEW_TYPE_SHARE_MEDIA_LEFT = 41;

        int VIEW_TYPE_SHARE_MEDIA_RIGHT = 42;

        int VIEW_TYPE_INTERACTIVE_MIC_LEFT = 43;

        int VIEW_TYPE_INTERACTIVE_MIC_RIGHT = 44;

        /**
         * Hint rows carry no side and no bubble. Item types 21, 29, 31 and 57 map here only in
         * normal mode.
         */
        int VIEW_TYPE_GENERAL_HINT = 45;

        int VIEW_TYPE_GROUP_SEND_GIFT_SINGLE_LEFT = 46;

        int VIEW_TYPE_GROUP_SEND_GIFT_SINGLE_RIGHT = 47;

        int VIEW_TYPE_GROUP_SEND_GIFT_ALL_LEFT = 48;

        int VIEW_TYPE_GROUP_SEND_GIFT_ALL_RIGHT = 49;

        int VIEW_TYPE_GROUP_RANDOM_LOVERS_LEFT = 50;

        int VIEW_TYPE_GROUP_RANDOM_LOVERS_RIGHT = 51;

        /**
         * Chosen for item type 26 whatever the direction or mode, and drawn without a bubble.
         */
        int VIEW_TYPE_GROUP_RECEIVE_GIFT = 52;

        int VIEW_TYPE_IMAGE_TEXT_OPERATION_LEFT = 53;

        int VIEW_TYPE_IMAGE_TEXT_OPERATION_RIGHT = 54;

        int VIEW_TYPE_CONTENT_FILTER_LEFT = 55;

        int VIEW_TYPE_CONTENT_FILTER_RIGHT = 56;

        int VIEW_TYPE_ANIM_FACE_LEFT = 57;

        int VIEW_TYPE_ANIM_FACE_RIGHT = 58;

        int VIEW_TYPE_PERSONAL_INFO_LEFT = 59;

        int VIEW_TYPE_PERSONAL_INFO_RIGHT = 60;

        /**
         * Live-mode counterpart of the group send-gift-all pair, reached from item type 25 when
         * mode is MODE_LIVE.
         */
        int VIEW_TYPE_GROUP_LIVE_GIFT = 61;

        int VIEW_TYPE_CARD_LOVE = 62;

        int VIEW_TYPE_MATCH_QLINE_LEFT = 63;

        int VIEW_TYPE_MATCH_QLINE_RIGHT = 64;

        int VIEW_TYPE_NEW_MOOD = 65;

        int VIEW_TYPE_NEW_DYNAMIC = 66;

        int VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_SINGLE_LEFT = 67;

        int VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_SINGLE_RIGHT = 68;

        int VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_ALL_LEFT = 69;

        int VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_ALL_RIGHT = 70;

        int VIEW_TYPE_GROUP_LIVE_SCRAWL_GIFT = 71;

        /**
         * The LIVE and HINT luck-draw types both come from item type 48. In normal mode it becomes
         * HINT, drawn bare with message_system_hint. In live mode it becomes LIVE, wrapped in a
         * bubble around message_text.
         */
        int VIEW_TYPE_LUCK_DRAW_NOTICE_LIVE = 72;

        int VIEW_TYPE_LUCK_DRAW_NOTICE_HINT = 73;

        int VIEW_TYPE_ROOM_MIC_EMOJI_RESULT = 74;

        int VIEW_TYPE_TOOLS_SEND_SINGLE_LEFT = 75;

        int VIEW_TYPE_TOOLS_SEND_SINGLE_RIGHT = 76;

        int VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_SINGLE_LEFT = 77;

        int VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_SINGLE_RIGHT = 78;

        int VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_ALL_LEFT = 79;

        int VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_ALL_RIGHT = 80;

        int VIEW_TYPE_GROUP_LIVE_TOOLS = 81;

        int VIEW_TYPE_CHAT_ROOM_NOTICE = 82;

        int VIEW_TYPE_GROUP_ACT = 83;

        int VIEW_TYPE_LIGHT_HINT = 84;

        /**
         * Uses MessageTextHolder and message_text2 like the sided text types, but the value itself
         * records no side. The bubble wrapper is still picked from the record's direction when the
         * view is created. It comes from item type 67 in both modes and from item type 24 in live
         * mode.
         */
        int VIEW_TYPE_TEXT_UNSIDED = 85;

    }

    /**
     * Progress callback carrying a current and a maximum value, a count and a file name. Nothing
     * in this class implements or calls it.
     */
    public interface OnAudioProgressListener {

        void onProgress(float progress, float maxProgress, int number, String fileName);

    }

    /**
     * Callback that hands over a MessageUserInfo. Nothing in this class implements or calls it.
     */
    public interface UserInfoListener {

        void onUserInfo(MessageUserInfo userInfo);

    }

    /**
     * Default mode. Rows are split into left and right by direction, and the group, hint and
     * luck-draw types keep their own layouts.
     */
    public static final int MODE_NORMAL = 0;

    /**
     * Live mode. isLeftSide is always true, every bubble uses adapter_message_common_live, text
     * colour is always white, and several item types fall back to text rows.
     */
    public static final int MODE_LIVE = 1;

    /**
     * Tag string handed to NinePatchImageLoader when the constructor creates imageLoader.
     */
    public static final String MODE_TAG = "im";

    /**
     * Player passed in by the constructor. releaseResources calls release on it when it is not
     * null.
     */
    public MediaPlayNewHelper mediaPlayer;

    /**
     * Assigned from outside this class. onDismiss destroys it and clears the field, but only while
     * it is showing.
     */
    public LoversPicPopWindow picPopWindow;

    public RoomEnterHelper2 chatHelper;

    public UndercoverRoomJoiner gameHelper;

    public ChatHistoryView chatView;

    /**
     * Created in the constructor, so it is set from construction on unless reassigned.
     * releaseResources clears its cache.
     */
    public NinePatchImageLoader imageLoader;

    /**
     * The listener fields start null and are filled only by their setters or by direct assignment.
     * Nothing in this class installs a default.
     */
    public View.OnClickListener itemClickListener;
    public View.OnLongClickListener onLongClickListener;
    public MessageToolsSendSingleHolder.OnToolsClickListener toolsSendListener;

    /**
     * Public, and also reachable through getQLineListener and setQLineListener; both routes read
     * and write the same field.
     */
    public MessageMatchQLineHolder.GiftResultListener qLineListener;
    /**
     * The only field kept private. It is reached through getCallback and setCallback.
     */
    private HttpHost callback;
    public Handler uiHandler;

    public String sessionId;

    /**
     * getItemViewType, getCommonLayout, getTextColor and getDefaultTextColor all branch on this
     * value, and most holders receive it as a constructor argument. Values other than MODE_NORMAL
     * and MODE_LIVE make getCommonLayout return 0.
     */
    public int mode;

    public HttpHost getCallback() {
        return this.callback;
    }

    public void setCallback(HttpHost callback) {
        this.callback = callback;
    }

    public MessageMatchQLineHolder.GiftResultListener getQLineListener() {
        return qLineListener;
    }

    public void setQLineListener(MessageMatchQLineHolder.GiftResultListener qLineListener) {
        this.qLineListener = qLineListener;
    }

    /**
     * Stores the collaborators and the mode, then creates the image loader. Every construction
     * also overwrites two global sizes in AppConstants.MiscConstants, so the most recently built
     * adapter sets them for all code that reads them.
     */
    public ChatMessageAdapter(Context context, List<? extends BaseHistory> list, ChatHistoryView view,
                              MediaPlayNewHelper mediaPlayer, Handler uiHandler, String sessionId, int mode) {
        super(context, list);
        this.chatView = view;
        this.mediaPlayer = mediaPlayer;
        this.uiHandler = uiHandler;
        this.sessionId = sessionId;
        this.mode = mode;
        imageLoader = new NinePatchImageLoader(getContext(), MODE_TAG);
        // 按屏幕宽度比例计算尺寸
        AppConstants.MiscConstants.CUR_STATE_AN = (int) ((float) AppInitializer.getInstance().screenWidth * 0.3);
        // The two sizes are 30% and 36% of the screen width, truncated by the int cast. With
        // screenWidth 1080, CUR_STATE_AN becomes 324 and CUR_STATE_AO becomes 388, since 1080 ×
        // 0.36 is 388.8.
        AppConstants.MiscConstants.CUR_STATE_AO = (int) ((float) AppInitializer.getInstance().screenWidth * 0.36);
    }

    public ChatMessageAdapter(Context context, List<? extends BaseHistory> list, ChatHistoryView view,
                              MediaPlayNewHelper mediaPlayer, Handler uiHandler, String sessionId) {
        // Same as the full constructor with the mode defaulted to MODE_NORMAL.
        this(context, list, view, mediaPlayer, uiHandler, sessionId, MODE_NORMAL);
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setToolsSendListener(MessageToolsSendSingleHolder.OnToolsClickListener toolsSendListener) {
        this.toolsSendListener = toolsSendListener;
    }

    /**
     * In live mode every record counts as left-side, whatever its direction. Otherwise only
     * records whose getIsOut equals the receive code do. For example, an outgoing picture (item
     * type 4) is VIEW_TYPE_PICTURE_RIGHT (10) in normal mode but VIEW_TYPE_PICTURE_LEFT (9) in
     * live mode.
     */
    private boolean isLeftSide(BaseHistory his) {
        return his.getIsOut() == MessageDirection.isReceive.code || mode == MODE_LIVE;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past getCount return the unsupported type without reading a record.
        if (position >= getCount()) {
            return ViewTypeConstants.VIEW_TYPE_UNSUPPORTED;
        }
        BaseHistory his = getItem(position);
        // 消息类型映射到视图类型，左右两侧各有一种
        switch (his.getItemType()) {
            // Each case reads the record's item type. Direction is consulted only through
            // isLeftSide, and mode only through the explicit mode checks. Unlisted item types,
            // such as 5 through 9 or 15, fall to the default branch and show as unsupported.
            case 0:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_TEXT_LEFT : ViewTypeConstants.VIEW_TYPE_TEXT_RIGHT;
            case 1:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_BIGFACE_LEFT : ViewTypeConstants.VIEW_TYPE_BIGFACE_RIGHT;
            case 2:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_SOUND_LEFT : ViewTypeConstants.VIEW_TYPE_SOUND_RIGHT;
            case 3:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_VOICE_LEFT : ViewTypeConstants.VIEW_TYPE_VOICE_RIGHT;
            case 4:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_PICTURE_LEFT : ViewTypeConstants.VIEW_TYPE_PICTURE_RIGHT;
            case 10:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_TRUTH_LEFT : ViewTypeConstants.VIEW_TYPE_TRUTH_RIGHT;
            case 11:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_WUJIECAO_LEFT : ViewTypeConstants.VIEW_TYPE_WUJIECAO_RIGHT;
            case 12:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_PK_GAME_LEFT : ViewTypeConstants.VIEW_TYPE_PK_GAME_RIGHT;
            case 13:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GUESS_DRAW_LEFT : ViewTypeConstants.VIEW_TYPE_GUESS_DRAW_RIGHT;
            case 14:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_FLASH_PHOTO_LEFT : ViewTypeConstants.VIEW_TYPE_FLASH_PHOTO_RIGHT;
            case 16:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GAME_SCORE_LEFT : ViewTypeConstants.VIEW_TYPE_GAME_SCORE_RIGHT;
            case 17:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GAME_OVER_LEFT : ViewTypeConstants.VIEW_TYPE_GAME_OVER_RIGHT;
            case 18:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_HAREM_TITLE_LEFT : ViewTypeConstants.VIEW_TYPE_HAREM_TITLE_RIGHT;
            case 19:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_ADVENTURE_DICE_LEFT : ViewTypeConstants.VIEW_TYPE_ADVENTURE_DICE_RIGHT;
            case 20:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_ANSWER_LEFT : ViewTypeConstants.VIEW_TYPE_ANSWER_RIGHT;
            // Four item types share one hint row in normal mode and become plain left-side text in
            // live mode. Neither branch looks at direction.
            case 21:
            case 29:
            case 31:
            case 57:
                return mode == MODE_NORMAL ? ViewTypeConstants.VIEW_TYPE_GENERAL_HINT : ViewTypeConstants.VIEW_TYPE_TEXT_LEFT;
            case 22:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_CUSTOM_BIAOQING_LEFT : ViewTypeConstants.VIEW_TYPE_CUSTOM_BIAOQING_RIGHT;
            case 23:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_SEND_GIFT_LEFT : ViewTypeConstants.VIEW_TYPE_SEND_GIFT_RIGHT;
            // In live mode this gift message becomes the unsided text type, not a left text row
            // like the other live fallbacks.
            case 24:
                return mode == MODE_NORMAL ? (isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_SINGLE_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_SINGLE_RIGHT) : ViewTypeConstants.VIEW_TYPE_TEXT_UNSIDED;
            // The all-recipients variant has its own live layout, VIEW_TYPE_GROUP_LIVE_GIFT,
            // unlike the single-recipient case above.
            case 25:
                return mode == MODE_NORMAL ? (isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_ALL_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_ALL_RIGHT) : ViewTypeConstants.VIEW_TYPE_GROUP_LIVE_GIFT;
            // Side-independent: the same type is returned for both directions and both modes.
            case 26:
                return ViewTypeConstants.VIEW_TYPE_GROUP_RECEIVE_GIFT;
            case 27:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_WITH_TAG_LEFT : ViewTypeConstants.VIEW_TYPE_WITH_TAG_RIGHT;
            case 28:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_RANDOM_LOVERS_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_RANDOM_LOVERS_RIGHT;
            case 30:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_QA_LEFT : ViewTypeConstants.VIEW_TYPE_QA_RIGHT;
            case 32:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_SHARE_MEDIA_LEFT : ViewTypeConstants.VIEW_TYPE_SHARE_MEDIA_RIGHT;
            case 33:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_INTERACTIVE_MIC_LEFT : ViewTypeConstants.VIEW_TYPE_INTERACTIVE_MIC_RIGHT;
            case 35:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_IMAGE_TEXT_OPERATION_LEFT : ViewTypeConstants.VIEW_TYPE_IMAGE_TEXT_OPERATION_RIGHT;
            case 36:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_CONTENT_FILTER_LEFT : ViewTypeConstants.VIEW_TYPE_CONTENT_FILTER_RIGHT;
            // Item types 37 and 55 render with the same anim-face holder and layouts.
            case 37:
            case 55:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_ANIM_FACE_LEFT : ViewTypeConstants.VIEW_TYPE_ANIM_FACE_RIGHT;
            // Item type 38 reuses the plain text types and holder, split by side exactly like item
            // type 0.
            case 38:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_TEXT_LEFT : ViewTypeConstants.VIEW_TYPE_TEXT_RIGHT;
            case 39:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_PERSONAL_INFO_LEFT : ViewTypeConstants.VIEW_TYPE_PERSONAL_INFO_RIGHT;
            // Fixed type in every mode and direction, drawn without a bubble.
            case 42:
                return ViewTypeConstants.VIEW_TYPE_CARD_LOVE;
            case 43:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_MATCH_QLINE_LEFT : ViewTypeConstants.VIEW_TYPE_MATCH_QLINE_RIGHT;
            // Item types 44 and 45 each map to one fixed, bubble-less type, whatever the side or
            // mode.
            case 44:
                return ViewTypeConstants.VIEW_TYPE_NEW_MOOD;
            case 45:
                return ViewTypeConstants.VIEW_TYPE_NEW_DYNAMIC;
            case 46:
                return mode == MODE_NORMAL ? (isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_SINGLE_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_SINGLE_RIGHT) : ViewTypeConstants.VIEW_TYPE_TEXT_LEFT;
            case 47:
                return mode == MODE_NORMAL ? (isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_ALL_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_ALL_RIGHT)
                        : ViewTypeConstants.VIEW_TYPE_GROUP_LIVE_SCRAWL_GIFT;
            // Normal mode gets the bare system-hint row. Live mode gets a bubbled notice on the
            // text layout, built with a different holder class.
            case 48:
                return mode == MODE_NORMAL ? ViewTypeConstants.VIEW_TYPE_LUCK_DRAW_NOTICE_HINT : ViewTypeConstants.VIEW_TYPE_LUCK_DRAW_NOTICE_LIVE;
            case 49:
                // Shares the plain text types with item type 0, split by side.
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_TEXT_LEFT : ViewTypeConstants.VIEW_TYPE_TEXT_RIGHT;
            case 53:
                return ViewTypeConstants.VIEW_TYPE_ROOM_MIC_EMOJI_RESULT;
            case 59:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_TOOLS_SEND_SINGLE_LEFT : ViewTypeConstants.VIEW_TYPE_TOOLS_SEND_SINGLE_RIGHT;
            case 60:
                return mode == MODE_NORMAL ? (isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_SINGLE_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_SINGLE_RIGHT) : ViewTypeConstants.VIEW_TYPE_TEXT_LEFT;
            case 61:
                return mode == MODE_NORMAL ? (isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_ALL_LEFT : ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_ALL_RIGHT) : ViewTypeConstants.VIEW_TYPE_GROUP_LIVE_TOOLS;
            case 62:
                return ViewTypeConstants.VIEW_TYPE_CHAT_ROOM_NOTICE;
            // Two item types share the group-act row in every mode and direction.
            case 64:
            case 65:
                return ViewTypeConstants.VIEW_TYPE_GROUP_ACT;
            // Like the hint group above, the light-hint row is used only in normal mode; live mode
            // shows the record as left-side text.
            case 66:
                return mode == MODE_NORMAL ? ViewTypeConstants.VIEW_TYPE_LIGHT_HINT : ViewTypeConstants.VIEW_TYPE_TEXT_LEFT;
            // Always the unsided text type. In normal mode its bubble wrapper still follows the
            // record's direction.
            case 67:
                return ViewTypeConstants.VIEW_TYPE_TEXT_UNSIDED;
            // The one item type far outside the small-number range. It maps to the struct-image
            // pair by side.
            case 10000:
                return isLeftSide(his) ? ViewTypeConstants.VIEW_TYPE_STRUCT_IMAGE_LEFT : ViewTypeConstants.VIEW_TYPE_STRUCT_IMAGE_RIGHT;
            // Any item type not listed, including negative values, shows as unsupported.
            default:
                return ViewTypeConstants.VIEW_TYPE_UNSUPPORTED;
        }
    }

    /**
     * Types returning false are inflated directly as the row; all others are nested inside the
     * common bubble wrapper by createViewHolder. The false set holds eight types: unsupported, the
     * general and light hints, received group gift, card love, new mood, new dynamic and the
     * luck-draw hint. A subclass override changes the wrapping for every row of an affected type.
     */
    protected boolean hasBubble(int viewType) {
        switch (viewType) {
            case ViewTypeConstants.VIEW_TYPE_UNSUPPORTED:
            case ViewTypeConstants.VIEW_TYPE_GENERAL_HINT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_RECEIVE_GIFT:
            case ViewTypeConstants.VIEW_TYPE_CARD_LOVE:
            case ViewTypeConstants.VIEW_TYPE_NEW_MOOD:
            case ViewTypeConstants.VIEW_TYPE_NEW_DYNAMIC:
            case ViewTypeConstants.VIEW_TYPE_LUCK_DRAW_NOTICE_HINT:
            case ViewTypeConstants.VIEW_TYPE_LIGHT_HINT:
                return false;
        }
        return true;
    }

    /**
     * Within this class the array is read once per createViewHolder call, either directly or
     * through addItemView, and each call builds a fresh array. For example, view type 37
     * (WITH_TAG_LEFT) picks message_text, while types 17 through 26 all share message_pkgame.
     */
    @Override
    protected int[] getAllLayoutIds() {
        // Indexed by view type: entry n is the layout for view type n. A new type must be appended
        // at the index equal to its constant, and reordering entries shifts every mapping. Several
        // types share a layout and differ only in holder or in the wrapper they are nested in.
        return new int[]{
                R.layout.adapter_message_unsupported, // 0

                R.layout.message_text2, // 1

                R.layout.message_text2, // 2

                R.layout.message_bigface, // 3

                R.layout.message_bigface, // 4

                R.layout.message_sound_left, // 5

                R.layout.message_sound_right, // 6

                R.layout.message_voice_left, // 7

                R.layout.message_voice_right, // 8

                R.layout.message_picture, // 9

                R.layout.message_picture, // 10

                R.layout.message_true, // 11

                R.layout.message_true, // 12

                R.layout.message_true, // 13

                R.layout.message_true, // 14

                R.layout.message_flashphoto, // 15

                R.layout.message_flashphoto, // 16

                R.layout.message_pkgame, // 17

                R.layout.message_pkgame, // 18

                R.layout.message_pkgame, // 19

                R.layout.message_pkgame, // 20

                R.layout.message_pkgame, // 21

                R.layout.message_pkgame, // 22

                R.layout.message_pkgame, // 23

                R.layout.message_pkgame, // 24

                R.layout.message_pkgame, // 25

                R.layout.message_pkgame, // 26

                R.layout.message_text, // 27

                R.layout.message_text, // 28

                R.layout.message_adventuredice, // 29

                R.layout.message_adventuredice, // 30

                R.layout.message_text, // 31

                R.layout.message_text, // 32

                R.layout.message_custombiaoqing, // 33

                R.layout.message_custombiaoqing, // 34

                R.layout.message_sendgift, // 35

                R.layout.message_sendgift, // 36

                R.layout.message_text, // 37

                R.layout.message_text, // 38

                R.layout.message_qa, // 39

                R.layout.message_qa, // 40

                R.layout.message_pkgame, // 41

                R.layout.message_pkgame, // 42

                R.layout.message_text, // 43

                R.layout.message_text, // 44

                R.layout.message_general_hint, // 45

                R.layout.message_sendgift, // 46

                R.layout.message_sendgift, // 47

                R.layout.message_sendgift, // 48

                R.layout.message_sendgift, // 49

                R.layout.message_pkgame, // 50

                R.layout.message_pkgame, // 51

                R.layout.message_general_hint, // 52

                R.layout.message_image_text_operation, // 53

                R.layout.message_image_text_operation, // 54

                R.layout.message_text, // 55

                R.layout.message_text, // 56

                R.layout.message_anim_face, // 57

                R.layout.message_anim_face, // 58

                R.layout.message_personal_info, // 59

                R.layout.message_personal_info, // 60

                R.layout.message_group_live_gift, // 61

                 R.layout.message_card_love, // 62

                  R.layout.message_match_qline, // 63

                    R.layout.message_match_qline, // 64

                    R.layout.message_new_mood, // 65

                    R.layout.message_new_dynamic, // 66

                    R.layout.message_sendgift, // 67

                    R.layout.message_sendgift, // 68

                    R.layout.message_sendgift, // 69

                   R.layout.message_sendgift, // 70

                   R.layout.message_group_live_gift, // 71

                   R.layout.message_text, // 72

                R.layout.message_system_hint,//73

                R.layout.message_mic_emoji_result,//74

                R.layout.message_tools_send_single,// 75

                R.layout.message_tools_send_single, // 76

                R.layout.message_sendgift, // 77

                R.layout.message_sendgift, // 78

                R.layout.message_sendgift,//79

                R.layout.message_sendgift,//80

                R.layout.message_group_live_gift,//81

                R.layout.message_text,//82

                R.layout.message_group_act,//83

                R.layout.message_light_hint,// 84

                R.layout.message_text2, // 85
        };
    }

    /**
     * Nests the type's own layout inside the wrapper's chat_item_common_layout container. Every
     * wrapper layout chosen by getCommonLayout must hold a ViewGroup with that id, or the cast or
     * addView fails.
     */
    private void addItemView(View view, int type) {
        ViewGroup layout = (ViewGroup) view.findViewById(R.id.chat_item_common_layout);
        // Inflating against the container with attachToRoot false gives the child the container's
        // layout params, and addView then attaches it exactly once.
        View itemView = inflater.inflate(getAllLayoutIds()[type], layout, false);
        layout.addView(itemView);
    }

    /**
     * Normal mode picks the left or right wrapper from isLeft. Live mode uses one wrapper for both
     * sides and ignores isLeft.
     */
    private int getCommonLayout(boolean isLeft) {
        switch (mode) {
            case MODE_NORMAL:
                return isLeft ? R.layout.adapter_message_common_left : R.layout.adapter_message_common_right;
            case MODE_LIVE:
                return R.layout.adapter_message_common_live;
        }
        return 0;
    }

    /**
     * Bubbled types inflate in two stages, wrapper first and inner layout second, so their holder
     * receives the wrapper as its root view. Every holder gets this adapter, and all but four also
     * get the mode.
     */
    @Override
    protected ItemViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
        View view;
        // position must be a valid index, because getItem is called here without the range check
        // that getItemViewType applies.
        BaseHistory his = getItem(position);
        if (hasBubble(viewType)) {
            // The wrapper side comes from getIsOut alone, not from isLeftSide. Live mode ignores
            // it inside getCommonLayout, and in normal mode it matches the LEFT/RIGHT split of
            // getItemViewType. For the unsided text type, the side is fixed at creation from this
            // record.
            view = inflater.inflate(getCommonLayout(his.getIsOut() == MessageDirection.isReceive.code), parent, false);
            addItemView(view, viewType);
        } else {
            // Bubble-less types use their own layout as the row root, with the list parent
            // supplying layout params.
            view = inflater.inflate(getAllLayoutIds()[viewType], parent, false);
        }

        ItemViewHolder holder;
        switch (viewType) {
            case ViewTypeConstants.VIEW_TYPE_TEXT_LEFT:
            case ViewTypeConstants.VIEW_TYPE_TEXT_RIGHT:
            case ViewTypeConstants.VIEW_TYPE_TEXT_UNSIDED:
                holder = new MessageTextHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_BIGFACE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_BIGFACE_RIGHT:
                holder = new MessageBigfaceHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_SOUND_LEFT:
            case ViewTypeConstants.VIEW_TYPE_SOUND_RIGHT:
                holder = new MessageSoundHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_VOICE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_VOICE_RIGHT:
                holder = new MessageVoiceHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_PICTURE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_PICTURE_RIGHT:
                holder = new MessagePictureHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_TRUTH_LEFT:
            case ViewTypeConstants.VIEW_TYPE_TRUTH_RIGHT:
                // Truth rows pass false to the shared holder, and the WUJIECAO rows below pass
                // true.
                holder = new MessageNormalTrueHolder(this, view, false, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_WUJIECAO_LEFT:
            case ViewTypeConstants.VIEW_TYPE_WUJIECAO_RIGHT:
                holder = new MessageNormalTrueHolder(this, view, true, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_FLASH_PHOTO_LEFT:
            case ViewTypeConstants.VIEW_TYPE_FLASH_PHOTO_RIGHT:
                holder = new MessageFlashPhotoHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_PK_GAME_LEFT:
            case ViewTypeConstants.VIEW_TYPE_PK_GAME_RIGHT:
                holder = new MessagePkGameHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GUESS_DRAW_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GUESS_DRAW_RIGHT:
                holder = new MessageGuessDrawHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GAME_SCORE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GAME_SCORE_RIGHT:
                holder = new MessageGameScoreHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GAME_OVER_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GAME_OVER_RIGHT:
                holder = new MessageGameOverHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_STRUCT_IMAGE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_STRUCT_IMAGE_RIGHT:
                holder = new MessageStructImageHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_HAREM_TITLE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_HAREM_TITLE_RIGHT:
                holder = new MessageHaremTitleHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_ADVENTURE_DICE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_ADVENTURE_DICE_RIGHT:
                holder = new MessageAdventureDiceHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_ANSWER_LEFT:
            case ViewTypeConstants.VIEW_TYPE_ANSWER_RIGHT:
                holder = new MessageAnswerHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_CUSTOM_BIAOQING_LEFT:
            case ViewTypeConstants.VIEW_TYPE_CUSTOM_BIAOQING_RIGHT:
                holder = new MessageCustomBiaoqingHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_SEND_GIFT_LEFT:
            case ViewTypeConstants.VIEW_TYPE_SEND_GIFT_RIGHT:
                holder = new MessageSendGiftHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_WITH_TAG_LEFT:
            case ViewTypeConstants.VIEW_TYPE_WITH_TAG_RIGHT:
                holder = new MessageWithTagHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_QA_LEFT:
            case ViewTypeConstants.VIEW_TYPE_QA_RIGHT:
                holder = new MessageQaHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_SHARE_MEDIA_LEFT:
            case ViewTypeConstants.VIEW_TYPE_SHARE_MEDIA_RIGHT:
                holder = new MessageShareMediaHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_INTERACTIVE_MIC_LEFT:
            case ViewTypeConstants.VIEW_TYPE_INTERACTIVE_MIC_RIGHT:
                holder = new MessageInteractiveMicHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GENERAL_HINT:
                holder = new MessageGeneralHintHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_SINGLE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_SINGLE_RIGHT:
                // 单独的送礼消息
                holder = new MessageGroupSendGiftSingleHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_ALL_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_GIFT_ALL_RIGHT:
                holder = new MessageGroupSendGiftAllHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_RANDOM_LOVERS_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_RANDOM_LOVERS_RIGHT:
                holder = new MessageGroupRandomLoversHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_RECEIVE_GIFT:
                holder = new MessageGroupReceiveGiftHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_IMAGE_TEXT_OPERATION_LEFT:
            case ViewTypeConstants.VIEW_TYPE_IMAGE_TEXT_OPERATION_RIGHT:
                holder = new MessageImageTextOperationHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_CONTENT_FILTER_LEFT:
            case ViewTypeConstants.VIEW_TYPE_CONTENT_FILTER_RIGHT:
                holder = new MessageContentFilter(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_ANIM_FACE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_ANIM_FACE_RIGHT:
                holder = new MessageAnimFace(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_PERSONAL_INFO_LEFT:
            case ViewTypeConstants.VIEW_TYPE_PERSONAL_INFO_RIGHT:
                holder = new MessagePersonalInfoHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_LIVE_GIFT:
                holder = new MessageGroupLiveGiftHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_CARD_LOVE:
                // The card love, new mood and new dynamic holders take no mode argument.
                holder = new MessageCardLoveHolder(this, view);
                break;
            case ViewTypeConstants.VIEW_TYPE_MATCH_QLINE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_MATCH_QLINE_RIGHT:
                holder = new MessageMatchQLineHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_NEW_MOOD:
                holder = new MessageNewMoodHolder(this, view);
                break;
            case ViewTypeConstants.VIEW_TYPE_NEW_DYNAMIC:
                holder = new MessageNewDynamicHolder(this, view);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_SINGLE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_SINGLE_RIGHT:
                holder = new MessageGroupSendScrawlGiftSingleHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_ALL_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_SCRAWL_GIFT_ALL_RIGHT:
                holder = new MessageGroupSendScrawlGiftAllHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_LIVE_SCRAWL_GIFT:
                // 涂鸦群组消息
                holder = new MessageGroupLiveScrawlGiftHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_LUCK_DRAW_NOTICE_LIVE:
                holder = new MessageChatRoomLuckDrawNotice(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_LUCK_DRAW_NOTICE_HINT:
                holder = new MessageChatTextRoomLuckDrawNotice(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_ROOM_MIC_EMOJI_RESULT:
                // 表情随机结果
                holder = new MessageRoomMicEmojiResult(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_TOOLS_SEND_SINGLE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_TOOLS_SEND_SINGLE_RIGHT:
                // 单独的送工具消息
                holder = new MessageToolsSendSingleHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_SINGLE_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_SINGLE_RIGHT:
                // 单独的工具赠送消息
                holder = new MessageGroupSendToolsGiftSingleHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_ALL_LEFT:
            case ViewTypeConstants.VIEW_TYPE_GROUP_SEND_TOOLS_GIFT_ALL_RIGHT:
                holder = new MessageGroupSendToolsGiftAllHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_LIVE_TOOLS:
                // 工具群组消息
                holder = new MessageGroupLiveToolsHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_CHAT_ROOM_NOTICE:
                holder = new MessageChatRoomNotice(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_GROUP_ACT:
                // 大厅活动消息
                holder = new MessageGroupActHolder(this, view, mode);
                break;
            case ViewTypeConstants.VIEW_TYPE_LIGHT_HINT:
                // 耀眼提示对话框消息
                holder = new MessageLightHintHolder(this, view, mode);
                break;
            // Catches VIEW_TYPE_UNSUPPORTED and any view type without a case here, such as a
            // constant added to the interface but not to this switch.
            default:
                holder = new MessageUnsupportedHolder(this, view);
                break;
        }
        return holder;
    }

    /**
     * Acts only when the pop-up exists and is visible. It then destroys the pop-up, drops the
     * reference and refreshes every row; a window that is set but not showing is left in the
     * field.
     */
    @Override
    public void onDismiss() {
        if (picPopWindow != null && picPopWindow.isShowing()) {
            picPopWindow.destroyImageAndExit();
            picPopWindow = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Exposes the context held by BaseItemAdapter through a public method and adds nothing else.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Subclass hooks. Apart from bindSelection, which bindViewHolder forwards to, nothing in this
     * class calls them.
     */
    public abstract void bindOtherContent(View view, int position, int type);

    public abstract boolean isPlayingAudio();

    public abstract boolean isRecording();

    public abstract void bindImageTexts(View view, int position, String[] texts);

    public abstract MessageUserInfo getUserInfo(int position);

    public abstract void bindHistory(BaseHistory history);

    public abstract boolean isScrollable();

    public abstract boolean isGroupChat();

    public abstract void bindSpecialBubble(View view, int position, int type);

    /**
     * Runs after the holder has bound its row, to lay the selection state over it.
     */
    public abstract void bindSelection(ItemViewHolder holder, int position);

    /**
     * Binding here is reduced to the selection hook. Any content binding has to happen in the
     * holders or in a subclass override.
     */
    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        bindSelection(holder, position);
    }

    /**
     * Live mode always gives white. In normal mode, only records whose getIsOut equals the
     * outgoing code get white, and every other value, including the receive code, gets
     * text_content_qv. This tests the outgoing code, while isLeftSide tests the receive code.
     */
    public int getTextColor(int position) {
        if (mode == MODE_LIVE) {
            return ContextCompat.getColor(getContext(), R.color.white);
        }
        BaseHistory his = getItem(position);
        if (his.getIsOut() == MessageDirection.isOut.code) {
            return ContextCompat.getColor(getContext(), R.color.white);
        } else {
            return ContextCompat.getColor(getContext(), R.color.text_content_qv);
        }
    }

    /**
     * Ignores the record and its position: white in live mode, text_content_qv otherwise. It
     * therefore equals getTextColor for received rows in normal mode.
     */
    public int getDefaultTextColor(int position) {
        if (mode == MODE_LIVE) {
            return ContextCompat.getColor(getContext(), R.color.white);
        } else {
            return ContextCompat.getColor(getContext(), R.color.text_content_qv);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The two steps are null-checked separately, so either one runs without the other. Listeners,
     * the handler and the pop-up are left untouched.
     */
    public void releaseResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }
}
