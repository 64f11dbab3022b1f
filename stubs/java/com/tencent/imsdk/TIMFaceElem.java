// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/** A face (emoji) element; on the relay {"type":"Face","index":n,"data":...}. */
public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data = new byte[0];

    public TIMFaceElem() {
        type = TIMElemType.Face;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    JSONObject toJson() {
        return super.toJson().fluentPut("index", index).fluentPut("data", TIMMessage.text(data));
    }
}
