/*
 * Contract for an object that carries a long timestamp that can be read and replaced.
 */
package com.selvolio.needu.module.bbs.contract2;

public interface TimestampHolder {

    long getTimestamp();

    void setTimestamp(long timestamp);
}
