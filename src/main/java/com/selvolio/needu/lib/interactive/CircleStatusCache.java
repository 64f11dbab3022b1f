/*
 * Keeps a process-wide map from a circle id, as a string, to a visibility flag. A circle hidden
 * with hideCircle stays hidden when a fresh group list is loaded, and resetAll makes every known
 * circle visible again. An id that was never stored counts as visible.
 */
package com.selvolio.needu.lib.interactive;

import com.selvolio.needu.db.model.GroupDetailInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CircleStatusCache {
	
	/**
	 * 存储圈子显示状态
	 */
	public static Map<String, Boolean> circleStatus = new HashMap<String, Boolean>();
	
	/**
	 * 重置缓存
	 */
	public static void resetAll() {
		Iterator<String> it = circleStatus.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			// Putting a value for a key that already exists does not change the map's structure,
			// so the iterator stays valid.
			circleStatus.put(key, true);
		}
	}
	
	/**
	 * 加载圈子信息，已隐藏的圈子保持隐藏
	 */
	public static void loadCircles(List<GroupDetailInfo> groups) {
		if (null == groups || groups.isEmpty())
			return;
		for (GroupDetailInfo info : groups) {
			// Appending "" turns the id into a string, so it matches the ids passed to hideCircle
			// and isCircleVisible.
			String key = info.getCircle_id() + "";
			Boolean visible = circleStatus.get(key);
			// Only an explicit false is kept; both a missing entry and true become true.
			if (null != visible && !visible) {
				continue;
			} else {
				circleStatus.put(key, true);
			}
		}
	}
	
	/**
	 * 隐藏圈子
	 */
	public static void hideCircle(String circleId) {
		circleStatus.put(circleId, false);
	}
	
	/**
	 * 判断圈子是否显示
	 */
	public static boolean isCircleVisible(String circleId) {
		Boolean visible = circleStatus.get(circleId);
		return null == visible || visible;
	}
}
