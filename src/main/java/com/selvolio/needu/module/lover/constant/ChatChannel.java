/*
 * Names the three channels that chat content is sent to (bbs, user, chat), each with a code and a
 * label, and resolves a code to its channel.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 聊天内容 分发 渠道
 */
public enum ChatChannel {
	
	
	/** bbs */
	bbs(1, "bbs"),
	/** 用户 */
	user(2, "user"),
	/** 聊天 */
	chat(3, "chat");

	
	
	private ChatChannel(Integer code, String label) {
		this.code = code;
		this.label = label;
	}
	public Integer code;
	
	public String label;
	
	/**
	 * 根据code来去取出值
	 * @param code
	 * @return
	 */
	public static ChatChannel fromCode(Integer code){
		ChatChannel[] values = values();
		for (ChatChannel value : values) {
			// fromCode(2) returns user; an unknown code returns null, and a null code throws at
			// intValue().
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
	
}
