/*
 * Notice source kinds with Integer codes 1 through 7, one per constant, which fromCode maps back
 * to the constant.
 */
package com.melvevan.libs.forum;

public enum NoticeType {

    replytome(1, "回复我的"),
    mycomment(2, "我的评论"),
    mypost(3, "我的帖子"),
    notedetailcomment(4, "帖子详情评论"),
    subjectdetail(5, "话题详情"),
    personpage(6, "个人资料"),
    bbs(7, "帖子tab页");

    public Integer code;
    public String label;

    NoticeType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * A code of 0 or above 7 finds no match and returns null; null input throws on intValue().
     */
    public static NoticeType fromCode(Integer code) {
        for (NoticeType type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
