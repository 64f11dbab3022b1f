/*
 * Holds the detail of one contest period as parsed from the server's JSON, and is handed between
 * screens as a Serializable intent extra. Two JSON keys are renamed on the way in: "name" is
 * stored as actName and "img" as enrollImg. currentMatchIndex carries both the progress and the
 * state of the contest. Its named values are -2 for ended, -1 for not started and 0 to 3 for the
 * four stages. Fractional values between stages are also possible, which is why it is a float.
 */
package com.selvolio.needu.module.act.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ActData implements Serializable {

    /**
     * Ended. The navigator shows an ended contest at stage 3.
     */
    public static final int ACT_MATCH_INDEX_END = -2;
    /**
     * Not started yet. The navigator opens the enroll page for this value.
     */
    public static final int ACT_MATCH_INDEX_UNSTART = -1;
    /**
     * Stages 0 to 3 line up with the positions of the stage names assigned to matchs: enroll,
     * auditions, rematch and finals.
     */
    public static final int ACT_MATCH_STAGE_1 = 0;
    public static final int ACT_MATCH_STAGE_2 = 1;
    public static final int ACT_MATCH_STAGE_3 = 2;
    public static final int ACT_MATCH_STAGE_4 = 3;
    private int id; // 期数id
    /**
     * Maps the JSON key "name" onto actName.
     */
    @JSONField(name = "name")
    private String actName;
    private String url;
    /**
     * Maps the JSON key "img" onto enrollImg.
     */
    @JSONField(name = "img")
    private String enrollImg;	//String	报名中心title图片地址
    private String bannerImg;//String   h5 页面头部图片
    private String signImg;//String 	报名签到图片
    private String description;
    private ActEnrollInfo enroll;// 报名信息
    /**
     * Values strictly between stage 0 and stage 1 are still treated as enrolling. Other values are
     * floored to a whole stage before the rank page is opened.
     */
    private float currentMatchIndex;	// 当前比赛阶段及状态
    /**
     * The list is ordered by stage, and each entry's name is filled in by position after parsing.
     */
    private List<ActMatchInfo> matchs;	// Array	赛事信息
    private long startTime;	// 赛事开始时间
    private long remainTime;	// 剩余时间
    private long endTime;	// 赛事结束时间
    private String roomNameExt;	//String	显示在房间名后的标志
    public String getRoomNameExt() {
        return roomNameExt;
    }

    public void setRoomNameExt(String roomNameExt) {
        this.roomNameExt = roomNameExt;
    }

    public ActEnrollInfo getEnroll() {
        return enroll;
    }

    public void setEnroll(ActEnrollInfo enroll) {
        this.enroll = enroll;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getCurrentMatchIndex() {
        return currentMatchIndex;
    }

    public void setCurrentMatchIndex(float currentMatchIndex) {
        this.currentMatchIndex = currentMatchIndex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getEnrollImg() {
        return enrollImg;
    }

    public void setEnrollImg(String enrollImg) {
        this.enrollImg = enrollImg;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    public List<ActMatchInfo> getMatchs() {
        return matchs;
    }

    public void setMatchs(List<ActMatchInfo> matchs) {
        this.matchs = matchs;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
