package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.bbs.model.User;
import java.io.Serializable;
import java.util.List;

/**
 * A titled section of user search results.
 */
public class SearchUserModel implements Serializable {
    private String title;
    private int type;
    private List<User> userList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
