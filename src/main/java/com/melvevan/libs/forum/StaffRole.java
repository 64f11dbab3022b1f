/*
 * Staff roles with an int code, a key string equal to the constant's name, and a label; fromCode
 * maps a code to its role.
 */
package com.melvevan.libs.forum;

public enum StaffRole {
    scriptwriter(1, "scriptwriter", "编剧"),
    dub(2, "dub", "配音"),
    post_author(3, "post_author", "后期");
    public int code;
    public String key;
    public String label;

    StaffRole(int code, String key, String label) {
        this.code = code;
        this.key = key;
        this.label = label;
    }

    public static StaffRole fromCode(int code) {
        for (StaffRole type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Returned for codes outside 1 to 3.
        return null;
    }

}
