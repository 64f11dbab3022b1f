package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 兴趣爱好
 */
public class Hobby implements Serializable {
    private Integer hobby_id;
    private String name;

    public Integer getHobby_id() {
        return hobby_id;
    }

    public void setHobby_id(Integer hobby_id) {
        this.hobby_id = hobby_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
