package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 上传图片的次数限制
 */
public class UploadImageData implements Serializable {
    private int total_num;  // 每天可上传次数
    private int remain_num;  // 剩余次数
    private long unblock_time;  // 禁止上传的解封时间，0 为未禁止

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getRemain_num() {
        return remain_num;
    }

    public void setRemain_num(int remain_num) {
        this.remain_num = remain_num;
    }

    public long getUnblock_time() {
        return unblock_time;
    }

    public void setUnblock_time(long unblock_time) {
        this.unblock_time = unblock_time;
    }
}
