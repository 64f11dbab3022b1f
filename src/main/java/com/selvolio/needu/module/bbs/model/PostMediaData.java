/*
 * Carries a media file path with its width, height and duration; toString gives the path and
 * duration joined by @.
 */
package com.selvolio.needu.module.bbs.model;

public class PostMediaData {
	
    public String path;
    public int w, h, duration;


    @Override
    public String toString() {
        return path + "@" + duration;
    }
}
