/*
 * One call that fills an object's fields from its source.
 */
package com.selvolio.needu.lib.im.context;

public interface MessageProcessor {
    void process();
}
