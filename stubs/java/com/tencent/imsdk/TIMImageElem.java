// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * An image element. The sender's file at path travels in the message itself:
 * {"type":"Image","name":file name,"file":Base64,"width":w,"height":h} (or "url" instead of "file").
 * The receiver writes it to its cache and lists it as the Original, Large and Thumb image.
 */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        File f = new File(path);
        byte[] b = TIMMessage.readFile(f);
        if (b != null) {
            o.put("name", f.getName());
            o.put("file", TIMMessage.base64(b));
            long[] size = bounds(f);
            o.put("width", size[0]);
            o.put("height", size[1]);
        } else if (!images.isEmpty()) {
            // A received image sent on: its url and size go as they are.
            TIMImage i = images.get(0);
            o.fluentPut("url", i.url).fluentPut("width", i.width).fluentPut("height", i.height).fluentPut("size", i.size);
        }
        return o;
    }

    static TIMImageElem fromJson(JSONObject o, File dir, String name) {
        TIMImageElem e = new TIMImageElem();
        String url = o.getString("url");
        long size = o.getLongValue("size");
        byte[] b = TIMMessage.unbase64(o.getString("file"));
        if (b != null) {
            File f = TIMMessage.writeFile(dir, name + TIMMessage.suffix(o.getString("name")), b);
            if (f != null) {
                url = f.getPath();
                size = b.length;
            }
        }
        if (url != null) {
            for (TIMImageType t : new TIMImageType[]{TIMImageType.Original, TIMImageType.Large, TIMImageType.Thumb}) {
                TIMImage i = new TIMImage();
                i.type = t;
                i.url = url;
                i.width = o.getLongValue("width");
                i.height = o.getLongValue("height");
                i.size = size;
                e.images.add(i);
            }
        }
        return e;
    }

    /** {width, height} of an image file, or zeros when it can't be read. */
    private static long[] bounds(File f) {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader r = readers.next();
                r.setInput(in);
                long[] size = {r.getWidth(0), r.getHeight(0)};
                r.dispose();
                return size;
            }
        } catch (Exception ignored) {
        }
        return new long[]{0, 0};
    }
}
