/*
 * Groups a game post with its author, the list of game members, the game's name and icon URL, and
 * the game cards shown alongside it. The name and icon getters pass through
 * StringHelper.nullToEmpty; the post, user and both lists come back as stored, so any of them may
 * be null when unset.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏信息 所有黑帖任务
 */
public class BlackPost implements Serializable {

    /**
     * 帖子
     */
    private GamePost post;

    /**
     * 发帖人用户
     */
    private User user;

    /**
     * 任务扭蛋
     * The game members.
     */
    private List<User> game_members;

    /**
     * The game name.
     */
    private String game_name;

    /**
     * The game icon url.
     */
    private String game_icon_url;

    /**
     * The game cards.
     */
    private List<UserGameInfo> game_cards;

    public GamePost getPost() {
        return post;
    }

    public void setPost(GamePost post) {
        this.post = post;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder of this object.
     */
    public List<User> getGame_members() {
        return game_members;
    }

    public void setGame_members(List<User> game_members) {
        this.game_members = game_members;
    }

    public String getGame_name() {
        return StringHelper.nullToEmpty(game_name);
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_icon_url() {
        return StringHelper.nullToEmpty(game_icon_url);
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public List<UserGameInfo> getGame_cards() {
        return game_cards;
    }

    public void setGame_cards(List<UserGameInfo> game_cards) {
        this.game_cards = game_cards;
    }

}
