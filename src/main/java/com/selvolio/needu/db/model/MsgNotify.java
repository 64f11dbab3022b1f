/*
 * Records, in the msgNotify table, that a message has been notified to the user. Each row keys the
 * message by msgId and by msgUniqueId and stores the owning account. The remaining members are
 * plain accessors.
 */
package com.selvolio.needu.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 标记每条消息是否已经通知过用户
 */
@DatabaseTable(tableName = "msgNotify")
public class MsgNotify {
	/**
	 * * 自增id
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Indexed on its own and not unique, so lookups by msgId are quick, but the table itself does
	 * not block duplicate rows for one message.
	 */
	@DatabaseField(indexName="msgNotify_msgId")
	private String msgId;

	/**
	 * Has its own separate index, so lookups can use either identifier.
	 */
	@DatabaseField(indexName="msgNotify_msgUniqueId")
	private String msgUniqueId;
	
	/**
	 * 我的JID / 我的账号
	 */
	@DatabaseField
	private String myJid;



	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getMsgId() {
		return msgId;
	}


	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public String getMsgUniqueId() {
		return msgUniqueId;
	}


	public void setMsgUniqueId(String msgUniqueId) {
		this.msgUniqueId = msgUniqueId;
	}

	public String getMyJid() {
		return myJid;
	}


	public void setMyJid(String myJid) {
		this.myJid = myJid;
	}
}
