/*
 * Holds an attached voice clip's url, state and length as plain fields. Unlike most models here,
 * getVoice_url returns its field without nullToEmpty.
 */
package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

public class Phonetic implements Serializable {
    private int state;
    private String voice_url;
    private int time;

    /**
     * Prints the raw fields, so a missing url shows as null.
     */
    @Override
    public String toString() {
        return "Phonetic{" +
                "state=" + state +
                ", voice_url='" + voice_url + '\'' +
                ", time=" + time +
                '}';
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Can return null, since no null check is applied.
     */
    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }


}
