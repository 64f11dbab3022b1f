/*
 * Single access point for two emoji lists kept in CacheHelper: category emojis under a fixed key,
 * and collected emojis under a key that includes the current user id. Reads turn the cached JSON
 * into EmojiInfo lists; writes add an item, convert the list back to JSON with fastjson and save
 * it asynchronously. Adding a collected emoji also updates the in-memory collect tab held by
 * EmojiTabManager and notifies that manager's observers.
 */
package com.selvolio.needu.lib.emoji.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.model.EmojiTabInfo;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmojiDataManager {

	private EmojiDataManager() {

	}

	/**
	 * Holder-class idiom: the instance is created when getInstance first touches InstanceHolder,
	 * and class initialization makes that creation thread-safe.
	 */
	private static class InstanceHolder {
		private final static EmojiDataManager instance = new EmojiDataManager();
	}

	public static EmojiDataManager getInstance() {
		return InstanceHolder.instance;
	}

	public List<EmojiInfo> getCategoryEmojis() {
		TypeReference<List<EmojiInfo>> ref = new TypeReference<List<EmojiInfo>>() {};
		return CacheHelper.getInstance().loadCache(BbsSection.emojiCategory.code, ref);
	}

	public List<EmojiInfo> getCollectEmojis() {
		TypeReference<List<EmojiInfo>> ref = new TypeReference<List<EmojiInfo>>() {};
		List<EmojiInfo> result = CacheHelper.getInstance().loadCache(getCollectKey(), ref);
		if (result == null) {
			result = new ArrayList<>();
		}
		// A missing or empty collection becomes a list holding one blank EmojiInfo. When exactly
		// two entries are cached, null entries and entries with an empty ws_id are removed, e.g.
		// [blank, A] becomes [A]. Lists of any other size are returned as cached.
		if (result.isEmpty()) {
			result.add(new EmojiInfo());
		} else if (result.size() == 2) {
			Iterator<EmojiInfo> it = result.iterator();
			while (it.hasNext()) {
				EmojiInfo next = it.next();
				if (next == null || TextUtils.isEmpty(next.getWs_id())) {
					it.remove();
				}
			}
		}

		return result;
	}

	public void addCollectEmoji(EmojiInfo emoji) {
		List<EmojiInfo> emojis = getCollectEmojis();
		// New collected emojis are inserted at the front of both the cached list and the tab's
		// real list, so the newest appears first.
		emojis.add(0, emoji);
		CacheHelper.getInstance().saveCacheAsync(getCollectKey(), JSONObject.toJSONString(emojis));
		EmojiTabInfo tab = EmojiTabManager.getInstance().getTab(EmojiTabManager.TAB_COLLECT_ID);
		if (tab != null) {
			tab.getRealCollectEmojiList().add(0, emoji);
			EmojiTabManager.getInstance().notifyTabsChanged();
		}
	}

	public void addCategoryEmoji(EmojiInfo emoji) {
		List<EmojiInfo> emojis = getCategoryEmojis();
		if (emojis == null) {
			emojis = new ArrayList<>();
		}
		emojis.add(emoji);
		CacheHelper.getInstance().saveCacheAsync(BbsSection.emojiCategory.code, JSONObject.toJSONString(emojis));
	}

	/**
	 * Searches the in-memory collect tab first and then the cached list; a match in either one
	 * returns true.
	 */
	public boolean isCollected(String wsId) {
		EmojiTabInfo tab = EmojiTabManager.getInstance().getTab(EmojiTabManager.TAB_COLLECT_ID);
		if (tab != null) {
			List<EmojiInfo> emojis = tab.getEmojiList();
			if (emojis.isEmpty()) {
				return false;
			}
			for (int i = 0, size = emojis.size(); i < size; i++) {
				EmojiInfo item = emojis.get(i);
				if (item != null && TextUtils.equals(wsId, item.getWs_id())) {
					return true;
				}
			}
		}
		List<EmojiInfo> es = getCollectEmojis();
		if (es.isEmpty()) {
			return false;
		}
		for (int i = 0, size = es.size(); i < size; i++) {
			EmojiInfo item = es.get(i);
			if (item != null && TextUtils.equals(wsId, item.getWs_id())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This is integer addition of the section code and the user id; e.g. a code of 100 and a uid
	 * of 7 would give the key 107.
	 */
	public int getCollectKey() {
		return BbsSection.emojiCollect.code + UserSession.getUid();
	}

	/**
	 * Both caches are overwritten with an empty string rather than removed.
	 */
	public void clearCache() {
		CacheHelper.getInstance().saveCacheAsync(BbsSection.emojiCategory.code, "");
		CacheHelper.getInstance().saveCacheAsync(getCollectKey(), "");
	}
}
