/*
 * Maps the two acceptance states to codes 0 and 1 with display labels, and turns a stored code
 * back into its constant.
 */
package com.selvolio.needu.module.lover.constant;

public enum AcceptState {
    /** 接受*/
    unaccept_state(0, "接受"),
    /** 已接受*/
    accept_state(1, "已接受");

    public Integer code;

    public String label;

    private AcceptState(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 根据code来去取出值
     * @param code
     * @return
     */
    public static AcceptState fromCode(Integer code){
        AcceptState[] values = values();
        for (AcceptState value : values) {
            // A null code throws NullPointerException at intValue(), and an unmatched code such as
            // 5 falls through and returns null.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }

}
