/*
 * Counter row stored by ORMLite in the "statLoveGodCP" table. It pairs the current user's id with
 * a target user's id and holds a running count. Both ids are indexed for lookups. The class only
 * holds the values; any counting is done by whoever updates and saves the row.
 */
package com.selvolio.needu.lib.analyze.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "statLoveGodCP")
public class StatLoveGodCP implements Serializable {

    /**
     * Set by ORMLite on insert; it stays 0 on a new object until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 当前用户id
     */
    @DatabaseField(indexName = "statLoveGodCP_my_uid")
    private int myUid;

    /**
     * 目标用户id
     */
    @DatabaseField(indexName = "statLoveGodCP_to_uid")
    private int toUid;

    /**
     * 累计次数
     */
    @DatabaseField
    private int count;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMyUid() {
        return myUid;
    }

    public void setMyUid(int myUid) {
        this.myUid = myUid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
