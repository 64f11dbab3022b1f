/*
 * Relationship kinds between users, codes 0 to 3: normal, pretend, sweet and video friend. Each
 * has a label, and fromCode looks one up by its stored code.
 */
package com.selvolio.needu.module.lover.constant;

public enum RelationType {
    /** 普通 */
    NORMAL(0, "普通"),
    /** 假装 */
    PRETEND(1, "假装"),
    /** 甜蜜 */
    SWEET(2, "甜蜜"),

    /**
     * 视频好友
     */
    VIDEO_FRIEND(3, "视频好友");

    public Integer code;

    public String label;

    private RelationType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 根据code来去取出值
     * @param code
     * @return
     */
    public static RelationType fromCode(Integer code){
        RelationType[] values = values();
        for (RelationType value : values) {
            // Scans values() in declaration order: fromCode(3) returns VIDEO_FRIEND, fromCode(4)
            // returns null, and a null code throws.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
