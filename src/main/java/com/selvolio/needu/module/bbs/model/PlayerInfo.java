/*
 * Wraps a User with a like count read from the JSON key score through Gson. Apart from likeCount,
 * every accessor delegates to the wrapped User. A user must therefore be set before any of them is
 * called, or the call fails with a NullPointerException.
 */
package com.selvolio.needu.module.bbs.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvolio.needu.module.user.enums.UserCategory;

import java.io.Serializable;

/**
 * 热门 约球球友 实体
 **/
public class PlayerInfo implements Serializable {

    /**
     * All getters and setters other than the user and likeCount ones read from or write into this
     * object.
     */
    @SerializedName("user")
    private User user;
    
    /**
     * The JSON key is score, not likeCount.
     */
    @SerializedName("score")
    private int likeCount;
    
    public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Compares UserCategory.student.value with the user's category string; any other category,
	 * including none, counts as not a student.
	 */
	public boolean isStudent() {
        return UserCategory.student.value.equals(getUser().getCategory());
    }

    public void setStudent(boolean student) {
    	// The flag picks between only two categories, so false always means worker.
    	UserCategory category = student ? UserCategory.student : UserCategory.worker;
        getUser().setCategory(category.toString());
    }

    public String getName() {
        return getUser().getNickname();
    }

    public void setName(String name) {
        getUser().setNickname(name);
    }

    public String getCity() {
        return getUser().getCity();
    }

    public void setCity(String city) {
        getUser().setCity(city);
    }

    /**
     * A student shows the school name. Anyone else shows the job title name, or nothing when
     * getJob is null. A null or empty result becomes "未知"; for example, a worker with no job
     * yields "未知".
     */
    public String getLocation(){
    	String location = null;
    	if (isStudent()) {
			//学生:显示学校
    		location = getUser().getSchool_name();
		} else {
			//工作:显示工作行业
			if (getUser().getJob() == null) {
				location = null;
			} else {
				location = getUser().getJob().getJobTitleName();
			}
		}
    	
		return (TextUtils.isEmpty(location)|| location.length()==0)?"未知":location;
    }
    
    /**
     * Reads the small head image URL, while setImgUrl writes through setHeadimgurl.
     */
    public String getImgUrl() {
        return getUser().getHeadimgSmallurl();
    }

    public void setImgUrl(String imgUrl) {
    	getUser().setHeadimgurl(imgUrl);
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

	public int getSex() {
		return getUser().getSex();
	}

	public void setSex(int sex) {
		getUser().setSex(sex);
	}
}
