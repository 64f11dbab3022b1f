/*
 * Media kinds coded 1 for image and 2 for voice; fromValue(0) or any other unlisted int returns
 * null.
 */
package com.melvevan.libs.constant;

public enum MediaType2 {
    image(1, "图片"),
    voice(2, "语音");

    public int value;
    public String label;

    MediaType2(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static MediaType2 fromValue(int value) {
        for (MediaType2 t : MediaType2.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return null;
    }
}
