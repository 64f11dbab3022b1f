/*
 * Gives genders the codes 0 to 2 with display labels, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 性别
 * */
public enum Gender {
    unkonwn(0,"未知"),
    male(1,"男"),
    female(2,"女");

    public Integer value;
    public String label;

    private Gender(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null for an unknown code; passing null throws NullPointerException at intValue().
     */
    public static Gender fromValue(Integer value) {
        for (Gender type : Gender.values()) {
            if (type.value.equals(value.intValue()))
                return type;
        }
        return null;
    }
}
