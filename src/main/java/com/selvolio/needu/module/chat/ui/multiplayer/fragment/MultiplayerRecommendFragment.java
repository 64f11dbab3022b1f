/*
 * Shows a banner carousel above a row of tabs and an inner pager for the hall's recommend page. On
 * first creation it reads roomKind from the arguments and builds one tab and page per configured
 * room type, up to kind id 25. It then links tab clicks and page swipes both ways and keeps every
 * page alive off screen. loadData asks the banner presenter for banners, which come back through
 * onBannersLoaded. A banner click reports a stat and opens the banner's URL.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.fragment.FragmentManagerWrapper;
import com.selvolio.needu.common.view.banner.BannerModel;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.contract.ChatBaseContract;
import com.selvolio.needu.module.chat.contract.RecommendContract;
import com.selvolio.needu.module.chat.helper.QuickDrawRoomHelper;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.chat.model.RoomTypeModel;
import com.selvolio.needu.module.chat.presenter.RoomBannerPresenter;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.TabGroupQv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiplayerRecommendFragment extends MultiplayerBaseFragment implements BannerView.OnPagerClickListener, RecommendContract.RecommendView {

    private int currentTab = 0;
    private String[] tabTitles;
    /**
     * Entry i is page i of the inner pager and is built in buildTabs together with tab i.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>();
    private RecommendContract.RecommendPresenter presenter;
    private RecommendPagerAdapter pagerAdapter;
    /** The hall's quick draw helper, handed on to the all-rooms pages (their game rows start a quick draw). */
    private QuickDrawRoomHelper roomListener;

    @BindView(R.id.banner)
    BannerView mBannerView;

    @BindView(R.id.tab_group)
    TabGroupQv tabGroup;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @Override
    public void setPresenter(ChatBaseContract.BasePresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multiplayer_recommend;
    }

    @Override
    protected void setupOnFirstCreate() {
        // roomKind has to be read before buildTabs, which copies it into each page's arguments.
        readArguments();
        presenter = new RoomBannerPresenter(this);

        // Runs before the adapter is created, so the adapter starts with the full page list.
        buildTabs();
        pagerAdapter = new RecommendPagerAdapter(new FragmentManagerWrapper(getChildFragmentManager()));
        viewPager.setAdapter(pagerAdapter);
        tabGroup.setItemClickCallback(new TabGroupQv.TabGroupQvItemClickCallback() {
            @Override
            public void onClick(int vid, View v) {
                // vid is the index passed to addTabView, which matches the page index.
                viewPager.setCurrentItem(vid);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabGroup.setCheckedIndex(position);
            }
        });
        // Keeps every page alive; with zero pages ViewPager falls back to its default limit of 1.
        viewPager.setOffscreenPageLimit(tabFragments.size());
    }

    @Override
    protected void initViews() {
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        roomKind = (RoomKind) arguments.getSerializable("roomKind");
    }

    private void buildTabs() {
        List<RoomTypeModel> room_type = ConfigTable.config.getRoom_type();
        if (room_type == null) {
            return;
        }

        for (int i = 0; i < room_type.size(); i++) {
            final RoomTypeModel model = room_type.get(i);
            // Kind 25 ends the loop, so that type and every later one get no tab: types [A, B, 25,
            // C] give two tabs.
            if (model.getKindId() == 25) {
                break;
            }
            // Tab and page are added in the same pass, so their indexes stay aligned.
            tabGroup.addTabView(model.getKindName(), i);
            if (model.getKindId() == RoomKind.ID_INTEREST) {
                MultiplayerInterestFragment f1 = new MultiplayerInterestFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_ROOM_TYPE", room_type.get(i).getKindId());
                bundle.putSerializable("roomKind", roomKind);
                f1.setArguments(bundle);
                tabFragments.add(f1);
            } else {
                MultiplayerAllFragment f1 = new MultiplayerAllFragment();
                // roomListener is only read here, so setRoomListener must run before
                // setupOnFirstCreate or these pages get null; interest pages never get it.
                f1.setRoomListener(roomListener);
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_ROOM_TYPE", room_type.get(i).getKindId());
                bundle.putSerializable("roomKind", roomKind);
                f1.setArguments(bundle);
                tabFragments.add(f1);
            }
        }

        // currentTab stays 0 in this class, so the first tab starts checked.
        tabGroup.setCheckedIndex(currentTab);
    }


    @Override
    protected void loadData() {
        // The banners arrive later through onBannersLoaded.
        presenter.loadBanners();
    }

    public void setRoomListener(QuickDrawRoomHelper helper) {
        roomListener = helper;
    }

    @Override
    public void bindPresenter(ChatBaseContract.BasePresenter presenter) {
        this.presenter = (RecommendContract.RecommendPresenter) presenter;
    }

    @Override
    public void onBannersLoaded(List<ChatRoomBanner> banners) {
        showBanners(banners);
    }

    public void showBanners(List<ChatRoomBanner> banners) {

        // Null or empty input hides the banner but still passes an empty list to setData.
        if (banners == null || banners.size() == 0) {
            mBannerView.setVisibility(View.GONE);
        } else {
            mBannerView.setVisibility(View.VISIBLE);
        }
        mBannerView.setDelay(MultiplayerMainNewFragment.BANNER_DELAY_MS);
        mBannerView.setIsHasWheel(true);
        // A raw list lets the ChatRoomBanner items go in as the banner view's data.
        List dataList = new ArrayList<>();
        if (banners != null) {
            dataList.addAll(banners);
        }
        mBannerView.setData(dataList, getContext(), this);
    }

    @Override
    public void onBannerItemClick(BannerModel model) {
        // The cast holds because showBanners only puts ChatRoomBanner items into the data.
        ChatRoomBanner banner = (ChatRoomBanner) model;
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("id", banner.getId());
        // The banner id is reported first, then the banner's URL is handled by MyUrlSpan.
        BannerStatReporter.getInstance().reportStat("hall_banner_st", parms);
        MyUrlSpan.clickAction(getContext(), model.getBannerClickURL());
    }

    private class RecommendPagerAdapter extends BaseFragmentPagerAdapter {

        /**
         * Built with a FragmentManagerWrapper around the child fragment manager.
         */
        public RecommendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments == null ? 0 : tabFragments.size();
        }
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }
}
