/*
 * Turns one wrapped IM message into a chat history record and a message-list action, fills in the
 * sender's display profile, then hands both to a subclass's dispatch. The constructor checks
 * MessageDedup first; a repeat is marked blocked, skips init, and resolve then returns false. init
 * builds history and msgAction through MessageUtils, lets the subclass parseContent into them,
 * then stamps type codes, an optional chat date and the last-message summary. resolve picks the
 * profile source by chat type and sender, and each branch ends in dispatch, for IM and server
 * lookups only after their callback.
 */
package com.selvolio.needu.lib.im.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.BaseMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.dedup.MessageDedup;
import com.selvolio.needu.lib.im.message.IMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractIMMessage implements IMessage {

    protected BaseMessageWrapper data;

    protected MessageUtils chatManager = MessageUtils.getInstance();
    /**
     * Built in init and left null for a blocked message, so callers of getHistory must allow for
     * null.
     */
    protected BaseHistory history;
    protected BaseMsgAction msgAction;

    /**
     * Set by a subclass's parseContent when there is no text; TextMessage then skips both dispatch
     * passes.
     */
    protected boolean emptyText = false;
    protected boolean pending = false;
    /**
     * True when the dedup check flagged this message; it then has no history or msgAction and
     * resolve does nothing.
     */
    protected boolean blocked = false;

    /**
     * history and msgAction are still null when MessageDedup receives this object. Because init
     * and the subclass's parseContent run inside this constructor, a subclass field with an
     * initializer would be reset after they set it; FaceMessage's face field has none and keeps
     * its value.
     */
    public AbstractIMMessage(final BaseMessageWrapper data) {
        this.data = data;
        blocked = MessageDedup.checkDuplicate(this);
        if (!blocked) {
            init();
        }
    }

    @Override
    public int getMsgType() {
        return data.messageType;
    }

    @Override
    public int getItemType() {
        return data.itemType;
    }

    @Override
    public int getChatType() {
        return data.chatType;
    }

    /**
     * Called once from init after history and msgAction exist; its exceptions are caught and
     * printed there, so a parse failure leaves history partly filled and processing goes on.
     */
    public abstract void parseContent() throws Exception;

    /**
     * 子类可以覆过
     */
    protected void onResolveStart() {

    }

    /**
     * Returns false only for a blocked message, otherwise true at once, even when dispatch runs
     * later from an IM or HTTP callback.
     */
    @Override
    public boolean resolve() {
        if (blocked) {
            return false;
        }
        //解析开始
        onResolveStart();
        // Chat type 1 and this user's own messages take the server path; others' type 4 messages
        // from a sender other than "1" take the IM profile path; everything else dispatches with
        // the wrapper as it is. For example, another user's type 3 message dispatches at once,
        // while a type 4 message from sender "5" waits for the IM profile.
        if (data.chatType != 1 && data.isOther) {
            if (data.chatType == 4 && !"1".equals(data.sender)) {
                loadProfileFromIM();
            } else {
                try {
                    dispatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            loadProfileFromServer();
        }
        return true;
    }

    /**
     * 从IM中加载用户信息
     */
    protected void loadProfileFromIM() {
        List<String> identifierList = new ArrayList<>();
        identifierList.add(data.sender);
        TIMFriendshipManager.getInstance().getUsersProfile(identifierList, true, new TIMValueCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleProfiles((List<TIMUserProfile>) o);
            }

            @Override
            public void onError(int i, String s) {
                // A failed lookup still dispatches, with whatever names the wrapper already holds.
                try {
                    dispatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //获取资料信息
            public void handleProfiles(List<TIMUserProfile> profiles) {
                // A null or empty list leaves the wrapper unchanged but still reaches dispatch
                // below.
                TIMUserProfile profile = (profiles == null || profiles.isEmpty()) ? null : profiles.get(0);
                if (profile != null) {
                    // An empty IM nickname keeps the existing one, while the avatar URL is
                    // overwritten even when empty.
                    data.nickName = TextUtils.isEmpty(profile.getNickName()) ? data.nickName : profile.getNickName();
                    data.avatarUrl = profile.getFaceUrl();
                    Map<String, byte[]> customInfos = profile.getCustomInfo();
                    if (customInfos != null) {
                        byte[] rank = customInfos.get("rank");
                        if (rank != null) {
                            data.title = new String(rank);
                        }
                    }
                    CcpLogHelper.error("wx", "resolver.senderName=" + data.nickName);
                    CcpLogHelper.error("wx", "resolver.senderHeadImageUrl=" + data.avatarUrl);
                    if (history != null && history instanceof GroupMsgHistory) {
                        ((GroupMsgHistory) history).setFriendUsername(data.nickName);
                        ((GroupMsgHistory) history).setFriendHeadimgurl(data.avatarUrl);
                        ((GroupMsgHistory) history).setFriendTreasureDesc(data.title);
                    }
                    if (msgAction != null) {
                        msgAction.setLastNickname(data.nickName);
                    }
                }
                try {
                    dispatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * 调用服务端我的或者好友信息
     */
    protected void loadProfileFromServer() {
        String friendName = "";
        String friendHeadimgurl = "";
        // For this user's own messages the profile comes from the session; with no current user
        // the wrapper gets empty name and avatar, flag -1 and an empty remark.
        if (TextUtils.equals(data.sender, UserSession.getUidString())) {
            int friendSex = -1;
            WEUserInfo userInfo = UserSession.currentUser;
            String friendBirthday = "";
            if (userInfo != null) {
                friendName = userInfo.getNickname();
                friendHeadimgurl = userInfo.getHeadImgIconUrl();
                friendSex = userInfo.getSex();
                friendBirthday = userInfo.getBirthday();
            }
            data.nickName = friendName;
            data.avatarUrl = friendHeadimgurl;
            data.flag = friendSex;
            data.remark = friendBirthday;
            if (msgAction != null) {
                msgAction.setLastPortraitUrl(data.avatarUrl);
                msgAction.setLastSex(data.flag);
                msgAction.setLastNickname(data.nickName);
                msgAction.setLastBirthday(data.remark);
            }
            try {
                dispatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        MsgList friend = chatManager.getMsgList(data.sender);
        if (friend != null) {
            String nickName = friend.getNickname();
            String avatarUrl = friend.getPortraitUrl();
            int flag = friend.getFriendSex();
            String remark = friend.getBirthday();
            data.nickName = nickName;
            data.avatarUrl = avatarUrl;
            data.flag = flag;
            data.remark = remark;
            if (msgAction != null) {
                msgAction.setLastPortraitUrl(data.avatarUrl);
                msgAction.setLastSex(data.flag);
                msgAction.setLastNickname(data.nickName);
                msgAction.setLastBirthday(data.remark);
            }
            try {
                dispatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // With no cached message-list entry, the base user info is fetched by uid and dispatch
        // waits for the response.
        RequestParams params = new RequestParams();
        params.setPath("userinfo.get.base");
        params.putParam("uid", data.sender);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object rawJo) throws Exception {
                try {
                    // The "user" field of the response is parsed; a null result skips the wrapper
                    // update but not dispatch.
                    WEUserInfo user = JSONObject.parseObject(response.getString("user"), new TypeReference<WEUserInfo>() {
                    });
                    if (user != null) {
                        data.nickName = TextUtils.isEmpty(user.getNickname()) ? data.nickName : user.getNickname();
                        data.avatarUrl = user.getHeadImgIconUrl();
                        data.flag = user.getSex();
                        data.remark = user.getBirthday();
                        if (msgAction != null) {
                            msgAction.setLastSex(data.flag);
                            msgAction.setLastPortraitUrl(data.avatarUrl);
                            msgAction.setLastNickname(data.nickName);
                            msgAction.setLastBirthday(data.remark);
                        }
                    }
                    try {
                        dispatch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        dispatch();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(JSONObject response, int errcode, String errmsg) throws Exception {
                // On failure nickname and avatar are cleared to empty strings, while flag and
                // remark keep their earlier values.
                data.nickName = "";
                data.avatarUrl = "";
                if (msgAction != null) {
                    msgAction.setLastNickname(data.nickName);
                }
                try {
                    dispatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.useDependContext(false, null));
    }


    /**
     * A message built on this device for this user (the IM never delivers it): handled as if
     * received.
     */
    public boolean handleLocal() {
        // Takes exactly the resolve path, profile lookup included, so it returns false only when
        // blocked.
        return resolve();
    }

    /**
     * This user's own message to another user: stored and shown without a profile lookup.
     */
    public boolean handleIncoming() {
        return resolve();
    }

    @Override
    public boolean updateLite() {
        // Runs the subclass's lighter pass without any profile lookup; exceptions are only printed
        // and the result is always true.
        try {
            dispatchLite();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public BaseHistory getHistory() {
        return history;
    }

    @Override
    public BaseMsgAction getMsgAction() {
        return msgAction;
    }

    @Override
    public void init() {
        // Both are created before parseContent because subclasses write into them there, such as
        // the content and meta of history.
        history = createHistory();
        msgAction = createMsgAction();
        try {
            parseContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type codes are stamped after parsing because a subclass's getItemType may depend on
        // parsed content, as FaceMessage's does.
        if (history != null) {
            history.setMsgType(getMsgType());
            history.setItemType(getItemType());
            history.setChatType(getChatType());
        }
        if (msgAction != null) {
            msgAction.setLastItemType(getItemType());
            msgAction.setLastMsgType(getMsgType());
            msgAction.setChatType(getChatType());
            if (history != null) {
                // A negative last timestamp always sets the date. With a last timestamp of
                // 1,000,000 and this message at 1,130,000, the gap of 130,000 ms reaches 120,000
                // and the date is set; at 1,100,000 the gap is 100,000 and none is set.
                long lastTime = msgAction.getLastTimestampAgo();
                // 与上一条消息相隔两分钟以上时显示时间
                if (lastTime < 0 || Math.abs(lastTime - history.getTimestamp()) >= 120000L) {
                    String formatTime = DateTimeUtils.formatMillis(DateTimeUtils.getShortDateTimeFormat(), history.getTimestamp());
                    history.setChatDate(formatTime);
                }
            }
            // Silent item types leave the previous last-message text; otherwise any text set
            // during parseContent is replaced by the history summary or the generic receiver text.
            if (!MessageUtils.getInstance().isSilentType(getItemType())) {
                String historyMsg = chatManager.getHistorySummary(history);
                if (TextUtils.isEmpty(historyMsg)) {
                    historyMsg = MessageUtils.getInstance().getNewsReceiverText();
                }
                msgAction.setLastMsg(historyMsg);
            }
        }
    }


    protected BaseHistory createHistory() {
        return chatManager.buildHistory(data);
    }

    protected BaseMsgAction createMsgAction() {
        return chatManager.buildMsgAction(this);
    }

    /**
     * Reached once per resolve call on each branch, possibly from an IM or HTTP callback; callers
     * catch and print its exceptions.
     */
    protected abstract void dispatch() throws Exception;

    protected abstract void dispatchLite() throws Exception;

    public BaseMessageWrapper getData() {
        return data;
    }

    @Override
    public boolean hasExtraInfo() {
        return data.imMessage != null;
    }

    /**
     * Chat type 1 maps to 1 and every other chat type to 2, so type 4 gives 2.
     */
    public int getSessionType() {
        if (data.chatType == 1) {
            return 1;
        } else {
            return 2;
        }

    }

    public void saveLocal() {
        // Nothing is stored locally for this user's own messages or without a msgAction; chat
        // types 4 and 5 reach no branch.
        if (msgAction == null || !data.isOther) {
            return;
        }
        if (getChatType() == 1) {
            chatManager.notifyMessage(this);
        } else if (getChatType() == 3) {
            chatManager.notifyGroupMessage(this);
        } else if (getChatType() == 2) {
            chatManager.notifyGroupMessageSimple(this);
        }
    }

    /**
     * Unlike saveLocal this runs for own messages too; type 1 goes to the one-to-one store, types
     * 2 to 4 to the group store, others are not saved.
     */
    public void saveRemote() {
        if (getChatType() == 1) {
            chatManager.saveMessage(this);
        } else if (getChatType() == 2 || getChatType() == 3
                || getChatType() == 4) {
            chatManager.saveGroupMessage(this);
        }
    }

    /**
     * Type 1 broadcasts a one-to-one action and types 2 to 5 a group action; any other type
     * broadcasts nothing.
     */
    public void notifyUnread() {
        if (getChatType() == 1) {
            chatManager.broadcastMessageAction(this);
        } else if (getChatType() == 2 || getChatType() == 3
                || getChatType() == 4 || getChatType() == 5) {
            chatManager.broadcastGroupMessageAction(this);
        }

    }

    public void updateBlock() {
        // Only others' messages post an event, and only for chat types 1 and 3.
        if (!data.isOther) {
            return;
        }
        if (getChatType() == 1) {
            chatManager.postEventIfUnmuted(this);
        } else if (getChatType() == 3) {
            chatManager.postEventIfUnmutedAlt(this);
        }
    }
}
