/*
 * Hosts the three gold leaderboards as pages of a ViewPager, with a row of radio-button tabs and a
 * sliding indicator above them. Tab i has id tabIdBase + i and maps to page i, and that same index
 * selects both the label in rankNames and the type in rankTypes. Checking a tab moves the
 * indicator and the pager. Swiping to a page clicks the matching tab, which then runs the same tab
 * logic. Each page is a FragmentGoldRank that gets its rank type through arguments set in the
 * pager adapter.
 */
package com.selvolio.needu.module.bbs.ui.gold;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.type.BbsRankType;
import com.selvolio.needu.module.common.helper.HeaderBar;

import java.util.ArrayList;

@Deprecated
public class GoldRank extends BaseActivity {

    private HorizontalScrollView tabScroll;
    private ArrayList<BaseFragment> fragments;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private RadioGroup tabGroup;
    /**
     * Tab view ids are this base plus the tab index (1000, 1001, 1002), so index and id convert by
     * adding or subtracting the base.
     */
    private int tabIdBase = 1000;

    private HeaderBar titleBar;
    private ImageView indicator;
    /**
     * Left edge of the currently checked tab, used as the start point of the next indicator
     * animation.
     */
    private float indicatorX;

    private int[]    rankTypes = {BbsRankType.allrank.code, BbsRankType.winner.code, BbsRankType.underdog.code};
    private String[] rankNames = {BbsRankType.allrank.label, BbsRankType.winner.label, BbsRankType.underdog.label};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vgiftrank;
    }

    @Override
    protected void init() {
        initViews();
        initContent();
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.head_vgift_rank));
        titleBar.titleText.setText(R.string.gold_rank);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishPage(GoldRank.this);
            }
        });
    }

    private void initViews() {
        initTitleBar();
        tabContainer = findViewById(R.id.lay);
        indicator = findViewById(R.id.img1);
        tabScroll = findViewById(R.id.horizontalScrollView);
        viewPager = findViewById(R.id.pager);
    }

    private void initContent() {
        buildTabs();
        setupViewPager();
        // Runs 400 ms later on the main handler and does nothing if the activity is already
        // finishing by then.
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                viewPager.setCurrentItem(0);
            }
        }, 400L);
    }

    private void buildTabs() {
        tabGroup = new RadioGroup(this);
        tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.addView(tabGroup);

        // One radio button is built per name in rankNames; setupViewPager builds the same number
        // of pages.
        for (int j = 0; j < rankNames.length; j++) {
            String tabName = rankNames[j];
            RadioButton radioButton = new RadioButton(this);
            radioButton.setPadding(0, 0, 0, 0);
            radioButton.setBackgroundResource(android.R.color.transparent);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER);
            // The id encodes the tab index; both the group listener and onPageSelected depend on
            // this.
            radioButton.setId(tabIdBase + j);
            radioButton.setText(tabName);
            radioButton.setTextColor(getResources().getColor(R.color.text_color_white));
            radioButton.setTag(tabName);
            tabGroup.addView(radioButton);
            CommonUtils.setColumnLayout(this, radioButton, rankNames.length);
            CommonUtils.setDividerLayout(this, indicator, rankNames.length);

            // The first tab is checked before its own listener is attached, so its highlight
            // colour has to be set here by hand.
            if (j == 0) {
                radioButton.setChecked(true);
                radioButton.setTextColor(getResources().getColor(R.color.main_bg_color));
            }
            // Each tab switches its own text colour: main_bg_color when checked, white when
            // unchecked.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                    if (isChecked) {
                        btn.setTextColor(getResources().getColor(R.color.main_bg_color));
                    } else {
                        btn.setTextColor(getResources().getColor(R.color.text_color_white));
                    }
                }
            });
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: checking the second tab gives id 1001, so the pager moves to page 1.
                // The indicator slides from the old left edge to this tab's left edge over 300 ms
                // and stays there because of fill-after.
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(checkedRadioButtonId);
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation animation = new TranslateAnimation(indicatorX, radioButton.getLeft(), 0, 0);
                animationSet.addAnimation(animation);
                animationSet.setFillBefore(true);
                animationSet.setFillAfter(true);
                animationSet.setDuration(300);
                indicator.startAnimation(animationSet);
                // When this was triggered by a swipe, the pager is already on this page, so the
                // call does not change it.
                viewPager.setCurrentItem(checkedRadioButtonId - tabIdBase);
                indicatorX = radioButton.getLeft();
                // Scrolls the tab strip so the checked tab sits one margin_big10 from the left
                // edge.
                tabScroll.smoothScrollTo((int) indicatorX - (int) getResources().getDimension(R.dimen.margin_big10), 0);
                // The indicator is resized to the checked tab's width with a height of 6.
                indicator.setLayoutParams(new LinearLayout.LayoutParams(radioButton.getRight() - radioButton.getLeft(), 6));

            }
        });
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        if (rankNames != null && rankNames.length > 0) {
            for (int i = 0; i < rankNames.length; i++) {
                // The fragments are created without arguments here; getItem attaches the rank type
                // when the pager asks for each page.
                FragmentGoldRank fragment = new FragmentGoldRank();
                fragments.add(fragment);
            }
        }
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Clicking the tab with id tabIdBase + position checks it, which fires the group
            // listener, so swiping and tapping share one path.
            findViewById(tabIdBase + position).performClick();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            // Uses the key that FragmentGoldRank.readArguments reads, and takes the type from
            // rankTypes at the same index as the tab label.
            bundle.putInt("gold_rank_type", rankTypes[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }
    }
}
