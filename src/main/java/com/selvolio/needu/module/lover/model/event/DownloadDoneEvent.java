package com.selvolio.needu.module.lover.model.event;

/**
 * Posted when a download finishes; eventName is the tag the download was started with.
 */
public class DownloadDoneEvent {
    private final String eventName;

    public DownloadDoneEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
