/*
 * Carries the four string values of a report on a post. Every getter passes its field through
 * StringHelper.nullToEmpty, while every setter stores exactly what it is given, null included.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class BbsReportParams implements Serializable{
	
	private String reportType;
	private String bbsId;
	private String bbsUid;
	private String text;
	
	
	public String getReportType() {
		return StringHelper.nullToEmpty(reportType);
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public String getBbsId() {
		return StringHelper.nullToEmpty(bbsId);
	}
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	public String getBbsUid() {
		return StringHelper.nullToEmpty(bbsUid);
	}
	public void setBbsUid(String bbsUid) {
		this.bbsUid = bbsUid;
	}
	public String getText() {
		return StringHelper.nullToEmpty(text);
	}
	public void setText(String text) {
		this.text = text;
	}
}
