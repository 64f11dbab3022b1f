package com.selvolio.needu.module.act.model;

import java.io.Serializable;

/**
 * 赛事阶段
 */
public class ActMatchInfo implements Serializable {
    private int index;
    private String name;
    private long startTime;
    private long endTime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
