/*
 * ViewPager adapter that flattens emoji tabs into pages. setTabs expands each tab into
 * getMaxPageCnt PageItems, and each one holds its slice of the tab's emoji list. instantiateItem
 * inflates a GridView per page and gives it a fresh EmojiAdapter keyed by the tab id, along with
 * the listeners held at that moment. The lookup helpers map flat positions to tabs and to page
 * numbers within a tab.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.emoji.callback.EmptyClickListener;
import com.selvolio.needu.lib.emoji.callback.EmojiCallback;
import com.selvolio.needu.lib.emoji.callback.EmojiTouchListener;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.model.EmojiTabInfo;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private ArrayList<PageItem> pages = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private EmojiTouchListener touchListener;
    private EmojiCallback emojiClickListener;
    private EmptyClickListener emptyClickListener;

    public EmojiPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setTouchListener(EmojiTouchListener listener) {
        touchListener = listener;
    }

    public void setEmojiClickListener(EmojiCallback emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setTabs(List<EmojiTabInfo> data) {
        pages.clear();
        // A null list yields no pages.
        int size = (data == null) ? 0 : data.size();
        for (int i = 0; i < size; i++) {
            EmojiTabInfo tab = data.get(i);
            // Pages are numbered from 1 within each tab, so a tab with a maxPageCnt of 0 adds no
            // page.
            for (int p = 1; p <= tab.getMaxPageCnt(); p++) {
                pages.add(new PageItem(tab, p));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so they pick up the new tab list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_emoji_pager, container, false);
        PageItem info = pages.get(position);
        GridView gridview = (GridView) view.findViewById(R.id.grid_view);
        gridview.setNumColumns(info.tab.getNumColumns());
        // The tab id becomes the adapter's tabType, which picks the cell layout. Selection state
        // lives in this adapter, so it is lost when the page is recreated.
        EmojiAdapter emojiAdapter = new EmojiAdapter(context, info.tab.getEmjTabId());
        gridview.setAdapter(emojiAdapter);
        emojiAdapter.setEmojiClickListener(emojiClickListener);
        emojiAdapter.setEmptyClickListener(emptyClickListener);
        emojiAdapter.setTouchListener(touchListener);
        emojiAdapter.setItems(info.emojis);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public EmojiTabInfo getTabInfo(int position) {
        // Positions past the end give null instead of throwing.
        if ((position >= getCount())) {
            return null;
        }
        return pages.get(position).tab;
    }

    public int getPreviousPageIndex(int position) {
        if ((position >= getCount())) {
            return 0;
        }
        PageItem itemInfo = pages.get(position);
        // Returns the zero-based page within its tab, so the third page of a tab gives 2.
        return (itemInfo.getPage() - 1) >= 0 ? (itemInfo.getPage() - 1) : 0;
    }

    public int findTabPosition(int id) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).tab.getEmjTabId() == id) {
                return i;
            }
        }
        // 0 is also returned when no page has the id, so a miss looks the same as the first page.
        return 0;
    }

    protected class PageItem {
        List<EmojiInfo> emojis = new ArrayList<>();
        EmojiTabInfo tab;
        int page;

        PageItem(EmojiTabInfo tab, int p) {
            bindPage(tab, p);
        }

        public void bindPage(EmojiTabInfo emojiTabInfo, int p) {
            tab = emojiTabInfo;
            page = p;
            loadEmojis();
        }

        public int getPage() {
            return page;
        }

        /**
         * Slices the list for this page. For example, with 20 per page, 45 emojis and 3 pages,
         * page 3 takes indices 40 to 44, which is five emojis. Out-of-range page numbers leave the
         * page empty.
         */
        private void loadEmojis() {
            emojis.clear();
            if (tab.getEmojiList() == null) {
                return;
            }
            int countPerPage = tab.getCntPerPage();
            int maxPageCount = tab.getMaxPageCnt();
            if (page <= 0 || page > maxPageCount) {
                return;
            }
            int start = (page - 1) * countPerPage;
            int end = page * countPerPage >= tab.getEmojiList().size() ? tab.getEmojiList().size() : countPerPage * page;
            emojis.addAll(tab.getEmojiList().subList(start, end));

            // Emoji tabs get an extra blank EmojiInfo after the slice, which EmojiHolder shows as
            // the delete key when its id is empty.
            if (tab.isEmoji()) {
                emojis.add(new EmojiInfo());
            }
        }
    }
}
