/*
 * Shows group categories as a scrollable row of radio-button tabs above a view pager, with one
 * GroupListMainFragment per category. Categories arrive asynchronously from GroupCategoryLoader.
 * On arrival the activity records the index of the category whose type id matches the parent-id
 * extra, builds the tabs and fragments, and notifies the adapter. Tabs and pages stay in step both
 * ways: selecting a page clicks its tab, and checking a tab moves the underline, scrolls the strip
 * and selects the page found through buttonIds. The header's right button leads to group creation
 * after a bound-phone check.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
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
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.helper.GroupCategoryLoader;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.chat.ui.group.fragment.GroupListMainFragment;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class GroupCategoryActivity extends SmartBaseActivity {

    /**
     * The parent id picks the initially selected tab by matching a category's type_id; the type id
     * picks a child position inside that category, which is passed to its fragment.
     */
    public static final String EXTRA_PARENT_ID = "INTENT_GROUP_CATEGORY_PARENT_ID";
    public static final String EXTRA_CATEGORY_TYPE_ID = "INTENT_GROUP_CATEGORY_TYPE_ID";

    public static final int DEFAULT_FLAG = 1;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView categoryScrollView;
    @BindView(R.id.lay)
    LinearLayout categoryLayout;
    @BindView(R.id.img1)
    ImageView categoryLineView;

    @BindView(R.id.viewpager_group_category)
    FixedViewPager viewPager;
    RadioGroup radioGroup;
    GroupCategoryPagerAdapter pagerAdapter;
    HeaderBar titleBar;

    /**
     * Index i in categories, buttonIds and fragments refers to the same category and tab.
     */
    List<GroupCategoryInfoNew> categories = new ArrayList<>();
    List<Integer> buttonIds;
    private List<BaseFragment> fragments = new ArrayList<>();

    int parentId;


    private GroupCategoryLoader categoryLoader;
    int categoryTypeId;
    /**
     * Stays 0 when no category matches parentId, so the first tab is selected.
     */
    int parentIndex;

    /**
     * Set to 16dp in pixels by initRadioGroup; it is both the indicator width and each tab's
     * minimum width.
     */
    public static int lineWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_category;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Extras are read before initViewPager so parentId is known when the categories arrive.
        readIntentExtras();
        initTitleBar();
        initViewPager();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras leave both values at 0, and a categoryTypeId of 0 skips the
        // child-position lookup in buildTabs.
        parentId = intent.getIntExtra(EXTRA_PARENT_ID, 0);
        categoryTypeId = intent.getIntExtra(EXTRA_CATEGORY_TYPE_ID, 0);
    }

    private void initTitleBar() {
        buttonIds = new ArrayList<>();
        titleBar = new HeaderBar(findViewById(R.id.head_group_category));
        titleBar.titleText.setText(R.string.group_category);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        //创建圈子
        titleBar.setRightImage(R.drawable.icon_profile_add_normal);
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting GroupCreateNew is wrapped in an action given to checkBindPhone rather
                // than started directly; the event type string labels where the bind-phone check
                // came from.
                BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction
                        (GroupCategoryActivity.this) {
                    @Override
                    public void action() {
                        Intent intent = new Intent(GroupCategoryActivity.this, GroupCreateNew
                                .class);
                        startActivity(intent);
                    }
                };
                action.setUmEventType("BIND_PHONE_FROM_GROUP_3024");
                BindPhoneHelper.checkBindPhone(GroupCategoryActivity.this, action);
            }
        });
    }

    private void initViewPager() {
        // The radio group must exist before loading starts, because the load callback calls
        // buildTabs, which fills it.
        initRadioGroup();
        pagerAdapter = new GroupCategoryPagerAdapter(getSupportFragmentManager());
        categoryLoader = new GroupCategoryLoader(
                new GroupCategoryLoader.CategoryCallback() {
                    @Override
                    public void onCategoriesLoaded(List<GroupCategoryInfoNew> cats) {
                        // The shared list is replaced in place; a null result leaves it empty, and
                        // buildTabs then shows an empty strip.
                        categories.clear();
                        if (cats != null) {
                            categories.addAll(cats);
                            for (int i = 0; i < categories.size(); i++) {
                                GroupCategoryInfoNew cat = categories.get(i);
                                // The first category whose type_id equals parentId wins; if none
                                // matches, parentIndex keeps its previous value.
                                if (parentId == cat.getType_id()) {
                                    parentIndex = i;
                                    break;
                                }
                            }
                        }
                        buildTabs();
                        pagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadFailed(int err, String msg) {
                        CommonUtils.showToast(msg);
                    }
                }
        );
        categoryLoader.loadCategories(-1);
        categoryScrollView.setBackgroundResource(R.color.main_bg_color_qv);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (null != radioGroup) {
                    // Page indices without a matching tab are ignored. Clicking the tab checks it,
                    // and the group listener then calls setCurrentItem with the page already
                    // shown.
                    if (i < 0 || i >= radioGroup.getChildCount() || radioGroup
                            .getChildAt(i) == null) {
                        return;
                    }
                    radioGroup.getChildAt(i).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        selectInitialTab();
    }

    private void selectInitialTab() {
        // Posted so that it runs after the current work on the UI thread. If the categories have
        // not arrived by then, the group has no children and nothing is selected.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                if (radioGroup != null && radioGroup.getChildCount() > 0) {
                    radioGroup.getChildAt(parentIndex).performClick();
                }
            }
        });
    }

    private void initRadioGroup() {
        // The indicator is 2dp high and hidden until a tab is first checked.
        lineWidth = ViewUtils.dpToPx(this, 16.0F);
        int lineHeight = ViewUtils.dpToPx(this, 2.0F);
        categoryLineView.setLayoutParams(new LinearLayout.LayoutParams(lineWidth, lineHeight));
        categoryLineView.setVisibility(View.GONE);
        radioGroup = new RadioGroup(this);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        categoryLayout.addView(radioGroup);
        // Hidden until buildTabs has filled it.
        radioGroup.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                // Acts only when checkedId is the group's current checked button, which skips
                // calls such as the -1 sent when the check is cleared.
                if (id != checkedId || categoryLineView == null) {
                    return;
                }
                RadioButton radioButton = ((RadioButton) group.findViewById(id));
                // Centres the indicator under the button. For example, left 200px, width 120px and
                // lineWidth 48px at 3x density give 200 + 36 = 236.
                int left = radioButton.getLeft() + (radioButton.getMeasuredWidth()
                        - lineWidth) / 2;
                categoryLineView.setVisibility(View.VISIBLE);
                categoryLineView.setX(left);
                int offset = ViewUtils.dpToPx(GroupCategoryActivity.this, 100.0F);
                // Scrolls the strip so the indicator's left edge sits about 100dp from the strip's
                // left edge. For example, 236 - 300 = -64 at 3x density.
                categoryScrollView.smoothScrollTo(left - offset, 0);
                // The button id is mapped back to its position through buttonIds, and that
                // position is used as the page index.
                selectPage(indexOfButtonId(id));
            }
        });
    }

    private void buildTabs() {
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton
                .OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the colour change while the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (isChecked) {
                    buttonView.setTextColor(getResources().getColor(R
                            .color.main_qv));
                } else {
                    buttonView.setTextColor(getResources().getColor(R
                            .color.tab_top_txt_qv));
                }
            }
        };
        // Clears the old tabs and ids, then adds one fragment and one button per category in list
        // order.
        radioGroup.removeAllViews();
        radioGroup.setVisibility(View.VISIBLE);
        buttonIds.clear();
        int paddingw = ViewUtils.dpToPx(this, 15.0F);
        if (null != categories && !categories.isEmpty()) {
            int size = categories.size();
            for (int i = 0; i < size; i++) {
                GroupListMainFragment groupListMainFragment = new
                        GroupListMainFragment();
                fragments.add(groupListMainFragment);

                // Ids come from generateViewId so each new button gets its own id, which buttonIds
                // maps back to a position.
                int viewid = BaseActivity.generateViewId();
                buttonIds.add(viewid);
                GroupCategoryInfoNew cateinfo = categories.get(i);
                RadioButton rbtn = new RadioButton(this);
                rbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rbtn.setMinimumWidth(lineWidth);
                rbtn.setPadding(paddingw, 0, paddingw, 0);
                rbtn.setButtonDrawable(android.R.color.transparent);
                rbtn.setBackgroundResource(android.R.color.transparent);
                rbtn.setGravity(Gravity.CENTER);
                rbtn.setId(viewid);
                rbtn.setTextSize(15);
                rbtn.setText(cateinfo.getName());
                rbtn.setTextColor(getResources().getColor(R.color
                        .tab_top_txt_qv));
                rbtn.setTag(cateinfo.getName());
                radioGroup.addView(rbtn);
                rbtn.setOnCheckedChangeListener(listener);
            }
        }
        if (null == categories || categories.isEmpty()) {
            return;
        }
        // The child lookup runs only when a positive category type extra was given; otherwise
        // childPosition keeps its value, 0 unless set before.
        if (categoryTypeId <= 0) {
            return;
        }
        GroupCategoryInfoNew category = categories.get(parentIndex);
        if (category == null) {
            return;
        }
        List<GroupCategoryInfoNew.GroupCategoryChild> childs = category.getChilds();
        if (childs == null || childs.isEmpty()) {
            return;
        }
        // childPosition becomes the index of the first child in the parentIndex category whose
        // type_id equals categoryTypeId.
        for (int i = 0, c = childs.size(); i < c; i++) {
            if (childs.get(i).getType_id() == categoryTypeId) {
                childPosition = i;
                break;
            }
        }
    }

    /**
     * getItem returns the prebuilt fragment at the given position after giving it fresh arguments:
     * its category, and a child position that is childPosition for the parentIndex page and 0 for
     * every other page. The page count follows the fragments list.
     */
    private class GroupCategoryPagerAdapter extends FragmentPagerAdapter {
        private Fragment currentFragment;

        public GroupCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GroupCategoryInfoNew cateinfo = categories.get(position);
            BaseFragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("INTENT_GROUPD_CATEGORY", cateinfo);
            bundle.putSerializable("INTENT_GROUP_CHILD_POSITION", position ==
                    parentIndex ? childPosition : 0);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Keeps the fragment the pager shows now, which getCurrentFragment returns.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * An index into the children of the category at parentIndex; 0 by default.
     */
    int childPosition;

    private void selectPage(int pos) {
        // indexOfButtonId returns -1 for an id that belongs to no built tab.
        if (pos == -1) {
            return;
        }
        viewPager.setCurrentItem(pos);
    }

    /**
     * Linear search over the tab ids, giving the tab's position or -1.
     */
    private int indexOfButtonId(int id) {
        int size = buttonIds.size();
        for (int i = 0; i < size; i++) {
            if (id == buttonIds.get(i)) {
                return i;
            }
        }
        return -1;
    }
}
