/*
 * Five notice categories, coded 1 to 5, each with a label. fromCode returns the matching constant.
 * Any code outside 1 to 5 gives null, and a null argument throws on intValue.
 */
package com.selvolio.needu.module.bbs.type;

public enum  BbsNoticeType {    //通知类型

    replytome(1,"回复我的"),
    mycomment(2, "我的评论"),
    mypost(3,"我的帖子"),
    notedetailcomment(4,"帖子详情评论"),
    groupnews(5,"家族动态")
    ;
    public Integer code;

    public String label;

    private BbsNoticeType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static BbsNoticeType fromCode(Integer code) {
        BbsNoticeType[] types = values();
        for (BbsNoticeType type : types) {
            // equals on the boxed values compares numbers, so codes built from different Integer
            // objects still match.
            if (type.code.equals(code.intValue())) return type;
        }
        return null;
    }
}
