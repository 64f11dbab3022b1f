package com.selvolio.needu.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListHelper {
    private static final ListHelper instance = new ListHelper();

    public static ListHelper getInstance() {
        return instance;
    }

    /** A new list with the same items, independent of the source (for example a subList view). */
    public <T> List<T> copyList(List<T> source) {
        return source == null ? new ArrayList<T>() : new ArrayList<T>(source);
    }
}
