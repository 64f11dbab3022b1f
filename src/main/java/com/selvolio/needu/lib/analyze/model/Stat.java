/*
 * One analytics record, stored by ORMLite in the "stat" table, with indexes on type, event and
 * time. setContent turns "|" into "," and line breaks into "[n]" before storing the content.
 * Because of that, toParam can join time, uid, ptype, ctype and content into one "|"-separated
 * line without the content adding extra fields or lines. strategyValue has no DatabaseField
 * annotation, so it is not stored in the table and starts at 1 in each new instance.
 */
package com.selvolio.needu.lib.analyze.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "stat")
public class Stat implements Serializable {

    /**
     * Stays 0 on a new object until ORMLite assigns it on insert; ReportUtils treats 0 as no id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int uid;

    /**
     * 统计类型
     */
    @DatabaseField(indexName = "stat_ptype")
    private String ptype;

    /**
     * 统计事件
     */
    @DatabaseField(indexName = "stat_ctype")
    private String ctype;

    /**
     * 统计内容
     */
    @DatabaseField
    private String content;

    /**
     * 时间
     */
    @DatabaseField(indexName = "stat_tm")
    private long tm;

    /**
     * Not a database column, so a value set here is lost when the row is read back from the table.
     */
    private int strategyValue = 1;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // 客户端直接实现字符的替换

        if (!TextUtils.isEmpty(content)) {
            // Example: "a|b\nc" is stored as "a,b[n]c"; null or empty content is stored unchanged.
            content = content
                    .replace(SPLIT, SPLIT_REPLACE)
                    .replace(LINE_TAG, LINE_TAG_REPLACE);
        }

        this.content = content;
    }

    public int getStrategyValue() {
        return strategyValue;
    }

    public void setStrategyValue(int strategyValue) {
        this.strategyValue = strategyValue;
    }

    /**
     * 竖线(|)最为分割符
     */
    public static final String SPLIT = "|";
    public static final String SPLIT_REPLACE = ",";

    /**
     * line break
     */
    public static final String LINE_TAG = "\n";
    public static final String LINE_TAG_REPLACE = "[n]";

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    /**
     * Example: tm 1000, uid 7, ptype "p", ctype "c", content "x" gives "1000|7|p|c|x"; a null text
     * field appears as "null".
     */
    public String toParam() {
        StringBuilder sb = new StringBuilder();
        sb.append(tm).append(SPLIT)
                .append(uid).append(SPLIT)
                .append(ptype).append(SPLIT)
                .append(ctype).append(SPLIT)
                .append(content);

        return sb.toString();
    }
}
