/*
 * Serializable holder that carries one ActRankInfo value as an event payload; the constructor or
 * the setter stores it and the getter returns it.
 */
package com.selvolio.needu.module.act.model.event;

import com.selvolio.needu.module.act.model.ActRankInfo;

import java.io.Serializable;

public class ActRankRefreshEvent implements Serializable {

    private ActRankInfo mActRankInfo;

    public ActRankRefreshEvent(ActRankInfo actRankInfo) {
        mActRankInfo = actRankInfo;
    }

    public ActRankInfo getActRankInfo() {
        return mActRankInfo;
    }

    public void setActRankInfo(ActRankInfo actRankInfo) {
        mActRankInfo = actRankInfo;
    }

}
