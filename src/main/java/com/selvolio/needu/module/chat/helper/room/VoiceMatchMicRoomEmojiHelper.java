/*
 * Builds a bottom-anchored emoji panel for voice-match rooms: a ViewPager of grid pages, each
 * showing two rows of columns items, with a page indicator and a cover view that shows when items
 * are disabled. loadEmojis yields the emoji list from a cache refreshed when its date stamp is not
 * today. bindData creates the pager adapter for a list, and updateData swaps the list and rebuilds
 * the pages. Pages are tracked as they are instantiated and destroyed so setItemsEnabled can reach
 * their item views, and each holder also reads the shared enabled flag when bound.
 */
package com.selvolio.needu.module.chat.helper.room;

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
 * 语音匹配房间 的 表示情的 view
 */
public class VoiceMatchMicRoomEmojiHelper {
    /**
     * Panel height in dp, converted to pixels for rootView's layout params.
     */
    public static final int PAGER_HEIGHT_DP = 210;

    /**
     * 表情列表
     */
    private List<ChatMicModel> micList;
    /**
     * 表情相关view和view布局
     */
    public ViewGroup rootView;
    /**
     * 表情都在此viewpager中
     */
    public ViewPager viewPager;
    /**
     * 表情翻页更新器
     */
    public PageIndicator pageIndicator;
    /**
     * 列数，默认4列
     */
    public int columns = 4;
    /**
     * 表情选择适配器
     */
    private EmojiPagerAdapter2 adapter;
    /**
     * Kept so a repeated bindData can remove the previous listener instead of adding another.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Context context;
    /**
     * 遮罩
     */
    private View coverView;
    /**
     * 是否可点击
     */
    private boolean enabled = true;

    public VoiceMatchMicRoomEmojiHelper(Context context) {
        // Inflated with no parent, so the layout params are set explicitly in applyLayoutParams.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_voice_match_emoji_pager, null);
        this.rootView = root;
        this.viewPager = (ViewPager) root.findViewById(R.id.menu_view_pager);
        this.pageIndicator = (PageIndicator) root.findViewById(R.id.menu_view_dot_layout);
        this.coverView = root.findViewById(R.id.menu_view_cover);
        this.context = context;
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        int paddingHeight = ViewUtils.dpToPx(context, PAGER_HEIGHT_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, paddingHeight);
        // FrameLayout params with bottom gravity pin the panel to the bottom of a FrameLayout
        // parent.
        params.gravity = Gravity.BOTTOM;
        rootView.setLayoutParams(params);
        // Matches the cover to the enabled flag, which is true at this point, so the cover starts
        // hidden.
        coverView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * 绑定数据
     */
    public void bindData(List<ChatMicModel> micList) {
        this.micList = micList;
        // A new adapter per call means all pages are rebuilt from the new list.
        adapter = new EmojiPagerAdapter2();
        viewPager.setAdapter(adapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int positionLeft, float p0, int p1) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        // Returns to the first page and points the indicator at the pager with its new adapter.
        viewPager.setCurrentItem(0);
        pageIndicator.setTarget(viewPager);
    }

    /**
     * 更新数据
     */
    public void updateData(List<ChatMicModel> micList) {
        this.micList = micList;
        // Requires an earlier bindData, since adapter is only created there; POSITION_NONE in the
        // adapter makes every page rebuild from the new list.
        adapter.notifyDataSetChanged();
    }

    /**
     * 隐藏表情
     *
     * @param animation 是否需要显示动画(未实现)
     */
    public void hide(boolean animation) {
        // The animation argument is not used; the panel is just hidden.
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情
     *
     * @param animation 是否需要显示动画
     */
    public void show(boolean animation) {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置表情组是否可点击
     */
    public void setItemsEnabled(boolean enabled) {
        this.enabled = enabled;
        coverView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        // With no pages built yet, only the flag and cover are updated.
        if (adapter == null || adapter.pages == null || adapter.pages.isEmpty()) return;
        // Only item views currently attached to each GridView are touched; items bound later read
        // the enabled field in GridViewHolder.bindData.
        for (int i = 0; i < adapter.pages.size(); i++) {
            GridView gridView = adapter.pages.get(i);
            for (int j = 0; j < gridView.getChildCount(); j++) {
                // Each item view is cast to ViewGroup, so the item layout root must be a
                // ViewGroup.
                ViewGroup group = (ViewGroup) gridView.getChildAt(j);
                group.setEnabled(enabled);
            }
        }
        coverView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * 得到页数
     */
    public int getPageCount() {
        // Ceiling of items over items per page, e.g. 10 items with 4 columns gives 10 / 8 = 1.25,
        // so 2 pages; a null or empty list gives 0.
        return micList == null ? 0 : ((int) Math.ceil((float) micList.size() / ((float) (columns * 2))));
    }


    /**
     * 表情点击View适配
     */
    public class GridViewHolder extends BaseItemAdapter.ItemViewHolder<ChatMicModel> {
        /**
         * These fields are filled by VoiceMatchMicRoomEmojiHelper$GridViewHolder_ViewBinding; as
         * an inner class the holder can also read the helper's enabled flag.
         */
        @BindView(R.id.mic_menu_image)
        ImageView imageView;
        @BindView(R.id.mic_menu_txt)
        TextView textView;
        @BindView(R.id.mic_menu_layout)
        View rootView;

        public GridViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Context context, List<ChatMicModel> list, int position) {
            ChatMicModel menu = list.get(position);
            // Local text types show the first bundled drawable; other types load listUrl through
            // ImageLoader.
            if (DfaceMeta.isTextLocalType(menu.getType())) {
                imageView.setImageResource(menu.getDrawableReses()[0]);
            } else {
                ImageLoader.displayImage(imageView, menu.getListUrl());
            }

            textView.setText(menu.getTitle());
            textView.setSingleLine(true);
            // The click action comes from the model, and enabled is applied on each bind so reused
            // views reflect the current state.
            rootView.setOnClickListener(menu.getClickListener());
            rootView.setEnabled(enabled);
        }
    }

    /**
     * 表情显示适配器
     */
    public class EmojiPagerAdapter2 extends PagerAdapter {

        /**
         * Live page views, added in instantiateItem and removed in destroyItem, so setItemsEnabled
         * only walks pages that exist.
         */
        List<GridView> pages = new ArrayList<>();

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // There is nothing to show without a list; getCount is 0 in that case too.
            if (micList == null) {
                return null;
            }
            GridView gridView = new GridView(context);
            gridView.setLayoutParams(new ViewPager.LayoutParams());
            gridView.setNumColumns(columns);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gridView.setVerticalSpacing(0);
            // Slice for this page: with the default 4 columns and 10 items, page 1 gives start 8
            // and end min(16, 10) = 10, so items 8 and 9.
            int perPageCount = columns * 2;
            int start = position * perPageCount;
            int end = (start + perPageCount < micList.size()) ? start + perPageCount : micList.size();
            gridView.setAdapter(new EmojiAdapter2(context,
                    // 复制一份列表
                    ListHelper.getInstance().copyList(micList.subList(start, end))));
            container.addView(gridView);
            pages.add(gridView);

            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the page object itself keeps pages in step with what the pager holds.
            pages.remove(object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages hold copied lists, so they are rebuilt whenever the data changes.
            return POSITION_NONE;
        }
    }

    /**
     * 表情adapter
     */
    private class EmojiAdapter2 extends BaseItemAdapter<ChatMicModel> {


        public EmojiAdapter2(Context context, List<ChatMicModel> items) {
            super(context, items);
        }

        @Override
        protected int[] getAllLayoutIds() {
            return new int[]{R.layout.item_voice_match_menu};
        }

        @Override
        protected ItemViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
            return new GridViewHolder(inflater.inflate(getAllLayoutIds()[getItemViewType(position)], null, false));
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            // There is a single item layout, so the view type is always 0, which indexes the
            // one-element array from getAllLayoutIds.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * hasHttp is true for both network outcomes and false for a cache hit; code is 0 and message
     * null unless the request failed.
     */
    public interface EmojiLoadCallback {
        /**
         * callback when requested
         *
         * @param hasHttp   has sent http request or not
         * @param emojiList not null when success
         */
        public void onResult(boolean hasHttp, List<ChatMicModel> emojiList, int code, String message);
    }

    /**
     * 加载语音匹配表情
     */
    public void loadEmojis(HttpHost context, final EmojiLoadCallback callback) {
        // Reads the cached list and the date string of the last successful fetch.
        List<ChatMicModel> datas = CacheHelper.getInstance().loadCache(BbsSection.voiceMatchEmoji.code, new TypeReference<List<ChatMicModel>>() {
        });

        String emojiDate = MmkvUtils.getString3("PREF_VOICE_MATCH_EMOJI_TIME", "");
        String todayDate = DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis());
        // Requests a new list when the cache is null, empty or stamped with a date other than
        // today, e.g. a list saved yesterday is fetched again on first use today.
        if (datas == null || datas.isEmpty() || !TextUtils.equals(emojiDate, todayDate)) {
            RequestParams params = new RequestParams().setPath("match.voice.emoji").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
            RequestManager.getInstance().send(params, new JsonResponseHandler() {
                @Override
                public void onSuccess(JSONObject response, Object identity) throws Exception {
                    List<ChatMicModel> datas = JSONObject.parseObject(response.getString("data"), new TypeReference<List<ChatMicModel>>() {
                    });
                    // Only a non-empty response is filtered, cached and date-stamped, so an empty
                    // one leaves the next call to request again; the callback still gets the list
                    // as parsed, which may be null or empty.
                    if (datas != null && !datas.isEmpty()) {
                        filterInvalid(datas);
                        String todayDate = DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis());
                        CacheHelper.getInstance().saveCacheAsync(BbsSection.voiceMatchEmoji.code, JSONObject.toJSONString(datas));
                        MmkvUtils.putString3("PREF_VOICE_MATCH_EMOJI_TIME", todayDate);
                    }
                    if (callback != null)
                        callback.onResult(true, datas, 0, null);
                }

                @Override
                public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                    if (callback != null)
                        callback.onResult(true, null, errorCode, errorMsg);
                }

            }.useDependContext(true, context).useLoading(false));
        } else {
            // Cached lists are filtered again before being handed to the callback.
            filterInvalid(datas);
            if (callback != null)
                callback.onResult(false, datas, 0, null);
        }
    }

    /**
     * 过滤非本地类型且没有图片地址的表情
     */
    private void filterInvalid(List<ChatMicModel> datas) {
        // Removes entries in place through the iterator, so the list must support removal; local
        // types stay even without an image URL.
        Iterator<ChatMicModel> iterator = datas.iterator();
        while (iterator.hasNext()) {
            ChatMicModel mic = iterator.next();
            if (!DfaceMeta.isLocalType(mic.getType()) && TextUtils.isEmpty(mic.getImgUrl())) {
                iterator.remove();
            }
        }
    }
}
