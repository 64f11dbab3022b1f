/*
 * Records who has made a choice: 0 nobody, 1 the current user, 2 the other side, 3 both. fromCode
 * converts a stored code back to its constant.
 */
package com.selvolio.needu.module.lover.constant;

public enum CheckStatus {
    /** 未选择*/
    UNCHECKED(0, "未选择"),
    /** 自己已选择*/
    MINE_CHECKED(1, "自己已选择"),
    /** 对方已选择*/
    FRIEND_CHECKED(2, "对方已选择"),
    /** 双方已选择*/
    ALL_CHECKED(3, "双方已选择");

    public Integer code;

    public String label;

    private CheckStatus(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 根据code来去取出值
     * @param code
     * @return
     */
    public static CheckStatus fromCode(Integer code){
        CheckStatus[] values = values();
        for (CheckStatus value : values) {
            // Codes outside 0 to 3 return null; a null code throws NullPointerException at
            // intValue().
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
