package com.selvolio.needu.lib.redpoint;

/**
 * A red point's value: a number to show, and a plain dot (circleCount) where no number is shown.
 */
public class RedPointCount {

    private int count;
    private int circleCount;

    public int getCount() {
        return count;
    }

    public RedPointCount setCount(int count) {
        this.count = count;
        return this;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public RedPointCount setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        return this;
    }
}
