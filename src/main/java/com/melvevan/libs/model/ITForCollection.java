/*
 * Contract for items in MessageCollection: a unique map key and copying this entity's data into
 * another.
 */
package com.melvevan.libs.model;

public interface ITForCollection {
    public abstract String getMapKey();

    public abstract void copyTo(ITForCollection entity);
}
