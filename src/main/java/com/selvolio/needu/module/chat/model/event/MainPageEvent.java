/*
 * Carries two class names, one for the home page to switch to and one for its child page. The
 * constructor sets both together, and each can be replaced later through its own setter.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

public class MainPageEvent implements Serializable {

    /**
     * 跳转的homefragment的类名
     */
    private String pageClassName;

    /**
     * 跳转homefragment子fragment的类名
     */
    private String pageChildClassName;

    /**
     * Neither name is checked here, so either one may be null or empty.
     */
    public MainPageEvent(String pageClassName, String pageChildClassName) {
        this.pageClassName = pageClassName;
        this.pageChildClassName = pageChildClassName;
    }

    public String getPageClassName() {
        return pageClassName;
    }

    public void setPageClassName(String pageClassName) {
        this.pageClassName = pageClassName;
    }

    public String getPageChildClassName() {
        return pageChildClassName;
    }

    public void setPageChildClassName(String pageChildClassName) {
        this.pageChildClassName = pageChildClassName;
    }
}
