package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A quick entry shown on the home page.
 */
public class QuickDoorBean implements Serializable {
    private int id;
    private String image;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
