package com.melvevan.libs.phonetic.model;

/**
 * A fetched voice, ready to play: the MUrl it came from and the local file (null where the file
 * could not be fetched and the url is played directly).
 */
public class MPlay extends MUrl {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
