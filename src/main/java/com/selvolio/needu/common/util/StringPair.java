/*
 * A mutable pair of two strings with public fields and no equals or hashCode, so two pairs compare
 * equal only when they are the same object.
 */
package com.selvolio.needu.common.util;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
