/*
 * Shows a four-page ranking screen made of a header bar, a zooming tab strip and a ViewPager of
 * FragmentVgiftRankChild pages, each told which RankType code to load. init runs readPagePos,
 * initHead and initPager in that order, so the position from the intent is known before the tab
 * strip selects it. Two listeners keep the tabs and the pager in step: a tab click moves the
 * pager, and a page change selects the tab. A dismissible tips layout stays visible until the user
 * closes it once, after which a stored flag keeps it hidden.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.ZoomTabStrip;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.constant.RankType;
import com.selvolio.needu.module.lover.ui.gift.fragment.FragmentVgiftRankChild;

import java.util.ArrayList;

public class VgiftRank extends SmartBaseActivity {

  /**
   * One fragment per title, built in initPager and handed out by RankPagerAdapter by index.
   */
  private ArrayList<BaseFragment> fragments;

  /**
   * Tab index requested by the caller through EXTRA_PAGE_POS; it is 0 when nothing is passed.
   */
  private int pagePos;

  public final static String EXTRA_PAGE_POS = "pagePos";

  private HeaderBar headHelper;
  ZoomTabStrip tabHelper;

  @BindView(R.id.pager) ViewPager mViewPager;
  @BindView(R.id.tips_layout) View tipsLayout;

  /**
   * typeIds and titles are parallel arrays: index i gives both the tab label and the rank code
   * passed to page i, so they must keep the same order and length.
   */
  private int[] typeIds = { RankType.treasure.code, RankType.alltreasure.code, RankType.charm.code, RankType.allcharm.code };
  private String[] titles = {RankType.treasure.label, RankType.alltreasure.label, RankType.charm.label, RankType.allcharm.label };

  @Override protected int getLayoutId() {
    return R.layout.activity_vgiftrank;
  }

  @Override protected boolean immersionBarEnabled() {
    return true;
  }
  @Override protected boolean statusBarDarkFont() {
    //设置顶部状态栏颜色与字体颜色
    return false;
  }

  @Override protected void init() {
    readPagePos();
    initHead();
    initPager();
  }

  private void readPagePos() {
    Intent intent = getIntent();
    // With no intent, or no extra under EXTRA_PAGE_POS, pagePos is 0, the first tab.
    if (intent == null) {
      return;
    }
    pagePos = intent.getIntExtra(EXTRA_PAGE_POS, 0);
  }

  private void initHead() {
    headHelper = new HeaderBar(findViewById(R.id.head_vgift_rank));
    headHelper.root.setBackgroundResource(R.drawable.title_blue_bg);
    headHelper.leftText.setText(R.string.tab_rank2);
    headHelper.leftText.setTextColor(getResources().getColor(R.color.white));
    headHelper.leftButton.setImageResource(R.drawable.icon_white_back);
    headHelper.setLeftClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PageStack.finishActivity(VgiftRank.this);
      }
    });
    // The naming entry on the right of the header is set up only when this config value equals 1;
    // otherwise this method leaves the right button untouched.
    if (ConfigTable.config.getVgift_naming_show() == 1) {
      headHelper.rightButton.setText(R.string.vgift_naming);
      headHelper.rightButton.setTextColor(getResources().getColor(R.color.white));
      headHelper.setRightClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(VgiftRank.this, VgiftNamingDetailActivity.class);
          startActivity(intent);
        }
      });
    }
  }

  private void initPager() {
    fragments = new ArrayList<>();
    // With the four fixed titles this guard always passes and produces four fragments.
    if (titles != null && titles.length > 0) {
      for (int i = 0; i < titles.length; i++) {
        FragmentVgiftRankChild rank = new FragmentVgiftRankChild();
        fragments.add(rank);
      }
    }
    mViewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));

    tabHelper = new ZoomTabStrip(findViewById(R.id.tab_vgift_rank));
    tabHelper.setBackgroundResource(R.drawable.table_blue_bg);
    tabHelper.setTabs(titles, GridLayout.LayoutParams.WRAP_CONTENT);
    tabHelper.setTextColorNormal(getResources().getColor(R.color.white));
    tabHelper.setTextColorSelected(getResources().getColor(R.color.c_FFDB34));
    // tab 的点击事件
    tabHelper.setOnTabClickListener(new ZoomTabStrip.OnTabClickListener() {
      @Override public void onClick(int position, View v) {
        // Clicks on a tab index at or past the adapter's count are ignored, so a strip with more
        // tabs than pages cannot move the pager out of range.
        if (mViewPager.getAdapter() != null && position < mViewPager.getAdapter().getCount()) {
          mViewPager.setCurrentItem(position);
        }
      }
    });

    //pager 切换
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {
      }

      @Override public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes between pages.
        tabHelper.selectTab(position);
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
    });
    //从其他地方进来时选中传入的tab
    tabHelper.selectTab(pagePos);
    // The allRankTips flag starts out false, so the tips show on the first visit. clickTipsClose
    // sets it to true, which hides them on every later visit.
    if (!MmkvUtils.getBoolean3("allRankTips", false)) {
      tipsLayout.setVisibility(View.VISIBLE);
    } else {
      tipsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the tips at once and stores the dismissal under the same key that initPager reads.
   */
  @OnClick(R.id.tips_close) void clickTipsClose(View v) {
    tipsLayout.setVisibility(View.GONE);
    MmkvUtils.putBoolean3("allRankTips", true);
  }
  public class RankPagerAdapter extends FragmentPagerAdapter {

    public RankPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when its fragment manager has no fragment for the
     * position yet. The stored fragment gets its rank code under bbs_main_vgift_rank; for example,
     * position 2 gets RankType.charm.code.
     */
    @Override public Fragment getItem(int position) {
      Fragment fragment = fragments.get(position);
      Bundle bundle = new Bundle();
      bundle.putInt("bbs_main_vgift_rank", typeIds[position]);
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override public int getCount() {
      // Returns 0 until initPager has built the list.
      return fragments == null ? 0 : fragments.size();
    }
  }
}
