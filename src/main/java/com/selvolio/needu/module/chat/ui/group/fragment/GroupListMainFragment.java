/*
 * Shows one group category as a row of sub-category tabs above a swipeable pager, with one
 * GroupListFragment per sub-category. The category and the starting tab index arrive in the
 * arguments. setupOnFirstCreate reads them, builds the tab buttons and the pager, then posts a
 * click on the starting tab. Tabs and pages are both built from childCategories in order, and
 * categoryIds keeps each tab's generated view id at the same index; that shared index is how a tab
 * click becomes a page and a page becomes a tab. Swiping a page clicks the matching tab, and
 * checking a tab scrolls the bar and selects the page.
 */
package com.selvolio.needu.module.chat.ui.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.common.widget.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class GroupListMainFragment extends SmartBaseFragment {

    /**
     * Argument key for the serialized category; the pager reuses the same key to hand each page
     * its child category.
     */
    public static final String EXTRA_CATEGORY = "INTENT_GROUPD_CATEGORY";
    public static final String EXTRA_CHILD_POSITION = "INTENT_GROUP_CHILD_POSITION";

    @BindView(R.id.viewpager_group_category)
    FixedViewPager viewPager;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView categoryScrollView;
    @BindView(R.id.lay)
    LinearLayout categoryLayout;

    @BindView(R.id.img1)
    ImageView categoryLineView;
    RadioGroup categoryRadioGroup;
    /**
     * Generated radio-button ids, indexed the same as childCategories and the pager pages.
     */
    List<Integer> categoryIds;

    private GroupCategoryInfoNew categoryInfo;
    private List<GroupCategoryInfoNew.GroupCategoryChild> childCategories = new ArrayList<>();
    /**
     * Tab to select once the views are laid out; it defaults to 0 and is not range-checked when
     * read.
     */
    int childPosition;

    private GroupPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_list_main;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        setUmPageInfo(getClass().getName());
        // Arguments must be read before setupViewPager, because the tabs and the page count both
        // come from childCategories.
        readArguments();
        setupViewPager();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments, childCategories stays the empty list, so no tabs and no pages are
        // built.
        if (args == null) {
            return;
        }
        categoryInfo = (GroupCategoryInfoNew) args.getSerializable(EXTRA_CATEGORY);
        childPosition = args.getInt(EXTRA_CHILD_POSITION, 0);
        if (categoryInfo != null) {
            // If getChilds returns null, populateCategoryTabs and getCount both treat it as empty.
            childCategories = categoryInfo.getChilds();
        }
    }

    private void setupViewPager() {
        categoryIds = new ArrayList<>();

        // setupCategoryBar must create and attach the radio group before populateCategoryTabs adds
        // buttons to it.
        setupCategoryBar();
        populateCategoryTabs();

        categoryScrollView.setBackgroundResource(R.color.main_bg_color_qv);
        pagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab bar in step with swipes, and the bounds check skips positions that
                // have no tab. Clicking a radio button that is already checked leaves it checked,
                // so the tab listener's setCurrentItem call back to the same page does not start a
                // loop.
                if (categoryRadioGroup != null && i >= 0 && i < categoryRadioGroup.getChildCount() && categoryRadioGroup.getChildAt(i) != null) {
                    categoryRadioGroup.getChildAt(i).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        selectInitialCategory();
    }

    private void selectInitialCategory() {
        // Posted so the click runs after the new buttons are laid out, which the tab listener
        // needs for getLeft and getMeasuredWidth. getChildAt returns null for a childPosition
        // outside the tab range, so such a value selects nothing and the pager stays on page 0.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                if (categoryRadioGroup != null && categoryRadioGroup.getChildCount()>0 && categoryScrollView != null && categoryRadioGroup.getChildAt(childPosition) != null) {
                    categoryRadioGroup.getChildAt(childPosition).performClick();
                }
            }
        });
    }

    private void setupCategoryBar() {
        // The indicator image is hidden, and the selected tab is shown by its button background
        // and text colour instead.
        categoryLineView.setVisibility(View.GONE);

        // The group starts hidden and only becomes visible in populateCategoryTabs.
        categoryRadioGroup = new RadioGroup(mActivity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        categoryRadioGroup.setLayoutParams(params);

        categoryRadioGroup.setOrientation(LinearLayout.HORIZONTAL);

        categoryLayout.addView(categoryRadioGroup);
        categoryRadioGroup.setVisibility(View.GONE);

        categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected = group.getCheckedRadioButtonId();
                // Acts only when the reported id is the group's current selection.
                if (selected != checkedId) {
                    return;
                }
                RadioButton radioButton = (RadioButton) group.findViewById(selected);
                // Scrolls so the tab's centre sits 100 dp from the bar's left edge. For example, a
                // tab at left 300 px and 120 px wide has its centre at 360; at 2 px per dp the bar
                // scrolls to 160. HorizontalScrollView clamps negative targets for the first tabs.
                int cur = radioButton.getLeft() + radioButton.getMeasuredWidth() / 2;
                categoryScrollView.smoothScrollTo(
                        cur - ViewUtils.dpToPx(mActivity, 100), 0
                );
                // 使用TAB切换Fragment
                selectPage(findCategoryIndex(selected));
            }
        });

    }

    private void populateCategoryTabs() {
        // One listener shared by every tab gives the checked tab black text and the others gray.
        // It returns early once the fragment is detached, because getResources needs an attached
        // fragment.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isDetached()) {
                    return;
                }
                if (isChecked) {
                    buttonView.setTextColor(getResources().getColor(R.color.text_black_qv));
                } else {
                    buttonView.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        };

        // Clears the old buttons and ids together so the index pairing with childCategories still
        // holds on a rebuild.
        categoryRadioGroup.removeAllViews();
        categoryRadioGroup.setVisibility(View.VISIBLE);
        categoryIds.clear();
        int horzPadding = ViewUtils.dpToPx(mActivity, 10);
        int vertPadding = ViewUtils.dpToPx(mActivity, 2);
        int horzMargin = ViewUtils.dpToPx(mActivity, 10);
        // 生成分类
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT
                , RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(horzMargin, 0, horzMargin, 0);

        // With no sub-categories the group is visible but empty, and the pager reports zero pages.
        if (childCategories == null || childCategories.isEmpty()) {
            return;
        }
        int len = childCategories.size();
        for (int i = 0; i < len; i++) {
            // Each button gets a fresh id, recorded at index i so findCategoryIndex can map it
            // back to page i.
            int id = BaseActivity.generateViewId();
            categoryIds.add(id);
            GroupCategoryInfoNew.GroupCategoryChild categoryChild = childCategories.get(i);
            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setPadding(horzPadding, vertPadding, horzPadding, vertPadding);
            radioButton.setButtonDrawable(android.R.color.transparent); // 隐藏选择按钮
            radioButton.setBackgroundResource(R.drawable.group_list_title_selector);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setId(id);
            radioButton.setTextSize(14);

            radioButton.setText(categoryChild.getName());
            radioButton.setTextColor(getResources().getColor(R.color.text_gray));
            radioButton.setTag(categoryChild.getName());
            radioButton.setOnCheckedChangeListener(checkedChangeListener);
            categoryRadioGroup.addView(radioButton, params);

        }
    }

    private void selectPage(int position) {
        // findCategoryIndex returns -1 when the id is not in categoryIds.
        if (position == -1) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * Linear search over categoryIds; it returns the page index for the tab id, or -1 if the id is
     * not there.
     */
    private int findCategoryIndex(int categoryId) {
        int count = categoryIds.size();
        for (int i = 0; i < count; i++) {
            if (categoryId == categoryIds.get(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Fragment getSubFragment() {
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return null;
        }
        return pagerAdapter.getCurrentFragment();
    }

    @Override
    public void onAfterLoad() {
        // Forwards the after-load hook to the current page only while this fragment is marked
        // visible; the cast requires that page to be a BaseFragment.
        if (pagerAdapter != null && visible) {
            BaseFragment f = (BaseFragment) getSubFragment();
            if (f != null) {
                f.onAfterLoad();
            }
        }
    }

    /**
     * Builds one GroupListFragment per sub-category and records which page is currently primary.
     */
    private class GroupPagerAdapter extends FragmentPagerAdapter {

        private Fragment currentFragment;

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter only calls this for a page whose fragment the child fragment
            // manager does not already hold. Each page gets its own child category under
            // EXTRA_CATEGORY.
            GroupCategoryInfoNew.GroupCategoryChild category = childCategories.get(i);
            GroupListFragment fragment = new GroupListFragment();
            Bundle args = new Bundle();
            args.putSerializable(EXTRA_CATEGORY, category);
            fragment.setArguments(args);
            return fragment;
        }
        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this as pages settle, and getSubFragment relies on the value stored
            // here.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The page count follows childCategories, so it matches the number of tabs.
            return childCategories == null ? 0 : childCategories.size();
        }
    }

}
