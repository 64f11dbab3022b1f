package com.selvolio.needu.module.common.model;

import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.ui.AlbumListActivity;

import java.io.Serializable;

/**
 * One tile of a photo strip: a photo already on the server (image) or one picked from the album
 * (photo).
 */
public class PhotoImage implements Serializable {

    private Image image;
    private AlbumListActivity.AlbumImage photo;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public AlbumListActivity.AlbumImage getPhoto() {
        return photo;
    }
}
