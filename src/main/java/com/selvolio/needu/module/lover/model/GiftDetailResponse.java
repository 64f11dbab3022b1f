package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.bbs.model.Image;
import java.io.Serializable;
import java.util.List;

/**
 * A shop gift's detail page: name, price, title, link, images and the paragraphs of text.
 */
public class GiftDetailResponse implements Serializable {

    private String name;
    private String price;
    private String title;
    private String link;
    private List<Image> images;
    private List<String> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
