// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * One element of a message. On the relay each element is a JSON object with "type" (a TIMElemType
 * name) and its fields (see the subclasses' toJson); bytes travel as UTF-8 text, files as Base64.
 */
public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    JSONObject toJson() {
        return new JSONObject(true).fluentPut("type", type.name());
    }

    /** The element of a received JSON object; files it carries are written to dir as name.*. */
    static TIMElem fromJson(JSONObject o, File dir, String name) {
        String t = o.getString("type");
        if ("Text".equals(t)) {
            TIMTextElem e = new TIMTextElem();
            e.setText(o.getString("text"));
            return e;
        } else if ("Custom".equals(t)) {
            TIMCustomElem e = new TIMCustomElem();
            e.setData(TIMMessage.bytes(o.getString("data")));
            e.setDesc(o.getString("desc"));
            e.setExt(TIMMessage.bytes(o.getString("ext")));
            return e;
        } else if ("Face".equals(t)) {
            TIMFaceElem e = new TIMFaceElem();
            e.setIndex(o.getIntValue("index"));
            e.setData(TIMMessage.bytes(o.getString("data")));
            return e;
        } else if ("Image".equals(t)) {
            return TIMImageElem.fromJson(o, dir, name);
        } else if ("Sound".equals(t)) {
            return TIMSoundElem.fromJson(o, dir, name);
        } else if ("GroupTips".equals(t)) {
            return TIMGroupTipsElem.fromJson(o);
        } else if ("GroupSystem".equals(t)) {
            return TIMGroupSystemElem.fromJson(o);
        }
        return new TIMElem();
    }
}
