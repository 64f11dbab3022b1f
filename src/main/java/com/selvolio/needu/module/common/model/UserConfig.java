/*
 * Holds the user's settings as int flags that all default to 1, and saves them to the cache as
 * JSON under the BbsSection.userConfig key. The JSONField names set the snake_case keys fastjson
 * writes, so store and getFromCache use the same JSON shape. Callers load with getFromCache,
 * change fields through setters, then call store. Setters only change fields, so nothing is saved
 * until store runs. The gift effect field takes one of the three GIFT_EFFECT constants.
 */
package com.selvolio.needu.module.common.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.module.common.config.BbsSection;

import java.io.Serializable;

/**
 * 用户设置
 */
public class UserConfig implements Serializable {


    //礼物特效 关闭
    public static final int GIFT_EFFECT_CLOSE = -1;
    //礼物特效 开启
    public static final int GIFT_EFFECT_OPEN = 1;
    //礼物特效 开启部分
    public static final int GIFT_EFFECT_OPEN_PART = 0;

    public static final int GIFT_BEAN_LIMIT = 500;

    /**
     * 聊天信息通知
     */
    @JSONField(name = "chat_notice")
    private int chatNotice = 1;

    /**
     * 评论通知
     */
    @JSONField(name = "comment_notice")
    private int commentNotice = 1;
    /**
     * 粉丝通知
     */
    @JSONField(name = "fans_call_notice")
    private int fansCallNotice = 1;
    /**
     * 礼物特效 -1关闭 0部分开启 1全部开启
     */
    @JSONField(name = "gift_effect_view")
    private int giftEffectView = 1;
    /**
     * 点赞通知
     */
    @JSONField(name = "like_notice")
    private int likeNotice = 1;
    /**
     * 匹配通知
     */
    @JSONField(name = "match_notice")
    private int matchNotice = 1;
    /**
     * 弹窗
     */
    @JSONField(name = "message_popup")
    private int messagePopup = 1;
    /**
     * 震动
     */
    @JSONField(name = "message_shock")
    private int messageShock = 1;
    /**
     * 声音
     */
    @JSONField(name = "message_voice")
    private int messageVoice = 1;
    /**
     * 消息显示详情
     */
    @JSONField(name = "notice_show_detail")
    private int noticeShowDetail = 1;

    public int getChatNotice() {
        return chatNotice;
    }

    public void setChatNotice(int chatNotice) {
        this.chatNotice = chatNotice;
    }

    public int getCommentNotice() {
        return commentNotice;
    }

    public void setCommentNotice(int commentNotice) {
        this.commentNotice = commentNotice;
    }

    public int getFansCallNotice() {
        return fansCallNotice;
    }

    public void setFansCallNotice(int fansCallNotice) {
        this.fansCallNotice = fansCallNotice;
    }

    public int getGiftEffectView() {
        return giftEffectView;
    }

    /**
     * No range check: values other than -1, 0 and 1 are kept and written to JSON as given.
     */
    public void setGiftEffectView(int giftEffectView) {
        this.giftEffectView = giftEffectView;
    }

    public int getLikeNotice() {
        return likeNotice;
    }

    public void setLikeNotice(int likeNotice) {
        this.likeNotice = likeNotice;
    }

    public int getMatchNotice() {
        return matchNotice;
    }

    public void setMatchNotice(int matchNotice) {
        this.matchNotice = matchNotice;
    }

    public int getMessagePopup() {
        return messagePopup;
    }

    public void setMessagePopup(int messagePopup) {
        this.messagePopup = messagePopup;
    }

    public int getMessageShock() {
        return messageShock;
    }

    public void setMessageShock(int messageShock) {
        this.messageShock = messageShock;
    }

    public int getMessageVoice() {
        return messageVoice;
    }

    public void setMessageVoice(int messageVoice) {
        this.messageVoice = messageVoice;
    }

    public int getNoticeShowDetail() {
        return noticeShowDetail;
    }

    public void setNoticeShowDetail(int noticeShowDetail) {
        this.noticeShowDetail = noticeShowDetail;
    }

    /**
     * Turns the whole object into a JSON string with fastjson, keyed by the JSONField names, and
     * passes it to the cache helper's async save under the userConfig section code.
     */
    public void store() {
        CacheHelper.getInstance().saveCacheAsync(BbsSection.userConfig.code, JSONObject.toJSONString(this));
    }

    /**
     * Reads the same section key and rebuilds a UserConfig through an anonymous TypeReference,
     * which gives fastjson the full target type.
     */
    public static UserConfig getFromCache() {
        UserConfig userConfig = CacheHelper.getInstance().loadCache(BbsSection.userConfig.code, new TypeReference<UserConfig>() {
        });
        // When the cache has nothing (loadCache returns null), a new instance with every setting
        // at 1 is returned instead, so this method never returns null.
        if (userConfig == null)
            return new UserConfig();
        else
            return userConfig;
    }
}
