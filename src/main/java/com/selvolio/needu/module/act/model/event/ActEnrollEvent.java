package com.selvolio.needu.module.act.model.event;

/**
 * 报名状态变化，state 取 EnrollStatus 的 code。
 */
public class ActEnrollEvent {

    private Integer state;

    public ActEnrollEvent(Integer state) {
        this.state = state;
    }

    public Integer getState() {
        return state;
    }
}
