/*
 * Logging contract with four levels, each taking a tag and the message text.
 */
package com.melvevan.third.log;

public interface Logger {
    
    void logVerbose(String tag, String contents);

    void logDebug(String tag, String contents);

    void logInfo(String tag, String contents);

    void logError(String tag, String contents);
}
