/*
 * Serializable event pairing a simple class name with a flag saying whether scrolling is allowed.
 * Both values are set in the constructor, and the getters and setters let a receiver read or
 * change them afterwards.
 */
package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

public class ViewPagerScrollEvent implements Serializable {

    private String simpleClassName;
    private boolean isCanScroll;

    public ViewPagerScrollEvent(String simpleClassName, boolean isCanScroll) {
        this.simpleClassName=simpleClassName;
        this.isCanScroll=isCanScroll;
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    public void setSimpleClassName(String simpleClassName) {
        this.simpleClassName = simpleClassName;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }
}
