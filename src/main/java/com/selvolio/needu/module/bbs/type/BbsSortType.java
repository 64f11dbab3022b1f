/*
 * Two sort orders, each with a numeric code, a label and a tag string. fromCode returns the
 * matching constant or null. bbs_hot is code 0 although it is declared second, so fromCode(0)
 * gives bbs_hot and fromCode(1) gives bbs_new.
 */
package com.selvolio.needu.module.bbs.type;

public enum  BbsSortType {

    bbs_new(1, "最新", "FROM_BBS_MAIN_SUBJECT_NEW"), bbs_hot(0, "推荐", "FROM_BBS_MAIN_SUBJECT_HOT");

    public int code;

    public String label;

    public String tag;

    private BbsSortType(int code, String label, String tag) {
        this.code = code;
        this.label = label;
        this.tag = tag;
    }

    public static BbsSortType fromCode(int code) {
        BbsSortType[] types = values();
        for (BbsSortType type : types) {
            if (type.code == code) return type;
        }
        return null;
    }

}
