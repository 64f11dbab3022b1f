/*
 * Holds a post's comment list, the head images of users who liked it, and a three-state follow
 * flag, as a serializable holder with plain getters and setters.
 */
package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;
import java.util.List;

public class BBSComment implements Serializable {

	public static final int FOLLOW_USER_NONE = 0; // 没有关注发布人
	public static final int FOLLOW_USER_HAS = 1; // 已经关注发布人
	public static final int FOLLOW_USER_GONE = -1; // 没有消息

	private List<Comment> commentList;
	private List<String> likesHeadImg;
	/**
	 * Starts at FOLLOW_USER_GONE (-1), so an instance whose setter is never called reports -1, not
	 * FOLLOW_USER_NONE (0).
	 */
	private int isFollowUser = FOLLOW_USER_GONE;

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public List<String> getLikesHeadImg() {
		return likesHeadImg;
	}

	public void setLikesHeadImg(List<String> likesHeadImg) {
		this.likesHeadImg = likesHeadImg;
	}

	/**
	 * 是否关注当前用户
	 * 
	 * @return
	 */
	public int getIsFollowUser() {
		return isFollowUser;
	}

	/**
	 * 是否关注当前用户
	 * 
	 * @param isFollowUser
	 */
	public void setIsFollowUser(int isFollowUser) {
		this.isFollowUser = isFollowUser;
	}

}
