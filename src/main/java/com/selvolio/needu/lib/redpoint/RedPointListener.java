package com.selvolio.needu.lib.redpoint;

/**
 * Told on the main thread whenever the total of the node it listens to changes.
 */
public interface RedPointListener {
    void onChanged(RedPointCount count);
}
