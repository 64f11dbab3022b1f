/*
 * Handles a card pushed by another user; messages not from the other side are ignored. The
 * protobuf card and its embedded user are copied field by field into the serializable CardItem and
 * BaseUser models. The SS_CARD red point is then set, and the card is broadcast under
 * ACTION_CARD_ADD.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.CardItem;

/**
 * 推送对方丢过来的牌子
 */
public class CardItemHandler extends BaseNotifyHandler {

    public CardItemHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        // When wrapper.isOther is false the method returns before parsing, so no red point is set
        // and nothing is broadcast.
        if(!wrapper.isOther) {
            return;
        }
        final Message.IMCardItem item = Message.IMCardItem.parseFrom(wrapper.imMessage.getBody());

        final CardItem cardItem = new CardItem();
        cardItem.setImgUrl(item.getImgUrl());
        cardItem.setState(item.getState());
        cardItem.setUid(item.getUid());
        cardItem.setVoiceUrl(item.getVoiceUrl());
        cardItem.setVoiceTime(item.getVoiceTime());
        cardItem.setLikeMe(item.getLikeMe());
        cardItem.setCard_type(item.getCardType());
        cardItem.setOperation_text(item.getOperationText());
        cardItem.setOperation_type(item.getOperationType());
        //设置用户信息
        Message.IMUserInfo user = item.getUser();
        if (user != null) {
            // Each user field is copied one to one from the protobuf user into BaseUser, which is
            // then attached to the card.
            final BaseUser baseUser = new BaseUser();
            baseUser.setUid(user.getUid());
            baseUser.setNickname(user.getNickname());
            baseUser.setHeadimgurl(user.getHeadImgUrl());
            baseUser.setHeadImgIconUrl(user.getHeadImgIconUrl());
            baseUser.setSex(user.getSex());
            baseUser.setBirthday(user.getBirthday());
            baseUser.setCity(user.getCity());
            baseUser.setProvince(user.getProvince());
            baseUser.setMood(user.getMood());
            baseUser.setRemark(user.getRemark());
            baseUser.setTreasure(user.getTreasure());
            baseUser.setCharm(user.getCharm());
            cardItem.setUser(baseUser);
        }
        // Sets SS_CARD to a RedPointCount with circle count 1. SsCardHandler and
        // StringMessageHandler2 make the same call.
        RedPointManager.getInstance().replaceCount("SS_CARD", new RedPointCount().setCircleCount(1));
        final Bundle bundle = new Bundle();
        // The CardItem goes into the bundle as a Serializable under the key cardItem.
        bundle.putSerializable("cardItem", cardItem);
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_CARD_ADD");
    }

}
