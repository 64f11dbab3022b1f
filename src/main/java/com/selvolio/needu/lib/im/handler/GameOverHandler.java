/*
 * Converts a game-over notice into a chat entry tied to the friend named in the payload.
 * parseContent decodes IMGameOver, looks up that friend's nickname and points peer and sender at
 * the friend. It then stores the text and the game-over type. dispatch runs saveRemote, saveLocal,
 * notifyUnread and updateBlock in order; dispatchLite runs only saveRemote and notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 游戏结束通知
 */
public class GameOverHandler extends AbstractIMMessage {
    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 17;
    }


    public GameOverHandler(BaseMessageWrapper data) {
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
        Message.IMGameOver imGameOver = Message.IMGameOver.parseFrom(data.imMessage.getBody());
        String game_over_text= imGameOver.getText();
        int friend_uid=imGameOver.getFriendUid();
        int game_over_type=imGameOver.getType();
        // The lookup uses RelationType.NORMAL; when it finds no record, data.nickName keeps
        // whatever value it already had.
        WELoversUserInfo loversUserInfo = ChatDbManager.getInstance().findLoversInfo(friend_uid, RelationType.NORMAL.code);
        if (loversUserInfo != null) {
            data.nickName = loversUserInfo.getNickname();
        }
        // Chained assignment: peer and sender both become the friend's uid as text, e.g. 42 gives
        // "42".
        data.peer =data.sender=""+friend_uid;
        // The numeric game-over type is kept in ext as text.
        history.setExt(""+game_over_type);
        history.setFriendJid(String.valueOf(friend_uid));
        // Each newline becomes the marker "#n#", so "You won\nAgain?" is stored as "You
        // won#n#Again?".
        history.setContent(game_over_text.replace("\n", "#n#"));
        // data is given this handler's own item and message types, 17 and 0.
        data.itemType = getItemType();
        data.messageType = getMsgType();

    }


}
