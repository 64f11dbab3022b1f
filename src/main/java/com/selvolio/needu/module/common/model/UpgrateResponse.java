/*
 * Upgrade check result with version, download and message strings, an int force value, an md5
 * string and a package name; toString prints it as JSON through fastjson.
 */
package com.selvolio.needu.module.common.model;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.StringHelper;

public class UpgrateResponse {

	private String type;
	private String version_code;
	private String version_name;
	private String download_url;
	private int force;
	private String message;
	private String md5;
	private String packageName;

	/**
	 * type, version_code, version_name, download_url and message all go through
	 * StringHelper.nullToEmpty, so a missing value reads as "".
	 */
	public String getType() {
		return StringHelper.nullToEmpty(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The version code is kept as a String, so any numeric comparison needs parsing by the caller.
	 */
	public String getVersion_code() {
		return StringHelper.nullToEmpty(version_code);
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return StringHelper.nullToEmpty(version_name);
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getDownload_url() {
		return StringHelper.nullToEmpty(download_url);
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public String getMessage() {
		return StringHelper.nullToEmpty(message);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Unlike the strings above, md5 and packageName are returned as stored and may be null.
	 */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return JSONObject.toJSONString(this);
	}
}
