/*
 * Drives the emoji keyboard panel tied to a chat text field, and sends typed text, faces and
 * custom stickers to the target set by setChatTo. The container's visibility is the only state the
 * PkStateListener callbacks read. onCountdownEnd wires the keyboard lazily on its first call and
 * shows the panel when it is hidden. onPkStarted hides the panel when it is shown, and
 * onCountdownTick resizes its height. The target is read each time something is sent, so setChatTo
 * must run before the first send.
 */
package com.selvolio.needu.module.lover.helper;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.emoji.EmojiKeyboardView;
import com.selvolio.needu.lib.emoji.callback.EmojiCallback;
import com.selvolio.needu.lib.emoji.callback.EmptyClickListener;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.model.events.EmojiCancelSearchEvent;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.model.IMText;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.pk.PkStateListener;
import com.selvolio.needu.module.common.model.FaceMapNew;
import com.selvolio.needu.module.common.widget.LinearVisibleListenerLayout;

import de.greenrobot.event.EventBus;

public class ChatInputPanel implements PkStateListener {
    private LinearVisibleListenerLayout container;
    private EmojiKeyboardView emojiKeyboard;
    private EditText inputEditText;
    private EmojiCallback emojiListener;
    private MessageSender chatSession;
    private IMTO imTo;
    private boolean initialized = false;
    private TextView searchButton;
    private boolean compactMode = false;
    private View.OnClickListener searchClickListener;


    /**
     * The keyboard is looked up in the container by the chatting_keyboard id, so the container's
     * layout must hold that view. Nothing is wired until initKeyboard runs.
     */
    public ChatInputPanel(LinearVisibleListenerLayout container, MessageSender
            chatSession, EditText inputEditText, TextView textView, boolean compact) {
        this.container = container;
        this.inputEditText = inputEditText;
        this.searchButton = textView;
        this.chatSession = chatSession;
        this.compactMode = compact;
        emojiKeyboard = (EmojiKeyboardView) container.findViewById(R.id.chatting_keyboard);
    }

    public void setSearchClickListener(View.OnClickListener listener){
        this.searchClickListener = listener;
    }


    /**
     * Sets up the text watcher, then shows the keyboard with a send handler that sends the field's
     * text to chatSession and imTo and then empties the field. After that it attaches the emoji,
     * delete and search listeners. Exceptions and OutOfMemoryError are only printed, so a failure
     * partway through leaves the keyboard partly wired.
     */
    private void initKeyboard() {
        // Set before the try block, so a failed setup is not retried by later onCountdownEnd
        // calls.
        initialized = true;
        try {
            // Added before the keyboard is shown, so the send button follows the text from the
            // start.
            addTextWatcher();
            emojiKeyboard.showEmojiKeyboard(inputEditText, getKeyboardHeight(), compactMode, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable editable = inputEditText.getText();
                    if (TextUtils.isEmpty(editable))
                        return;/* 不能发空消息 */
                    new IMText().setText(editable.toString());
                    // imTo is read at click time, so a later setChatTo call changes where later
                    // messages go.
                    IMMessageSender.sendText(chatSession
                            , editable.toString(), new MessageSendCallback(), imTo);
                    // Emptying the field fires the text watcher, which disables the send button
                    // when not in compact mode.
                    inputEditText.setText("");/* 完成发送后,清除编辑框 */
                }
            });
            // Must come before setEmojiSendListener, because emojiListener is only created here
            // and would otherwise be null.
            initEmojiListener();
            emojiKeyboard.setEmojiSendListener(emojiListener);
            emojiKeyboard.setOnDeleteListener(new EmptyClickListener() {
                @Override
                public void onEmptyClick() {
                    CommonUtils.deleteLastFaceToken(inputEditText);
                }
            });
            emojiKeyboard.setOnClickSearchListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so setSearchClickListener may be called before or after
                    // initialization; while it is null the click does nothing.
                    if (searchClickListener != null) {
                        searchClickListener.onClick(v);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Read again on each onCountdownEnd, so a newly saved height is picked up when the panel is
     * next shown.
     */
    private int getKeyboardHeight() {
        return ChatInputBar.getSavedKeyboardHeight();
    }


    /**
     * Initializes on the first call. If the container is hidden, it reapplies the saved height,
     * shows the keyboard and makes the container visible. If the container is already visible,
     * only the lazy initialization can happen.
     */
    @Override
    public void onCountdownEnd() {
        if (!isInitialized()) {
            initKeyboard();
        }
        if (!isPkActive()) {
            emojiKeyboard.setKeyboardHeight(getKeyboardHeight());
            emojiKeyboard.show();
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the container is visible and the keyboard has been initialized, so before
     * initKeyboard the keyboard's hide is never called.
     */
    @Override
    public void onPkStarted() {
        if (isPkActive()) {
            if (isInitialized()) {
                emojiKeyboard.hide();
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cast requires the container's layout params to be LinearLayout params; the given height
     * replaces the current one on each tick.
     */
    @Override
    public void onCountdownTick(int height) {
        LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams) container.getLayoutParams();
        pms.height = height;
        container.setLayoutParams(pms);
    }

    private boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public boolean isPkActive() {
        return container.getVisibility() == View.VISIBLE;
    }


    /**
     * Overlay views are removed only after initialization and outside compact mode; any exception
     * is printed and ignored.
     */
    @Override
    public void onPkStopped() {
        try {
            if (initialized && !compactMode) {
                emojiKeyboard.removeOverlayViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChatTo(IMTO imTo) {
        this.imTo = imTo;
    }

    private void addTextWatcher() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In compact mode the send button is never toggled here. Otherwise text of length
                // 0 disables it and any longer text enables it: typing "a" enables it, and
                // deleting back to empty disables it.
                if (!compactMode) {
                    if (emojiKeyboard == null || emojiKeyboard == null) {
                        return;
                    }
                    if (s.length() > 0) {
                        emojiKeyboard.setSendButtonEnabled(true);
                    } else {
                        emojiKeyboard.setSendButtonEnabled(false);
                    }
                }
            }
        });
    }

    private void initEmojiListener() {
        // Built once and reused, so repeated initKeyboard calls keep the same callback instance.
        if (emojiListener == null) {
            emojiListener = new EmojiCallback() {
                @Override
                public void onEmojiSelected(EmojiInfo value) {
                    // The cursor position is taken before branching but is used only by the
                    // local_emoji branch.
                    int index = inputEditText.getSelectionStart();
                    // A local_emoji is not sent. Its description is mapped to a key with table 3,
                    // rendered as face spans and inserted at the cursor. An empty description is
                    // ignored.
                    if (TextUtils.equals(value.getLocalEmojiType(), "local_emoji")) {
                        if (TextUtils.isEmpty(value.getDescription())) {
                            return;
                        }
                        String keyString = FaceMapNew.getFaceKeyByDescription(3, value.getDescription());
                        SpannableStringBuilder builder = CommonUtils.parseHtmlWithFacesDefaultColor(
                                AppInitializer.getInstance().getApplication()
                                , keyString, false);
                        inputEditText.getText().insert(index, builder);
                        return;
                    }
                    // A local_big_emoji is sent at once as a face message, with type 1 and a key
                    // mapped from its description with table 0.
                    if (TextUtils.equals(value.getLocalEmojiType(), "local_big_emoji")) {
                        if (TextUtils.isEmpty(value.getDescription())) {
                            return;
                        }
                        String keyString = FaceMapNew.getFaceKeyByDescription(0, value.getDescription());
                        IMMessageSender.sendFace(chatSession
                                , 1, keyString
                                , new MessageSendCallback()
                                , imTo);
                        return;
                    }
                    // 根据地址后缀取图片类型
                    String wsUrl = value.getWsUrl();
                    String typeCustom = null;
                    // The check looks for the substring anywhere in the lowercased URL: "X/A.GIF"
                    // gives "gif" and ".../a.png" falls through to its last three characters,
                    // "png". An empty or null URL leaves the type null.
                    if (!TextUtils.isEmpty(wsUrl)) {
                        if (wsUrl.toLowerCase().contains(".gif")) {
                            typeCustom = "gif";
                        } else if (wsUrl.toLowerCase().contains(".webp")) {
                            typeCustom = "webp";
                        } else {
                            typeCustom = wsUrl.substring(wsUrl.length() - 3);
                        }
                    }

                    // When the search button is on screen it is clicked; otherwise an
                    // EmojiCancelSearchEvent is posted on the default EventBus. The sticker is
                    // sent in both cases.
                    if (searchButton != null && searchButton.isShown()) {// 搜索中
                        searchButton.performClick();
                    } else {
                        EventBus.getDefault().post(new EmojiCancelSearchEvent());
                    }
                    IMMessageSender.sendCustomBiaoqing(chatSession, wsUrl, typeCustom
                            , value.getDescription(), value.getWs_w(), value.getWs_h()
                            , value.getWs_id(), new MessageSendCallback(), imTo);
                }
            };
        }
    }
}
