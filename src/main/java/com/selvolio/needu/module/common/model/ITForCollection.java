/*
 * Contract for MessageCollection items: a unique key for its map, and copying into another item.
 */
package com.selvolio.needu.module.common.model;

public interface ITForCollection {
	public String getMapKey();
	public void copyTo(ITForCollection dest);
}
