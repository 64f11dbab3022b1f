/*
 * Serializable holder for the string parameters of a comment or reply on an item identified by
 * fcId and fcUid, plus the reply target's id, name and comment id. Getters apply
 * ModelHelper.getString, and setters store their arguments as given.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class FcCommentParam implements Serializable{
	
	private String fcId;  //动态id
	private String fcUid;  //被评论人id
	/**
	 * The fc fields and the replay fields are stored separately, with no cross-checks between
	 * them, so a caller may set any subset.
	 */
	private String replayUid;  //被回复人id
	private String replayName;  //被回复人昵称
	private String replayCommentId;  //回复评论的id
	
	public String getFcId() {
		return ModelHelper.getString(fcId);
	}

	public void setFcId(String fcId) {
		this.fcId = fcId;
	}

	public String getFcUid() {
		return ModelHelper.getString(fcUid);
	}

	public void setFcUid(String fcUid) {
		this.fcUid = fcUid;
	}

	public String getReplayUid() {
		return ModelHelper.getString(replayUid);
	}
	public void setReplayUid(String replayUid) {
		this.replayUid = replayUid;
	}
	public String getReplayName() {
		return ModelHelper.getString(replayName);
	}
	public void setReplayName(String replayName) {
		this.replayName = replayName;
	}
	public String getReplayCommentId() {
		return ModelHelper.getString(replayCommentId);
	}
	public void setReplayCommentId(String replayCommentId) {
		this.replayCommentId = replayCommentId;
	}
}
