/*
 * Records a game result and works out which side of the match is the other user. parseContent
 * decodes IMSendGameRet into a PkGame and sets sender and peer. It then branches on whether the
 * reporting uid is the logged-in user. If it is, the entry is outgoing toward friend_uid. If not,
 * the entry is incoming, the sender's nickname is looked up, and the sender becomes the other
 * party. dispatch runs saveRemote, saveLocal, notifyUnread and updateBlock; dispatchLite runs
 * saveRemote and notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.PkGame;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 游戏结果通知
 */
public class GameResultHandler extends AbstractIMMessage {

    public GameResultHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
        updateBlock();
    }

    @Override
    public void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMSendGameRet imSendGameRet = Message.IMSendGameRet.parseFrom(data.imMessage.getBody());

        PkGame pkGame = new PkGame();
        pkGame.setGame_name(imSendGameRet.getGameName());
        pkGame.setGame_score(String.valueOf(imSendGameRet.getGameScore()));
        int uid = imSendGameRet.getUid();
        pkGame.setUid(uid);

        int friend_uid = imSendGameRet.getFriendUid();

        // Chat type 1 sets both peer and sender to the reporting uid; any other type changes only
        // sender and leaves peer as it was.
        if ((this.getChatType() == 1)) {
            data.peer = data.sender = "" + uid;
        } else {
            data.sender = "" + uid;
        }

        // Example with payload uid 7 and friend_uid 9: if the current user is 7, the result is
        // outgoing with other_half_uid 9; if the current user is 9, it is incoming and
        // other_half_uid becomes 7.
        if (uid == UserSession.userUid) {
            data.isOther = false;
            history.setIsOut(MessageDirection.isOut.code);
            history.setFriendJid("" + friend_uid);
        } else {
            history.setIsOut(MessageDirection.isReceive.code);
            WELoversUserInfo loversUserInfo = ChatDbManager.getInstance().findLoversInfo(uid, RelationType.NORMAL.code);
            if (loversUserInfo != null) {
                data.nickName = loversUserInfo.getNickname();
            }
            history.setFriendJid("" + uid);
            // Overwriting friend_uid makes the lines below store the sender, not the payload's
            // friend, as the other party.
            friend_uid = uid;
        }

        pkGame.setOther_half_uid(friend_uid);
        // This last assignment decides the stored friend jid for both branches.
        history.setFriendJid(String.valueOf(friend_uid));
        history.setMeta(JSONObject.toJSONString(pkGame));
        data.itemType = getItemType();
        data.messageType = getMsgType();

    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        // GameScoreHandler returns the same item type 16.
        return 16;
    }
}
