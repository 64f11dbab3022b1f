/*
 * Holds an upload token and its deadline, cached as JSON through these getters and setters; the
 * deadline is compared directly with System.currentTimeMillis, so it is treated as milliseconds.
 */
package com.selvolio.needu.lib.qiniu.model;

import java.io.Serializable;

public class QiNiuToken implements Serializable {

    private long dead_line;
    private String upload_token;


    public long getDead_line() {
        return dead_line;
    }

    public void setDead_line(long dead_line) {
        this.dead_line = dead_line;
    }

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }
}
