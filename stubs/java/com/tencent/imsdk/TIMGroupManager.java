// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Joins and quits the relay's groups (a group is created by its first member). */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Joins at once (every group is open); joining again succeeds too. */
    public void applyJoinGroup(final String groupId, String reason, final TIMCallBack callback) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.callback(callback, 6014, "not logged in");
            return;
        }
        TIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject r = TIMManager.call("group/join", new JSONObject().fluentPut("uid", me).fluentPut("group", groupId));
                TIMManager.callback(callback, r.getIntValue("errCode"), r.getString("errMsg"));
            }
        });
    }

    /** Leaves the group; the members left get a Quit tips message, as the IM server would send. */
    public void quitGroup(final String groupId, final TIMCallBack callback) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.callback(callback, 6014, "not logged in");
            return;
        }
        TIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject r = TIMManager.call("group/quit", new JSONObject().fluentPut("uid", me).fluentPut("group", groupId));
                if (r.getIntValue("errCode") == 0) {
                    JSONObject tips = new JSONObject(true).fluentPut("type", "GroupTips").fluentPut("tipsType", TIMGroupTipsType.Quit.name())
                            .fluentPut("groupId", groupId).fluentPut("opUser", me).fluentPut("userList", new JSONArray().fluentAdd(me));
                    TIMMessage msg = new TIMMessage();
                    JSONObject payload = msg.toPayload().fluentPut("elements", new JSONArray().fluentAdd(tips));
                    TIMManager.call("send", new JSONObject().fluentPut("from", me).fluentPut("group", groupId).fluentPut("payload", payload));
                }
                TIMManager.callback(callback, r.getIntValue("errCode"), r.getString("errMsg"));
            }
        });
    }
}
