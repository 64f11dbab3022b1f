/*
 * Hosts a swipeable set of card pages, one page per category, with a horizontal bar of radio
 * buttons above it that stays in step with the pager. Categories arrive asynchronously through
 * categoryCallback on the first onLoad; they are shuffled, then the adapter and buttons are
 * rebuilt, and a first-category selection requested before buttons existed is replayed. The
 * indexes of categories, categoryViewIds and the pager pages must stay aligned, because button
 * clicks and page changes look each other up by position. Touch interception on the pager is
 * limited to presses near its edges. An EventBus subscription and a global layout listener are
 * registered on first create and removed in onDestroy.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.widget.CardNewFriendPopWindow;
import com.selvolio.needu.module.common.widget.RectScrollViewPager;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.helper.CardCategoryLoader;
import com.selvolio.needu.module.lover.model.CardCategory;
import com.selvolio.needu.module.lover.model.event.AddLoverEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardMainFragment extends SmartBaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView categoryScrollView;            //房间分类横向 ScrollView
    @BindView(R.id.lay)
    LinearLayout categoryLayout;
    @BindView(R.id.card_main_pager)
    RectScrollViewPager cardMainPager;                  //房间列表
    RadioGroup categoryRadioGroup;
    CategoryPagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance; set in initCategoryBar and used both as the
     * buttons' minimum width and in the scroll-centering formula.
     */
    public static int categoryButtonMinWidth;    //分类button 最小宽度

    CardNewFriendPopWindow newFriendPopWindow; //显示新好友PopupWindow

    //Rect
    int edgeWidth;          //设置拦截边界的宽度
    /**
     * Extra distance beyond the pager width used to place the bottom hit line; see isEdgeTouch.
     */
    int edgeOffset;
    int pagerHitBottom;
    /**
     * Holds button ids in the same order as categories, so findCategoryIndex can turn a checked id
     * into a pager index.
     */
    List<Integer> categoryViewIds = new ArrayList<>();  //顶部按钮ids
    List<CardCategory> categories = new ArrayList<>();
    CardCategoryLoader categoryHelper = new CardCategoryLoader();

    /**
     * True when a first-category selection was requested before any buttons existed;
     * categoryCallback retries it once buttons are built.
     */
    private boolean pendingFirstSelect = false;

    /**
     * Static flag, true from onLoad until onUnload; showLoverByUid does nothing while it is false.
     */
    public static boolean isFragmentResumed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_main;
    }

    @Override
    protected void initViews(){

    }

    @Override
    protected void setupOnFirstCreate() {
        EventBus.getDefault().register(this);
        initPager();
    }

    @Override
    protected void loadData() {
        selectFirstCategory();
    }

    private void initPager() {
        edgeWidth = ViewUtils.dpToPx(mActivity, 10);
        edgeOffset = ViewUtils.dpToPx(mActivity, 65);

        initCategoryBar();

        // The listener is removed before it is added so that repeated initPager calls do not
        // register it twice.
        ViewTreeObserver observer = mActivity.getWindow().getDecorView().getViewTreeObserver();
        if (observer != null)
            observer.removeOnGlobalLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);

        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        cardMainPager.setAdapter(pagerAdapter);
        cardMainPager.setUseRect(false);  //属性修改 拦截事件状态
        cardMainPager.addOnPageChangeListener(this);
        // Interception is decided by isEdgeTouch, which only accepts ACTION_DOWN; downX is
        // captured on that same event.
        cardMainPager.setInterceptTouchEvent(new RectScrollViewPager.RectInterceptTouchEvent() {
            float downX;

            @Override
            public boolean interceptTouchEvent(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    downX = motionEvent.getX();
                boolean interceptTouch = isEdgeTouch(motionEvent);
                if (interceptTouch && cardMainPager.getCurrentItem() == 0 && motionEvent.getX() - downX > 0) {
                    return false;  //第一页向右滑动时不拦截
                } else {
                    return interceptTouch;
                }
            }
        });
    }

    //按下位置在左右边缘或底部区域
    private boolean isEdgeTouch(MotionEvent ev) {
        // The bottom line is derived from the width. With a 1080px pager, edgeWidth 30px and
        // edgeOffset 195px, presses at x <= 30, x >= 1050 or y >= 1245 count as edge touches.
        int hitBottom = cardMainPager.getWidth() - edgeWidth + edgeOffset;
        return ev.getAction() == MotionEvent.ACTION_DOWN &&
                (ev.getX() <= edgeWidth || ev.getX() >= cardMainPager.getWidth() - edgeWidth || ev.getY() >= hitBottom);
    }

    /**
     * If the buttons are not built yet, only the pending flag is set, and categoryCallback retries
     * after buildCategoryButtons.
     */
    private void selectFirstCategory() {
        if (categoryRadioGroup.getChildCount() > 0) {
            pendingFirstSelect = false;
            categoryRadioGroup.getChildAt(0).performClick();
        } else {
            pendingFirstSelect = true;
        }
    }

    private void initCategoryBar() {
        categoryButtonMinWidth = ViewUtils.dpToPx(mActivity, 20);
        categoryRadioGroup = new RadioGroup(mActivity);
        categoryRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        categoryRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        categoryLayout.addView(categoryRadioGroup);
        categoryRadioGroup.setVisibility(View.GONE);
        categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedId1 = group.getCheckedRadioButtonId();
                // Ignores stale notifications whose id is no longer the checked one, and stops
                // once httpContextIsFinish() is true or the views are unbound.
                if (checkedId1 != checkedId || httpContextIsFinish() || categoryScrollView == null)
                    return;
                RadioButton rb = (RadioButton) group.findViewById(checkedId1);
                // Takes the button's left edge plus half its width beyond the minimum, then
                // scrolls 100dp to the left of that point. Example: left 400, width 200, min 60
                // gives x = 470; at 3px per dp the scroll target is 170.
                int x = rb.getLeft() + ((rb.getMeasuredWidth() - categoryButtonMinWidth) / 2);
                categoryScrollView.smoothScrollTo(x - ViewUtils.dpToPx(mActivity, 100), 0);
                // setCurrentItem can trigger onPageSelected, which clicks this same button again;
                // the loop ends there because clicking an already checked RadioButton does not
                // change its state.
                selectPage(findCategoryIndex(checkedId1));
            }
        });
    }

    /**
     * 选中页
     */
    private void selectPage(int index) {
        if (index != -1)
            cardMainPager.setCurrentItem(index);
    }

    /**
     * 根据按钮id查找index
     */
    private int findCategoryIndex(int rbId) {
        int size = categoryViewIds.size();
        for (int i = 0; i < size; i++) {
            if (rbId == categoryViewIds.get(i))
                return i;
        }
        // -1 means the id is not a category button; selectPage ignores it.
        return -1;
    }

    CardCategoryLoader.CardCategoryCallback categoryCallback = new CardCategoryLoader.CardCategoryCallback() {
        @Override
        public void onLoaded(List<CardCategory> data) {
            // Cleared even when data is null, so a null result leaves an empty pager and a fresh
            // load on the next onLoad.
            categories.clear();
            if (data != null) {
                // Shuffles the list passed in, so the tab order can differ on each load;
                // categories, pages and buttons all take this shuffled order.
                Collections.shuffle(data);
                categories.addAll(data);
            }
            // The pager is refreshed before the buttons are rebuilt; selectFirstCategory must wait
            // for the buttons because it clicks child 0.
            pagerAdapter.notifyDataSetChanged();
            buildCategoryButtons();
            if (pendingFirstSelect)
                selectFirstCategory();
        }

        @Override
        public void onError(String result) {
            // On failure categories stay empty, so the next onLoad requests them again.
            CommonUtils.showToast("无法获取分类：" + result);
        }
    };

    private void buildCategoryButtons() {
        final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isAdded())
                    return;
            }
        };

        categoryRadioGroup.removeAllViews();
        categoryRadioGroup.setVisibility(View.VISIBLE);
        categoryViewIds.clear();
        // Falls back to 4 when empty so the width division below never divides by zero; the loop
        // then adds no buttons.
        int size = categories == null || categories.isEmpty() ? 4 : categories.size();
        //动态计算button宽度
        final int w = AppInitializer.getInstance().screenWidth / size - ViewUtils.dpToPx(mActivity, 30);
        final int h = ViewUtils.dpToPx(mActivity, 27);
        final int m = ViewUtils.dpToPx(mActivity, 15);
        for (int i = 0, num = categories.size(); i < num; i++) {
            // The id is recorded before the button is added, keeping categoryViewIds index i
            // matched to category i.
            final int id = BaseActivity.generateViewId();
            categoryViewIds.add(id);
            final CardCategory category = categories.get(i);
            RadioButton rb = new RadioButton(mActivity);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(w, h);
            params.setMargins(m, 0, m, 0);
            rb.setLayoutParams(params);
            rb.setMinimumWidth(categoryButtonMinWidth);
            rb.setPadding(0, 0, 0, 0);
            rb.setButtonDrawable(android.R.color.transparent);  //屏蔽check样式
            rb.setBackgroundResource(R.drawable.btn_corner_yellow_white_select_qv);
            rb.setGravity(Gravity.CENTER);
            rb.setId(id);
            rb.setTextSize(12);
            rb.setText(category.getName());
            rb.setTextColor(mActivity.getResources().getColor(R.color.text_black_qv));

            rb.setTag(category.getName());
            categoryRadioGroup.addView(rb);
            rb.setOnCheckedChangeListener(checkedListener);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Rect mode is turned off only on the first page and on for every other page.
        if (i == 0) {
            cardMainPager.setUseRect(false);
        } else {
            cardMainPager.setUseRect(true);
        }
        // Clicks the button at the page's index to keep the bar in step after a swipe; the bounds
        // check covers pages that have no button yet.
        if (categoryRadioGroup != null && i >= 0 && i < categoryRadioGroup.getChildCount() && categoryRadioGroup.getChildAt(i) != null) {
            categoryRadioGroup.getChildAt(i).performClick();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public Fragment getSubFragment() {
        if (pagerAdapter == null || pagerAdapter == null)
            return null;
        // Returns the fragment last passed to setPrimaryItem, or null until the pager has shown a
        // page.
        return pagerAdapter.getPrimaryFragment();
    }

    @Override
    public void onLoad() {
        // Glide's memory cache is cleared on both load and unload of this screen.
        GlideHelper.get(mActivity).clearMemory();
        super.onLoad();
        isFragmentResumed = true;
        // Categories are requested only while none are held, so after a successful load later
        // onLoad calls reuse them.
        if (categories == null || categories.isEmpty()) {
            categoryHelper.load(categoryCallback);
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();
        isFragmentResumed = false;
        GlideHelper.get(mActivity).clearMemory();
    }

    /**
     * 根据id查询本地，是否是我的情侣
     */
    public void showLoverByUid(String uid) {
        if (!isFragmentResumed)
            return;
        // The uid string is converted to a number and looked up with the PRETEND relation code; a
        // null result is ignored by showNewFriendPopup.
        showNewFriendPopup(ChatDbManager.getInstance().findLoversInfo(NumberParser.getInstance().toNumber(uid), RelationType.PRETEND.code));
    }

    /**
     * 显示新好友
     */
    public void showNewFriendPopup(WELoversUserInfo userInfo) {
        if (userInfo == null)
            return;
        // One popup instance is reused; if it is already showing it is dismissed first, then shown
        // again with the new user.
        if (newFriendPopWindow != null && newFriendPopWindow.isShowing())  //防止重复显示
            newFriendPopWindow.dismiss();
        if (newFriendPopWindow == null)
            newFriendPopWindow = new CardNewFriendPopWindow(mActivity);
        newFriendPopWindow.setData(userInfo);
        newFriendPopWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only events
     * that are not received and have fromType 4 are handled.
     */
    public void onEventMainThread(AddLoverEvent event) {
        if (event == null || event.isReceive() || event.getFromType() != 4)
            return;
        showLoverByUid("" + event.getUserInfo().getUid());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setupOnFirstCreate.
        EventBus.getDefault().unregister(this);

        if (mActivity != null && mActivity.getWindow() != null && mActivity.getWindow().getDecorView() != null) {
            ViewTreeObserver observer = mActivity.getWindow().getDecorView().getViewTreeObserver();
            if (observer != null)
                observer.removeOnGlobalLayoutListener(layoutListener);
        }

        super.onDestroy();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Computed once: while pagerHitBottom is 0. Example: pager top at window y 200, width
            // 1080, edgeWidth 30, edgeOffset 195 gives 200 + 1050 + 195 = 1445.
            if (cardMainPager != null && pagerHitBottom == 0) {
                int[] loc = new int[2];
                cardMainPager.getLocationInWindow(loc);
                pagerHitBottom = loc[1] + (cardMainPager.getWidth() - edgeWidth) + edgeOffset;
            }
        }
    };

    private class CategoryPagerAdapter extends BaseFragmentPagerAdapter {
        private Fragment primaryFragment;

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page i is built from category i, which matches the order of categoryViewIds.
            CardCategory category = categories.get(i);
            Fragment frag = new CardFragment();
            // Arguments are set only while state is not saved, because setArguments is rejected
            // after that point.
            if (!frag.isStateSaved()) {
                Bundle b = new Bundle();
                b.putSerializable("roomKind", category);
                frag.setArguments(b);
            }
            return frag;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Stores the page the pager reports as current before passing it on, so getSubFragment
            // can return it.
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }
    }
}
