/*
 * Lists activity progress as codes 1 to 3 (in progress, done, abandoned) and looks a constant up
 * by its code.
 */
package com.selvolio.needu.module.lover.constant;

public enum ActivityStatus{
    /** 进行中*/
    ING(1, "进行中"),
    /** 已完成*/
    DONE(2, "已完成"),
    /** 已放弃*/
    EXPIRED(3, "已放弃");

    public Integer code;

    public String label;

    private ActivityStatus(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 根据code来去取出值
     * @param code
     * @return
     */
    public static ActivityStatus fromCode(Integer code){
        ActivityStatus[] values = values();
        for (ActivityStatus value : values) {
            // Linear scan over values(): fromCode(3) returns EXPIRED, fromCode(0) returns null,
            // and a null input throws NullPointerException.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
