/*
 * Callback for PK start, stop, countdown ticks and end, with an activity query.
 */
package com.selvolio.needu.module.chat.pk;

public interface PkStateListener {

    void onPkStarted();

    void onPkStopped();

    boolean isPkActive();

    void onCountdownTick(int msTick);

    void onCountdownEnd();
}
