// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * User profiles, asked of the relay: POST /im/profile {uids:[...]} answering
 * {errCode:0, profiles:[{uid, nickname, avatar, custom:{key: text}}]}; an error goes to onError.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(final List<String> users, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        TIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject r = TIMManager.call("profile", new JSONObject().fluentPut("uids", users));
                List<TIMUserProfile> list = new ArrayList<>();
                JSONArray a = r.getJSONArray("profiles");
                for (int i = 0; a != null && i < a.size(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    TIMUserProfile p = new TIMUserProfile();
                    p.nickName = o.getString("nickname") == null ? "" : o.getString("nickname");
                    p.faceUrl = o.getString("avatar") == null ? "" : o.getString("avatar");
                    JSONObject custom = o.getJSONObject("custom");
                    for (String k : custom == null ? new ArrayList<String>() : custom.keySet()) {
                        p.customInfo.put(k, TIMMessage.bytes(custom.getString(k)));
                    }
                    list.add(p);
                }
                TIMManager.callback(callback, r.getIntValue("errCode"), r.getString("errMsg"), list);
            }
        });
    }
}
