// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/** A custom element; on the relay {"type":"Custom","data":...,"desc":...,"ext":...}, bytes as UTF-8 text. */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";
    private byte[] ext = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? new byte[0] : ext;
    }

    @Override
    JSONObject toJson() {
        return super.toJson().fluentPut("data", TIMMessage.text(data)).fluentPut("desc", desc).fluentPut("ext", TIMMessage.text(ext));
    }
}
