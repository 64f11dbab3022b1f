/*
 * Mutable options for picking stat rows to upload, with a row cap that defaults to the Wi-Fi
 * limit.
 */
package com.selvolio.needu.lib.analyze.model;

public class StatParam {
    public int id;
    /**
     * The smaller mobile cap of 5000 only applies when a caller sets it here.
     */
    public long maxRows = MAX_ROWS_WIFI;
    public String pType;
    public String cType;

    /**
     * 手机流量默认只上传5000 条
     */
    public static final long MAX_ROWS_MOBILE = 5000;
    /**
     * wifi 条件下上传20000 条
     */
    public static final long MAX_ROWS_WIFI = 20000;

}
