/*
 * Base list adapter that caps its data at a limit. While the data is below the cap, it adds one
 * trailing action slot, such as "please choose", whose click listener subclasses read through
 * getClickListener. getCount, getItem and appendData all measure against the same limit. For that
 * reason getItem returns null for the action slot, and appendData stops adding once the cap is
 * reached.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description: 含有一项用于“请选择”或“最后一项”的操作区，
 *              通过{@link #setClickListener(View.OnClickListener)}设置
 *              “最后一项”的{@link android.view.View.OnClickListener}
 */
public abstract class LimitedAdapter<T> extends BaseSmartAdapter<T> {

	private View.OnClickListener clickListener = null;

	private int limit = 0;
	
	public LimitedAdapter(Context context, int limit) {
		super(context);
		this.limit = limit;
	}

	protected int getLimit() {
		return limit;
	}

	protected void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int getCount() {
		// Example with limit 3: two stored items give a count of 3 (two items plus the action
		// slot), while three stored items also give 3, with no action slot.
		return super.getCount() < getLimit() ? super.getCount() + 1 : getLimit(); // 如果已存在的Item的数量不足limit，则操作+1
	}

	/**
	 * 
	 * Description: 获取剩余的数量
	 */
	public int getRemainingCount() {
		// Example: limit 5 with 2 stored items leaves 3.
		return getLimit() - super.getCount();
	}
	
	public void appendData(List<T> datas) {
		
		// Creates an empty backing list first so the clear and add calls below always have a list
		// to work on.
		if(getData() == null){
			setData(new ArrayList<T>());
		}
		
		// A null argument clears all existing data and refreshes, rather than being ignored.
		if(datas == null) {
			getData().clear();
			notifyDataSetChanged();
			return;
		}
		
		// Copies items in order until the source runs out or the stored list reaches limit.
		// Example: limit 3, 1 stored and 4 passed adds only the first 2.
		for(int i = 0; i < datas.size() && getData().size() < limit; i++) {
			getData().add(datas.get(i));
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public T getItem(int position) {
		// Null marks the trailing action slot, which exists only while the data is below limit, so
		// callers must check for null before using the item.
		if(getData() == null || (position == getCount() - 1 && getData().size() < limit)) {
			return null;
		} else {
			return super.getItem(position);
		}
	}
	
	/**
	 * 设置“操作区”的{@link android.view.View.OnClickListener}
	 */
	public void setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}
	
	protected View.OnClickListener getClickListener() {
		return clickListener;
	}

}
