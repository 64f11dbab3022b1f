/*
 * Bundles the ids, reply target and text needed to post a comment, plus which screen element
 * started it. String fields start as the empty string, so getters return "" until set, while
 * parentCommentId and fromType start at 0.
 */
package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 请求蓝图评论所需参数
 *
 */
public class BbsCommentParams implements Serializable {

	// bbsDetail评论输入框
	public static final int FROM_TYPE_BBS_DETAIL_COMMENT_INPUT = 1;// 从bbsDetail评论输入框
	// bbsDetail评论item
	public static final int FROM_TYPE_BBS_DETAIL_COMMENT_ITEM = 2;// 从bbsDetail评论item

	/**
	 * 蓝图id
	 */
	private String bbsId = "";
	/**
	 * 蓝图用户id，回复类型为1时是帖子UID，为2是评论的UID
	 */
	private String bbsUid = "";
	/**
	 * Reply target uid and display name, both "" until set; nothing here checks that they belong
	 * together.
	 */
	private String replayUid = "";
	private String replayName = "";
	/**
	 * 评论Id
	 */
	private String replayCommentId = "";
	/**
	 * 内容
	 */
	private String replayText = "";

	/**
	 * 蓝图类型 0:普通, 1:语音
	 */
	private String bbsType = "";

	/**
	 * 0 until set; an int, while replayCommentId is a String, so the two comment ids use different
	 * types.
	 */
	private int parentCommentId;

	/**
	 * 0-没有，1-来自bbsDetail评论输入框，2- 来自bbsDetail评论item
	 */
	private int fromType;

	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public String getBbsUid() {
		return bbsUid;
	}

	public void setBbsUid(String bbsUid) {
		this.bbsUid = bbsUid;
	}

	public String getReplayUid() {
		return replayUid;
	}

	public void setReplayUid(String replayUid) {
		this.replayUid = replayUid;
	}

	public String getReplayName() {
		return replayName;
	}

	public void setReplayName(String replayName) {
		this.replayName = replayName;
	}

	public String getReplayCommentId() {
		return replayCommentId;
	}

	public void setReplayCommentId(String replayCommentId) {
		this.replayCommentId = replayCommentId;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public String getReplayText() {
		return replayText;
	}

	public void setReplayText(String replayText) {
		this.replayText = replayText;
	}

	public int getParentCommentId() {
		return parentCommentId;
	}

	public void setParentCommentId(int parentCommentId) {
		this.parentCommentId = parentCommentId;
	}

	/**
	 * Returns 0 when no source was recorded, otherwise FROM_TYPE_BBS_DETAIL_COMMENT_INPUT (1) or
	 * FROM_TYPE_BBS_DETAIL_COMMENT_ITEM (2) if callers keep to those codes; setFromType accepts
	 * any int.
	 */
	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

}
