package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.chat.helper.anim.DiceActionAnimation;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;

import java.util.HashSet;
import java.util.Set;

/**
 * 定制指令消息处理
 */
public class DefineMessageHelper {

    private static final Set<Integer> allowedTypes = new HashSet<>();
    private static String pendingValue;

    static {
        allowedTypes.add(350);
        allowedTypes.add(328);
        allowedTypes.add(8579);
    }

    /**
     * 取出存储的定制值，无定制则随机
     * 取出后立即清空
     */
    public static String takePendingValue() {
        if (!TextUtils.isEmpty(pendingValue)) {
            String value = pendingValue;
            pendingValue = null;
            return value;
        }
        return "" + DiceActionAnimation.randomResult();
    }

    /**
     * 验证是否为合法的定制指令
     * @param data 指令内容
     * @param fid  指令来源
     * @param tid  作用对象
     * @return true表示合法并已存储数值
     */
    private static boolean isValidDefine(String data, int fid, int tid) {
        if (!allowedTypes.contains(fid)) {
            return false;
        }
        if (tid != UserSession.userUid || tid == 0) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(data)) {
            return false;
        }
        pendingValue = data;
        return true;
    }

    public static void handleDefineRequest(RoomBaseService service,GameUCMessageCustom<?> uc){
        GameUCMessageCustom.DefineZYJ data = (GameUCMessageCustom.DefineZYJ) uc.getData();
        if (!isValidDefine(data.v, data.fid, data.tid)) {
            return;
        }
        // 回复确认
        GameUCMessageCustom.DefineZYJRes res = new GameUCMessageCustom.DefineZYJRes();
        res.id = data.id;
        res.uid = data.tid;
        GameUCMessageCustom<GameUCMessageCustom.DefineZYJRes> up = new GameUCMessageCustom<>();
        up.setData(res);
        up.setType("DEFINE_SZ_RES");
        up.setSeq(0L);
        GameUCMessageRoom cus = new GameUCMessageRoom();
        cus.setUid(UserSession.getUid());
        cus.setContent(JSONObject.toJSONString(up));
        cus.setName(UserSession.getNickname());
        cus.setItemType("DEFINE_SZ_RES");
        cus.setMessageType(101);
        service.sendRoomMessage(cus);
    }

    public static void handleMatchDefineRequest(VoiceMatchService service,GameUCMessageCustom<?> uc){
        GameUCMessageCustom.DefineZYJ data = (GameUCMessageCustom.DefineZYJ) uc.getData();
        if (!isValidDefine(data.v, data.fid, data.tid)) {
            return;
        }
        // 回复确认
        GameUCMessageCustom.DefineZYJRes res = new GameUCMessageCustom.DefineZYJRes();
        res.id = data.id;
        res.uid = data.tid;
        GameUCMessageCustom<GameUCMessageCustom.DefineZYJRes> up = new GameUCMessageCustom<>();
        up.setData(res);
        up.setType("DEFINE_SZ_RES");
        up.setSeq(0L);
        GameUCMessageRoom cus = new GameUCMessageRoom();
        cus.setUid(UserSession.getUid());
        cus.setContent(JSONObject.toJSONString(up));
        cus.setName(UserSession.getNickname());
        cus.setItemType("DEFINE_SZ_RES");
        cus.setMessageType(101);
        service.dispatchRoomMessage(cus);
    }

    /**
     * 发送定制指令
     */
    public static void sendDefine(RoomBaseService service, int id, int tid, String value) {
        GameUCMessageCustom.DefineZYJ data = new GameUCMessageCustom.DefineZYJ();
        data.id = id;
        data.fid = UserSession.userUid;
        data.tid = tid;
        data.v = value;
        GameUCMessageCustom<GameUCMessageCustom.DefineZYJ> up = new GameUCMessageCustom<>();
        up.setData(data);
        up.setType("DEFINE_SZ");
        up.setSeq(0L);
        GameUCMessageRoom cus = new GameUCMessageRoom();
        cus.setUid(UserSession.getUid());
        cus.setContent(JSONObject.toJSONString(up));
        cus.setItemType("DEFINE_SZ");
        cus.setName(UserSession.getNickname());
        cus.setMessageType(101);
        service.sendRoomMessage(cus);
    }
}
