package com.selvolio.needu.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 用户最后签到日期 */
@DatabaseTable(tableName = "signDay")
public class SignDay {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(indexName = "signDay_uid")
	private int uid;

	/** Formatted with DateTimeUtils.getDateFormat(). */
	@DatabaseField
	private String signDay;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSignDay() {
		return signDay;
	}

	public void setSignDay(String signDay) {
		this.signDay = signDay;
	}
}
