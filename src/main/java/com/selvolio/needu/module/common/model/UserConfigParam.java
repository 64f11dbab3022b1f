/*
 * Carries a partial set of user settings with the same ten fields as UserConfig, but as nullable
 * Integer values that all start null. This lets a caller mark only the settings it means to change
 * and leave the rest unset. Each setter returns this, so settings chain in one expression. For
 * example, new UserConfigParam().setChatNotice(0).setMessageVoice(1) leaves the other eight fields
 * null.
 */
package com.selvolio.needu.module.common.model;

public class UserConfigParam {

    /**
     * 聊天信息通知
     */
    private Integer chatNotice = null;

    /**
     * 评论通知
     */
    private Integer commentNotice = null;
    /**
     * 粉丝通知
     */
    private Integer fansCallNotice = null;
    /**
     * 礼物特效 -1关闭 0部分开启 1全部开启
     */
    private Integer giftEffectView = null;
    /**
     * 点赞通知
     */
    private Integer likeNotice = null;
    /**
     * 匹配通知
     */
    private Integer matchNotice = null;
    /**
     * 弹窗
     */
    private Integer messagePopup = null;
    /**
     * 震动
     */
    private Integer messageShock = null;
    /**
     * 声音
     */
    private Integer messageVoice = null;
    /**
     * 消息显示详情
     */
    private Integer noticeShowDetail = null;

    /**
     * Returns null when the setting was never set, so unboxing the result straight into an int
     * throws NullPointerException.
     */
    public Integer getChatNotice() {
        return chatNotice;
    }

    /**
     * Returns this for chaining. Passing null puts the setting back to unset.
     */
    public UserConfigParam setChatNotice(Integer chatNotice) {
        this.chatNotice = chatNotice;
        return this;
    }

    public Integer getCommentNotice() {
        return commentNotice;
    }

    public UserConfigParam setCommentNotice(Integer commentNotice) {
        this.commentNotice = commentNotice;
        return this;
    }

    public Integer getFansCallNotice() {
        return fansCallNotice;
    }

    public UserConfigParam setFansCallNotice(Integer fansCallNotice) {
        this.fansCallNotice = fansCallNotice;
        return this;
    }

    public Integer getGiftEffectView() {
        return giftEffectView;
    }

    /**
     * The field comment gives -1, 0 or 1 as the meaningful values, but any Integer or null is
     * stored without a check.
     */
    public UserConfigParam setGiftEffectView(Integer giftEffectView) {
        this.giftEffectView = giftEffectView;
        return this;
    }

    public Integer getLikeNotice() {
        return likeNotice;
    }

    public UserConfigParam setLikeNotice(Integer likeNotice) {
        this.likeNotice = likeNotice;
        return this;
    }

    public Integer getMatchNotice() {
        return matchNotice;
    }

    public UserConfigParam setMatchNotice(Integer matchNotice) {
        this.matchNotice = matchNotice;
        return this;
    }

    public Integer getMessagePopup() {
        return messagePopup;
    }

    public UserConfigParam setMessagePopup(Integer messagePopup) {
        this.messagePopup = messagePopup;
        return this;
    }

    public Integer getMessageShock() {
        return messageShock;
    }

    public UserConfigParam setMessageShock(Integer messageShock) {
        this.messageShock = messageShock;
        return this;
    }

    public Integer getMessageVoice() {
        return messageVoice;
    }

    public UserConfigParam setMessageVoice(Integer messageVoice) {
        this.messageVoice = messageVoice;
        return this;
    }

    public Integer getNoticeShowDetail() {
        return noticeShowDetail;
    }

    public UserConfigParam setNoticeShowDetail(Integer noticeShowDetail) {
        this.noticeShowDetail = noticeShowDetail;
        return this;
    }
}
