/*
 * Groups received gifts into three separate lists of ReceivedVgiftsInfo: ordinary, limit and
 * special effects. The class only holds the lists, with no merging or sorting, and each getter
 * returns its list as stored, which is null until set.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

public class ReceivedVgifts implements Serializable {
	private List<ReceivedVgiftsInfo> ordinary_list;

	private List<ReceivedVgiftsInfo> limit_list;

	private List<ReceivedVgiftsInfo> special_effects_list;

	public List<ReceivedVgiftsInfo> getOrdinary_list() {
		return ordinary_list;
	}

	public void setOrdinary_list(List<ReceivedVgiftsInfo> ordinary_list) {
		this.ordinary_list = ordinary_list;
	}

	public List<ReceivedVgiftsInfo> getLimit_list() {
		return limit_list;
	}

	public void setLimit_list(List<ReceivedVgiftsInfo> limit_list) {
		this.limit_list = limit_list;
	}

	public List<ReceivedVgiftsInfo> getSpecial_effects_list() {
		return special_effects_list;
	}

	public void setSpecial_effects_list(
			List<ReceivedVgiftsInfo> special_effects_list) {
		this.special_effects_list = special_effects_list;
	}

}
