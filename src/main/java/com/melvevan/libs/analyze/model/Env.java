package com.melvevan.libs.analyze.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The device's environment, one row whose content is an EnvParam as JSON; sent with each report.
 */
@DatabaseTable(tableName = "env")
public class Env {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
