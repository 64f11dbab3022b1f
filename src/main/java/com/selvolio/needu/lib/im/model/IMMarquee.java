/*
 * Serializable base for marquee entries, with protected creation time, alive time, key and unique
 * id that subclasses set in their constructors.
 */
package com.selvolio.needu.lib.im.model;

import java.io.Serializable;

public class IMMarquee implements Serializable {
	protected long createTime;
	protected long aliveTime;
	protected String key;
	protected long uniqueId;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getAliveTime() {
		return aliveTime;
	}

	public void setAliveTime(long aliveTime) {
		this.aliveTime = aliveTime;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
	}
}
