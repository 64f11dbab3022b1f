package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

/**
 * 主页tab双击事件, naming the tab fragment by its simple class name.
 */
public class MainTabDoubleClickEvent implements Serializable {

    private String simpleClassName;

    public MainTabDoubleClickEvent(String simpleClassName) {
        this.simpleClassName = simpleClassName;
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }
}
