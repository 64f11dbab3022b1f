/*
 * Renders a chat item whose metadata is JSON for an interactive-mic message, showing its content
 * text with a voice icon to the left. bindItem parses the item's meta into IMInteractiveMicMeta,
 * then picks a white or black icon from three inputs: the item's direction, the award that
 * BaseUser.getAwardQiPao returns from an award list, and whether the adapter is playing audio or
 * recording. Outgoing items take the award list from UserSession.currentUser, and incoming items
 * take it from the adapter's MessageUserInfo for the same position. Taps go to the adapter's
 * itemClickListener, and bindExtra only recolors the text.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.lib.im.model.IMInteractiveMicMeta;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.util.List;

public class MessageInteractiveMicHolder extends ChatItemHolder {

    /**
     * The single view this holder writes: it carries the message text, the left-hand icon, its
     * padding and the click listener.
     */
    @BindView(R.id.item_chat_txt)
    TextView txtContent;


    public MessageInteractiveMicHolder(ChatMessageAdapter adapterRef, View vItem, int nDirection) {
        super(adapterRef, vItem, nDirection);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> lstData, int position) {
        // If the adapter is gone, the method returns without touching the views. If the meta
        // cannot be parsed or parses to null, the views are cleared before returning.
        if (isAdapterReleased()) {
            return;
        }
        // The item comes from the adapter's getItem, not from lstData, so the position must be
        // valid in the adapter's own list.
        BaseHistory data = adapterRef.get().getItem(position);
        String strMeta = data.getMeta();
        IMInteractiveMicMeta interMicMeta;
        try {
            // Any exception from fastjson is caught and treated like a null result, so malformed
            // meta reaches the clearing branch below.
            interMicMeta = JSONObject.parseObject(strMeta, IMInteractiveMicMeta.class);
        } catch (Exception e) {
            interMicMeta = null;
        }
        if (interMicMeta == null) {
            // Clearing the text, icon and listener keeps a reused view from showing or reacting as
            // the previous message did.
            txtContent.setText("");
            txtContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtContent.setOnClickListener(null);
            return;
        }

        String text = interMicMeta.getContent();
        // Five dp of gap between icon and text, converted to pixels for the current screen
        // density.
        txtContent.setCompoundDrawablePadding(ViewUtils.dpToPx(getAdapterContext(), 5.0F));
        int nIsOut = data.getIsOut();
        ChatMessageAdapter chatMessageAdapter = adapterRef.get();
        MessageUserInfo msgUserInfo = chatMessageAdapter.getUserInfo(position);
        List<UserAward> lstAward;
        // Example: an outgoing item whose award has id 10001 gets the white icon only while the
        // adapter is playing or recording; with any other award, with no award, or when idle it
        // gets the black one.
        if (nIsOut == MessageDirection.isOut.code) {
            UserAward award = null;
            // When UserSession.currentUser is null, null is handed to getAwardQiPao as the list.
            lstAward = UserSession.currentUser != null ? UserSession.currentUser.getAward_list() : null;
            award = BaseUser.getAwardQiPao(lstAward);
            if (award != null) {
                if (chatMessageAdapter.isPlayingAudio() || chatMessageAdapter.isRecording()) {
                    if (award.getAward_id() == 10001) {
                        txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_white, 0, 0, 0);
                    } else {
                        txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_black, 0, 0, 0);
                    }
                } else {
                    txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_black, 0, 0, 0);
                }
            } else {
                txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_black, 0, 0, 0);
            }
        } else {
            // Incoming items read awards from the per-position user info, and a null info passes a
            // null list on.
            lstAward = msgUserInfo != null ? msgUserInfo.awardList : null;
            UserAward award = BaseUser.getAwardQiPao(lstAward);
            if (award != null) {
                // Incoming is the mirror case: black only when an award exists, audio is playing
                // or recording, and the award id is not 10001; every other case shows white.
                if (chatMessageAdapter.isPlayingAudio() || chatMessageAdapter.isRecording()) {
                    if (award.getAward_id() == 10001) {
                        txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_white, 0, 0, 0);
                    } else {
                        txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_black, 0, 0, 0);
                    }
                } else {
                    txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_white, 0, 0, 0);
                }
            } else {
                txtContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_chat_white, 0, 0, 0);
            }
        }
        // Text and listener are set last, on the same view that the clearing branch resets.
        txtContent.setText(text);
        txtContent.setOnClickListener(chatMessageAdapter.itemClickListener);

    }

    /**
     * Applies the color only to the text; the compound drawable chosen in bindItem keeps its own
     * colors.
     */
    @Override
    protected void bindExtra(int color) {
        txtContent.setTextColor(color);
    }
}
