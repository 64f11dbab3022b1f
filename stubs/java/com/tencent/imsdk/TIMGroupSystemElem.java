// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/**
 * A group system notice (kicked out, group deleted, made admin, ...). On the relay
 * {"type":"GroupSystem","subtype":TIMGroupSystemElemType name,"groupId":...}.
 */
public class TIMGroupSystemElem extends TIMElem {
    private TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    private String groupId = "";

    public TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    static TIMGroupSystemElem fromJson(JSONObject o) {
        TIMGroupSystemElem e = new TIMGroupSystemElem();
        try {
            e.subtype = TIMGroupSystemElemType.valueOf(o.getString("subtype"));
        } catch (RuntimeException ignored) {
        }
        e.groupId = o.getString("groupId") == null ? "" : o.getString("groupId");
        return e;
    }
}
