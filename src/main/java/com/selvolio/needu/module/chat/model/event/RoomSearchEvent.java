/*
 * Holds a search result as an untyped Object, so a receiver has to cast it before using it. There
 * is no setter.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间搜索结果
 */
public class RoomSearchEvent implements Serializable {

    private Object searchObj;

    public RoomSearchEvent(Object searchObj) {
        this.searchObj = searchObj;

    }

    public Object getSearchObj() {
        return searchObj;
    }
}
