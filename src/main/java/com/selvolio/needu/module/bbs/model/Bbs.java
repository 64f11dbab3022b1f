/*
 * Models one post as a serializable, cloneable data holder filled from JSON: text, type, author,
 * media lists (voices, images, videos, comic content), likes, comments, privacy, subject and
 * counters. Most String getters wrap their field in StringHelper.nullToEmpty, while list and
 * object getters and four string getters (operation_image_url, font_color, phone_type, location)
 * return the field as stored. clone makes a shallow copy, so copy and source share every list and
 * nested object.
 */
package com.selvolio.needu.module.bbs.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子实体
 * 
 */
public class Bbs implements Serializable, Cloneable {

	/**
	 * Pinned so serialized posts stay readable after fields change; getSerialVersionUID exposes
	 * the same value statically.
	 */
	private static final long serialVersionUID = 3412156183259377800L;
	/**
	 * 文本
	 */
	private String text;
	/**
	 * 类型
	 */
	private String bbs_type;
	/**
	 * Timestamps kept as strings here, unlike replay_time, which is a long; both string getters
	 * pass through StringHelper.nullToEmpty.
	 */
	private String created_at;
	private String comment_at;
	private String extra;
	// 个人背景编辑的内容
	private BBSFindBean findBean;
	/**
	 * Returned raw by getLocation, so it can be null, unlike text or extra.
	 */
	private String location;
	/**
	 * An unset value of 0 equals BBS_VERSION_NORMAL; BBS_VERSION_CP (1) marks the other kind.
	 */
	private int bbs_version;

	public static final int BBS_VERSION_NORMAL = 0;// 普通蓝图
	public static final int BBS_VERSION_CP = 1;// CP蓝图

	/**
	 * Int codes from -1 to 3; the privacy field holds a BbsPrivacy object, and nothing in this
	 * class maps its pri_value onto these codes.
	 */
	public static final int PRIVACY_GONE = -1; ///若不可见，则bbs详情中不展示
	public static final int PRIVACY_PUBLIC = 0;
	public static final int PRIVACY_SELF = 1;
	public static final int PRIVACY_CP = 2;
	public static final int PRIVACY_FRIEND = 3;

	/**
	 * Numeric ids; BbsVideo keeps its own bbs_id as a String, so matching videos to this post
	 * needs a conversion.
	 */
	private int bbs_id;
	private int comment_id;
	private int topic_id;

	/**
	 * 评论内容
	 */
	private String replay_text;
	/**
	 * 用户ID
	 */
	private String user_number;

	/**
	 * 用户信息
	 */
	private User user;

	/**
	 * A second author object beside user; the two are set independently and nothing here keeps
	 * them in agreement.
	 */
	private WEUserInfo person;
	/**
	 * 语音
	 */
	private List<Phonetic> voices;

	/**
	 * 封面
	 */
	private List<Image> images;
	/**
	 * Stored and returned by reference, like the other lists, so callers share one list with this
	 * object and with any clone of it.
	 */
	private List<BbsVideo> videos;

	/**
	 * cp 漫画蓝图内容
	 */
	private CartoonPost cartoon_post;

	/**
	 * 点赞列表头像
	 */
	private List<String> likesHeadImg;

	/**
	 * 点赞数量
	 */
	private int likes_count;
	/**
	 * 是否添加关注 大于0是已关注，0是未关注
	 */
	private int isFollowUser;

	/**
	 * 赞列表信息 {@link #likesHeadImg}
	 */
	private int isLike;
	/**
	 * 设置 蓝图权限 默认公开
	 */
	private BbsPrivacy privacy;

	/**
	 * 匿名状态，用于标示是否需要隐藏蓝图发布者的信息
	 */
	private int is_anonymity;

	/**
	 * 评论列表
	 */
	private List<Comment> comments;
	/**
	 * 游戏信息 游戏名称
	 */
	private List<UserGameInfo> gameCardInfoList;
	/**
	 * 运营类型(0:无运营蓝图;1:运营纯图蓝图)
	 */
	private int operation_type;

	/**
	 * 运营蓝图链接
	 */
	private String operation_image_url;
	/**
	 * 评论数量
	 */
	private int comments_count;
	/**
	 * 手机类型
	 */
	private String phone_type;

	/**
	 * 浏览数
	 */
	private long pv;
	// 帖子状态0删除 1正常 2未审核
	public int state;
	// 黑帖信息
	private BlackPost blackPost;

	// 蓝图 要发到的话题
	private BbsSubject subject;

	/**
	 * bbs推荐的代码
	 */
	private int isRecommend;

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	/**
	 * state is also a public field, so direct writes that skip setState are still what this getter
	 * returns.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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

	public String getComment_at() {
		return StringHelper.nullToEmpty(comment_at);
	}

	public void setComment_at(String comment_at) {
		this.comment_at = comment_at;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public int getIs_anonymity() {
		return is_anonymity;
	}

	public void setIs_anonymity(int is_anonymity) {
		this.is_anonymity = is_anonymity;
	}

	public List<String> getLikesHeadImg() {
		return likesHeadImg;
	}

	public void setLikesHeadImg(List<String> likesHeadImg) {
		this.likesHeadImg = likesHeadImg;
	}

	public String getBbs_type() {
		return StringHelper.nullToEmpty(bbs_type);
	}

	public void setBbs_type(String bbs_type) {
		this.bbs_type = bbs_type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Takes an ArrayList even though the field and getter use List, so a caller holding another
	 * List type must copy it into an ArrayList first.
	 */
	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public String getExtra() {
		return StringHelper.nullToEmpty(extra);
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getReplay_text() {
		return StringHelper.nullToEmpty(replay_text);
	}

	public void setReplay_text(String replay_text) {
		this.replay_text = replay_text;
	}

	public String getUser_number() {
		return StringHelper.nullToEmpty(user_number);
	}

	public void setUser_number(String user_number) {
		this.user_number = user_number;
	}

	/**
	 * Starts at 0, unlike BBSComment, whose follow flag starts at -1.
	 */
	public int getIsFollowUser() {
		return isFollowUser;
	}

	public void setIsFollowUser(int isFollowUser) {
		this.isFollowUser = isFollowUser;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public BbsPrivacy getPrivacy() {
		return privacy;
	}

	public void setPrivacy(BbsPrivacy privacy) {
		this.privacy = privacy;
	}

	/**
	 * Kept apart from likesHeadImg and isLike; no setter here updates the others, so a caller
	 * changing one must change the rest.
	 */
	public int getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}


	public int getOperation_type() {
		return operation_type;
	}

	public void setOperation_type(int operation_type) {
		this.operation_type = operation_type;
	}

	/**
	 * Returned raw and may be null, unlike the nullToEmpty getters such as getText.
	 */
	public String getOperation_image_url() {
		return operation_image_url;
	}

	public void setOperation_image_url(String operation_image_url) {
		this.operation_image_url = operation_image_url;
	}

	public List<Phonetic> getVoices() {
		return voices;
	}

	public void setVoices(List<Phonetic> voices) {
		this.voices = voices;
	}

	/**
	 * Backed by the font_color field declared further down; returned raw.
	 */
	public String getFont_color() {
		return font_color;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	private String font_color;

	public String getPhone_type() {
		return phone_type;
	}

	public void setPhone_type(String phone_type) {
		this.phone_type = phone_type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 获取浏览数
	 * 
	 * @return
	 */
	public long getPv() {
		return pv;
	}

	/**
	 * 设置浏览
	 * 
	 * @param pv
	 */
	public void setPv(long pv) {
		this.pv = pv;
	}

	/**
	 * 获取游戏任务卡信息
	 * 
	 * @return
	 */
	public BlackPost getBlackPost() {
		return blackPost;
	}

	/**
	 * 设置游戏黑帖任务
	 * 
	 * @param blackPost
	 */
	public void setBlackPost(BlackPost blackPost) {
		this.blackPost = blackPost;
	}

	/**
	 * 获取话题
	 * 
	 * @return
	 */
	public BbsSubject getSubject() {
		return subject;
	}

	/**
	 * 设置话题
	 * 
	 * @param subject
	 */
	public void setSubject(BbsSubject subject) {
		this.subject = subject;
	}

	public List<UserGameInfo> getGameCardInfoList() {
		return gameCardInfoList;
	}

	public void setGameCardInfoList(List<UserGameInfo> gameCardInfoList) {
		this.gameCardInfoList = gameCardInfoList;
	}

	/**
	 * 获取视频
	 * 
	 * @return
	 */
	public List<BbsVideo> getVideos() {
		return videos;
	}

	/**
	 * 设置视频
	 * 
	 * @param videos
	 */
	public void setVideos(List<BbsVideo> videos) {
		this.videos = videos;
	}

	public CartoonPost getCartoon_post() {
		return cartoon_post;
	}

	public void setCartoon_post(CartoonPost cartoon_post) {
		this.cartoon_post = cartoon_post;
	}

	public String getEssenceTime() {
		return StringHelper.nullToEmpty(essenceTime);
	}

	public void setEssenceTime(String essenceTime) {
		this.essenceTime = essenceTime;
	}

	/**
	 * A long, while created_at and comment_at are strings, so comparing reply times needs no
	 * string parsing.
	 */
	public long getReplay_time() {
		return replay_time;
	}

	public void setReplay_time(long replay_time) {
		this.replay_time = replay_time;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getBbs_version() {
		return bbs_version;
	}

	public void setBbs_version(int bbs_version) {
		this.bbs_version = bbs_version;
	}

	public BBSFindBean getFindBean() {
		return findBean;
	}

	public void setFindBean(BBSFindBean findBean) {
		this.findBean = findBean;
	}

	/**
	 * 是否显示评论输入框
	 * 
	 * @return
	 */
	public boolean isShowCommentInput() {
		// Backed by a field that starts false and is changed only through setShowCommentInput.
		return showCommentInput;
	}

	/**
	 * 是否显示评论输入框
	 * 
	 * @param showCommentInput
	 */
	public void setShowCommentInput(boolean showCommentInput) {
		this.showCommentInput = showCommentInput;
	}

	private boolean showCommentInput;

	private String essenceTime;

	private long replay_time;// 最新回复时间
	/**
	 * 是否 是置顶帖
	 */
	@JSONField(name = "is_top")
	private int isTop;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public WEUserInfo getPerson() {
		return person;
	}

	public void setPerson(WEUserInfo person) {
		this.person = person;
	}

	public int getIsQuality() {
		return isQuality;
	}

	public void setIsQuality(int isQuality) {
		this.isQuality = isQuality;
	}

	private int isQuality;

	/**
	 * Overrides with a Bbs return type, so callers need no cast.
	 */
	@Override
	public Bbs clone() {
		Bbs bbs = null;
		try {
			// Object.clone copies each field value, so the copy shares comments, images, user and
			// every other nested object; adding a comment to one list shows up in the other.
			bbs = (Bbs) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return bbs;
	}

}
