package com.selvolio.needu.lib.qiniu.model;

/**
 * The result of an upload: the files given, and at the same index the URL each one was stored at.
 */
public class QiNiuResponse {

    private String[] srcFiles;
    private String[] srcUrls;

    public String[] getSrcFiles() {
        return srcFiles;
    }

    public void setSrcFiles(String[] srcFiles) {
        this.srcFiles = srcFiles;
    }

    public String[] getSrcUrls() {
        return srcUrls;
    }

    public void setSrcUrls(String[] srcUrls) {
        this.srcUrls = srcUrls;
    }
}
