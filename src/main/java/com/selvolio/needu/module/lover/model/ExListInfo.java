/*
 * Carries statistics about a user's past lovers together with the list of ExInfo entries. Gson
 * fills it from the JSON keys named in the @SerializedName annotations. The Java names differ from
 * those keys; for example, break_lover_count lands in infoExSum. Gson writes the fields directly,
 * so renaming a field is harmless, but changing a key string stops that value from being parsed.
 */
package com.selvolio.needu.module.lover.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExListInfo implements Serializable {

	/**
	 * If a key is missing from the JSON, the matching int stays 0 and exList stays null.
	 */
	@SerializedName("max_lover_day")
	private int infoMaxDays;

	@SerializedName("sweet_lover_count")
	private int infoLoverCount;

	@SerializedName("me_break_lover_count")
	private int infoDitchingCount;

	@SerializedName("other_break_lover_count")
	private int infoDitchedCount;

	@SerializedName("break_lover_count")
	private int infoExSum;
	
	@SerializedName("stat_day")
	private int infoTimeScaleInDays;
	
	@SerializedName("break_lover_list")
	private List<ExInfo> exList;

	public int getInfoExSum() {
		return infoExSum;
	}

	public void setInfoExSum(int infoExSum) {
		this.infoExSum = infoExSum;
	}

	public List<ExInfo> getExList() {
		return exList;
	}

	public void setExList(List<ExInfo> exList) {
		this.exList = exList;
	}

	public int getInfoMaxDays() {
		return infoMaxDays;
	}

	public void setInfoMaxDays(int infoMaxDays) {
		this.infoMaxDays = infoMaxDays;
	}

	public int getInfoDitchingCount() {
		return infoDitchingCount;
	}

	public void setInfoDitchingCount(int infoDitchingCount) {
		this.infoDitchingCount = infoDitchingCount;
	}

	public int getInfoDitchedCount() {
		return infoDitchedCount;
	}

	public void setInfoDitchedCount(int infoDitchedCount) {
		this.infoDitchedCount = infoDitchedCount;
	}

	public int getInfoLoverCount() {
		return infoLoverCount;
	}

	public void setInfoLoverCount(int infoLoverCount) {
		this.infoLoverCount = infoLoverCount;
	}

	public int getInfoTimeScaleInDays() {
		return infoTimeScaleInDays;
	}

	public void setInfoTimeScaleInDays(int infoTimeScaleInDays) {
		this.infoTimeScaleInDays = infoTimeScaleInDays;
	}
}
