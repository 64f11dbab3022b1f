/*
 * Records which partner has made a choice, by gender: 0 neither, 1 the man, 2 the woman, 3 both.
 * fromCode turns a code into its constant.
 */
package com.selvolio.needu.module.lover.constant;

public enum GenderCheckStatus {
    /** 未选择*/
    UNCHECKED(0, "未选择"),
    /** 男的已选择*/
    MAN_CHECKED(1, "男的已选择"),
    /** 女方已选择*/
    WOMAN_CHECKED(2, "女方已选择"),
    /** 双方已选择*/
    ALL_CHECKED(3, "双方已选择");

    public Integer code;

    public String label;

    private GenderCheckStatus(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 根据code来去取出值
     * @param code
     * @return
     */
    public static GenderCheckStatus fromCode(Integer code){
        GenderCheckStatus[] values = values();
        for (GenderCheckStatus value : values) {
            // Linear search: codes outside 0 to 3 return null, and a null argument throws
            // NullPointerException at intValue().
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
