/*
 * Shows exchange records in two swipeable tabs, with the starting tab taken from the launching
 * intent. init reads EXTRA_CLICK_POSITION first, then builds the header, the tab bar and the
 * pager. Two listeners keep the tab bar and pager in step: one moves the pager when a tab is
 * picked, and the other selects the tab when a page is shown.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.RadioTabBar;
import com.selvolio.needu.module.lover.ui.gift.fragment.ExchangeAidouRecordFragment;
import com.selvolio.needu.module.lover.ui.gift.fragment.ExchangeRMBRecordFragment;

public class ExchangeRecord extends SmartBaseActivity {
    /**
     * Page indexes; they match the order of the tab titles and of the fragments array.
     */
    public static final int TAB_AIDOU = 0;
    public static final int TAB_RMB = 1;
    public static final String EXTRA_CLICK_POSITION = "INTENT_EXCHANGE_CLICK_POSITION";
    @BindView(R.id.exchange_pager)
    ViewPager mViewPager;

    private HeaderBar titleBar;
    private RadioTabBar tabHelper;
    private BaseFragment[] fragments = new BaseFragment[2];
    private RecordPagerAdapter pagerAdapter;
    int clickPosition;//用于区分进入哪个tab

    @Override
    protected void init() {
        readIntent();
        initViews();
    }

    private void readIntent() {
        if (getIntent() == null) {
            return;
        }
        // Falls back to the first tab when the extra is absent.
        clickPosition = getIntent().getIntExtra(EXTRA_CLICK_POSITION, TAB_AIDOU);
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.voucher_extract_record);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        tabHelper = new RadioTabBar(findViewById(R.id.horizontalScrollView));
        tabHelper.setTitles(new String[]{getString(R.string.exchange_diamond_record), getString(R.string.exchange_record)});
        //绑定fragment和viewpager
        fragments[0] = new ExchangeAidouRecordFragment();
        fragments[1] = new ExchangeRMBRecordFragment();
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabHelper.setOnTabChangeListener(new RadioTabBar.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHelper.selectTab(position);
            }
        });
        // Runs after both listeners are registered. ViewPager clamps an out-of-range index into
        // the two pages.
        mViewPager.setCurrentItem(clickPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_record;
    }

    private class RecordPagerAdapter extends FragmentPagerAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when that page's fragment is not already
            // in the manager.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
