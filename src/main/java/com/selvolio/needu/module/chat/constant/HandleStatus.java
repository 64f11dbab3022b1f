/*
 * Handling states keyed by int codes -1 to 2; fromCode walks values() and returns the equal code's
 * constant, so fromCode(-1) gives onlynotify and other numbers give null.
 */
package com.selvolio.needu.module.chat.constant;

//-1:仅通知；0: 未处理 ，1：已同意， 2:已拒绝
public enum HandleStatus {
    onlynotify(-1,"仅通知"),
    undisposed(0,"未处理"),
    agreed(1,"已同意"),
    repulsed(2,"已拒绝");
    public int code;
    public String label;

    HandleStatus(int code, String label){
        this.code = code;
        this.label = label;
    }

    public static HandleStatus fromCode(int code){
        for(HandleStatus value:values()){
            if(value.code==code){
                return value;
            }
        }
        return null;
    }
}
