package com.selvolio.needu.lib.im.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A gold reward in a group room; its string form is the JSON the room page reads.
 */
public class IMGoldReward {
    private int flag;
    private String tip1;
    private String tip2;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getTip2() {
        return tip2;
    }

    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
