/*
 * Gift record kinds coded 1 to 3; fromValue unboxes the Integer argument, so it must be non-null,
 * and returns null for codes outside 1 to 3.
 */
package com.melvevan.libs.constant;

public enum GiftRecordType {
    getvgift(1, "收到的礼物"),
    sendvgift(2, "送出的礼物"),
    systemvgift(3, "系统赠送");

    public Integer value;
    public String label;

    GiftRecordType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static GiftRecordType fromValue(Integer value) {
        for (GiftRecordType t : GiftRecordType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
