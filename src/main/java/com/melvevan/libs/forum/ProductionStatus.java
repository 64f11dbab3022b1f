/*
 * Production statuses unpostproduction (1) and postproduction (2), resolved from an int code by
 * fromCode.
 */
package com.melvevan.libs.forum;

public enum ProductionStatus {
    unpostproduction(1, "暂不可后期"),
    postproduction(2, "后期");
    public int code;
    public String label;

    ProductionStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ProductionStatus fromCode(int code) {
        for (ProductionStatus type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        // No constant uses 0, so a default-initialised int maps to null here.
        return null;
    }

}
