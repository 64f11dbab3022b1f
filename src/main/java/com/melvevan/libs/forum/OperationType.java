/*
 * Operation kinds with an int code and a string label, looked up either by code through fromCode
 * or by label through fromName.
 */
package com.melvevan.libs.forum;

import android.text.TextUtils;

//操作类型
public enum OperationType {

    voice(1, "voice"),
    operation(2, "operation");

    public int code;
    public String label;

    OperationType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static OperationType fromCode(int code) {
        for (OperationType type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * Compares against label, not name(); here the two strings coincide. TextUtils.equals makes a
     * null name return null rather than throw.
     */
    public static OperationType fromName(String name){
        for (OperationType operationType : values()){
            if (TextUtils.equals(name,operationType.label))
                return operationType;
        }

        return null;
    }
}
