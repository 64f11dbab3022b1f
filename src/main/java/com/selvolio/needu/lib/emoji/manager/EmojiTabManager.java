/*
 * Process-wide registry of the emoji panel's tabs. Each tab is an EmojiTabInfo with an id, an
 * icon, an emoji list and a grid size. initTabs rebuilds the tabs from the local emoji maps and
 * from EmojiDataManager's cached collection, resetTabs leaves only the small-emoji tab, and getTab
 * finds a tab by id. As an Observable, it lets views register and be notified through
 * notifyTabsChanged when tabs are added or the collection changes; initTabs, resetTabs and
 * clearTabs change the list without notifying.
 */
package com.selvolio.needu.lib.emoji.manager;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.model.EmojiTabInfo;
import com.selvolio.needu.module.common.model.FaceMapNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class EmojiTabManager extends Observable {

	/**
	 * Matches the id given to the collect tab in initTabs; EmojiDataManager uses it to find that
	 * tab.
	 */
	public final static int TAB_COLLECT_ID = 2;
	/**
	 * The small-emoji tab uses a 4 × 7 grid, 28 cells; the other tabs built below use 2 rows ×
	 * SMALL_COLUMNS, 8 cells.
	 */
	public final static int EMOJI_ROWS = 4;
	public final static int SMALL_COLUMNS = 4;
	public final static int EMOJI_COLUMNS = 7;
	private List<EmojiTabInfo> tabs = new ArrayList<EmojiTabInfo>();
	private final static String EMOJI_JSON_FILE = "emoji.json";

	private EmojiTabManager() {
	}

	private static class InstanceHolder {
		private final static EmojiTabManager instance = new EmojiTabManager();
	}

	public static EmojiTabManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 初始化标签
	 */
	public void initTabs() {
		// Tab ids are plain integers set here; getTab and the tab adapter's selection both compare
		// these ids.
		EmojiTabInfo smallEmojiTab = new EmojiTabInfo();
		smallEmojiTab.setEmjTabId(1);
		smallEmojiTab.setEmjResId(R.drawable.expression_emoji);
		smallEmojiTab.setEmojiList(buildSmallEmojis());
		smallEmojiTab.setNumRows(EmojiTabManager.EMOJI_ROWS);
		smallEmojiTab.setNumColumns(EmojiTabManager.EMOJI_COLUMNS);

		EmojiTabInfo collectEmojiTab = new EmojiTabInfo();
		collectEmojiTab.setEmjTabId(2);
		collectEmojiTab.setEmjResId(R.drawable.expression_collection);
		collectEmojiTab.setEmojiList(buildCollectedEmojis());
		collectEmojiTab.setNumRows(2);
		collectEmojiTab.setNumColumns(EmojiTabManager.SMALL_COLUMNS);

		EmojiTabInfo cateEmojiTab = new EmojiTabInfo();
		cateEmojiTab.setEmjTabId(3);
		cateEmojiTab.setEmjResId(R.drawable.expression_recommended);
		cateEmojiTab.setEmojiList(buildRecommendedEmojis());
		cateEmojiTab.setNumRows(2);
		cateEmojiTab.setNumColumns(EmojiTabManager.SMALL_COLUMNS);

		EmojiTabInfo bigEmojiTab = new EmojiTabInfo();
		bigEmojiTab.setEmjTabId(4);
		bigEmojiTab.setEmjResId(R.drawable.expression_emoji_big);
		bigEmojiTab.setEmojiList(buildBigEmojis());
		bigEmojiTab.setNumRows(2);
		bigEmojiTab.setNumColumns(EmojiTabManager.SMALL_COLUMNS);

		// The list is cleared first so that calling initTabs again does not duplicate tabs; the
		// resulting order is small, collect, big.
		tabs.clear();
		tabs.add(smallEmojiTab);
		tabs.add(collectEmojiTab);
		tabs.add(bigEmojiTab);
	}

	/**
	 * Rebuilds the small-emoji tab from scratch instead of keeping the existing object.
	 */
	public void resetTabs() {
		EmojiTabInfo smallEmojiTab = new EmojiTabInfo();
		smallEmojiTab.setEmjTabId(1);
		smallEmojiTab.setEmjResId(R.drawable.expression_emoji);
		smallEmojiTab.setEmojiList(buildSmallEmojis());
		smallEmojiTab.setNumRows(EmojiTabManager.EMOJI_ROWS);
		smallEmojiTab.setNumColumns(EmojiTabManager.EMOJI_COLUMNS);
		tabs.clear();
		tabs.add(smallEmojiTab);
	}

	/**
	 * Linear search that returns the first tab with the given id, or null when there is none or
	 * the list is empty.
	 */
	public EmojiTabInfo getTab(int emjTabId) {
		if (tabs == null || tabs.isEmpty()) {
			return null;
		}
		for (EmojiTabInfo emojiTabInfo : tabs) {
			if (emjTabId == emojiTabInfo.getEmjTabId()) {
				return emojiTabInfo;
			}
		}
		return null;
	}

	/**
	 * 推荐表情
	 */
	private List<EmojiInfo> buildRecommendedEmojis() {
		// The list always starts with one blank EmojiInfo, followed by any cached category emojis.
		List<EmojiInfo> emojiList = new ArrayList<EmojiInfo>();
		emojiList.add(new EmojiInfo());
		List<EmojiInfo> categories = EmojiDataManager.getInstance().getCategoryEmojis();
		if (categories != null && !categories.isEmpty()) {
			emojiList.addAll(categories);
		}
		return emojiList;
	}

	/**
	 * 收藏表情
	 */
	private List<EmojiInfo> buildCollectedEmojis() {
		return EmojiDataManager.getInstance().getCollectEmojis();
	}

	/**
	 * 大表情
	 */
	@SuppressWarnings("deprecation")
	private List<EmojiInfo> buildBigEmojis() {
		return FaceMapNew.getLocalBigEmojiList();
	}

	/**
	 * emoji表情
	 */
	private List<EmojiInfo> buildSmallEmojis() {
		return FaceMapNew.getLocalEmojiList();
	}

	/**
	 * 返回所有的tab列表
	 */
	public List<EmojiTabInfo> getTabs() {
		return tabs;
	}

	/**
	 * 添加一个新的tab
	 */
	public boolean addTab(EmojiTabInfo emojiTabInfo) {
		return addTabInternal(emojiTabInfo, true);
	}

	/**
	 * contains uses EmojiTabInfo.equals, so a tab already in the list is rejected with false;
	 * notify set to false lets addTabs send a single notification.
	 */
	private boolean addTabInternal(EmojiTabInfo emojiTabInfo, boolean notify) {
		if (emojiTabInfo == null) {
			return false;
		}
		if (tabs.contains(emojiTabInfo)) {
			return false;
		}
		tabs.add(emojiTabInfo);
		if (notify) {
			notifyTabsChanged();
		}
		return true;
	}

	/**
	 * Notifies once after the loop and returns true for any non-empty input, even if every item
	 * was null or already present.
	 */
	public boolean addTabs(List<EmojiTabInfo> data) {
		if (data == null || data.isEmpty()) {
			return false;
		} else {
			for (EmojiTabInfo item : data) {
				addTabInternal(item, false);
			}
			notifyTabsChanged();
			return true;
		}
	}

	/**
	 * setChanged is required because Observable.notifyObservers does nothing unless the changed
	 * flag is set.
	 */
	public void notifyTabsChanged() {
		setChanged();
		notifyObservers();
	}

	/**
	 * 清空标签
	 */
	public void clearTabs() {
		// Empties the list without notifying observers.
		tabs.clear();
	}
}
