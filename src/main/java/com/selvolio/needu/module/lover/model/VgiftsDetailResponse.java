/*
 * One page of gift details: page_id, the rows as VgiftsDetailInfo and the totals as
 * VgiftsDetailColl. Each getter returns null when that part was not set.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

public class VgiftsDetailResponse implements Serializable {

	private int page_id;
	private List<VgiftsDetailInfo> list;
	private VgiftsDetailColl collect;
	
	public int getPage_id() {
		return page_id;
	}
	public void setPage_id(int page_id) {
		this.page_id = page_id;
	}
	public List<VgiftsDetailInfo> getList() {
		return list;
	}
	public void setList(List<VgiftsDetailInfo> list) {
		this.list = list;
	}
	public VgiftsDetailColl getCollect() {
		return collect;
	}
	public void setCollect(VgiftsDetailColl collect) {
		this.collect = collect;
	}
}
