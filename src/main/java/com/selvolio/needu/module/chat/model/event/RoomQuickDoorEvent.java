/*
 * Carries one QuickDoorBean, given to the constructor and replaceable through setBean. Nothing
 * here checks the bean for null.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.QuickDoorBean;

import java.io.Serializable;

/**
 * 房门快捷键
 */
public class RoomQuickDoorEvent implements Serializable {

    private QuickDoorBean bean;

    public RoomQuickDoorEvent(QuickDoorBean bean) {
        this.bean = bean;
    }

    public QuickDoorBean getBean() {
        return bean;
    }

    public void setBean(QuickDoorBean bean) {
        this.bean = bean;
    }
}
