/*
 * Serializable holder for two strings, content and orignal, with a getter and setter for each.
 */
package com.selvolio.needu.lib.im.model;

import java.io.Serializable;

public class EIMContentFilter implements Serializable {

    private String content;
    private String orignal;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrignal() {
        return orignal;
    }

    public void setOrignal(String orignal) {
        this.orignal = orignal;
    }

}
