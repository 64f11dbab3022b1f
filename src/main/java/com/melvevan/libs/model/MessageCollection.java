/*
 * Keeps an ordered list and a key-indexed map of the same ITForCollection items in step, with
 * items identified by getMapKey. The first topChild list entries count as pinned. updateData
 * merges a fresh snapshot: it refreshes matching items in place through copyTo, appends new ones,
 * removes absent unpinned ones, and reports all three groups. Mutating methods are synchronized on
 * the instance; the read methods are not.
 */
package com.melvevan.libs.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageCollection<T extends ITForCollection> {
	/**
	 * List order is display order; the map finds the same objects by key.
	 */
	public List<T> dataList; // 消息集合
	public Map<String, T> dataMap; // 消息数据在消息集合中的索引
	/**
	 * Number of pinned items at the head of dataList; when updateData runs it must not exceed the
	 * list size, or dataList.get throws.
	 */
	private int topChild;
	
	{
		// The instance initializer creates both empty containers before any constructor body runs.
		dataList = new ArrayList<T>();
		dataMap = new HashMap<String, T>();
	}
	/** 设置Top的数量 **/
	public void setTopChild(int topChild) {
		this.topChild = topChild;
	}
	/**
	 * 获取TopChild
	 */
	public int getTopChild(){
		return topChild;
	}
	/**
	 * 根据DataKey移除数据信息
	 */
	public synchronized void remove(String key) {
		T entity = dataMap.remove(key);
		if (entity != null) {
			// List removal uses equals, so the first equal element is the one dropped.
			dataList.remove(entity);
		}
	}
	/**
	 * 根据DataIndex从索引中移除数据信息（列表中的项保留）
	 */
	public synchronized void remove(int index) {
		// Drops only the map entry; the item stays in dataList, so getSize still counts it while
		// hasItem and getItem(key) no longer find it. An out-of-range index throws
		// IndexOutOfBoundsException.
		T entity = dataList.get(index);
		if (entity != null) {
			dataMap.remove(entity.getMapKey());
		}
	}
	/**
	 * 清空
	 */
	public synchronized void clear() {
		dataMap.clear();
		dataList.clear();
	}
	/**
	 * 添加数据对象到集合中
	 */
	public synchronized void addData(T data) {
		if (data == null)
			return;
		// An item whose key is already present is ignored, so the first copy wins.
		if (dataMap.containsKey(data.getMapKey()))
			return;
		dataList.add(data);
		dataMap.put(data.getMapKey(), data);
	}
	/**
	 * 添加数据对象到集合中
	 */
	public synchronized void addData(int index, T data) {
		if (data == null)
			return;
		if (dataMap.containsKey(data.getMapKey()))
			return;
		// index must be in 0..size, otherwise add throws before the map is touched and nothing is
		// stored.
		dataList.add(index, data);
		dataMap.put(data.getMapKey(), data);
	}
	/**
	 * 添加数据对象到集合中
	 */
	public synchronized void addData(List<T> datas) {
		if (datas == null || datas.isEmpty())
			return;
		for (int i = 0, size = datas.size(); i < size; i++) {
			T entity = datas.get(i);
			// The map is updated on every pass, so duplicate keys inside datas are also skipped
			// after the first. A null element throws NullPointerException at getMapKey.
			if (dataMap.containsKey(entity.getMapKey())) {
				continue;
			}
			dataList.add(entity);
			dataMap.put(entity.getMapKey(), entity);
		}
	}
	/**
	 * 用新数据更新集合
	 * 
	 * @return 0=更新，1=添加，2=移除
	 */
	public synchronized List<List<T>> updateData(List<T> datas) {
		// A null or empty snapshot returns null and changes nothing, so it never clears the
		// collection. Otherwise the result holds updated, added and removed items at indexes 0, 1
		// and 2, each null when empty. Example: list [A,B,C] with topChild 1 and snapshot [B,D]
		// updates B, appends D, removes C and keeps pinned A, leaving [A,B,D] and returning
		// [[B],[D],[C]].
		if (datas == null || datas.isEmpty())
			return null;
		List<List<T>> results = null;
		List<T> updateList = null;
		List<T> addList = null;
		List<T> removeList = null;
		Set<String> removeSet = new HashSet<String>();

		// 把当前列表中的数据都添加到removeSet中
		Set<String> keys = dataMap.keySet();
		// Every current key starts as a removal candidate and is struck off when the snapshot
		// contains it.
		for (String mapKey : keys) {
			removeSet.add(mapKey);
		}

		for (T entity : datas) {

			T data = dataMap.get(entity.getMapKey());
			if (data == null) {

				// 需要新增
				if (addList == null)
					addList = new ArrayList<T>();
				addList.add(entity);

			} else {

				// The existing object receives the new data, so its list position and identity
				// stay the same; updateList holds these existing objects.
				entity.copyTo(data);

				if (updateList == null)
					updateList = new ArrayList<T>();
				updateList.add(data);
			}
			// 从移除列表中把已经相应的数据移除
			if (removeSet != null) {
				removeSet.remove(entity.getMapKey());
			}
		}

		// 已经置顶的不需要被移除。
		for (int i = 0; i < topChild; i++) {
			// Pinned items survive even when the snapshot lacks them.
			T t = dataList.get(i);
			removeSet.remove(t.getMapKey());
		}

		// 需要移除的对象
		if (removeSet != null) {
			for (String mapKey : removeSet) {
				T entity = dataMap.get(mapKey);
				if (removeList == null)
					removeList = new ArrayList<T>();
				removeList.add(entity);

				// remove(mapKey) changes dataMap and dataList but not removeSet, so this loop can
				// keep iterating removeSet.
				remove(mapKey);
			}
		}

		// 处理新增的对象
		addData(addList);

		results = new ArrayList<List<T>>();
		results.add(updateList);
		results.add(addList);
		results.add(removeList);

		return results;
	}
	/**
	 * 根据Key排序
	 */
	public synchronized void sortByKeys(List<String> keys) {
		// The caller's list is deduplicated in place, and a null or empty list comes back as null.
		keys = (List<String>) MessageCollection.tidyRepetitiveList(keys);// 去重
		if (keys == null || keys.isEmpty())
			return;
		List<T> sortList = new ArrayList<T>();
		Set<String> removeSet = new HashSet<String>();
		Set<String> keys2 = dataMap.keySet();
		for (String key : keys2) {
			removeSet.add(key);
		}
		// Requested keys come first in the given order, and unknown keys are skipped. Remaining
		// mapped items follow in HashSet order, which is unspecified. Example: items A, B, C with
		// keys [C,A] give [C,A,B]. Because the list is rebuilt from the map, items left only in
		// the list by remove(int) disappear here.
		for (String key : keys) {
			T var = dataMap.get(key);
			if (var != null)
				sortList.add(var);
			removeSet.remove(key);
		}
		if (removeSet != null && !removeSet.isEmpty()) {
			for (String key : removeSet) {
				T var = dataMap.get(key);
				if (var != null)
					sortList.add(var);
			}
		}
		removeSet.clear();
		dataList.clear();
		dataList.addAll(sortList);
	}
	/**
	 * 根据索引获取数据
	 */
	public T getItem(int index) {
		// An out-of-range index throws IndexOutOfBoundsException.
		return dataList.get(index);
	}

	/**
	 * 根据Key获取数据
	 */
	public T getItem(String key) {
		// A null or empty key returns null without consulting the map.
		if (TextUtils.isEmpty(key))
			return null;
		return dataMap.get(key);
	}

	/**
	 * 获取数据的索引
	 */
	public int getItemPosition(T data) {
		// Uses equals and returns -1 when the item is absent.
		return dataList.indexOf(data);
	}

	/**
	 * 获取数据的索引
	 */
	public int getItemPosition(String key) {
		T data = dataMap.get(key);
		// An unknown key yields null, and indexOf(null) gives -1 because addData never stores
		// null.
		return getItemPosition(data);
	}

	/**
	 * 把消息置顶，此操作后，列表项发生变动<br/>
	 * 消息放在置顶项之后的第一个位置
	 */
	public synchronized T replaceItemToTop(int index) {
		// Removes first, then inserts right after the pinned block. Example: [P,A,B,C] with
		// topChild 1 and index 3 becomes [P,C,A,B]. The map is left alone because the key is
		// unchanged.
		T var = dataList.remove(index);
		dataList.add(dataList.isEmpty()?0:topChild, var);
		return var;
	}

	/**
	 * 把消息置顶，此操作后，列表项发生变动<br/>
	 * 消息放在置顶项之后的第一个位置
	 */
	public synchronized void replaceItemToTop(T var) {
		// If var was not in the list it is still inserted, which puts it in the list but not in
		// the map.
		dataList.remove(var);
		dataList.add(dataList.isEmpty()?0:topChild, var);
	}
	
	/**
	 * 消息数据是否为空
	 */
	public boolean isEmpty() {
		return dataList.isEmpty();
	}

	/**
	 * 获取数据索引集合
	 */
	public Set<String> getKeySet() {
		// Live view backed by dataMap, not a copy.
		return dataMap.keySet();
	}

	/**
	 * 获取消息集合大小
	 */
	public int getSize() {
		return dataList.size();
	}

	/**
	 * 是否有该消息
	 */
	public boolean hasItem(String mapKey) {
		return dataMap.containsKey(mapKey);
	}

	/**
	 * 整理重复数据，在原列表中去重；列表为空时返回null
	 */
	public static List<? extends Object> tidyRepetitiveList(
			List<? extends Object> list) {
		// Returns the same list instance, keeping the first occurrence of each element by equals
		// and hashCode: [a,b,a,c,b] becomes [a,b,c]. The list must support iterator removal.
		if (list == null || list.isEmpty())
			return null;
		Set<Object> dataSet = new HashSet<Object>();
		Iterator<? extends Object> iterator = list.iterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (dataSet.contains(next)) {
				iterator.remove();
			} else {
				dataSet.add(next);
			}
		}
		return list;
	}


}
