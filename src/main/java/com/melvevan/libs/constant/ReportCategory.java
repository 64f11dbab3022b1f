/*
 * Report categories coded 1 through 7 with display labels; fromValue scans values() in order,
 * returns the matching constant, null for codes such as 0 or 8, and throws on a null Integer.
 */
package com.melvevan.libs.constant;

public enum ReportCategory {

    ad(1, "垃圾广告"),
    yellow(2, "色情骚扰"),
    abuse(3, "威胁辱骂"),
    sexdis(4, "内容与性别不符"),
    politics(5, "政治敏感"),
    violence(6, "血腥暴力"),
    illegality(7, "违法行为（诈骗、违禁品、反动等）");

    public Integer value;
    public String label;

    ReportCategory(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ReportCategory fromValue(Integer value) {
        for (ReportCategory t : ReportCategory.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
