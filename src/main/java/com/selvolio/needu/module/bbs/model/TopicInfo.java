/*
 * Holds one topic search result with its names, images, icons, counts and type. Most string
 * getters pass through StringHelper.nullToEmpty; getType returns its field as stored. Post,
 * comment and user counts arrive as Strings, while the read count is an int.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 话题搜索 实体
 */
public class TopicInfo implements Serializable {

	/**
	 * A fixed id keeps Java serialization from deriving one from the class layout; changing it
	 * makes previously saved instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
    private String name;
	/**
	 * A String even though named like a position, so any ordering by it is textual.
	 */
	private String index;
	/**
	 * The topic id is kept as a String and passes through nullToEmpty like the other text fields.
	 */
	private String topic_id;
	private String topic_pic;
	private String topic_icon;
	private String topic_new_icon;
	private String topic_thumbnail_pic;
	private String title;
	/**
	 * Kept as text, so these counts need parsing before any arithmetic or numeric sorting.
	 */
	private String post_count;
	private String comment_count;
	private String user_count;
	private String type;
	private String bbs_type;
    /**
     * The only count stored as an int; it defaults to 0 when absent.
     */
    private int read_cnt;
    
	public String getName() {
		return StringHelper.nullToEmpty(name);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getIndex() {
		return StringHelper.nullToEmpty(index);
	}
	
	public void setIndex(String index) {
		this.index = index;
	}
	
	public String getTopic_id() {
		return StringHelper.nullToEmpty(topic_id);
	}
	
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	
	public String getTopic_pic() {
		return StringHelper.nullToEmpty(topic_pic);
	}
	public void setTopic_pic(String topic_pic) {
		this.topic_pic = topic_pic;
	}
	
	public String getTopic_thumbnail_pic() {
		return StringHelper.nullToEmpty(topic_thumbnail_pic);
	}
	public void setTopic_thumbnail_pic(String topic_thumbnail_pic) {
		this.topic_thumbnail_pic = topic_thumbnail_pic;
	}
	
	public String getTitle() {
		return StringHelper.nullToEmpty(title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getPost_count() {
		return StringHelper.nullToEmpty(post_count);
	}
	
	public void setPost_count(String post_count) {
		this.post_count = post_count;
	}
	
	public String getComment_count() {
		return StringHelper.nullToEmpty(comment_count);
	}
	
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	
	public String getUser_count() {
		return StringHelper.nullToEmpty(user_count);
	}
	public void setUser_count(String user_count) {
		this.user_count = user_count;
	}
	
	/**
	 * Returns the field unchanged, so it can be null, unlike the other String getters here.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getTopic_icon() {
		return StringHelper.nullToEmpty(topic_icon);
	}
	public void setTopic_icon(String topic_icon) {
		this.topic_icon = topic_icon;
	}
	
	public String getTopic_new_icon() {
		return StringHelper.nullToEmpty(topic_new_icon);
	}
	public void setTopic_new_icon(String topic_new_icon) {
		this.topic_new_icon = topic_new_icon;
	}
	
	public String getBbs_type() {
		return StringHelper.nullToEmpty(bbs_type);
	}
	public void setBbs_type(String bbs_type) {
		this.bbs_type = bbs_type;
	}

	public int getRead_cnt() {
		return read_cnt;
	}

	public void setRead_cnt(int read_cnt) {
		this.read_cnt = read_cnt;
	}
}
