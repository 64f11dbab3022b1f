/*
 * Declares an empty public class with no members.
 */
package com.selvolio.needu.common.util;

public class EmptyHolder {
}
