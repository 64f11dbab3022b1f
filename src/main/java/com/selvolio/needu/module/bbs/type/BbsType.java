/*
 * Eleven post types, coded 1 to 11 with no gaps, each with a string key. The presenters send key
 * values as bbs_type. fromCode and fromKey scan values() and return the first match, or null.
 */
package com.selvolio.needu.module.bbs.type;

import android.text.TextUtils;

public enum BbsType {
    text(1, "text"), text_image(2, "text_image"), text_image_voice(3, "text_image_voice"), voice(4, "voice"),
    /**
     * video's key is "text_video", not its constant name, so fromKey("video") returns null.
     */
    operation(5, "operation"), game(6, "game"), video(7, "text_video"), cartoon(8, "cartoon"),
    follow_subject(9, "follow_subject"), head_find(10, "head_find"), head_user(11, "head_user");

    public int code;

    public String key;

    private BbsType(int code, String key) {
        this.code = code;
        this.key = key;
    }

    public static BbsType fromCode(int code) {
        BbsType[] types = values();
        for (BbsType type : types) {
            if (type.code == code) return type;
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive through TextUtils.equals, and a null key returns null.
     */
    public static BbsType fromKey(String key) {
        BbsType[] types = values();
        for (BbsType type : types) {
            if (TextUtils.equals(key, type.key)) return type;
        }
        return null;
    }

}
