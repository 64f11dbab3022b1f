/*
 * Serializable job entry whose fixed serialVersionUID keeps earlier serialized forms readable
 * after compatible field changes.
 */
package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 工作
 */
public class Job  implements Serializable{
	private static final long serialVersionUID = 1636069800619323009L;
	private Integer id;// 工作id 0:无
	private String jobTitleName;// 工作名称
	private Industry industry;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		// Null becomes 0 here, but the field itself starts as null, so getId returns null until
		// setId has run.
		this.id = id == null ? 0 : id;
	}

	public String getJobTitleName() {
		return jobTitleName == null ? "" : jobTitleName;
	}

	public void setJobTitleName(String jobTitleName) {
		this.jobTitleName = jobTitleName;
	}

	public Industry getIndustry() {
		return industry;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}

}
