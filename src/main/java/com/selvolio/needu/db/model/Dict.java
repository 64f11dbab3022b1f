/*
 * Stores a namespaced JSON document as text in the dict table and keeps a parsed JSONObject copy
 * beside it. Setting either form through its setter regenerates the other, and get reads single
 * keys from the parsed copy.
 */
package com.selvolio.needu.db.model;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvolio.needu.common.util.NumberParser;

@DatabaseTable(tableName = "dict")
public class Dict {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(indexName = "dict_nameSpace")
    private String nameSpace;
    @DatabaseField
    private String content;

    /**
     * Not a database column, so a row loaded from the table has only content until synContentJson
     * runs.
     */
    private JSONObject json;
    private NumberParser stringUtil = NumberParser.getInstance();

    public Dict() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.json = stringUtil.toJsonObject(content);
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
        this.content = stringUtil.toJsonString(this.json);
    }

    public void synContentJson() {
        this.json = stringUtil.toJsonObject(content);
    }

    public void synJsonContent() {
        this.content = stringUtil.toJsonString(this.json);
    }

    /**
     * Returns null both when no parsed copy exists and when the key is absent, so callers cannot
     * tell the two cases apart.
     */
    public String get(String string) {
        if (this.json == null) {
            return null;
        }
        return this.json.containsKey(string) ? this.json.getString(string) : null;
    }
}
