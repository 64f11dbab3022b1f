// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

/** One size of a received image: the file the SDK wrote (its path is the url), or a url a sender gave. */
public class TIMImage {
    TIMImageType type = TIMImageType.Original;
    String url = "";
    long width;
    long height;
    long size;

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }
}
