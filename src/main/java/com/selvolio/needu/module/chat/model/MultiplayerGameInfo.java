/*
 * Describes one combined game group: its id, group type, name, icons, a JSON string of member game
 * names in tips, a state code, date strings and a topic id. Most string getters go through
 * StringHelper.nullToEmpty. getNew_icon_url returns the raw field, so it can return null when
 * nothing was set. Nothing here parses tips or the dates; they stay as the text that was stored.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class MultiplayerGameInfo implements Serializable {
    private static final long serialVersionUID = 3281995067862664270L;

    private int id; //组合游戏主表的id

    private String groupType;  //组合的游戏名称

    private String name;  //组合的名称

    private String imgUrl;  //组合的图标地址

    private String new_icon_url;  //子游戏图标

    /**
     * Kept as raw JSON text; parsing it into game names is left to whoever reads getTips.
     */
    private String tips;  //组合中游戏的名称Json

    private int state;  //组合游戏状态

    /**
     * createDate and updateDate are plain strings, with no format checked or converted here.
     */
    private String createDate;  //创建时间

    private String updateDate;  //修改时间

    private int topic_id;

    /**
     * Unlike the other string getters, this returns the field unchanged, possibly null.
     */
    public String getNew_icon_url() {
        return new_icon_url;
    }

    public void setNew_icon_url(String new_icon_url) {
        this.new_icon_url = new_icon_url;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupType() {
        return StringHelper.nullToEmpty(groupType);
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getName() {
        return StringHelper.nullToEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return StringHelper.nullToEmpty(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTips() {
        return StringHelper.nullToEmpty(tips);
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateDate() {
        return StringHelper.nullToEmpty(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return StringHelper.nullToEmpty(updateDate);
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
