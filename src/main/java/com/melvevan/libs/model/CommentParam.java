/*
 * Serializable holder for the string parameters of a comment or reply: the target's id and owner
 * id, plus the reply target's user id, name and comment id. Every getter passes its field through
 * ModelHelper.getString, and every setter stores its argument as given.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class CommentParam implements Serializable{
	
	private String bbsId;  //帖子id
	private String bbsUid;  //被评论人id
	/**
	 * The three replay fields describe the target of a reply and are independent; nothing here
	 * requires them to be set together or checks them against bbsId.
	 */
	private String replayUid;  //被回复人id
	private String replayName;  //被回复人昵称
	private String replayCommentId;  //回复评论的id
	
	public String getBbsId() {
		return ModelHelper.getString(bbsId);
	}
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	public String getBbsUid() {
		return ModelHelper.getString(bbsUid);
	}
	public void setBbsUid(String bbsUid) {
		this.bbsUid = bbsUid;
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
