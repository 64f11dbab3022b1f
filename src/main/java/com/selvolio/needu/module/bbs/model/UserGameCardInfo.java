/*
 * Groups one User with the list of that user's game cards, along with like and rubbish counts and
 * a comment tag. All fields are plain values with getters and setters, and the card list has no
 * default.
 */
package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;
import java.util.List;

public class UserGameCardInfo implements Serializable{

    // notRead  like  rubbish
    private int comment_tag = -1;
    private int like_count;
    private int rubbish_count;
    private User user;

    private List<UserGameInfo> gameCardInfoList;


    /**
     * Null until set, because the field has no initial list.
     */
    public List<UserGameInfo> getGameCardInfoList() {
        return gameCardInfoList;
    }

    public void setGameCardInfoList(List<UserGameInfo> gameCardInfoList) {
        this.gameCardInfoList = gameCardInfoList;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getRubbish_count() {
        return rubbish_count;
    }

    public void setRubbish_count(int rubbish_count) {
        this.rubbish_count = rubbish_count;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns -1 until a value is set, because -1 is the initial value given at declaration.
     */
    public int getComment_tag() {
        return comment_tag;
    }

    public void setComment_tag(int comment_tag) {
        this.comment_tag = comment_tag;
    }
}
