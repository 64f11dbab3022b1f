/*
 * Holds one forum comment as parsed from JSON. The fastjson @JSONField names map the isTop,
 * like_cnt and isLike keys onto differently named fields. Flags stored as ints are exposed as
 * booleans through isTopComment and isLikedByMe, and both test for exactly 1. Replies nest as a
 * list of Comment objects, with moreReply and parentCommentId kept alongside. Most string getters
 * pass through StringHelper.nullToEmpty. getFont_color returns its field as stored, and
 * getNickName also runs the name through BidiFormatter.
 */
package com.selvolio.needu.module.bbs.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 评论实体
 */
public class Comment implements Serializable {
    private int comment_id;
    private int bbs_id;
    private int state;
    private int uid;
    /**
     * Kept as an int here, while ParamsComment carries the same flag as a String when a comment is
     * sent.
     */
    private int is_anonymity;
    /**
     * The quoted comment is described by this id together with replay_text, replay_nickname and
     * replay_uid. Note that replay_uid is a String while uid is an int.
     */
    private int replay_comment_id;
    private String replay_text;//引用评论
    private String replay_nickname;
    private String replay_uid;
    private String text;
    private String created_at;
    /**
     * Nested Phonetic object holding voice_url, state and time for an attached voice clip.
     */
    private Phonetic voice;
    private String bbs_type;
    private String font_color;
    private String nickName;
    private int bbs_version;
    private String bbs_uid;
    private User user;

    /* 是否置顶 0否 1是 */
    @JSONField(name="isTop")
    private int topComment;
    private BbsSubject subject;

    /**
     * The JSON key like_cnt is read into likeCount, so code that refers to the JSON name must use
     * like_cnt.
     */
    @JSONField(name="like_cnt")
    private int likeCount;
    /**
     * Holds the raw code from the isLike key. isLikedByMe treats only 1 as liked, while
     * setLikedByMe writes BbsLikeState like or unlike codes.
     */
    @JSONField(name="isLike")
    private int likedByMe;
    private int moreReply;
    private int parentCommentId;
    /**
     * Child comments nested under this one. Each element is itself a Comment and can carry its own
     * replyList.
     */
    private List<Comment> replyList;

    /**
     * Starts false; within this class only setReply changes it.
     */
    private boolean isReply = false;

    public String getBbs_uid() {
        return bbs_uid;
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }
    /**
     * True only when topComment is exactly 1; 0 or any other stored code reads as not pinned.
     */
    public boolean isTopComment() {
        return topComment == 1;
    }
    public void setTopComment(boolean topComment) {
        // Writes 1 or 0, so a value set here reads back unchanged through isTopComment.
        this.topComment = topComment ? 1 : 0;
    }
    public int getLikeCount() {
        return likeCount;
    }
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    public boolean isLikedByMe() {
        return likedByMe == 1;
    }
    public void setLikedByMe(boolean likedByMe) {
        this.likedByMe = likedByMe ? BbsLikeState.like.code : BbsLikeState.unlike.code;
    }
    /**
     * Returns the stored like code itself rather than a boolean, for callers that need the exact
     * int.
     */
    public int getIsLike() {
        return likedByMe;
    }
    public BbsSubject getSubject() {
        return subject;
    }
    public void setSubject(BbsSubject subject) {
        this.subject = subject;
    }
    public String getReplay_nickname() {
        return StringHelper.nullToEmpty(replay_nickname);
    }

    public void setReplay_nickname(String replay_nickname) {
        this.replay_nickname = replay_nickname;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(int bbs_id) {
        this.bbs_id = bbs_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }

    public void setIs_anonymity(int is_anonymity) {
        this.is_anonymity = is_anonymity;
    }

    public int getReplay_comment_id() {
        return replay_comment_id;
    }

    public void setReplay_comment_id(int replay_comment_id) {
        this.replay_comment_id = replay_comment_id;
    }

    public String getReplay_uid() {
        return StringHelper.nullToEmpty(replay_uid);
    }

    public void setReplay_uid(String replay_uid) {
        this.replay_uid = replay_uid;
    }

    public String getText() {
        return StringHelper.nullToEmpty(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreated_at() {
        return StringHelper.nullToEmpty(created_at);
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReplay_text() {
        return StringHelper.nullToEmpty(replay_text);
    }

    public void setReplay_text(String replay_text) {
        this.replay_text = replay_text;
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Phonetic getVoice() {
        return voice;
    }

    public void setVoice(Phonetic voice) {
        this.voice = voice;
    }

    public String getBbs_type() {
        return StringHelper.nullToEmpty(bbs_type);
    }

    public void setBbs_type(String bbs_type) {
        this.bbs_type = bbs_type;
    }

    public String getFont_color() {
        // Returns the field unchanged, so unlike its neighbours it can hand back null.
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getNickName() {
        // The local copy shadows the field; nullToEmpty is applied before wrapping.
        final String nickName = StringHelper.nullToEmpty(this.nickName);
        // unicodeWrap with the LTR heuristic treats the name as left-to-right text. This fixes its
        // direction relative to the text it is placed into, even when it holds right-to-left
        // characters.
        return BidiFormatter.getInstance().unicodeWrap(nickName, TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getBbs_version() {
        return bbs_version;
    }

    public void setBbs_version(int bbs_version) {
        this.bbs_version = bbs_version;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made through it alter
     * this comment.
     */
    public List<Comment> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<Comment> replyList) {
        this.replyList = replyList;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean isReply) {
        this.isReply = isReply;
    }

    public int getMoreReply() {
        return moreReply;
    }

    public void setMoreReply(int moreReply) {
        this.moreReply = moreReply;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }
}
