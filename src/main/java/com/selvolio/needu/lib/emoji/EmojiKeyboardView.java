/*
 * Shows an emoji keyboard panel with a horizontal tab strip, a ViewPager of emoji pages, a page
 * indicator and bottom send and manage buttons. Tab clicks and page swipes both end in showPage,
 * updateBottomButtons and handleTabSelect, which keep the strip, indicator and buttons in step.
 * showEmojiKeyboard must run before any category is opened, because it adds a preview image and a
 * search panel to the window's content view and builds the search adapter. Tab data comes from the
 * EmojiTabManager singleton, which this view observes while attached. Category and keyword results
 * go through one shared response handler that uses the emojis, loadDirection and currentPage
 * state.
 */
package com.selvolio.needu.lib.emoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.emoji.callback.EmojiCallback;
import com.selvolio.needu.lib.emoji.callback.EmptyClickListener;
import com.selvolio.needu.lib.emoji.callback.EmojiTouchListener;
import com.selvolio.needu.lib.emoji.callback.IndexCallback;
import com.selvolio.needu.lib.emoji.adapter.EmojiPagerAdapter;
import com.selvolio.needu.lib.emoji.adapter.EmojiSearchAdapter;
import com.selvolio.needu.lib.emoji.adapter.EmojiTabAdapter;
import com.selvolio.needu.lib.emoji.manager.EmojiTabManager;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.emoji.model.EmojiTabInfo;
import com.selvolio.needu.lib.emoji.model.events.EmojiCancelSearchEvent;
import com.selvolio.needu.lib.emoji.model.events.EmojiSearchKeywordEvent;
import com.selvolio.needu.lib.emoji.ui.EmojiManageActivity;
import com.selvolio.needu.lib.emoji.ui.EmojiPageIndicator;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 表情键盘VIEW
 */
public class EmojiKeyboardView extends FrameLayout implements Observer {

    public static final int FIRST_PAGE = 1;

    // 预览图的尺寸(dp)
    public static int previewSize = 120;

    /**
     * Corner radius of the preview in dp; showEmojiKeyboard converts it with dpToPx before passing
     * it to setRoundSize.
     */
    public static int previewRoundSize = 4;

    /**
     * Inflated in init and added as this layout's only child; all other views are looked up inside
     * it.
     */
    private View rootView;

    private View contentLayout;
    private ViewPager viewPager;
    /**
     * Set from a tapped emoji's cate_id by selectCategory and reset to 0 by clearSearch. A value
     * of 1 switches requestCategoryEmojis to another path without a cate_id parameter, and the
     * value is also part of the cache key.
     */
    int categoryId;
    private EmojiPageIndicator pageIndicator;
    private RecyclerView tabRecycler;
    private TextView sendButton;
    private ImageView manageButton;

    // 推荐表情的红点
    private TextView recommendRedPoint;

    /**
     * Called after clearSearch when an emoji flagged as recommend-search is tapped.
     */
    private View.OnClickListener searchClickListener;

    // 没有收藏表情的提示
    private TextView noCollectHint;

    private EmojiPagerAdapter pagerAdapter;

    private EmojiTabAdapter tabAdapter;

    // 预览图
    private LocalImageView previewImage;

    /**
     * Set in init from 84dp and 50dp. The top offset lifts the search panel above the input bar;
     * the bottom offset is used only when no input bar ancestor is found.
     */
    private int searchOffsetTop = 0;
    private int searchOffsetBottom = 0;

    // 搜索面板
    private ViewGroup searchContainer;
    private EmojiSearchAdapter searchAdapter;
    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView searchRecycler;
    private WeDividerItemDecoration searchDecoration;

    /**
     * Created once, lazily, and shared by category and keyword requests, so it reads loadDirection
     * and currentPage when each response arrives.
     */
    private JsonResponseHandler searchResponseHandler;
    private String searchKeyword;

    // 顶层布局
    private ViewGroup parentView;
    /**
     * Height passed to showEmojiKeyboard or setKeyboardHeight; the emoji content area is this
     * minus 40dp minus 1px.
     */
    private int keyboardHeight;
    /**
     * Used by getInputViewLayoutY to find the input bar ancestor that the search panel is placed
     * against.
     */
    private EditText inputEditText;

    //存储顶部可滑动的数据结构
    private List<EmojiTabInfo> tabs = new ArrayList<>();

    // 发送按钮状态
    private boolean sendEnabled = false;

    //搜索面板的表情数据
    private List<EmojiInfo> emojis = new ArrayList<>();

    // pull to refresh or load
    private int firstPage = 1;
    /**
     * Last page merged into emojis; a load-more asks for currentPage + 1, and a refresh asks for
     * firstPage again.
     */
    private int currentPage = firstPage;
    //down refresh ,up load
    private String loadDirection = "down";
    /**
     * Controls the send button on tab 1, the recommend red point, and whether reloadTabs expects
     * one tab or several.
     */
    private boolean hideSend = false;

    /**
     * Added into every category cache key so those keys are offset from the bare section code.
     */
    private static final int CATEGORY_CACHE_KEY_BASE = 1001;

    private CacheHelper cacheHelper = CacheHelper.getInstance();
    /**
     * Kept so it can be forwarded to adapters; setEmojiSendListener hands it only to adapters that
     * exist at the time of the call.
     */
    private EmojiCallback emojiCallback;


    /**
     * All four constructors call init right after super, so views, adapters and listeners are
     * ready before any public method runs.
     */
    public EmojiKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public void setOnClickSearchListener(View.OnClickListener listener) {
        this.searchClickListener = listener;
    }


    /**
     * 设置表情点击发送回调
     *
     * @param listener
     */
    public void setEmojiSendListener(EmojiCallback listener) {
        // pagerAdapter is created in init, so it is non-null after construction; searchAdapter
        // exists only after showEmojiKeyboard has called initSearchViews.
        this.emojiCallback = listener;
        if (pagerAdapter != null) {
            pagerAdapter.setEmojiClickListener(listener);
        }
        if (searchAdapter != null) {
            searchAdapter.setListener(emojiCallback);
        }
    }


    /**
     * Forwarded to the pager adapter only; the search panel does not receive it.
     */
    public void setOnDeleteListener(EmptyClickListener listener) {
        if (pagerAdapter != null)
            pagerAdapter.setEmptyClickListener(listener);
    }

    /**
     * Converts the search offsets to pixels, inflates and binds the layout, wires the tab, touch
     * and page listeners, then syncs the UI with page 0.
     */
    private void init(Context context) {
        searchOffsetTop = ViewUtils.dpToPx(context, 84);
        searchOffsetBottom = ViewUtils.dpToPx(context, 50);
        rootView = LayoutInflater.from(context).inflate(R.layout.emoji_keybord, null);
        addView(rootView);
        // The view starts GONE. clearSearch and hidePreview are null-guarded because the search
        // panel, its adapter and the preview are not created yet.
        hide();
        contentLayout = rootView.findViewById(R.id.emoji_content_layout);
        //绑定控件
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_emoji);
        pageIndicator = (EmojiPageIndicator) rootView.findViewById(R.id.ly_emoji_indicator);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_emoji_tab);
        sendButton = (TextView) rootView.findViewById(R.id.tv_emoji_send);
        manageButton = (ImageView) rootView.findViewById(R.id.iv_emoji_manage);
        recommendRedPoint = (TextView) rootView.findViewById(R.id.tv_emoji_recommend_redpoint);
        noCollectHint = (TextView) rootView.findViewById(R.id.tv_no_collect_emoji_hint);

        manageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //表情管理页面，弹出
                Intent manageIntent = new Intent(getContext(), EmojiManageActivity.class);
                getContext().startActivity(manageIntent);
            }
        });

        // The tab strip scrolls horizontally, with a transparent 1-unit divider between tabs.
        LinearLayoutManager layoutManager = new LinearLayoutCatchManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(layoutManager);
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent, R.dimen.paint_size_1, 0);
        tabRecycler.addItemDecoration(decoration);
        // Built on the initial empty list; reloadTabs later replaces the data through setTabs.
        tabAdapter = new EmojiTabAdapter(getContext(), tabs);
        tabRecycler.setAdapter(tabAdapter);

        pagerAdapter = new EmojiPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);

        // Checks the position against tabs, finds the first pager page for the tab id, resets the
        // indicator to that tab's page 0, and jumps without animation. The button and recommend
        // handling then run directly.
        tabAdapter.setListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                // 处理顶部某分类点击事件
                if (tabs == null || tabs.isEmpty() || position < 0 || position >= tabs.size()) {
                    return;
                }

                EmojiTabInfo tabInfo = tabs.get(position);
                if (tabInfo == null) {
                    return;
                }

                int targetPosition = pagerAdapter.findTabPosition(tabInfo.getEmjTabId());

                pageIndicator.setPageState(tabInfo.getMaxPageCnt(), 0);
                // When the current item changes, the page listener below also runs showPage for
                // the new position.
                viewPager.setCurrentItem(targetPosition, false);

                updateBottomButtons(tabInfo);

                handleTabSelect(tabInfo);
            }
        });

        // On a click, a recommend-search emoji clears the search and forwards the click. An emoji
        // with a positive cate_id opens that category in the search panel. Other clicks do nothing
        // here.
        pagerAdapter.setTouchListener(new EmojiTouchListener() {
            @Override
            public void onClick(View view, EmojiInfo emoji) {
                if (emoji.isRecommendSearch()) {
                    clearSearch();
                    if (searchClickListener != null) {
                        searchClickListener.onClick(view);
                    }
                } else if (emoji.getCate_id() > 0) {
                    selectCategory(emoji);
                }
            }

            @Override
            public void onTouchDown(float screenX, float screenY, View view, EmojiInfo emoji) {
                // Centres the preview above the touched cell, then clamps it to the screen edges.
                // Example at 3x with a 360px preview, 60px cell and 60px margin: a cell at x=30
                // gives 30-150=-120, which is at most 60, so leftX becomes 30. With a 1080px
                // screen and a cell at x=1000, leftX is 850 and 1080-1210 is less than 60, so
                // leftX becomes 1080-60-360=660.
                int[] position = new int[2];
                view.getLocationInWindow(position);
                // showEmojiKeyboard always sets layout params on the preview, so the previewSize
                // fallback applies only if they are missing.
                int previewWidth = previewImage.getLayoutParams() != null ? previewImage.getLayoutParams().width : ViewUtils.dpToPx(getContext(), previewSize);
                int previewHeight = previewImage.getLayoutParams() != null ? previewImage.getLayoutParams().height : ViewUtils.dpToPx(getContext(), previewSize);
                float leftX = position[0] - (previewWidth - view.getWidth()) / 2;
                int margin = ViewUtils.dpToPx(EmojiKeyboardView.this.getContext(), 20);
                if (leftX <= margin) {
                    leftX = position[0];
                }
                if ((AppInitializer.getInstance().screenWidth - (previewWidth + leftX)) < margin) {
                    leftX = AppInitializer.getInstance().screenWidth - margin - previewWidth;
                }
                // Places the preview's bottom 20dp above the top of the touched cell.
                float leftY = position[1] - previewHeight - ViewUtils.dpToPx(getContext(), 20);
                previewImage.setX(leftX);
                previewImage.setY(leftY);
                previewImage.setVisibility(View.VISIBLE);
                // The thumbnail stays visible until onTouchUp hides the preview again.
                previewImage.loadImage(emoji.getWs_gif_thumb());
            }

            @Override
            public void onTouchUp(float screenX, float screenY, View view, EmojiInfo emoji) {
                previewImage.setVisibility(View.GONE);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);

        // Does nothing until the pager adapter returns a tab for page 0, because showPage returns
        // early on null.
        showPage(0);
    }

    /**
     * Several pager pages can belong to one tab. The indicator is given the tab's page count and
     * the page's index within that tab from getPreviousPageIndex.
     */
    private void showPage(int position) {
        EmojiTabInfo tabInfo = pagerAdapter.getTabInfo(position);
        if (tabInfo == null) {
            return;
        }
        tabAdapter.setSelected(tabInfo);
        // 刷新页码指示器
        pageIndicator.setPageState(tabInfo.getMaxPageCnt(), pagerAdapter.getPreviousPageIndex(position));

        // 滑动到限定位置
        LinearLayoutManager tabLayoutManager = (LinearLayoutManager) tabRecycler.getLayoutManager();
        // The strip scrolls only when the selected tab lies outside the visible range. The offset
        // is minus half a tab width, so with a 120px tab the target is placed 60px past the
        // strip's start edge.
        int fistVisible = tabLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = tabLayoutManager.findLastVisibleItemPosition();
        int targetIndex = tabs.indexOf(tabInfo);
        if (targetIndex < fistVisible || targetIndex > lastVisible) {
            tabLayoutManager.scrollToPositionWithOffset(targetIndex, -(int) (getContext().getResources().getDimensionPixelSize(R.dimen.emoji_tab_width) * 1.0f / 2));
        }

        //底部按钮状态设置
        updateBottomButtons(tabInfo);

        //处理推荐逻辑
        handleTabSelect(tabInfo);
    }

    /**
     * showEmojiKeyboard 展现表情键盘
     *
     * @param edittext    使用键盘的Edittext
     * @param height      键盘的高度
     * @param hideSend    是否要隐藏输入键盘的发送按钮
     * @param sendchatMsg 点击发送按钮时的响应
     */
    public void showEmojiKeyboard(EditText edittext, int height, boolean hideSend, OnClickListener sendchatMsg) {
        // 获取到顶层布局
        if (parentView == null) {
            // Walks up from the EditText to the android.R.id.content view once; both overlays are
            // added there so they can float above the keyboard.
            parentView = (ViewGroup) findContentView(edittext);
        }

        // 只能添加一次的布局
        if (previewImage == null) {
            // Created only once per attachment; elevation 10 lifts it above its siblings in the
            // content view.
            previewImage = new LocalImageView(getContext());
            previewImage.setBackgroundResource(R.drawable.yulan);
            previewImage.setRoundSize((ViewUtils.dpToPx(getContext(), previewRoundSize)));
            int previewSizeFinal = ViewUtils.dpToPx(getContext(), previewSize);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(previewSizeFinal, previewSizeFinal);
            previewImage.setLayoutParams(params);
            ViewCompat.setElevation(previewImage, 10);
            parentView.addView(previewImage);
        }

        // A full-width FrameLayout that holds the search layout; its vertical position is set
        // later through setY.
        if (searchContainer == null) {
            searchContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            searchContainer.setLayoutParams(params);
            parentView.addView(searchContainer);
            LayoutInflater.from(getContext()).inflate(R.layout.emoji_keyboard_search, searchContainer);
        }

        // 初始化刷新面板
        initSearchViews();

        // initSearchViews has just run on every call, building a new search adapter around the
        // current emojis list. Both overlays start hidden until a touch or a result shows them.
        previewImage.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
        //是否隐藏发送
        sendButton.setVisibility(!hideSend ? View.VISIBLE : View.GONE);

        // These values are read later by getInputViewLayoutY, getEmojiContentHeight,
        // updateBottomButtons and reloadTabs.
        this.inputEditText = edittext;
        this.keyboardHeight = height;
        this.hideSend = hideSend;

        // The click listener is replaced on each call; taps pass through only while
        // setSendButtonEnabled(true) is in effect.
        setOnSendButtonClickListener(sendchatMsg);
        //设置表情按钮数据和显示范围
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getEmojiContentHeight());
        // Example at 3x density with height 900: 900 - 120 - 1 gives a content height of 779px.
        contentLayout.setLayoutParams(params);

        // 处理推荐表情红点显示
        refreshRecommendRedPoint();

        // 处理刷新面板相关事项
        initSearchCallback();

        //刷新数据
        reloadTabs();
    }

    private void resetPage() {
        this.currentPage = firstPage;
    }

    /**
     * Builds the handler only once. Because every request shares it, the handler must not capture
     * a category or keyword; it reads the fields as they are when the reply arrives.
     */
    private void initSearchCallback() {
        if (searchResponseHandler == null)
            searchResponseHandler = new JsonResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonObject, Object contextObject) throws Exception {

                    // The "data" field is parsed as a list of EmojiInfo, and the parse can yield
                    // null.
                    List<EmojiInfo> temp = JSONObject.parseObject(jsonObject.getString("data"), new TypeReference<List<EmojiInfo>>() {
                    });

                    if (TextUtils.equals("down", loadDirection)) {
                        // 刷新
                        currentPage = firstPage;

                        // This replaces the list object the search adapter was built with. That is
                        // why setEmojis must run below. temp may be null here, in which case an
                        // empty list is used instead.
                        emojis = temp != null ? temp : new ArrayList<EmojiInfo>();
                        refreshLayout.startRefresh(1);
                    } else if (TextUtils.equals("up", loadDirection)) {
                        // 加载更多
                        if (temp != null && !temp.isEmpty()) {
                            // The page number advances only when items arrive. Example: with
                            // currentPage 1, a load asks for page 2; a non-empty reply sets
                            // currentPage to 2, so the next load asks for page 3. An empty reply
                            // keeps it at 1.
                            currentPage++;

                            if (emojis == null) {
                                emojis = new ArrayList<>();
                            }

                            emojis.addAll(temp);

                            refreshLayout.startLoad(1);
                        } else {
                            refreshLayout.startLoad(5);
                        }
                    }

                    // Needed after a refresh, because emojis then refers to a new list object that
                    // the adapter does not yet hold.
                    searchAdapter.setEmojis(emojis);

                    // The key is computed from categoryId at reply time, so keyword results are
                    // stored under whatever category is current.
                    cacheHelper.saveCacheAsync(getCacheCategoryEmojiListKey(), JSONObject.toJSONString(emojis));

                    // isShown is true only when this view and all its ancestors are visible.
                    if (isShown() || !TextUtils.isEmpty(searchKeyword)) {
                        // 面板显示中或者标签面板隐藏，但搜索项有内容（实际上处于显示状态）
                        if (emojis != null && !emojis.isEmpty()) {
                            // 显示刷新
                            positionSearchContainer();

                            // The panel is repositioned before each display, because the input bar
                            // may have moved since the last time.
                            searchContainer.setVisibility(View.VISIBLE);

                            // 向上加载更多，不滚动
                            if (TextUtils.equals("down", loadDirection)) {
                                // Only a refresh returns to the start; appended pages keep the
                                // user's scroll position.
                                searchRecycler.scrollToPosition(0);
                            }
                        } else {
                            // An empty result hides the panel and shows a hint toast instead.
                            if (searchContainer.isShown()) {
                                searchContainer.setVisibility(View.GONE);
                            }
                            CommonUtils.showToast(getContext().getString(R.string.no_search_emoji_hint));
                        }
                    }

                }

                @Override
                public void onFail(JSONObject jsonObject, int errorCode, String errorInfo) throws Exception {
                    // Shows the server's error text, then reports code 2 to whichever of refresh
                    // or load matches the current direction.
                    CommonUtils.showToast(errorInfo);

                    if (TextUtils.equals("down", loadDirection)) {
                        refreshLayout.startRefresh(2);
                    } else if (TextUtils.equals("up", loadDirection)) {
                        refreshLayout.startLoad(2);

                    }
                }
            };
    }

    /**
     * The sum is an int, not string concatenation. Example: with section code c, category 7 gives
     * the key c + 1008, so each category id maps to its own key.
     */
    public int getCacheCategoryEmojiListKey() {

        return BbsSection.categoryEmojis.code + CATEGORY_CACHE_KEY_BASE + categoryId;
    }

    /**
     * Example at 3x density: an input bar at y=1500 minus 252px (84dp) minus a 72px status bar
     * gives y=1176.
     */
    private void positionSearchContainer() {
        int yPosition = getInputViewLayoutY();

        // 设置y坐标
        searchContainer.setY(yPosition - searchOffsetTop - ViewUtils.getStatusBarHeight(getContext()));
    }

    /**
     * Climbs parent views until one has the inputBar id. If none is found, it falls back to a
     * position computed from the screen height; for example, 2340 - 900 - 150 gives 1290.
     */
    private int getInputViewLayoutY() {
        // 向上查找输入栏布局
        View parent = (View) inputEditText.getParent();
        while (parent != null && parent.getId() != R.id.inputBar) {
            parent = (View) parent.getParent();
        }

        if (parent == null) {
            return AppInitializer.getInstance().screenHeight - keyboardHeight - searchOffsetBottom;
        }

        int[] location = new int[2];
        parent.getLocationInWindow(location);
        return location[1];

    }

    /**
     * Stores the keyword and resets the list, page and direction to a first-page refresh state;
     * the list is cleared in place so the adapter keeps the same object.
     */
    private void startSearch(String keyword) {
        searchKeyword = keyword;
        emojis.clear();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }

        resetPage();
        loadDirection = "down";

    }

    /**
     * Resets the list and paging the same way startSearch does, then fills the panel from the
     * cache or from the server.
     */
    private void selectCategory(EmojiInfo info) {
        categoryId = info.getCate_id();
        emojis.clear();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }

        resetPage();
        loadDirection = "down";

        // 读取半小时内的缓存
        List<EmojiInfo> temp = cacheHelper.loadCacheWithin(getCacheCategoryEmojiListKey(), new TypeReference<List<EmojiInfo>>() {
        }, 1800000L);
        // A non-empty cache younger than 1800000 ms, which is 30 minutes, opens the panel at once.
        // Otherwise the category is requested from the server.
        // This uses searchAdapter and searchContainer, so it needs showEmojiKeyboard to have run
        // first.
        if (temp != null && !temp.isEmpty()) {
            // Items are added to the same list object the adapter already holds, then passed to
            // setEmojis so the adapter refreshes.
            emojis.addAll(temp);
            searchAdapter.setEmojis(emojis);
            positionSearchContainer();
            searchContainer.setVisibility(View.VISIBLE);

            // loadDirection was set to down a few lines above, so the list returns to its start.
            if (TextUtils.equals("down", loadDirection)) {
                searchRecycler.scrollToPosition(0);
            }
        } else {
            requestCategoryEmojis();
        }
    }

    /**
     * Returns null when no ancestor carries the android.R.id.content id.
     */
    public View findContentView(View view) {
        View target = (View) view.getParent();
        while (target != null && target.getId() != android.R.id.content) {
            target = (View) target.getParent();
        }
        return target;
    }

    /**
     * Tab id 1 shows send (unless hidden), tab id 2 shows manage plus the no-collect hint when its
     * collect list is empty, and any other tab hides all three.
     */
    private void updateBottomButtons(EmojiTabInfo tabInfo) {
        if (tabInfo.getEmjTabId() == 1) {
            //默认表情页，按需显示发送按钮，隐藏管理按钮和无收藏提示
            sendButton.setVisibility(hideSend ? View.GONE : View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            noCollectHint.setVisibility(View.GONE);
        } else if (tabInfo.getEmjTabId() == 2) {
            sendButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            noCollectHint.setVisibility((tabInfo.getEmojiList() == null || tabInfo.getRealCollectEmojiList().isEmpty()) ? View.VISIBLE : View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            noCollectHint.setVisibility(View.GONE);
        }
    }

    /**
     * Selecting tab 3 clears the red point and keeps any open search panel; every other tab closes
     * the search.
     */
    private void handleTabSelect(EmojiTabInfo tabInfo) {
        if (tabInfo.getEmjTabId() == 3) {
            hideRecommendRedPoint();
        } else {
            clearSearch();
        }
    }

    /**
     * getKeyboardHeight 获取键盘高度
     */
    private float getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * getEmojiContentHeight 获取最终显示表情的高度
     */
    private int getEmojiContentHeight() {
        // The 40dp presumably covers the tab strip row; the extra 1px is subtracted as well.
        return (int) (getKeyboardHeight() - ViewUtils.dpToPx(getContext(), 40) - 1);
    }

    /**
     * setOnSendButtonClickListener 设置表情发送按钮响应
     */
    private void setOnSendButtonClickListener(final OnClickListener listener) {
        // Taps are dropped while sendEnabled is false or no listener was given.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendEnabled && listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * The text is black when enabled and white when disabled.
     */
    public void setSendButtonEnabled(boolean enabled) {
        this.sendEnabled = enabled;
        sendButton.setEnabled(enabled);
        sendButton.setTextColor(enabled ? Color.BLACK : Color.WHITE);

    }

    /**
     * 移除添加到顶层布局的预览图和搜索面板
     */
    public void removeOverlayViews() {
        // Expects showEmojiKeyboard to have run since the last detach, because parentView is used
        // without a null check. Nulling the fields lets the next showEmojiKeyboard create fresh
        // overlays.
        parentView.removeView(previewImage);
        previewImage = null;
        parentView.removeView(searchContainer);
        searchContainer = null;
        parentView = null;
    }

    /**
     * 根据数据刷新标题
     */
    private void reloadTabs() {
        // 从管理器中拿到显示的列表
        tabs = EmojiTabManager.getInstance().getTabs();
        // With send hidden, exactly one tab is expected and any other count triggers resetTabs.
        // With send shown, an empty or single-tab list triggers initTabs; for example, one tab
        // with hideSend false reloads the full set.
        if (hideSend) {
            if (tabs == null || tabs.isEmpty() ||
                    tabs.size() > 1) {
                EmojiTabManager.getInstance().resetTabs();
                tabs = EmojiTabManager.getInstance().getTabs();
            }
        } else {
            if (tabs == null || tabs.isEmpty() ||
                    tabs.size() == 1) {
                EmojiTabManager.getInstance().initTabs();
                tabs = EmojiTabManager.getInstance().getTabs();
            }
        }

        EmojiTabInfo selectedTab = null;
        // Remembers the current tab before setTabs replaces the adapter data, so it can be
        // reselected by id. Page 0 is not restored.
        int index = viewPager.getCurrentItem();
        if (index != 0) {
            selectedTab = pagerAdapter.getTabInfo(index);
        }

        tabAdapter.setTabs(tabs);
        pagerAdapter.setTabs(tabs);

        if (selectedTab != null) {
            int targetPosition = pagerAdapter.findTabPosition(selectedTab.getEmjTabId());
            viewPager.setCurrentItem(targetPosition);
            // The hint shows only for tab id 2 when its collect list is missing or empty.
            noCollectHint.setVisibility((selectedTab.getEmjTabId() == 2 && (selectedTab.getEmojiList() == null || selectedTab.getRealCollectEmojiList().isEmpty())) ? View.VISIBLE : View.GONE);
        }

        // Resets the indicator to page 0 of the selected tab; this relies on getSelected returning
        // a tab.
        pageIndicator.setPageState(tabAdapter.getSelected().getMaxPageCnt(), 0);
    }

    /**
     * 设置表情键盘的高度
     *
     * @param height
     */
    public void setKeyboardHeight(int height) {
        // Equal heights return early. contentLayout is checked because the height may be set
        // before layout binding completes.
        if (this.keyboardHeight == height) {
            return;
        }
        this.keyboardHeight = height;
        //设置表情按钮数据和显示范围
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getEmojiContentHeight());
        if (contentLayout != null) {
            contentLayout.setLayoutParams(params);
        }

    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hiding also closes the search panel and the preview, so neither overlay lingers over the
     * content view.
     */
    public void hide() {
        setVisibility(GONE);
        clearSearch();
        hidePreview();
    }

    private void hidePreview() {
        if (previewImage != null) {
            previewImage.setVisibility(GONE);
        }
    }

    /**
     * Clears the keyword, hides the panel, resets categoryId to 0 and empties the list in place so
     * the adapter shows nothing.
     */
    private void clearSearch() {
        searchKeyword = "";
        if (searchContainer != null && searchContainer.isShown()) {
            searchContainer.setVisibility(GONE);
        }

        categoryId = 0;
        emojis.clear();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收到开始查询事件
     *
     * @param event
     */
    public void onEvent(EmojiSearchKeywordEvent event) {
        // Delivered by EventBus while this view is registered, that is, between attach and detach.
        if (event == null) {
            return;
        }

        startSearch(event.getKeyword());
    }

    /**
     * 处理取消事件
     *
     * @param event
     */
    public void onEvent(EmojiCancelSearchEvent event) {
        if (event == null) {
            return;
        }

        clearSearch();
    }

    /**
     * Reload notifications from EmojiTabManager arrive through update. The isRegistered check
     * avoids registering twice with EventBus, which throws on a duplicate.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册数据
        EmojiTabManager.getInstance().addObserver(this);

        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Undoes the attach registrations and removes both overlays from the content view, so a later
     * showEmojiKeyboard must recreate them. Any unregister exception is swallowed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiTabManager.getInstance().deleteObserver(this);

        // 事件反注册
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            //ignore.
        }

        if (parentView != null && searchContainer != null) {
            parentView.removeView(searchContainer);
            searchContainer = null;
        }

        if (parentView != null && previewImage != null) {
            parentView.removeView(previewImage);
            previewImage = null;
        }

        parentView = null;

        tabs.clear();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Each change in EmojiTabManager rebuilds the tab strip and pager through reloadTabs.
        reloadTabs();
    }

    /**
     * Rebuilds the search adapter around the current emojis list and configures the refresh layout
     * to auto-load at the bottom with no header or footer.
     */
    private void initSearchViews() {
        searchAdapter = new EmojiSearchAdapter(getContext(), emojis);

        refreshLayout = (PullToRefreshLayout) searchContainer.findViewById(R.id.refresh_layout);
        searchRecycler = (PullableRecyclerView) searchContainer.findViewById(R.id.emoji_search_recyclerview);

        refreshLayout.setUseFooter(false);
        refreshLayout.setUseHeader(false);
        refreshLayout.setAutoLoadWhenBottom(true);
        refreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh resets paging to the first page; a load-more only switches the
                // direction to up.
                resetPage();
                loadDirection = "down";

                TextUtils.isEmpty(searchKeyword);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                loadDirection = "up";

                TextUtils.isEmpty(searchKeyword);
            }
        });

        // The search results scroll horizontally.
        LinearLayoutCatchManager layoutManager = new LinearLayoutCatchManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchRecycler.setLayoutManager(layoutManager);
        // The previous decoration is removed first so repeated calls on the same recycler do not
        // add the spacing twice.
        if (searchDecoration != null) {
            searchRecycler.removeItemDecoration(searchDecoration);
        }
        searchDecoration = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent, R.dimen.margin_big0_1, 0);
        searchRecycler.addItemDecoration(searchDecoration);
        searchRecycler.setAdapter(searchAdapter);
    }

    /**
     * 根据是否是热门，选择加载热门还是分类详情列表的表情
     */
    private void requestCategoryEmojis() {

        // Example: categoryId 7 on a load-more with currentPage 2 sends page "3" and cate_id "7"
        // and reports EMOJI_CAT7. Category 1 uses the other path and omits cate_id.
        RequestParams params = new RequestParams();

        //分类表情url需要根据是否是热门来判断
        params.setPath(categoryId == 1 ? "weshine.hot.detail" : "weshine.category.detail");

        if (TextUtils.equals(loadDirection, "down")) {
            // 刷新操作，第一页
            params.putParam("page", String.valueOf(firstPage));

        } else {
            // 加载操作，下一页
            params.putParam("page", String.valueOf(currentPage + 1));
        }

        if (categoryId != 1) {
            //只有非热门需要cate_id
            params.putParam("cate_id", categoryId + "");
        }

        AnalyticsUtil.reportEvent("EMOJI_CAT" + categoryId);
        RequestManager.getInstance().send(params, searchResponseHandler.useDependContext(false, null));
    }

    /**
     * 根据关键字查询表情包
     */
    private void requestSearchEmojis(String keyword) {

        // Uses the same paging rule with a keyword parameter. Example: a refresh for a keyword
        // sends page "1" and reports EMOJI_CAT0; the reply goes to the shared handler.
        RequestParams params = new RequestParams();
        params.setPath("weshine.emoji.search");

        if (TextUtils.equals(loadDirection, "down")) {
            // 刷新操作，第一页
            params.putParam("page", String.valueOf(firstPage));

        } else {
            // 加载操作，下一页
            params.putParam("page", String.valueOf(currentPage + 1));
        }

        params.putParam("keyword", keyword);

        AnalyticsUtil.reportEvent("EMOJI_CAT0");
        RequestManager.getInstance().send(params, searchResponseHandler.useDependContext(false, null));
    }

    private void refreshRecommendRedPoint() {
        // 刷新推荐表情的红点显示
        boolean recommendCheck = MmkvUtils.getBoolean3("PREF_EMOJI_RECOMMEND_TAB_CHECK" + CommonUtils.getBuildNumber(), true);
        // INVISIBLE keeps the dot's layout space. The dot shows only when the flag is true and
        // send is not hidden.
        recommendRedPoint.setVisibility(recommendCheck && !hideSend ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideRecommendRedPoint() {
        // Skips the write when the dot is not currently shown; otherwise the false flag is saved
        // for this build and the dot is hidden.
        if (recommendRedPoint != null && !recommendRedPoint.isShown()) {
            return;
        }

        // 隐藏推荐表情的红点显示
        MmkvUtils.putBoolean3("PREF_EMOJI_RECOMMEND_TAB_CHECK" + CommonUtils.getBuildNumber(), false);
        recommendRedPoint.setVisibility(INVISIBLE);
    }

}
