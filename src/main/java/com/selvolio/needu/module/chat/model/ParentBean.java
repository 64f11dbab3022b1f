/*
 * Contract for a serializable parent item that exposes and replaces its list of child items.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

public interface ParentBean<T> extends Serializable {

    List<T> getChilds();

    void setChilds(List<T> childs);
}
