/*
 * Shows two request lists in a ViewPager, a LoverRequestFragment page and a HaremRequestFragment
 * page. A ColorTabStrip is kept in step both ways: a tab click sets the pager item, and a page
 * selection selects the tab. The header's right button runs the clearing action of whichever
 * fragment the adapter last made primary. Red-point nodes "MINE_REQUEST" and
 * "MINE_DESIGNATION_REQUEST" drive badges on tabs 0 and 1 through RedPointView listeners.
 * initViews must run before initTabs, because the badges are taken from tabHelper, and onDestroy
 * detaches the listeners.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.ui.fragment.HaremRequestFragment;
import com.selvolio.needu.module.chat.ui.fragment.LoverRequestFragment;
import com.selvolio.needu.module.common.helper.ColorTabStrip;
import com.selvolio.needu.module.common.helper.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class RequestMessageActivity extends SmartBaseActivity {

    @BindView(R.id.vp_request_message)
    ViewPager mViewPager;

    private RequestPagerAdapter pagerAdapter;

    /**
     * Singleton cache that supplies the red-point nodes for both tabs.
     */
    private RedPointCache presenter = RedPointCache.getInstance();

    private RedPointNode designationRequestTab;
    private RedPointNode mineRequestTab;

    private RedPointListener designationRequestListener;
    private RedPointListener mineRequestListener;

    private HeaderBar headHelper;
    private ColorTabStrip tabHelper;

    private List<BaseFragment> pageFragments = new ArrayList<>();

    @Override
    protected void init() {
        initViews();
        initTabs();

    }

    private void initTabs() {
        mineRequestTab = this.presenter.getNode("MINE_REQUEST");
        designationRequestTab = this.presenter.getNode("MINE_DESIGNATION_REQUEST");

        // Badge 0 follows MINE_REQUEST and badge 1 follows MINE_DESIGNATION_REQUEST, matching the
        // order of the tab titles.
        mineRequestListener = new RedPointView(tabHelper.getUnreadBadge(0));
        designationRequestListener = new RedPointView(tabHelper.getUnreadBadge(1));

        designationRequestTab.addListener(designationRequestListener);
        mineRequestTab.addListener(mineRequestListener);


        RedPointManager.getInstance().addCount("MINE_REQUEST", null);
        RedPointManager.getInstance().addCount("MINE_DESIGNATION_REQUEST", null);
    }

    private void initViews() {
        headHelper = new HeaderBar(findViewById(R.id.head_request_message));
        headHelper.titleText.setText(R.string.request_message);
        headHelper.setRightButtonText(R.string.clear);

        headHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        headHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the adapter's first setPrimaryItem the current fragment is null. Neither
                // branch matches then, and the click does nothing.
                if (pagerAdapter.getCurrentFragment() instanceof LoverRequestFragment) {
                    ((LoverRequestFragment) pagerAdapter.getCurrentFragment()).showClearDialog();
                } else if (pagerAdapter.getCurrentFragment() instanceof HaremRequestFragment) {
                    ((HaremRequestFragment) pagerAdapter.getCurrentFragment()).clearAllRequests();
                }
            }
        });

        tabHelper = new ColorTabStrip(findViewById(R.id.tab_request_message));
        // Selected and normal text are both white, so the tab text color does not show which tab
        // is selected.
        tabHelper.setTextColorSelected(getResources().getColor(R.color.white));
        tabHelper.setTextColorNormal(getResources().getColor(R.color.white));
        tabHelper.setTabBackground(getResources().getDrawable(R.drawable.tab_unchecked_bg2));
        tabHelper.setTextSize(14);

        tabHelper.setIndicatorsVisible(false);

        tabHelper.setTabs(new String[]{
                getString(R.string.bbs_request_message),
                getString(R.string.designation_request_txt)
        }, ViewGroup.LayoutParams.WRAP_CONTENT);

        tabHelper.setOnTabClickListener(new ColorTabStrip.OnTabClickListener() {
            @Override
            public void onClick(int position, View tabView) {
                mViewPager.setCurrentItem(position);
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHelper.selectTab(position);
            }
        });

        // Index 0 is the lover request page and index 1 the designation page. This order must
        // match the tab titles and badges.
        pageFragments.add(new LoverRequestFragment());
        pageFragments.add(new HaremRequestFragment());

        pagerAdapter = new RequestPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        // ViewPager does not call onPageSelected for its initial page, so tab 0 is selected
        // explicitly.
        tabHelper.selectTab(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseTabs();
    }

    private void releaseTabs() {
        // The null checks cover a destroy that happens before initTabs has assigned the nodes.
        if (designationRequestTab != null)
            designationRequestTab.removeListener(designationRequestListener);

        if (mineRequestTab != null) {
            mineRequestTab.removeListener(mineRequestListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_message;
    }


    private class RequestPagerAdapter extends FragmentPagerAdapter {
        /**
         * Updated in setPrimaryItem each time the pager settles on a page. It is read by the clear
         * button.
         */
        Fragment currentFragment;

        public RequestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when the
            // manager holds no fragment for that position.
            return pageFragments.get(pos);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pageFragments == null ? 0 : pageFragments.size();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

    }

}
