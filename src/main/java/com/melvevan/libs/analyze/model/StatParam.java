/*
 * maxRows defaults to MAX_ROWS_WIFI (20000); MAX_ROWS_MOBILE gives a 5000 alternative.
 */
package com.melvevan.libs.analyze.model;

public class StatParam {
    public static final long MAX_ROWS_MOBILE = 5000L;
    public static final long MAX_ROWS_WIFI = 20000L;

    public int id;
    public String pType;
    public String cType;
    public long maxRows = MAX_ROWS_WIFI;
}
