/*
 * Stores a game score as a PkGame holding only the game name and the score as text, serialized
 * into history meta. No uid, direction or read state is set here. dispatch runs saveRemote,
 * saveLocal, notifyUnread and updateBlock in order; dispatchLite runs only saveRemote and
 * notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.PkGame;

/**
 * 游戏分数通知
 */
public class GameScoreHandler extends AbstractIMMessage {
    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        // GameResultHandler reports the same item type 16.
        return 16;
    }

    public GameScoreHandler(BaseMessageWrapper data) {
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
        Message.IMGameScore imGameScore = Message.IMGameScore.parseFrom(data.imMessage.getBody());

        PkGame pkGame = new PkGame();
        pkGame.setGame_name(imGameScore.getGameName());
        // String.valueOf turns the score into text, e.g. 1500 becomes "1500".
        pkGame.setGame_score(String.valueOf(imGameScore.getGameScore()));

        history.setMeta(JSONObject.toJSONString(pkGame));
    }



}
