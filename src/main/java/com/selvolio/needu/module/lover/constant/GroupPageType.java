/*
 * Identifies the page shown inside a group, codes 1 to 4: member search, member list, management
 * or blacklist. fromCode resolves a code to its page.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 群内的页面枚举
 */
public enum GroupPageType {
	
	/** 添加成员搜索 */
	searchMoreUser(1, "搜索更多用户列表"),
	/** 圈成员 */
	groupUser(2, "圈成员"),
	/** 圈管理*/
	groupManage(3, "圈管理"),
	/** 黑名单 */
	blackList(4, "黑名单"); 

	private GroupPageType(Integer code, String label) {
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
	public static GroupPageType fromCode(Integer code){
		GroupPageType[] values = values();
		for (GroupPageType value : values) {
			// Unknown codes return null, and a null argument throws at intValue().
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
}
