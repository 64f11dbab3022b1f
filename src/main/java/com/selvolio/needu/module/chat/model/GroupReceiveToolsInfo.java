/*
 * Describes one prop received in a group: the other party's id, nickname and avatar, the prop
 * name, its count and its creation time. Apart from getNickName, every accessor simply stores or
 * returns its field.
 */
package com.selvolio.needu.module.chat.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class GroupReceiveToolsInfo implements Serializable {
    private int id; // ID
    private String nickName; // 对方昵称
    private String headImg; // 对方头像
    private int toUid;     // 对方uid
    private String propName;  //道具名字
    private int amts;     // 个数
    private long createDate;   // 创建时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        // Applies StringHelper.nullToEmpty and then wraps the text with BidiFormatter, treating it
        // as left-to-right, so the name keeps its direction inside right-to-left text. The result
        // can therefore carry extra Unicode direction marks and differ from what the setter
        // stored.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickName), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public int getAmts() {
        return amts;
    }

    public void setAmts(int amts) {
        this.amts = amts;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
