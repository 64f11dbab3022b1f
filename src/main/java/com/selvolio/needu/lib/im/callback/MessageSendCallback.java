/*
 * Finishes a message send. It finds the stored outgoing record by the id set with setFriendUid,
 * and moves it to sent or failed, then saves it and broadcasts the new state. The record comes
 * from the one-to-one table when chatType is 1 and from the group table otherwise. On failure it
 * may also show toasts, trigger an IM re-init or re-login, write a system tip or mute notice into
 * the chat, or broadcast a group-exit event. handleErrorCode, loadHistory, updateHistoryState and
 * saveHistory are static, so they can be used without an instance.
 */
package com.selvolio.needu.lib.im.callback;

import android.os.Bundle;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;

public class MessageSendCallback implements TIMValueCallBack {
    /**
     * 1 is one-to-one and everything else uses group storage. 2 also enables the group-exit
     * broadcast, and 5 skips the follow-up error handling. The no-arg constructor sets 1.
     */
    private int chatType;
    private EmptyCallback emptyCallback = new EmptyCallback();
    /**
     * Despite its name, this is passed to the message-id lookups. It must be set before the SDK
     * calls back, because both result paths look up the stored record with it.
     */
    private String friendUid;

    public MessageSendCallback(){
        chatType = 1;
    }
    public MessageSendCallback(int chatType){
        this.chatType = chatType;
    }

    public void setChatType(int chatType){
        this.chatType =chatType;
    }

    public void setFriendUid(String friendUid){
        this.friendUid = friendUid;
    }

    @Override
    public void onError(int i, String s) {
        emptyCallback.onError(i, s);
        Analytics.getInstance().track("im", "send_err", i+"|"+s, 3);
        // The record is loaded before the chat-type checks, so even type 5 gets its stored state
        // set to failed.
        BaseHistory message = loadHistory(friendUid, chatType==1);
        updateHistoryState(message,null,MessageSendStatus.fail.code,chatType != 1);
        // For type 5, only content-filter code 80001 gets a toast. The method then returns, with
        // no re-login handling and no tips.
        if (chatType==5){
            if (i == 80001){
                CommonUtils.showToastRes(R.string.tips_im_content_filter);
            }
            return;
        }
        // A failed user send calls handleErrorCode with toasts enabled.
        handleErrorCode(i, true);
        if (i == 20006 || i == 80001 || i == 10016) {
            // A content-filter tip is written into the chat for 20006, 80001 and 10016. Codes
            // 20012 and 10017 write the mute notice instead.
            saveSilentTip(message);
        } else if (i == 20012) {
            saveSilentNotice();
        } else if (i == 10017) {
            saveSilentNotice();
        } else if (i == 10007){
            // This runs only for chatType 2 with a found record. The cast holds because non-1
            // types were loaded from the group table.
            if (isGroupChat() && message!=null) {
                Bundle bundle = new Bundle();
                bundle.putString("group_id", ((GroupMsgHistory) message).getGroupId());
                BroadcastHelper.sendBroadcast2(bundle, "IM_EXIST_GROUP");
            }
        }
    }

    /**
     * This is static and shared with HeartbeatCallback. showTip controls only the toasts. The
     * re-init broadcast for 6013 and the re-login steps go out regardless. Codes not listed here
     * do nothing.
     */
    public static void handleErrorCode(int code, boolean showTip){
        if (code == 6200){//网络未连接
            if (showTip) {
                CommonUtils.showToastRes(R.string.im_connect_error);
            }
        } else if (code == 6012){
            if (showTip) {
                CommonUtils.showToastRes(R.string.im_connect_timeout_error);
            }
        }  else if (code == 6011){
            if (showTip) {
                // Code 6011 shows its toast only on the main thread. On any other thread nothing
                // is shown for it.
                if (AppInitializer.isMainThread()) {
                    CommonUtils.showToast(AppInitializer.getInstance().getApplication().getString(R.string.im_invalid_user));
                }
            }
        } else if (code == 6013){//本地im没初始化
            BroadcastHelper.sendBroadcast2(null, "event.im_init");
        }else if (code == 6017 || code == 6206 || code == 6014
                || code == 20002 || code == 70052
                || code == 70009 ||code == 70001 || code == 70002){
            UserSession.saveImSign("");
            BroadcastHelper.sendBroadcast2(null, "event.im_login");
        }
    }

    /**
     * Nothing is written when no record was found. Non-1 chat types write to the group of the
     * stored record and pass chatType along.
     */
    private void saveSilentTip(BaseHistory dbMessage) {
        if (dbMessage != null) {
            if (chatType==1){
                String tips = getSystemTipPrefix() + AppInitializer.getInstance().getApplication().getString(R.string.tips_im_content_filter);
                ChatDbManager.getInstance().saveSystemMessage("", dbMessage.getFriendJid(), tips, System.currentTimeMillis());
            }else {
                String tips = getSystemTipPrefix() + AppInitializer.getInstance().getApplication().getString(R.string.tips_im_content_filter);
                ChatDbManager.getInstance().saveGroupSystemMessageDefault(((GroupMsgHistory) dbMessage).getGroupId(), tips, System.currentTimeMillis(),chatType);
            }
        }
    }

    private boolean isGroupChat(){
        return chatType == 2;
    }
    private boolean isCircleChat(){
        return chatType == 3;
    }
    private boolean isChatRoomChat(){
        return chatType == 4;
    }


    @Override
    public void onSuccess(Object o) {
        TIMMessage msg = (TIMMessage) o;
        onMessageSent(msg);
    }

    /**
     * Both the SDK success path and direct callers end here. The SDK unique id is stored as a
     * string.
     */
    public void onMessageSent(TIMMessage msg) {
        emptyCallback.onMessageSent(msg);
        BaseHistory message = loadHistory(friendUid, chatType==1);
        updateHistoryState(message, String.valueOf(msg.getMsgUniqueId()),MessageSendStatus.sent.code, chatType != 1);
    }


    public static BaseHistory loadHistory(String friendUid, boolean isC2c){
        return isC2c ? ChatDbManager.getInstance().findMsgByMsgId(friendUid) : ChatDbManager.getInstance().findGroupMsgByMsgId(friendUid);
    }


    /**
     * The record is changed only while its state is neither sent nor read. A late failure
     * therefore cannot downgrade a delivered message, and a repeated success has no effect. It
     * returns the saved record, or null when nothing changed. A null msgUniqueId keeps the stored
     * id.
     */
    public static BaseHistory updateHistoryState(BaseHistory dbMessage,String msgUniqueId, int state, boolean isGroup){
        if (dbMessage==null){
            return null;
        }
        if (dbMessage!=null && dbMessage.getState()!= MessageSendStatus.sent.code && dbMessage.getState()!= MessageSendStatus.read.code) {
            if (msgUniqueId!=null){
                dbMessage.setMsgUniqueId(msgUniqueId);
            }
            dbMessage.setState(state);
            saveHistory(dbMessage, isGroup);
            return dbMessage;
        }
        return null;
    }


    /**
     * Each broadcast goes out only after its save. Any exception is printed and swallowed, so a
     * failed save sends no broadcast and the caller is not told.
     */
    public static void saveHistory(BaseHistory dbMessage, boolean isGroup){
        try {
            if (isGroup) {
                ChatDbManager.getInstance().saveGroupMsg((GroupMsgHistory) dbMessage);
                Bundle bundle = new Bundle();
                bundle.putParcelable("serializableGroupMsgHistory", dbMessage);
                BroadcastHelper.sendBroadcast2(bundle, "GROUP_MSG_STATE");

            } else {
                ChatDbManager.getInstance().getMsgHistoryDao().createOrUpdate((MsgHistory) dbMessage);
                //保存成功,通知UI发送状态
                Bundle bundle = new Bundle();
                bundle.putString("friendUid", dbMessage.getFriendJid());
                bundle.putInt("ID", dbMessage.getId());
                bundle.putInt("STATE", dbMessage.getState());
                bundle.putInt("type", 1);
                BroadcastHelper.sendBroadcast2(bundle, "Message_Action_State");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * This looks up the record again by friendUid rather than taking the one onError loaded. If
     * nothing is found, it returns without writing.
     */
    private void saveSilentNotice() {
        String tips = buildSilentText();
        if (chatType == 1) {
            MsgHistory message = ChatDbManager.getInstance().findMsgByMsgId(friendUid);
            if (message == null) {
                return;
            }
            ChatDbManager.getInstance().saveSystemMessage("", message.getFriendJid(), tips, System.currentTimeMillis());
        } else {
            GroupMsgHistory groupMessage = ChatDbManager.getInstance().findGroupMsgByMsgId(friendUid);
            if (groupMessage == null) {
                return;
            }
            ChatDbManager.getInstance().saveGroupSystemMessageDefault(groupMessage.getGroupId(), tips, System.currentTimeMillis(),chatType);
        }
    }

    private String buildSilentText() {
        String tips = getSystemTipPrefix();
        // Here S_t 0 and -1 are special values. Any other value is treated as an end time in
        // milliseconds. For example, S_t equal to now plus 3600000 formats a remaining duration of
        // 3600000 ms.
        if (ConfigTable.config.getS_t() == 0) {
            tips = tips + AppInitializer.getInstance().getApplication().getString(R.string.user_silent_bad);
        } else if (ConfigTable.config.getS_t() == -1) {
            tips = tips + AppInitializer.getInstance().getApplication().getString(R.string.user_silent_forever);
        } else {
            String time = DateTimeUtils.formatDuration(ConfigTable.config.getS_t() - System.currentTimeMillis());
            tips = tips + AppInitializer.getInstance().getApplication().getString(R.string.user_silent_format, time);
        }
        return tips;
    }


    /**
     * An HTML font-tagged label that goes in front of every tip built in this class.
     */
    public static String getSystemTipPrefix() {
        return "<font color=\"#febf3a\">系统消息：</font>";
    }

}
