/*
 * Holds a one-shot chip result value passed between users through room messages. sendDefineCmx
 * broadcasts a DEFINE_CMX custom message from the current user carrying an id, a target uid and a
 * value. On receipt, handleDefineCmx stores the value only when the sender uid is in a fixed set,
 * the target is the current user and the value is digits, and then replies with DEFINE_CMX_RES.
 * takePendingV returns the stored value once and falls back to ChipAnimation.randomIndex()
 * afterwards. The stored value is static, so it is shared by the whole process.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.chat.helper.anim.ChipAnimation;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 功能: [定义某个人的CMX]
 * ================================================</p>
 */
@SuppressWarnings("unchecked")
public class DefineCmxHelper{

    /**
     * Null when nothing is stored. Each accepted message overwrites it, so only the latest value
     * survives.
     */
    private static String cmx = null;
    private static final Set<Integer> validTypes = new HashSet();

    static {
        validTypes.add(328);
        validTypes.add(350);
        validTypes.add(8579);
    }

    /**
     * Consumes the value. After "4" is accepted, the first call returns "4" and the next returns a
     * random index as a string.
     */
    public static String takePendingV(){
        if(!TextUtils.isEmpty(cmx)){
            String code = cmx;
            cmx = null;
            return code;
        }else{
            return ChipAnimation.randomIndex() + "";
        }
    }

    /**
     * The sender uid must be in validTypes, and a target of 0 is rejected even if the session uid
     * is 0. An empty v passes isDigitsOnly and is stored, but takePendingV treats empty as absent.
     */
    private static boolean checkV(String v, int fid, int to){
        if(!validTypes.contains(fid)){
            return false;
        }
        if(to != UserSession.userUid || to == 0){
            return false;
        }
        if(!TextUtils.isDigitsOnly(v)){
            return false;
        }
        cmx = v;
        return true;
    }

    public static void handleDefineCmx(RoomBaseService imService, GameUCMessageCustom<?> rawCustom){
        // The cast assumes the payload is DefineZYJ; any other payload class throws
        // ClassCastException here.
        GameUCMessageCustom.DefineZYJ data = (GameUCMessageCustom.DefineZYJ) rawCustom.getData();
        if(!checkV(data.v, data.fid, data.tid)){
            return;
        }
        GameUCMessageCustom.DefineZYJRes dataRes = new GameUCMessageCustom.DefineZYJRes();
        // The reply echoes the request id and names the current user as uid, so the sender can
        // match the reply to its request.
        dataRes.id = data.id;
        dataRes.uid = data.tid;

        GameUCMessageCustom<GameUCMessageCustom.DefineZYJRes> mucResMsg = new GameUCMessageCustom<>();
        mucResMsg.setData(dataRes);
        mucResMsg.setType("DEFINE_CMX_RES");
        mucResMsg.setSeq(0);
        GameUCMessageRoom message = new GameUCMessageRoom();
        message.setUid(UserSession.getUid());
        message.setContent(JSONObject.toJSONString(mucResMsg));
        message.setName(UserSession.getNickname());
        message.setItemType("DEFINE_CMX_RES");
        // Type 101 is also used by the other custom room messages built in this package.
        message.setMessageType(101);
        imService.sendRoomMessage(message);
    }

    /**
     * No local check is made. The value and target go out as given, with the current user as
     * sender uid.
     */
    public static void sendDefineCmx(RoomBaseService imService, int id, int to, String v){
        GameUCMessageCustom.DefineZYJ data = new GameUCMessageCustom.DefineZYJ();
        data.id = id;
        data.fid = UserSession.userUid;
        data.tid = to;
        data.v = v;

        GameUCMessageCustom<GameUCMessageCustom.DefineZYJ> mucMessage = new GameUCMessageCustom<>();
        mucMessage.setData(data);
        mucMessage.setType("DEFINE_CMX");
        mucMessage.setSeq(0);
        GameUCMessageRoom message = new GameUCMessageRoom();
        message.setUid(UserSession.getUid());
        message.setContent(JSONObject.toJSONString(mucMessage));
        message.setItemType("DEFINE_CMX");
        message.setName(UserSession.getNickname());
        message.setMessageType(101);
        imService.sendRoomMessage(message);
    }

}
