/*
 * Stores red-dot badge counts in the redPoint table, one row per user and key, with an id
 * generated on insert. No column is indexed or unique, so one user may have several rows with the
 * same key.
 */
package com.selvolio.needu.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 红点信息表
 * 
 */
@DatabaseTable(tableName = "redPoint")
public class RedPoint {
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField
	private String myUid;

	@DatabaseField
	private String pointKey;

	/**
	 * Kept apart from circleCount; both are plain integers with no limit enforced here, and a new
	 * row starts at 0.
	 */
	@DatabaseField
	private int count;

	@DatabaseField
	private int circleCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMyUid() {
		return myUid;
	}

	public void setMyUid(String myUid) {
		this.myUid = myUid;
	}

	public String getPointKey() {
		return pointKey;
	}

	public void setPointKey(String pointKey) {
		this.pointKey = pointKey;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCircleCount() {
		return circleCount;
	}

	public void setCircleCount(int circleCount) {
		this.circleCount = circleCount;
	}
}
