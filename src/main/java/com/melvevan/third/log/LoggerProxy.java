/*
 * Forwards each log call to a replaceable delegate set through setLogger, and drops messages while
 * no delegate is set, so callers need no null check.
 */
package com.melvevan.third.log;

public class LoggerProxy implements Logger {
    private Logger logger;

    /**
     * Passing null switches logging off again.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void logVerbose(String tag, String contents) {
        if (logger != null) {
            logger.logVerbose(tag, contents);
        }
    }

    @Override
    public void logDebug(String tag, String contents) {
        if (logger != null) {
            logger.logDebug(tag, contents);
        }
    }

    @Override
    public void logInfo(String tag, String contents) {
        if (logger != null) {
            logger.logInfo(tag, contents);
        }
    }

    @Override
    public void logError(String tag, String contents) {
        if (logger != null) {
            logger.logError(tag, contents);
        }
    }
}
