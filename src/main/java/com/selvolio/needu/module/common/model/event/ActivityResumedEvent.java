/*
 * Event carrying the class name of an activity, set once in the constructor and read through
 * getClassName.
 */
package com.selvolio.needu.module.common.model.event;

public class ActivityResumedEvent {

    private String className;
    public ActivityResumedEvent(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
