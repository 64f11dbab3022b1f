/*
 * Caller callback for share results, each tagged with the integer platform code.
 */
package com.melvevan.third;

public interface ShareListener {

    void onStart(int platform);

    void onError(int platform,Throwable error);

    void onComplete(int platform,Object response);

}
