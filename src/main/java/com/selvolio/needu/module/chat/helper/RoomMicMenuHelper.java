/*
 * Shows a room's mic emoji menu as horizontally paged grids inside a fixed-height panel docked at
 * the bottom. Each page holds two rows of columns items. loadEmoji produces a filtered list,
 * either from a same-day cache or from the network, optionally appends four built-in entries, and
 * hands the list to a callback. The caller then passes it to setMicList, which installs a fresh
 * pager adapter, or to refreshList, which rebuilds the existing pages. Each page's grid gets its
 * own copy of its slice of micList, and the shared enabled flag together with a cover view decides
 * whether items respond to taps.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.widget.PageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房间麦序表情菜单，分页网格显示
 */
public class RoomMicMenuHelper {

    /**
     * menu 区域高度，dp
     */
    public static final int MENU_HEIGHT_DP = 150;

    /**
     * MODE_WITH_DEFAULTS makes loadEmoji append the four entries from addDefaultItems after
     * filtering; MODE_NORMAL returns the list as loaded.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_WITH_DEFAULTS = 1;

    /**
     * menu 每行个数，每页 2 行
     */
    public int columns = 5;

    /**
     * 麦序菜单是否可操作
     */
    private boolean enabled = true;

    /**
     * Root of the inflated panel. Its layout params from applyLayout take effect when callers add
     * it to a FrameLayout.
     */
    public ViewGroup pagerContainer;
    /**
     * 麦序 pager，横向滑动
     */
    public ViewPager viewPager;
    /**
     * 麦序 分页指示
     */
    public PageIndicator pageIndicator;

    /**
     * Overlay that is visible only while the menu is disabled.
     */
    private View coverView;

    /**
     * 麦序菜单数据
     */
    private List<ChatMicModel> micList;

    private MicMenuPagerAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private Context context;

    public RoomMicMenuHelper(Context context) {
        // Inflated with no parent, so the root's layout params from XML are dropped; applyLayout
        // sets them explicitly afterwards.
        pagerContainer = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.chat_menu_pager, null);
        viewPager = pagerContainer.findViewById(R.id.menu_view_pager);
        pageIndicator = pagerContainer.findViewById(R.id.menu_view_dot_layout);

        coverView = pagerContainer.findViewById(R.id.menu_view_cover);
        this.context = context;
        applyLayout();
    }

    /**
     * 设定布局，固定高度并停靠在底部
     */
    private void applyLayout() {
        int height = ViewUtils.dpToPx(context, MENU_HEIGHT_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height);
        params.gravity = Gravity.BOTTOM;
        pagerContainer.setLayoutParams(params);
        // Keeps the cover in step with enabled, which starts true, so a new panel shows no cover.
        coverView.setVisibility(enabled?View.GONE:View.VISIBLE);
    }

    /**
     * 设置菜单数据
     */
    public void setMicList(List<ChatMicModel> emojis) {
        this.micList = emojis;
        // Every call builds a new adapter and replaces the previous page listener, so the
        // previous adapter's gridViews is dropped.
        pagerAdapter = new MicMenuPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Returns to the first page because the new list may have fewer pages than the old one.
        viewPager.setCurrentItem(0);
        pageIndicator.setTarget(viewPager);
    }

    /**
     * Must follow setMicList, since pagerAdapter is null before it. Existing pages are rebuilt, so
     * every page shows the new list.
     */
    public void refreshList(List<ChatMicModel> emojis) {
        this.micList = emojis;
        pagerAdapter.notifyDataSetChanged();
    }

    public void hide(boolean animateTransparent) {
        if (pagerContainer.getVisibility() != View.GONE) {
            pagerContainer.setVisibility(View.GONE);
        }
    }

    public void show(boolean animateTransparent) {
        if (pagerContainer.getVisibility() != View.VISIBLE) {
            pagerContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 禁用、启用菜单项
     */
    public void setSlotsEnabled(boolean enable){
        // Stores enable and updates the cover before returning when no page exists yet, so later
        // bound items pick up the new state.
        enabled = enable;
        //禁用时显示蒙层
        coverView.setVisibility(enabled?View.GONE:View.VISIBLE);
        if(pagerAdapter == null || pagerAdapter.gridViews == null || pagerAdapter.gridViews.isEmpty()){
            return;
        }

        for(int i=0;i<pagerAdapter.gridViews.size();i++){
            GridView grid = pagerAdapter.gridViews.get(i);
            for(int j=0;j<grid.getChildCount();j++){
                // Each grid child is an item's root view; only grids instantiated at this moment
                // are touched here.
                ViewGroup view = (ViewGroup) grid.getChildAt(j);
                //禁用、启用该 item
                view.setEnabled(enable);
            }
        }

    }

    /**
     * Pages hold columns * 2 items and the last page may be partial. With 5 columns and 23 items,
     * 23 / 10 = 2.3 rounds up to 3 pages; an empty list gives 0.
     */
    public int getPageCount() {
        if (micList == null) {
            return 0;
        }
        return (int) Math.ceil((float) this.micList.size() / (float) (columns * 2));
    }

    public class MicMenuPagerAdapter extends PagerAdapter {
        /**
         * Grids that are currently instantiated. setSlotsEnabled walks this list to switch items
         * on or off.
         */
        List<GridView> gridViews = new ArrayList<>();

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the grid view itself as the page key, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (micList == null) {
                return null;
            }
            GridView grid = new GridView(context);
            grid.setLayoutParams(new ViewPager.LayoutParams());
            grid.setNumColumns(columns);
            grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            grid.setVerticalSpacing(0);

            // Slice bounds for this page. With 5 columns and 23 items, page 2 starts at 20 and its
            // end is capped at 23 rather than 30, so the last page shows 3 items.
            int startIndex = position * columns * 2;
            int endIndex = startIndex + columns * 2 >= micList.size() ? micList.size() : startIndex + columns * 2;
            MicMenuAdapter adapter = new MicMenuAdapter(context,
                    ListHelper.getInstance().copyList(micList.subList(startIndex, endIndex)));
            grid.setAdapter(adapter);
            container.addView(grid);
            gridViews.add(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            gridViews.remove(object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, which is how refreshList shows new data.
            return POSITION_NONE;
        }

    }


    /**
     * menu item 适配器
     */
    private class MicMenuAdapter extends BaseItemAdapter<ChatMicModel> {

        public MicMenuAdapter(Context context, List<ChatMicModel> list) {
            super(context, list);
        }

        @Override
        protected int[] getAllLayoutIds() {
            return new int[]{R.layout.item_mic_menu};
        }

        @Override
        protected ItemViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
            // Items are inflated with no parent. The single view type means index 0 always selects
            // item_mic_menu.
            return new GridViewHolder(inflater.inflate(getAllLayoutIds()[getItemViewType(position)], null, false));
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    public class GridViewHolder extends BaseItemAdapter.ItemViewHolder<ChatMicModel> {

        @BindView(R.id.mic_menu_layout)
        View rootView;

        @BindView(R.id.mic_menu_image)
        ImageView imageView;

        @BindView(R.id.mic_menu_txt)
        TextView textView;

        public GridViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Context context, List<ChatMicModel> list, int index) {
            ChatMicModel micModel = list.get(index);
            // Local text types show their first bundled drawable; all other types load an image
            // from the list URL.
            if (DfaceMeta.isTextLocalType(micModel.getType())) {
                imageView.setImageResource(micModel.getDrawableReses()[0]);
            } else {
                ImageLoader.displayImage(imageView, micModel.getListUrl());
            }
            textView.setText(micModel.getTitle());
            textView.setSingleLine(true);

            rootView.setOnClickListener(micModel.getClickListener());
            // Reads the helper's current enabled flag, so items bound after setSlotsEnabled come
            // up in the right state.
            rootView.setEnabled(enabled);
        }
    }

    public interface MicEmojiCallback {
        /**
         * freshLoad is false for a cache hit and true for both network success and network
         * failure. On failure emojis is null and errorCode carries the status.
         */
        void onResult(boolean freshLoad, List<ChatMicModel> emojis, int errorCode, String msg);
    }

    /**
     * 获取麦序动画
     */
    public void loadEmoji(final int mode, HttpHost host,final MicEmojiCallback callback) {
        //先从缓存加载，如果缓存有并且日期是今天的，直接显示，否则请求网络
        List<ChatMicModel> cachedList = CacheHelper.getInstance().loadCache(BbsSection.roomMicEmoji.code,
                new TypeReference<List<ChatMicModel>>() {});
        String saveDate = MmkvUtils.getString3("micEmojiTime", "");
        String nowDay = DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis());
        // The cache counts only when it is non-empty and its stored date string equals today's
        // date in the compact format, so it expires when the day changes.
        if (cachedList != null && !cachedList.isEmpty() && TextUtils.equals(saveDate, nowDay)) {
            //有缓存并且是今天，直接显示
            removeInvalid(cachedList);
            if (mode == MODE_WITH_DEFAULTS) {
                addDefaultItems(cachedList);
            }
            if (callback != null) {
                callback.onResult(false, cachedList, 0, null);
            }
            return;
        }
        RequestParams params = new RequestParams()
                .setPath("chat.room.voice.emoji")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                List<ChatMicModel> models = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<ChatMicModel>>() {});
                if (models != null && !models.isEmpty()) {
                    //移除无效类型
                    removeInvalid(models);

                    //有数据才写入缓存
                    String todayString = DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis());
                    CacheHelper.getInstance().saveCacheAsync(BbsSection.roomMicEmoji.code, JSONObject.toJSONString(models));
                    MmkvUtils.putString3("micEmojiTime",todayString);
                }
                // Defaults are added after the cache write, which keeps them out of the cache. A
                // null parse result becomes an empty list so the defaults still appear.
                if (mode == MODE_WITH_DEFAULTS) {
                    if (models == null) {
                        models = new ArrayList<ChatMicModel>();
                    }
                    addDefaultItems(models);
                }
                if (callback != null) {
                    callback.onResult(true, models, 0, null);
                }
            }

            @Override
            public void onFail(JSONObject response, int status, String desc) throws Exception {
                if (callback != null) {
                    callback.onResult(true, null, status, desc);
                }
            }
        }.useDependContext(true, host).useLoading(false));
    }


    /**
     * 过滤掉不支持的麦序动画
     * @param models
     */
    private void removeInvalid(List<ChatMicModel> models) {
        // Removes entries in place through the iterator, avoiding a
        // ConcurrentModificationException. Local types are kept even without an image URL; any
        // other type is dropped when imgUrl is null or empty.
        Iterator<ChatMicModel> iterator = models.iterator();
        while(iterator.hasNext()) {
            ChatMicModel model = iterator.next();
            if(DfaceMeta.isLocalType(model.getType())){
                //本地类型保留
                continue;
            }
            if(TextUtils.isEmpty(model.getImgUrl())){
                iterator.remove();
            }
        }
    }

    public void addDefaultItems(List<ChatMicModel> list) {
        // A null argument is replaced by a local list that the caller cannot see; loadEmoji always
        // passes a non-null list.
        if (list == null) {
            list = new ArrayList<ChatMicModel>();
        }
        // The four entries are appended in a fixed order after any loaded items. Each has a title
        // string, a type key and two drawables, and bindData shows the first drawable when the
        // type counts as local text.
        ChatMicModel zxh = new ChatMicModel(context.getString(R.string.room_menu_zxh),
                "zhenxinhua",
                new int[]{R.drawable.room_menu_zxh, R.drawable.room_menu_zxh_pr});
        list.add(zxh);

        ChatMicModel wjc = new ChatMicModel(context.getString(R.string.room_menu_wjc),
                "wujiecao",
                new int[]{R.drawable.room_menu_wjc, R.drawable.room_menu_wjc_pr});
        list.add(wjc);

        ChatMicModel ccf = new ChatMicModel(context.getString(R.string.room_menu_ccf),
                "chouchengfa",
                new int[]{R.drawable.room_menu_ccf, R.drawable.room_menu_ccf_pr});
        list.add(ccf);

        ChatMicModel ccp = new ChatMicModel(context.getString(R.string.room_menu_ccp),
                "chucp",
                new int[]{R.drawable.room_menu_ccp, R.drawable.room_menu_ccp_pr});
        list.add(ccp);
    }

}
