/*
 * Binds one chat history record to a row of the chat list, using one of two layouts chosen by view
 * type. The constructor looks up views once for that view type. bindData then fills the shared
 * parts: timestamp, avatar and badge, nickname, send state and bubble background, or, for the
 * other type, a head-image overlay. It then works out the bubble text color and calls the subclass
 * hooks bindExtra and bindItem, in that order. The adapter is held softly and supplies the
 * context, per-position user info, chat-mode flags and the item list. The bubble view's tag is the
 * state shared between the background loader and the text color lookup.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DecodeFormat;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.GradeIconMap;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.common.helper.NinePatchImageLoader;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Subclasses supply bindExtra and bindItem. The hooks supportsPortraitOverlay and getAllLayoutIds
 * default to true and can be overridden to skip the avatar and send-state binding or the bubble
 * background.
 */
public abstract class ChatItemHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    /**
     * 0 selects the full common layout (bindViews, then bindCommonItem). 1 looks up only the
     * bubble container and finds head-image views on each bind. Any other value binds no common
     * views, so those fields stay null.
     */
    protected int viewType;

    /**
     * 声音头像等等公共布局
     */
    public RelativeLayout chatItemLayout;
    public ViewGroup commonLayout;
    public CheckBox selectCheckBox;
    public TextView tipsView;
    /**
     * 头像
     */
    public View portraitLayout; // 头像布局
    public ImageView portraitView; // 头像
    public ImageView portraitBadgeView;// 挂件
    /**
     * 昵称
     */
    public TextView nicknameView;
    /**
     * 发送状态
     */
    public ImageButton stateImageButton;
    public ProgressBar progressBar;
    public TextView stateView;

    /**
     * These negative codes match no case in the switches here, so a holder built with one of them
     * caches and binds no common views.
     */
    public static final int TYPE_HIDDEN = -2;
    public static final int TYPE_SYSTEM = -3;
    public static final int TYPE_TIP = -4;

    /**
     * Because the reference is soft, get() can return null once the adapter is collected; the
     * asynchronous callbacks check isAdapterReleased before touching views.
     */
    protected SoftReference<ChatMessageAdapter> adapterRef;

    public ChatItemHolder(ChatMessageAdapter adapter, View view, int viewType) {
        super(view);
        // Must be assigned before initViewsByType, which switches on it.
        this.viewType = viewType;
        this.adapterRef = new SoftReference<ChatMessageAdapter>(adapter);
        initViewsByType();
    }

    /**
     * Runs only for view type 0. findViewById returns null for any id the inflated layout lacks,
     * so each field may be null in such a layout.
     */
    private void bindViews() {
        chatItemLayout = (RelativeLayout) getItemView().findViewById(R.id.item_chat_ly);

        selectCheckBox = (CheckBox) getItemView().findViewById(R.id.item_chat_cb);
        tipsView = (TextView) getItemView().findViewById(R.id.item_chat_tips);

        portraitLayout = getItemView().findViewById(R.id.item_chat_portrait_ly);
        portraitView = (ImageView) getItemView().findViewById(R.id.item_chat_portrait);
        portraitBadgeView = (ImageView) getItemView().findViewById(R.id.item_chat_portrait_gj);

        nicknameView = (TextView) getItemView().findViewById(R.id.item_chat_nickname);

        stateImageButton = (ImageButton) getItemView().findViewById(R.id.item_chat_state_img);
        progressBar = (ProgressBar) getItemView().findViewById(R.id.item_chat_progress);
        stateView = (TextView) getItemView().findViewById(R.id.item_chat_state);
        // Also set here so commonLayout is available for both view types 0 and 1.
        commonLayout = (ViewGroup) getItemView().findViewById(R.id.chat_item_common_layout);
    }

    private void bindCommonLayout() {
        commonLayout = (ViewGroup) getItemView().findViewById(R.id.chat_item_common_layout);
    }

    /**
     * 获得环境.
     */
    protected Context getAdapterContext() {
        return adapterRef.get().getContext();
    }

    protected HttpHost getChatService() {
        return adapterRef.get().getCallback();
    }

    /**
     * True when the holder holds no reference at all or the adapter has been collected;
     * asynchronous callbacks return early in that case.
     */
    protected boolean isAdapterReleased() {
        return adapterRef == null || adapterRef.get() == null;
    }

    @Override
    public void bindData(Context context, List<BaseHistory> items, int position) {
        // Order matters here: common views are bound first, because bindBubbleBackground sets the
        // tag that getBubbleTextColor reads next. Then bindExtra gets that color, and bindItem
        // runs last.
        switch (viewType) {
            case 0:
                bindCommonItem(context, items, position);
                break;

            case 1:
                bindHeadImage(context, items, position);
                break;
            default:
                break;
        }

        // 文字颜色赋值
        int bubbleTextColor = getBubbleTextColor(commonLayout, items.get(position), position);
        bindExtra(bubbleTextColor);

        bindItem(context, items, position);
    }

    protected boolean supportsPortraitOverlay() {
        return true;
    }

    /**
     * View type 1 holders do not cache these views, so they are looked up on every bind. Avatar
     * and label are both hidden when the overlay is off, when the friend jid parses to a uid of
     * zero or less, or when it is the assistant id.
     */
    protected void bindHeadImage(Context context, List<BaseHistory> items, int position) {
        if (adapterRef == null || adapterRef.get() == null || UserSession.currentUser == null) {
            return;
        }

        BaseHistory information = items.get(position);

        ImageView avatarView = (ImageView) getItemView().findViewById(R.id.item_content_headimg);
        TextView treasureView = (TextView) getItemView().findViewById(R.id.tv_treasure_desc);
        if (!supportsPortraitOverlay() || NumberParser.getInstance().parseUid(information.getFriendJid()) <= 0 || UserSession.isAssistantId(information.getFriendJid())) {
            if (avatarView != null)
                avatarView.setVisibility(View.GONE);
            if (treasureView != null)
                treasureView.setVisibility(View.GONE);
        } else {
            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
                // Hidden first so a recycled row never keeps a label from an earlier item; the
                // direction branches below show it again only when their conditions hold.
                if (treasureView != null)
                    treasureView.setVisibility(View.GONE);
                if (information.getIsOut() == MessageDirection.isOut.code) {
                    // 自己
                    ImageLoader.displayImageWithScaleType(avatarView, UserSession.getHeadIconUrl(), R.drawable.default_portrait);
                    // The treasure label is shown only for item types 0 and 67 with a non-empty
                    // description. In every other case it stays hidden.
                    if ((information.getItemType() == 0 || information.getItemType() == 67) && treasureView != null && !TextUtils.isEmpty(UserSession.getTreasureDesc())) {
                        treasureView.setVisibility(View.VISIBLE);
                        treasureView.setBackgroundResource(GradeIconMap.getGradeImage(UserSession.getTreasureDesc()));
                        treasureView.setText(UserSession.getTreasureDesc());
                    }
                } else {
                    // 对方
                    MessageUserInfo userInfo = adapterRef.get().getUserInfo(position);

                    // The friend's icon URL is passed through ImageUtil.replaceImageSize with the
                    // size segment "/w/50/h/50" before loading; own messages use the session head
                    // URL unchanged.
                    ImageLoader.displayImageWithScaleType(avatarView, ImageUtil.replaceImageSize(userInfo.friendIcon, "/w/50/h/50"),
                            R.drawable.default_portrait);

                    if ((information.getItemType() == 0 || information.getItemType() == 67) && treasureView != null && !TextUtils.isEmpty(userInfo.friendTreasureDesc)) {
                        treasureView.setVisibility(View.VISIBLE);
                        treasureView.setBackgroundResource(GradeIconMap.getGradeImage(userInfo.friendTreasureDesc));
                        treasureView.setText(userInfo.friendTreasureDesc);
                    }
                }

                // The position goes in the tag, not into the listener, so the click reads the
                // index written by the latest bind of this recycled view.
                avatarView.setTag(R.id.tag_key, position);

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag(R.id.tag_key);
                        // The user info for that index is serialized to JSON with fastjson,
                        // URL-encoded and appended as the user parameter of an in-app action
                        // string, which MyUrlSpan.clickAction handles.
                        MyUrlSpan.clickAction(v.getContext(), "we_inner://liveClick?user=" + CommonUtils.urlEncode(JSON.toJSONString(adapterRef.get().getUserInfo(index))));
                    }
                });
                // Long-press uses the adapter's shared listener, which can read the same tag set
                // above.
                avatarView.setOnLongClickListener(adapterRef.get().onLongClickListener);
            }
        }
    }

    /**
     * Used for view type 0 only, where bindViews has cached every common view this method touches.
     */
    private void bindCommonItem(Context context, List<BaseHistory> items, int position) {
        if (adapterRef == null || adapterRef.get() == null || UserSession.currentUser == null) {
            return;
        }

        // Forced visible on every bind, so no visibility set on this recycled view for an earlier
        // item carries over.
        getItemView().setVisibility(View.VISIBLE);
        BaseHistory information = items.get(position);

        if (supportsPortraitOverlay()) {
            // Outgoing rows show their send state. Incoming rows hide the state widgets.
            if (information.getIsOut() == MessageDirection.isOut.code) {
                // 自己
                updateSendState(this, information, position);
            } else {
                // 对方
                bindOwnerView(this, information, position);
            }
            // 聊天气泡背景
            bindBubbleBackground(information, position);

            // 设置头像
            if (information.getItemType() == 35) {
                // Item type 35 gets no portrait; every other type shows avatar and badge.
                portraitLayout.setVisibility(View.GONE);
            } else {
                portraitLayout.setVisibility(View.VISIBLE);
                MessageUserInfo value = adapterRef.get().getUserInfo(position);
                bindAvatar(portraitView, information.getIsOut(),
                        value.friendUid, value.friendName, value.friendIcon, position);

                // Stores the resolved name on the group record; the nickname branch below reads it
                // back from the record.
                if (!TextUtils.isEmpty(value.friendName) && information instanceof GroupMsgHistory) {
                    ((GroupMsgHistory) information).setFriendUsername(value.friendName);
                }

                // The badge award comes from the current user's award list for outgoing rows and
                // the friend's list otherwise. It shows only in group chat or recording mode;
                // INVISIBLE keeps its layout space.
                UserAward userAward = null;
                if (information.getIsOut() == MessageDirection.isOut.code)
                    userAward = BaseUser.getAwardGuaJian(UserSession.currentUser.getAward_list());
                else
                    userAward = BaseUser.getAwardGuaJian(value.awardList);
                if (userAward == null || !(adapterRef.get().isGroupChat() || adapterRef.get().isRecording())) {
                    portraitBadgeView.setVisibility(View.INVISIBLE);
                } else {
                    portraitBadgeView.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(portraitBadgeView, userAward.generateUrl());
                }
            }

            //设置昵称
            if (adapterRef.get().isGroupChat()
                    || adapterRef.get().isPlayingAudio()
                    || adapterRef.get().isScrollable()) {
                nicknameView.setVisibility(View.VISIBLE);
                if (UserSession.isAssistantId(information.getFriendJid()))
                    nicknameView.setText("NeedU");
                else if (UserSession.isSecondSpecialId(information.getFriendJid()))
                    nicknameView.setText("法官");
                else
                    nicknameView.setText(((GroupMsgHistory) information).getFriendUsername());
            } else {
                nicknameView.setVisibility(View.GONE);
            }
        }

        // 绑定时间戳
        if (!TextUtils.isEmpty(information.getChatDate())) {
            // The timestamp tip appears only when the record carries a non-empty chat date.
            tipsView.setText(information.getChatDate());
            tipsView.setVisibility(View.VISIBLE);
        } else
            tipsView.setVisibility(View.GONE);
    }

    /**
     * 聊天气泡背景
     */
    private void bindBubbleBackground(final BaseHistory information, final int position) {

        // When the hook returns false, the background is removed (resource 0) and the tag cleared,
        // so getBubbleTextColor falls back to the adapter's color.
        if (!getAllLayoutIds()) {
            commonLayout.setBackgroundResource(0);
            commonLayout.setTag(R.id.tag_key, null);
            return;
        }
        // 布局背景
        boolean flag = information.getIsOut() == MessageDirection.isOut.code;// boolean，是否自己
        // Right bubble for own messages, left for the friend's. It serves either as the final
        // background or as the placeholder while an award bubble loads.
        final int bubble = flag ? R.drawable.air_right : R.drawable.air_left;
        MessageUserInfo value = adapterRef.get().getUserInfo(position);
        UserAward userAward = flag
                ? BaseUser.getAwardQiPao(UserSession.currentUser.getAward_list())
                : BaseUser.getAwardQiPao(value == null ? null : value.awardList);
        // The custom award bubble is used only when an award exists and the chat is a group chat
        // or recording. The adapter's NinePatchImageLoader gets the remote URL and local path, so
        // text color can only be fixed after the image arrives.
        if (userAward != null && (adapterRef.get().isGroupChat() || adapterRef.get().isRecording())) {
            adapterRef
                    .get()
                    .imageLoader
                    .loadImage(commonLayout,
                            userAward.generateUrl(),
                            userAward.generateLocalAbsPath(),
                            bubble, new NinePatchImageLoader.ImageLoadCallback() {

                                @Override
                                public void onImageLoaded(View view, String url) {
                                    if (isAdapterReleased()) {
                                        return;
                                    }
                                    // The tag is set only once loading succeeds, then bindExtra
                                    // runs again so the text color matches the custom bubble;
                                    // until then the default color applies.
                                    commonLayout.setTag(R.id.tag_key, "award");
                                    bindExtra(getBubbleTextColor(commonLayout, information,
                                            position));
                                }

                            });
        } else {

            // Clearing the tag stops a recycled view that once showed an award bubble from keeping
            // the award text color.
            commonLayout.setBackgroundResource(bubble);
            commonLayout.setTag(R.id.tag_key, null);
        }

    }

    /**
     * Hook that, when false, makes bindBubbleBackground drop the bubble background; overridable by
     * subclasses.
     */
    protected boolean getAllLayoutIds() {
        return true;
    }

    /**
     * 对方消息：显示头像，隐藏发送状态
     */
    public void bindOwnerView(ChatItemHolder holder, BaseHistory information, int position) {
        // Acts on the holder passed in, not necessarily this one; incoming rows never show send
        // state.
        holder.portraitView.setVisibility(View.VISIBLE);
        holder.stateView.setVisibility(View.GONE);
        holder.stateImageButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示当前发送状态
     */
    public void updateSendState(ChatItemHolder holder, BaseHistory information, final int position) {

        // The stored state code is mapped to a status and compared by code. In the first branch
        // only the progress bar is shown; the sent and read branches show a colored label except
        // in group chat or while audio plays; the fail branch shows a retry button; the none
        // branch hides all three.
        MessageSendStatus messageSendStatus = MessageSendStatus.fromCode(information.getState());
        if (messageSendStatus.code == MessageSendStatus.normal.code) {
            // 正常
            holder.stateView.setVisibility(View.GONE);
            holder.stateImageButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

        } else if (messageSendStatus.code == MessageSendStatus.sent.code) {
            // 已发送
            if (adapterRef.get().isGroupChat()
                    || adapterRef.get().isPlayingAudio()) {
                holder.stateView.setVisibility(View.GONE);
            } else {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setBackgroundResource(R.color.msg_state_sent); // 状态颜色
                holder.stateView.setText(messageSendStatus.label);
            }
            holder.stateImageButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

        } else if (messageSendStatus.code == MessageSendStatus.read.code) {
            // 已读取
            if (adapterRef.get().isGroupChat()
                    || adapterRef.get().isPlayingAudio()) {
                holder.stateView.setVisibility(View.GONE);
            } else {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setBackgroundResource(R.color.msg_state_read); // 状态颜色
                holder.stateView.setText(messageSendStatus.label);
            }
            holder.stateImageButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

        } else if (messageSendStatus.code == MessageSendStatus.fail.code) {
            // 发送失败
            holder.stateView.setVisibility(View.GONE);
            holder.stateImageButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            // Retry uses the position captured at bind time and checks it against the adapter's
            // current item list. The record's state is reset, the adapter rebinds it, message code
            // 1 with the position goes to the adapter's handler, and the chat view is asked to
            // show it. Any exception is printed and swallowed.
            holder.stateImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (position >= 0 && position < adapterRef.get().getItems().size()) {
                            BaseHistory msg = adapterRef.get().getItems().get(position);
                            msg.setState(MessageSendStatus.normal.code); // 将失败转换为正常状态
                            adapterRef.get().bindHistory(msg);

                            if (adapterRef.get().uiHandler != null) {
                                Message message = adapterRef.get().uiHandler.obtainMessage();
                                message.what = 1;
                                message.obj = position;
                                message.sendToTarget();
                            }

                            if (adapterRef.get().chatView != null) {
                                adapterRef.get().chatView.showHistory(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (messageSendStatus.code == MessageSendStatus.none.code) {
            // 不显示
            holder.stateView.setVisibility(View.GONE);
            holder.stateImageButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像
     */
    public void bindAvatar(ImageView imageView, int isOut, final String jid, final String nickname, String headImage, final int position) {
        // Returns without change when there is no view or no logged-in user.
        if (imageView == null || UserSession.currentUser == null)
            return;

        if (isOut == MessageDirection.isOut.code) {
            // 自己
            ImageLoader.displayImageWithScaleType(imageView, UserSession.currentUser.getHeadimgSmallurl(), R.drawable.default_portrait);
            // Tapping one's own avatar opens one's own person page through BaseActivity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.startPersonPage(getAdapterContext());
                }
            });

            // Listeners are cleared or replaced in every branch because the view is recycled and
            // an earlier bind may have set them.
            imageView.setOnLongClickListener(null);
        } else {
            if (UserSession.isAssistantId(jid)) {
                // 小助手
                imageView.setImageResource(R.drawable.image_assistant);
                imageView.setOnClickListener(null);
                imageView.setOnLongClickListener(null);
            } else if (UserSession.isSecondSpecialId(jid)) {
                // 法官
                imageView.setImageResource(R.drawable.default_judge);
                imageView.setOnClickListener(null);
                imageView.setOnLongClickListener(null);
            } else {
                // 非法官
                ImageLoader.displayImageWithScaleType(imageView, WEUserInfo.getSmallHeadImageUrl(headImage), R.drawable.default_portrait);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (adapterRef == null || adapterRef.get() == null)
                            return;

                        try {
                            // The friend jid is turned into a numeric uid for the person page
                            // extras.
                            int uid = NumberParser.getInstance().parseUid(jid);
                            String nn = nickname;

                            Intent intent = new Intent(getAdapterContext(), PersonPageActivity.class);
                            intent.putExtra("INTENT_UID", uid);
                            intent.putExtra("INTENT_NICKNAME", nn);
                            // The session id goes along as the group id only when the adapter is
                            // not recording.
                            if (!adapterRef.get().isRecording()) {
                                intent.putExtra("INTENT_GROUP_ID",
                                        adapterRef.get().sessionId);
                            }
                            getAdapterContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Same position tag used by the shared long-click listener.
                imageView.setTag(R.id.tag_key, position);
                imageView.setOnLongClickListener(adapterRef.get().onLongClickListener);
            }
        }
    }

    /**
     * 绑定图片消息
     */
    public void bindImageMessage(final BaseHistory information, final int position, final ImageView imageView, final ChatMessageAdapter.OnAudioProgressListener listener) {
        // Content holds either a local file path or a remote URL. Outgoing images are always
        // decoded from the local file. Incoming ones are downloaded only when the content is an
        // HTTP URL; otherwise they are decoded locally as well.
        File file = new File(information.getContent());
        if (information.getIsOut() == MessageDirection.isOut.code) {
            // BitmapFactory.decodeFile returns null when decoding fails, and a missing file also
            // yields null, so both cases end on the placeholder.
            Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(information.getContent()) : null;
            setBitmapOrPlaceholder(imageView, bitmap );
        } else {
            String imageUrl = information.getContent();
            if (CommonUtils.isHttpUrl(imageUrl)) {
                // The placeholder stays until the download finishes, but the listener gets a file
                // path and this method never sets the downloaded bitmap on the view.
                imageView.setImageResource(R.drawable.default_bbs_null);
                downloadAndCompressImage(imageUrl, position, imageView, listener);
            } else {
                Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(information.getContent()) : null;
                setBitmapOrPlaceholder(imageView, bitmap);
            }
        }
    }

    /**
     * 下载网络图片，压缩本地缓存，通回调传出去
     */
    private void downloadAndCompressImage(final String imageUrl, final int position, final ImageView imageView, final ChatMessageAdapter.OnAudioProgressListener listener) {
        // Decodes as ARGB_8888. On failure it shows a toast and the failure image, and makes the
        // image tappable to retry.
        ImageLoader.loadBitmap(getAdapterContext(), imageUrl, 0, DecodeFormat.PREFER_ARGB_8888, new SimpleLoadListener() {
            @Override
            public void onLoadComplete(Object resource) {
                handleBitmap((Bitmap) resource);
            }

            @Override
            public void onLoadFailed(Drawable e) {
                if (isAdapterReleased()) {
                    return;
                }
                CommonUtils.showToastRes(R.string.chat_download_faild);
                imageView.setImageResource(R.drawable.upload_fail_hintimg);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap starts a fresh load with the same arguments; a later failure
                        // installs a new listener again.
                        downloadAndCompressImage(imageUrl, position, imageView, listener);
                    }
                });
            }

            /**
             * 压缩图片并通知监听器
             */
            public void handleBitmap(Bitmap bm) {
                if (isAdapterReleased()) {
                    return;
                }
                List<BaseHistory> historyList = adapterRef.get().getItems();
                // Returns without compressing when the bitmap is null or the captured position is
                // outside the current item list.
                if (bm == null || position < 0 || historyList == null || position >= historyList.size()) {
                    return;
                }

                try {
                    int width = bm.getWidth();
                    int height = bm.getHeight();

                    BaseHistory history = historyList.get(position);
                    // The output path comes from both jids of the record at that position and the
                    // "_jpg" suffix.
                    String path = ImageUtil.buildTimestampedFilePath(history.getMyJid(), history.getFriendJid(), "_jpg");
                    // Item type 14 is blurred with radius 23.8 before compressing; other types are
                    // compressed as is. Both calls pass the same 100 and 720 arguments.
                    if (history.getItemType() == 14) {
                        // 先模糊再压缩
                        JpegCompressJni.compressBitmap(ImageUtil.blurBitmap(bm, 23.8f, false), path, true, 100, 720);
                    } else {
                        JpegCompressJni.compressBitmap(bm, path, true, 100, 720, false);
                    }
                    // The listener gets the downloaded bitmap's own width and height, read before
                    // compressing, plus the position and the written file path.
                    if (listener != null)
                        listener.onProgress(width, height, position, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null bitmap shows the generic placeholder instead.
     */
    private void setBitmapOrPlaceholder(ImageView imageView, Bitmap bitmap) {
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.default_bbs_null);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 根据viewtype初始化views
     */
    private void initViewsByType() {
        // Runs once from the constructor: type 0 caches every common view, type 1 only the bubble
        // container, other types nothing.
        switch (viewType) {
            case 0:
                bindViews();
                break;
            case 1:
                bindCommonLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the absolute difference, so timestamps ahead of server time count too. The comparison
     * is strict: with now 1,000,000 ms and time 850,000 ms the gap is 150,000 > 120,000 and gives
     * true, while a gap of exactly 120,000 gives false.
     */
    public boolean isTimeGapOver(BaseHistory information) {
        long now = DateTimeUtils.getServerTimeMillis();
        long time = information.getTimestamp();
        long interval = Math.abs(now - time);

        // 两分钟
        return interval > 120 * 1000;
    }

    /**
     * A view without the "award" tag, or a null view, gets the adapter's per-position color. With
     * the tag, the award and chat-mode check from bindBubbleBackground is repeated. For example,
     * award id 10004 in a group chat gives text_black_qv, while 10001 or any other id gives
     * text_content_qv. A tagged view whose award or mode no longer qualifies also falls back to
     * the adapter color.
     */
    protected int getBubbleTextColor(View commonLayout2,
                                     final BaseHistory information, final int position) {
        Object tag = commonLayout2 != null ? commonLayout2.getTag(R.id.tag_key) : null;
        ChatMessageAdapter adapter = adapterRef.get();
        if (tag != null) {
            if ("award".equals(tag)) {
                MessageUserInfo userInfo = adapterRef.get().getUserInfo(position);
                UserAward userAward = information.getIsOut() == MessageDirection.isOut.code ? BaseUser.getAwardQiPao(UserSession.currentUser != null ? UserSession.currentUser.getAward_list() : null)
                        : BaseUser.getAwardQiPao(userInfo != null ? userInfo.awardList : null);
                if (userAward != null && (adapter.isGroupChat() || adapter.isRecording())) {
                    if (userAward.getAward_id() == 10001) {
                        return ContextCompat.getColor(getAdapterContext(), R.color.text_content_qv);
                    } else if (userAward.getAward_id() == 10004) {
                        return ContextCompat.getColor(getAdapterContext(), R.color.text_black_qv);
                    }
                    return ContextCompat.getColor(getAdapterContext(), R.color.text_content_qv);
                }

            }
        }
        return adapter.getTextColor(position);
    }

    // 应用文字颜色
    protected abstract void bindExtra(int textColor);

    /**
     * Called last in bindData, after the common views and bindExtra are set.
     */
    public abstract void bindItem(Context context, List<BaseHistory> items, int position);

    /**
     * Holds the same value as the literal that bindBubbleBackground writes and getBubbleTextColor
     * compares, so all three must stay equal.
     */
    public static final String AWARD_TAG = "award";
}
