// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group event (a member joined, quit, was kicked, ...). On the relay
 * {"type":"GroupTips","tipsType":TIMGroupTipsType name,"groupId":...,"opUser":...,"userList":[...],
 * "memberInfoList":[{"user","nameCard","role"}]}; TIMGroupManager.quitGroup sends a Quit one.
 */
public class TIMGroupTipsElem extends TIMElem {
    private TIMGroupTipsType tipsType = TIMGroupTipsType.Invalid;
    private String groupId = "";
    private String opUser = "";
    private final List<String> userList = new ArrayList<>();
    private final List<TIMGroupMemberInfo> memberInfoList = new ArrayList<>();

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return new TIMGroupMemberInfo(opUser);
    }

    public List<TIMGroupMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    static TIMGroupTipsElem fromJson(JSONObject o) {
        TIMGroupTipsElem e = new TIMGroupTipsElem();
        try {
            e.tipsType = TIMGroupTipsType.valueOf(o.getString("tipsType"));
        } catch (RuntimeException ignored) {
        }
        e.groupId = o.getString("groupId") == null ? "" : o.getString("groupId");
        e.opUser = o.getString("opUser") == null ? "" : o.getString("opUser");
        JSONArray users = o.getJSONArray("userList");
        for (int i = 0; users != null && i < users.size(); i++) {
            e.userList.add(users.getString(i));
        }
        JSONArray infos = o.getJSONArray("memberInfoList");
        for (int i = 0; infos != null && i < infos.size(); i++) {
            JSONObject m = infos.getJSONObject(i);
            TIMGroupMemberInfo info = new TIMGroupMemberInfo(m.getString("user"));
            info.nameCard = m.getString("nameCard") == null ? "" : m.getString("nameCard");
            info.role = m.containsKey("role") ? m.getIntValue("role") : 200;
            e.memberInfoList.add(info);
        }
        return e;
    }
}
