/*
 * Holds a user's profile as shown in the discussion module, adding follow counts, follow state,
 * rank, grade and per-post fields to those inherited from BaseUser. Gson fills it from JSON: the
 * like_date key is mapped by annotation, and the other fields keep names that match their keys.
 * Most string getters pass the stored value through StringHelper.nullToEmpty. The nickname getter
 * wraps the text for display, and the small avatar getter falls back to a URL derived from the
 * full avatar. getUserFromWEUserInfo copies locally stored user data into this object.
 */
package com.selvolio.needu.module.bbs.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.user.model.Job;

import java.io.Serializable;

public class User extends BaseUser implements Serializable {
    public static int USER_STATE_SEALED = -1;       // 封号
    public static int USER_STATE_CANCELED = -3;     // 已注销

    /**
     * These match the follow_state codes; the mutual value 3 equals follow-only (1) plus fans-only
     * (2).
     */
    public static int FOLLOW_STATE_NOT_FOLLOW = 0;
    public static int FOLLOW_STATE_FOLLOW_ONLY = 1;
    public static int FOLLOW_STATE_FANS_ONLY = 2;
    public static int FOLLOW_STATE_FOLLOW_EACH_OTHER = 3;

    /**
     * Maps JSON key like_date onto a camel-case field; the unannotated fields rely on their names
     * matching the JSON keys.
     */
    @SerializedName("like_date")
    private String likeDate;
    private int is_speak;
    private int bbs_id;
    private int video_id;
    private int is_master;           // 是否绑定为贵宾厅房主，1 为绑定的房主，0为为绑定的房主
    private String school_name;
    private String match_state;
    private String category;
    private long comment_id;
    private boolean isChecked;
    private String user_number;//靓号
    private String disturb;
    // 自定义标识 用于讨论广场自我标识
    private int user_role;
    // 帖子发布时间
    private String create_date;
    /**
     * Compared against codes such as USER_STATE_SEALED (-1) and USER_STATE_CANCELED (-3).
     */
    private int state;

    private int follower_count;//粉丝数
    private int following_count;//关注数

    private int inRoomId;//在哪个房间 若不在就是0
    private int grade;//用户等级
    private Job job; // 职业
    /**
     * When empty, getHeadimgSmallurl builds a small-image URL from headimgurl instead.
     */
    private String headImgIconUrl; // 头像小图

    /**
     * 添加关注状态
     * follow_state    0 - 没关注  1- 已关注  2 - 被关注   3 -  互相关注
     */
    private int follow_state;
    private UserRank user_rank;
    private String treasure_desc; // 财富等级

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }

    public int getIs_master() {
        return is_master;
    }

    public void setIs_master(int is_master) {
        this.is_master = is_master;
    }

    public int getIs_speak() {
        return is_speak;
    }

    public void setIs_speak(int is_speak) {
        this.is_speak = is_speak;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getUser_number() {
        return StringHelper.nullToEmpty(user_number);
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    /**
     * Overrides the BaseUser getter to return the inherited city field through nullToEmpty.
     */
    @Override
    public String getCity() {
        return StringHelper.nullToEmpty(city);
    }

    @Override
    public void setCity(String mCity) {
        this.city = mCity;
    }

    public String getSchool_name() {
        return StringHelper.nullToEmpty(school_name);
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    @Override
    public int getSex() {
        return sex;
    }

    @Override
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMatch_state() {
        return StringHelper.nullToEmpty(match_state);
    }

    public void setMatch_state(String match_state) {
        this.match_state = match_state;
    }

    public String getDisturb() {
        return StringHelper.nullToEmpty(disturb);
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    /**
     * The LTR heuristic decides the text's direction, and unicodeWrap may add Unicode direction
     * marks around it, so the result can differ from the stored nickname and should not be used
     * for equality or length checks.
     */
    @Override
    public String getNickname() {
        //unicodeWrap 解决昵称左右显示
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname),
                TextDirectionHeuristicsCompat.LTR);
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getHeadimgurl() {
        return StringHelper.nullToEmpty(headimgurl);
    }

    @Override
    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getCategory() {
        return StringHelper.nullToEmpty(category);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one triggers the fallback; the
     * fallback reads the raw headimgurl field, not getHeadimgurl.
     */
    public String getHeadimgSmallurl() {
        if (TextUtils.isEmpty(headImgIconUrl)) {
            return WEUserInfo.getSmallHeadImageUrl(headimgurl);
        }
        return headImgIconUrl;
    }

    @Override
    public int getTreasure() {
        return treasure;
    }

    @Override
    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    @Override
    public int getCharm() {
        return charm;
    }

    @Override
    public void setCharm(int charm) {
        this.charm = charm;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Returns the raw field with no fallback, unlike getHeadimgSmallurl, so it can be null or
     * empty.
     */
    @Override
    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    @Override
    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    @Override
    public int getInRoomId() {
        return inRoomId;
    }

    @Override
    public void setInRoomId(int inRoomId) {
        this.inRoomId = inRoomId;
    }


    // 用本地用户信息填充当前对象并返回自身
    public User getUserFromWEUserInfo(WEUserInfo userInfo) {
        // A null source gives null rather than this, so callers that chain on the result must
        // check it.
        if (userInfo == null) {
            return null;
        }
        uid = userInfo.getUid();
        nickname = userInfo.getNickname();
        headimgurl = userInfo.getHeadimgurl();
        headImgIconUrl = userInfo.getHeadImgIconUrl();
        category = userInfo.getCategory();
        sex = userInfo.getSex();
        // String.valueOf stores the source value as text, for example 1 becomes "1".
        match_state = String.valueOf(userInfo.getMatch_state());
        city = userInfo.getCity();
        school_name = userInfo.getSchool_name();
        job = userInfo.getJob();
        disturb = String.valueOf(userInfo.getDisturb());
        charm = userInfo.getCharm();
        treasure = userInfo.getTreasure();
        // Fields not assigned above, such as follow_state, grade, inRoomId and the follower and
        // following counts, keep the values this object already had.
        return this;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public String getLikeDate() {
        return likeDate;
    }

    public void setLikeDate(String likeDate) {
        this.likeDate = likeDate;
    }

    public int getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(int bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getCreate_date() {
        return StringHelper.nullToEmpty(create_date);
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    /**
     * Unlike most string getters here, this returns the raw value, which may be null.
     */
    public String getTreasure_desc() {
        return treasure_desc;
    }

    public void setTreasure_desc(String treasure_desc) {
        this.treasure_desc = treasure_desc;
    }

    /**
     * May be null when the data carried no rank.
     */
    public UserRank getUser_rank() {
        return user_rank;
    }

    public void setUser_rank(UserRank user_rank) {
        this.user_rank = user_rank;
    }

}
