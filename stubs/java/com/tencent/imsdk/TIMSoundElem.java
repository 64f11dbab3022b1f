// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * A voice element. The sender's file at path travels in the message itself:
 * {"type":"Sound","duration":s,"name":file name,"file":Base64} (or "url" instead of "file").
 * The receiver writes it to its cache (that file is its path) and copies it on getSoundToFile.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private String url;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Writes the voice data to path (in the background); the callback runs on the main thread. */
    public void getSoundToFile(final String path, final TIMCallBack callback) {
        final String from = url != null ? url : this.path;
        TIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] b = from.startsWith("http://") || from.startsWith("https://") ? TIMManager.download(from) : TIMMessage.readFile(new File(from));
                File f = new File(path);
                boolean ok = b != null && TIMMessage.writeFile(f.getParentFile(), f.getName(), b) != null;
                TIMManager.callback(callback, ok ? 0 : 6004, ok ? "" : "no voice data");
            }
        });
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson().fluentPut("duration", duration);
        String from = url != null ? url : path;
        if (from.startsWith("http://") || from.startsWith("https://")) {
            return o.fluentPut("url", from);
        }
        File f = new File(from);
        byte[] b = TIMMessage.readFile(f);
        if (b != null) {
            o.put("name", f.getName());
            o.put("file", TIMMessage.base64(b));
        }
        return o;
    }

    static TIMSoundElem fromJson(JSONObject o, File dir, String name) {
        TIMSoundElem e = new TIMSoundElem();
        e.duration = o.getLongValue("duration");
        e.url = o.getString("url");
        byte[] b = TIMMessage.unbase64(o.getString("file"));
        File f = b == null ? null : TIMMessage.writeFile(dir, name + TIMMessage.suffix(o.getString("name")), b);
        if (f != null) {
            e.url = f.getPath();
            e.path = f.getPath();
        }
        return e;
    }
}
