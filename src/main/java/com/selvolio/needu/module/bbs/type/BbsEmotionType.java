/*
 * Three emotion board types, each holding a numeric code, a label and a tag string. fromCode
 * returns the constant with that code, or null otherwise. Codes do not follow declaration order:
 * bbs_hot is 0, bbs_new is 1 and bbs_subject is 2.
 */
package com.selvolio.needu.module.bbs.type;

public enum BbsEmotionType {

    bbs_new(1, "最新", "bbs_emotion_new"), bbs_hot(0, "最热", "bbs_emotion_hot"), bbs_subject(2, "话题", "FROM_BBS_EMOTION_SUBJECT");

    public int code;

    public String label;

    public String tag;

    private BbsEmotionType(int code, String label, String tag) {
        this.code = code;
        this.label = label;
        this.tag = tag;
    }

    /**
     * A code of 2 gives bbs_subject, and a code of 3 gives null.
     */
    public static BbsEmotionType fromCode(int code) {
        BbsEmotionType[] types = values();
        for (BbsEmotionType type : types) {
            if (type.code == code) return type;
        }
        return null;
    }
}
