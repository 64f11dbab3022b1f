/*
 * Search scopes coded 0 to 3, with all as 0; fromValue returns null for unlisted codes and needs a
 * non-null argument, since it unboxes it.
 */
package com.melvevan.libs.constant;

public enum SearchScope {
    all(0, "所有"),
    uid(1, "uid"),
    phone(2, "手机号码"),
    nickname(3, "昵称");

    public Integer value;
    public String label;

    SearchScope(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static SearchScope fromValue(Integer value) {
        for (SearchScope t : SearchScope.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
