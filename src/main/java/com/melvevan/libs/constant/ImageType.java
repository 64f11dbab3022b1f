/*
 * Image kinds coded 0 to 2 (plain, GIF, long); fromValue returns null for other codes and throws
 * on a null argument.
 */
package com.melvevan.libs.constant;

public enum ImageType {
    img(0, "普通图"),
    gifImg(1, "GIF"),
    longImg(2, "长图");

    public Integer value;
    public String label;

    ImageType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ImageType fromValue(Integer value) {
        for (ImageType t : ImageType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
