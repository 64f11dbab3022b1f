/*
 * Shows virtual gift records on three pages, for received, sent and system gifts, under a colored
 * tab strip, with a header that closes the screen or opens ExchangeVGift. init looks up the header
 * and pager, then builds a title list in which each entry pairs a label with a record type code.
 * It then creates the tabs, creates one FragmentVgiftDetail per title and attaches the adapter.
 * Each page's fragment receives its title's record type under the vgift_type key. Tab clicks move
 * the pager and page changes reselect the tab, which keeps the two in step.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.ColorTabStrip;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.constant.VirtualGiftRecordType;
import com.selvolio.needu.module.lover.model.VgiftsDetailTitle;
import com.selvolio.needu.module.lover.ui.gift.fragment.FragmentVgiftDetail;

import java.util.ArrayList;
import java.util.List;

public class VgiftsDetail extends BaseActivity {

	private HeaderBar headHelper;

	private ColorTabStrip tabHelper;

	private ViewPager viewPager;

	/**
	 * Index i here must match tab i and page i, because DetailPagerAdapter reads the record type
	 * for page i from this list.
	 */
	private List<VgiftsDetailTitle> titles = new ArrayList<VgiftsDetailTitle>();

	private static final String TAG = "VGiftsDetail";

	private ArrayList<Fragment> fragments;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_giftshop;
	}

	@Override
	protected void init() {
		initViews();
		initPager();
	}

	/**
	 * The left button closes the activity through PageStack; the right button opens the exchange
	 * screen.
	 */
	private void initHead() {
		headHelper = new HeaderBar(findViewById(R.id.giftshop_head));

		headHelper.leftText.setText(R.string.vgifts_detail_title_txt);
		headHelper.rightButton.setText(R.string.exchange);
		headHelper.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageStack.finishActivity(VgiftsDetail.this);
			}
		});
		headHelper.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VgiftsDetail.this, ExchangeVGift.class);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		initHead();
		viewPager = (ViewPager)findViewById(R.id.pager);
	}

	/**
	 * 初始化viewpager 及相关参数
	 */
	private void initPager() {
		initData();
		// Selects the first page; when initData returned early no adapter exists and there is no
		// page to show.
		viewPager.setCurrentItem(0);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		buildTitles();
		// With the three entries added by buildTitles this guard passes; an empty list would skip
		// the tabs, the fragments and the adapter.
		if (titles.isEmpty()) {
			return;
		}
		initTabs();
		initFragments();
	}

	/**
	 * 构建导航标题数据
	 */
	private void buildTitles() {
		// Each entry pairs a display label with the record type code that its page later receives.
		VgiftsDetailTitle titleVgift = new VgiftsDetailTitle();
		titleVgift.setTitle(VirtualGiftRecordType.getvgift.label);
		titleVgift.setVgift_type(VirtualGiftRecordType.getvgift.code);

		VgiftsDetailTitle titleSend = new VgiftsDetailTitle();
		titleSend.setTitle(VirtualGiftRecordType.sendvgift.label);
		titleSend.setVgift_type(VirtualGiftRecordType.sendvgift.code);

		VgiftsDetailTitle titleSystem = new VgiftsDetailTitle();
		titleSystem.setTitle(VirtualGiftRecordType.systemvgift.label);
		titleSystem.setVgift_type(VirtualGiftRecordType.systemvgift.code);

		titles.add(titleVgift);
		titles.add(titleSend);
		titles.add(titleSystem);
	}

	private void initTabs() {
		// 获取礼物店导航条Controller
		tabHelper = new ColorTabStrip(findViewById(R.id.tab));
		// 文字大小
		tabHelper.setTextSize(14);
		// 默认颜色
		tabHelper.setTextColorNormal(getResources().getColor(R.color.normal_gray_color));
		// 选中颜色
		tabHelper.setTextColorSelected(getResources().getColor(R.color.white));
		// 赋值导航
		String[] temp = { VirtualGiftRecordType.getvgift.label, VirtualGiftRecordType.sendvgift.label,
				VirtualGiftRecordType.systemvgift.label };
		// The tab labels are listed here apart from titles but in the same order, so tab i and
		// page i refer to the same record type.
		tabHelper.setTabs(temp, LayoutParams.WRAP_CONTENT);
		tabHelper.setOnTabClickListener(new ColorTabStrip.OnTabClickListener() {
			@Override
			public void onClick(int position, View v) {
				viewPager.setCurrentItem(position);
			}
		});
		// Indicators are hidden and tab 0 is selected to match the pager's first page.
		tabHelper.setIndicatorsVisible(false);
		tabHelper.selectTab(0);
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// One fragment per title, which gives three pages.
		for (int i = 0; i < titles.size(); i++) {
			FragmentVgiftDetail fragment = new FragmentVgiftDetail();
			fragments.add(fragment);
		}
		viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void onDestroy() {
		// Drops the title list before the base class teardown runs.
		titles = null;
		super.onDestroy();
	}

	public class DetailPagerAdapter extends FragmentPagerAdapter {

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position indexes both fragments and titles, which have equal length; for
			// example, position 1 gives the fragment vgift_type equal to
			// VirtualGiftRecordType.sendvgift.code.
			Fragment fragment = fragments.get(position);
			Bundle bundle = new Bundle();
			bundle.putInt("vgift_type", titles.get(position).getVgift_type());
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Swiping to page arg0 highlights the matching tab.
			tabHelper.selectTab(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
}
