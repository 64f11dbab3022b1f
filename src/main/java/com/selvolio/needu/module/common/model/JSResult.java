/*
 * Serializable result that carries a status code, a message and the request code it answers.
 */
package com.selvolio.needu.module.common.model;

import java.io.Serializable;

public class JSResult implements Serializable  {
	/**
	 * 0		 获取成功 
		1		取消操作
		2		发生一些错误
	 */
	public int code;
	public String msg;
	public int requestCode;

	public JSResult(int code,String msg,int requestCode){
		this.code=code;
		this.msg=msg;
		this.requestCode=requestCode;
	}
}
