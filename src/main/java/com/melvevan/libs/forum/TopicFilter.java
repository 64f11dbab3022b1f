/*
 * Topic detail filters hotest (0), newest (1) and underway (2), resolved from an int code by
 * fromCode.
 */
package com.melvevan.libs.forum;

//话题详情话题筛选
public enum TopicFilter {

    hotest(0, "精选"),
    newest(1, "最新"),
    underway(2, "进行中");

    public int code;
    public String label;

    TopicFilter(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static TopicFilter fromCode(int code) {
        for (TopicFilter type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Any code outside 0 to 2, such as -1, returns null.
        return null;
    }
}
