package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 当前用户已有的游戏圈子（bbs.black.post.game.info 的 data），circle_id 为 0 表示没有
 */
public class CircleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Named as the server sends them, since Gson fills the fields directly. */
    private long circle_id;
    private String circle_name;
    private int capacity;

    public long getCircleId() {
        return circle_id;
    }

    public String getName() {
        return circle_name;
    }

    public int getCapacity() {
        return capacity;
    }
}
