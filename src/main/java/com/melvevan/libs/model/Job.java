/*
 * Serializable job record linking an id and a title name to an Industry.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class Job implements Serializable {

	private static final long serialVersionUID = 1636069800619323009L;

	private Integer id;
	private String jobTitleName;
	private Industry industry;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		// A null argument is stored as 0, so getId returns null only if setId was never called.
		this.id = (id == null ? 0 : id);
	}
	public String getJobTitleName() {
		// A missing title reads as "", never null.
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
