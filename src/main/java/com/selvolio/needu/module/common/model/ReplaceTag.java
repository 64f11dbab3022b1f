package com.selvolio.needu.module.common.model;

/**
 * A stretch of text (start to end) to be replaced by another text.
 */
public class ReplaceTag {

    private int start;
    private int end;
    private String replace;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }
}
