package com.selvolio.needu.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 定向匹配的对象表; the app only creates it. */
@DatabaseTable(tableName = "WELoversDirect")
public class WELoversDirect {

	@DatabaseField(generatedId = true)
	private int id;
}
