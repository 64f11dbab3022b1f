/*
 * Describes one tab of the emoji panel: its tab id, a resource id, the grid size and the emojis it
 * holds. Page math comes from the grid size, and the emoji tab (id 1) uses one cell fewer per
 * page. The tab-type checks compare emjTabId with the four constants. getRealCollectEmojiList
 * cleans the held list in place.
 */
package com.selvolio.needu.lib.emoji.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmojiTabInfo implements Serializable {
    //普通表情
    public static final int TAB_EMOJI_ID = 1;
    //收藏表情
    public static final int TAB_COLLECTION_ID = 2;
    //推荐表情
    public static final int TAB_RECOMMEND_ID = 3;
    //大表情
    public static final int TAB_BEMOJI_ID = 4;

    /**
     * Starts empty, but setEmojiList can replace it with null; getMaxPageCnt checks for that case.
     */
    private List<EmojiInfo> emojiList = new ArrayList<>();

    private int numRows;
    private int numColumns;

    private int emjTabId;
    private int emjResId;

    public List<EmojiInfo> getEmojiList() {
        return emojiList;
    }

    public void setEmojiList(List<EmojiInfo> emojiList) {
        this.emojiList = emojiList;
    }

    public int getEmjTabId() {
        return emjTabId;
    }

    public void setEmjTabId(int emjTabId) {
        this.emjTabId = emjTabId;
    }

    public int getEmjResId() {
        return emjResId;
    }

    public void setEmjResId(int emjResId) {
        this.emjResId = emjResId;
    }

    /**
     * Linear scan that returns the first entry whose ws_id matches by TextUtils.equals, or null
     * when none does.
     */
    public EmojiInfo getEmojiById(String id) {
        for (EmojiInfo emojiInfo : emojiList) {
            if (TextUtils.equals(emojiInfo.getWs_id(), id)) {
                return emojiInfo;
            }
        }
        return null;
    }

    public boolean isEmoji() {
        return getEmjTabId()==TAB_EMOJI_ID;
    }

    public boolean isBigEmoji() {
        return getEmjTabId() == TAB_BEMOJI_ID;
    }

    public boolean isCollection() {
        return getEmjTabId() == TAB_COLLECTION_ID;
    }

    public boolean isRecommend() {
        return getEmjTabId() == TAB_RECOMMEND_ID;
    }

    public int getNumRows() {
        return numRows;
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    /**
     * For the emoji tab, 3 rows × 7 columns gives 20; any other tab gives all 21.
     */
    public int getCntPerPage() {
        if (isEmoji()) {
            return getNumRows() * getNumColumns() - 1;
        } else {
            return getNumRows() * getNumColumns();
        }
    }

    /**
     * Rounds up in float, so 45 emojis at 20 per page gives ceil(2.25) = 3 pages; a null list
     * gives 0.
     */
    public int getMaxPageCnt() {
        return getEmojiList() == null ? 0 : (int) Math.ceil((float) getEmojiList().size() / getCntPerPage());
    }

    /**
     * Removes null entries and entries with a null or empty ws_id from the stored list itself,
     * then returns that same list, so every holder of the list sees the removals.
     */
    public List<EmojiInfo> getRealCollectEmojiList() {
        Iterator iterator = emojiList.iterator();
        while (iterator.hasNext()) {
            EmojiInfo emojiInfo = (EmojiInfo) iterator.next();
            if (emojiInfo == null || TextUtils.isEmpty(emojiInfo.getWs_id())) {
                iterator.remove();
            }
        }
        return emojiList;
    }
}
