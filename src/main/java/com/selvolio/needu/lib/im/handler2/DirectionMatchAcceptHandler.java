/*
 * Handles an accepted direction match in two steps. If the body names a nonzero break uid that
 * matches a locally known partner, a breakup message is built and run through BreakUpHandler on
 * the same wrapper; an unknown uid is ignored. The partner info from the body is then copied into
 * a WELoversUserInfo marked as a PRETEND relation started by this user, and it is saved through
 * CallLoverNotifyHandler with the parsed tips. A LoveGodMatchSuccessEvent with the partner uid is
 * posted last.
 */
package com.selvolio.needu.lib.im.handler2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.LoveGodMatchSuccessEvent;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.MsgTips;

import de.greenrobot.event.EventBus;

/**
 * Handles an accepted direction match. Any relation named by the break uid is ended first, then
 * the new partner is saved as a PRETEND relation; a love-god match dialog showing the partner opens
 * the chat.
 */
public class DirectionMatchAcceptHandler extends BaseNotifyHandler {

    public DirectionMatchAcceptHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMDirectionMatchAccept imDirectionMatchAccept = Message.IMDirectionMatchAccept.parseFrom(wrapper.imMessage.getBody());

        int breakUpId = imDirectionMatchAccept.getBreakUid();
        //如果是被甩
        if(breakUpId != 0 ) {
            WELoversUserInfo localUserInfo = AppInitializer.getInstance().loverMessageHelper.getLoversUserInfo(breakUpId);
            if(localUserInfo == null) {
                // 自己没有分手却收到被分手消息，属于脏数据
            }else {
                //解除情侣关系
                handleBreakUp(localUserInfo);
            }
        }

        //保存新关系并取得消息模板

        Message.IMLoversUserInfo imLoversUserInfo = imDirectionMatchAccept.getUserInfo();
        WELoversUserInfo loversUserInfo = new WELoversUserInfo();
        loversUserInfo.setUid(imLoversUserInfo.getUid());
        loversUserInfo.setNickname(imLoversUserInfo.getNickname());
        loversUserInfo.setHeadimgurl(imLoversUserInfo.getHeadImgUrl());
        loversUserInfo.setSex(imLoversUserInfo.getSex());
        loversUserInfo.setRemark(imLoversUserInfo.getRemark());
        loversUserInfo.setStart_time(imLoversUserInfo.getStartTime());
        // A zero action time from the server is replaced by the device's current time in
        // milliseconds.
        loversUserInfo.setAction_time(imLoversUserInfo.getActionTime() == 0 ? System.currentTimeMillis() : imLoversUserInfo.getActionTime());
        loversUserInfo.setLovers_type(RelationType.PRETEND.code);
        loversUserInfo.setMyJid(UserSession.getUidString());
        loversUserInfo.setInitiative(1);

        parseTipsAndAccept( loversUserInfo, imDirectionMatchAccept.getFromType(),
                            imDirectionMatchAccept.getMsgTips(), wrapper.isOther);
        // Posted only after the save returns; an exception from parsing the tips or from saving
        // ends dispatch before the event is posted.
        EventBus.getDefault().post(new LoveGodMatchSuccessEvent(loversUserInfo.getUid()));

    }

    private void handleBreakUp(WELoversUserInfo localUserInfo) {

        Message.IMBreakUp imBreakUp = Message.IMBreakUp.newBuilder()
                .setFriendUid(localUserInfo.getUid())
                .setNickname(localUserInfo.getNickname())
                .build();

        Message.IMMessage imMessage = Message.IMMessage.newBuilder()
                .setMessageType(Message.IMMessageType.MSG_TYPE_BREAKUP)
                .setBody(imBreakUp.toByteString())
                .build();

        // Replaces the wrapper's message so that BreakUpHandler parses this breakup body; dispatch
        // has already parsed its own body and does not read imMessage again.
        wrapper.imMessage = imMessage;

        BreakUpHandler breakUpHandler = new BreakUpHandler(wrapper);

        // Errors from the breakup are printed and swallowed, so the new relation is still saved.
        try {
            breakUpHandler.dispatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the JSON tips into MsgTips when present; empty or null tips pass null on. Example:
     * fromType 6 with non-empty tips yields itemType 66, while fromType 6 with empty tips leaves
     * msgTips null. Invalid JSON throws from the parse.
     */
    public static void parseTipsAndAccept(WELoversUserInfo loversUserInfo, int fromType, String tips, boolean isOther) throws Exception{
        MsgTips msgTips = null;
        if(!TextUtils.isEmpty(tips)){
            msgTips = JSONObject.parseObject(tips, MsgTips.class);
            if(fromType==6){
                msgTips.setItemType(66);
            }
        }
        dispatchMatchAccept(loversUserInfo, fromType, msgTips, isOther);
    }

    /**
     * Delegates straight to CallLoverNotifyHandler.saveNewLover, with the arguments reordered so
     * that isOther comes before msgTips.
     */
    public static void dispatchMatchAccept(WELoversUserInfo loversUserInfo, int fromType, MsgTips msgTips, boolean isOther) throws Exception {

        CallLoverNotifyHandler.saveNewLover(loversUserInfo,fromType,isOther,msgTips);

    }
}
