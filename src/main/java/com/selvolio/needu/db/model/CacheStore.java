/*
 * Maps one row of the CacheStore table through ORMLite: a cached text payload tagged with a
 * numeric type, a user id, an extra key and an update time. The accessors are plain, apart from
 * the content getter.
 */
package com.selvolio.needu.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CacheStore")
public class CacheStore {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int cache_type;
	@DatabaseField
	private String cache_content;
	@DatabaseField
	private int uid;
	@DatabaseField
	private long update_time;
	
	@DatabaseField
	private String ext_key;
	
	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public CacheStore() {
		super();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCache_type() {
		return cache_type;
	}

	public void setCache_type(int cache_type) {
		this.cache_type = cache_type;
	}

	/**
	 * Never returns null: an unset or null column reads as an empty string.
	 */
	public String getCache_content() {
		return cache_content == null ? "" : cache_content;
	}

	public void setCache_content(String cache_content) {
		this.cache_content = cache_content;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getExt_key() {
		return ext_key;
	}

	public void setExt_key(String ext_key) {
		this.ext_key = ext_key;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
}
