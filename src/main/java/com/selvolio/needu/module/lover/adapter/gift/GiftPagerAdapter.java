/*
 * Splits a flat list of gifts into pager pages, each a non-scrolling RecyclerView that shows one
 * slice of the list. The gift type picks the page size, the layout (grid or list) and which page
 * adapter renders the items. Page views are cached by position and rebound on every instantiation.
 * getItemPosition reports every page as changed, so each notifyDataSetChanged rebuilds the pages
 * from the current gifts and state. Selection state passed to updateState is stored and applied
 * both to cached page adapters and to any page created later.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter{
    static final int SPAN_SMALL = 3;
    static final int PAGE_SIZE = 8;
    static final int OVER_SCROLL_MODE = RecyclerView.OVER_SCROLL_NEVER;

    private static final int SPAN_GRID = 4;
    private static final int SPAN_LARGE = 3;

    /**
     * Page views indexed by page position; cleared on a gift type change or by clearPages, so
     * later pages are built fresh.
     */
    private List<RecyclerView> pageViews = new ArrayList<>();

    private GiftClickListener clickListener;
    private int pageSize = PAGE_SIZE;
    private String ownerId;
    private List<SendVgiftsInfo> gifts;
    private Context context;
    private int giftType;
    /**
     * Last values passed to updateState; new page adapters are created with them.
     */
    private boolean checkedState;
    private int totalCount;
    private int itemState;
    private int itemFlags;

    public GiftPagerAdapter(Context context, String ownerId,GiftClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.ownerId = ownerId;
        this.gifts = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (gifts == null){
            return 0;
        }else{
            // Ceiling division: 17 gifts at 8 per page give 2 full pages plus 1, so 3 pages; 16
            // gifts give exactly 2.
            return totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // After the cache has been cleared, for example by a gift type change, old positions fall
        // here and every view is removed from the container.
        if (pageViews.size() > position) {
            container.removeView(pageViews.get(position));
        } else {
            container.removeAllViews();
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // New page views are created until the cache reaches this position, so pages may be
        // instantiated in any order. Later calls reuse and rebind the cached view.
        while (pageViews.size() <= position) {
            RecyclerView recyclerView = new RecyclerView(context);
            bindPage(recyclerView, pageViews.size());
            pageViews.add(recyclerView);
        }
        // Rebinding installs a fresh layout manager and page adapter, so the page reflects the
        // gifts and state current at this call.
        bindPage(pageViews.get(position), position);
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    private void bindPage(RecyclerView recyclerView, int position) {
        recyclerView.setLayoutManager(createLayoutManager(recyclerView));
        recyclerView.setOverScrollMode(OVER_SCROLL_MODE);
        recyclerView.setAdapter(createPageAdapter(position));
    }

    public void setGifts(final List<? extends SendVgiftsInfo> giftsInfoList, int giftType) {
        // A type change resets the page size and drops cached pages, which were built with the old
        // layout and page adapter class.
        if (giftType != this.giftType) {
            setGiftType(giftType);
            pageViews.clear();
        }
        gifts.clear();
        gifts.addAll(giftsInfoList);
        // totalCount drives both the page count and the size of the last page.
        totalCount = giftsInfoList.size();
        notifyDataSetChanged();
    }
    public void clearPages() {
        gifts.clear();
        totalCount = 0;
        // Each page adapter drops its data before the cache is discarded.
        for (RecyclerView pageView : pageViews) {
            ((GiftBaseAdapter) pageView.getAdapter()).clearData();
        }
        pageViews.clear();
    }
    private void setGiftType(int giftType) {
        this.giftType = giftType;
        // Gift types 0 and 3 show 8 per page, type 4 shows 3, and every other type shows 2.
        if (giftType == 0){
            pageSize = 8;
        }else if (3 == giftType){
            pageSize = 8;
        }else if (4 == giftType){
            pageSize = 3;
        }else{
            pageSize = 2;
        }
    }

    private RecyclerView.Adapter createPageAdapter(int position) {
        GiftBaseAdapter subAdapter;
        switch (giftType) {
            case 0:
                // Each page gets the shared gift list, its page index and its item count: a full
                // pageSize, except the last page when the total does not divide evenly, which gets
                // the remainder (17 gifts at 8 per page leave page 2 with 1).
                subAdapter = new NormalGiftDetailAdapter(context, ownerId,(position == getCount()-1&&(totalCount % pageSize)!=0)? totalCount % pageSize : pageSize, position, this.gifts, checkedState);
                break;
            case 1:
                subAdapter = new LimitedGiftDetailAdapter(ownerId, (position == getCount()-1&&(totalCount % pageSize)!=0)? totalCount % pageSize : pageSize, position, this.gifts, checkedState);
                break;
            case 2:
                subAdapter = new SpecialGiftDetailAdapter(ownerId, (position == getCount()-1&&(totalCount % pageSize)!=0)? totalCount % pageSize : pageSize, position, this.gifts, checkedState);
                break;
            case 3:
                subAdapter = new BackpackGiftDetailAdapter(context, (position == getCount()-1&&(totalCount % pageSize)!=0)? totalCount % pageSize : pageSize, position, this.gifts, checkedState);
                break;
            case 4:
                subAdapter = new ToolsDetailAdapter(ownerId, (position == getCount()-1&&(totalCount % pageSize)!=0)? totalCount % pageSize : pageSize, position, this.gifts, checkedState);
                break;
            default:
                subAdapter = new BackpackGiftDetailAdapter(context, (position == getCount()-1&&(totalCount % pageSize)!=0)? totalCount % pageSize : pageSize, position, this.gifts, checkedState);
                break;
        }
        // Current state is copied in so a page created after updateState matches the existing
        // pages.
        subAdapter.setSectionOffset(itemState);
        subAdapter.setFooterCount(itemFlags);
        subAdapter.setClickListener(clickListener);
        return subAdapter;
    }

    private RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager manager;
        switch (giftType) {
            case 0:
            case 3:
                // Vertical scrolling is turned off in every layout so each page stays a fixed
                // block of items.
                manager = new GridLayoutManager(context, SPAN_GRID) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
            case 4:
                manager = new GridLayoutManager(context, SPAN_SMALL) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                // The same RecyclerView is rebound many times, so the divider is added only once
                // instead of stacking a new decoration on each rebind.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new WeDividerGridItemDecoration(context, R.color.transparent, R.dimen.paint_size_5));
                }
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
            case 1:
            case 2:
            default:
                manager = new LinearLayoutCatchManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
        }
        return manager;
    }

    public interface GiftClickListener {
        void onGiftClick(View v, SendVgiftsInfo vgiftsDetailInfo, Drawable drawable);
    }


    /**
     * Page adapters are updated and redrawn only when at least one value differs; the values are
     * stored either way for pages created later.
     */
    public void updateState(boolean checkedState, int itemState,int itemFlags) {
        if (this.checkedState != checkedState || this.itemState != itemState || this.itemFlags != itemFlags) {
            for (RecyclerView pageView : pageViews) {
                GiftBaseAdapter adapter = (GiftBaseAdapter) pageView.getAdapter();
                adapter.setSelected(checkedState);
                adapter.setSectionOffset(itemState);
                adapter.setFooterCount(itemFlags);
                adapter.notifyDataSetChanged();
            }
        }
        this.checkedState = checkedState;
        this.itemState = itemState;
        this.itemFlags = itemFlags;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged, which is how new gifts and type changes reach the pages.
        return PagerAdapter.POSITION_NONE;
    }
}
