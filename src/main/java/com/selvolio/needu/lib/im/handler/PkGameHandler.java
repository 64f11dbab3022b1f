package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.LoversPkGame;

/**
 * Copies the game fields into a LoversPkGame and stores it as JSON meta. Content is left unset, so
 * readers must parse meta back as LoversPkGame.
 */
public class PkGameHandler extends AbstractIMMessage {
    public PkGameHandler(BaseMessageWrapper data) {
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
        Message.IMPkGame imPkGame = Message.IMPkGame.parseFrom(data.imMessage.getBody());

        LoversPkGame loversPkGame = new LoversPkGame();
        loversPkGame.setGame_addr(imPkGame.getGameAddr());
        loversPkGame.setGame_icon_url(imPkGame.getGameIconUrl());
        loversPkGame.setGid(imPkGame.getGid());
        loversPkGame.setGame_id(imPkGame.getGameID());
        loversPkGame.setGame_name(imPkGame.getGameName());
        loversPkGame.setGame_secure_addr(imPkGame.getGameSecureAddr());

        history.setMeta(JSONObject.toJSONString(loversPkGame));
    }

}
