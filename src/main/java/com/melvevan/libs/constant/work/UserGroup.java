/*
 * Keys each user group by a string value, with an English label, and converts between the two.
 */
package com.melvevan.libs.constant.work;

/**
 * 用户分组
 * */
public enum UserGroup {
    student("学生党","student"),
    worker("上班族","worker");

    public String value;
    public String label;

    private UserGroup(String value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Matches with equals against each constant's value, so a null or unknown string returns null.
     */
    public static UserGroup fromValue(String value) {
        for (UserGroup userGroup : UserGroup.values()) {
            if (userGroup.value.equals(value))
                return userGroup;
        }
        return null;
    }

    /**
     * Never returns null: a null argument or an unmatched string both give "", and passing
     * student.value gives "student".
     */
    public static String labelOf(CharSequence value) {
        if(value==null) return "";
        else {
            UserGroup userGroup = UserGroup.fromValue(value.toString());
            if(userGroup==null) return "";
            else return userGroup.label;
        }
    }
}
