/*
 * Shows one virtual gift rank list, with its rank type taken from the "bbs_main_vgift_rank"
 * argument. When loaded, it first tries a cached copy stored under the type's category id and
 * accepted for up to 900000 ms; only a null or empty cache result leads to a network request. The
 * request path also depends on the rank type. A successful response is shown, saved back to the
 * cache, and ends the refresh indicator. A pull-down always goes to the network and skips the
 * cache.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.lover.adapter.gift.VgiftRankAdapter;
import com.selvolio.needu.module.lover.constant.RankType;
import com.selvolio.needu.module.lover.model.SocialRank;

import java.util.List;

/**
 * 各类礼物排行榜
 */
public class FragmentVgiftRankChild extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener {

    private VgiftRankAdapter adapter;

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;

    private CacheHelper cache = CacheHelper.getInstance();

    /**
     * Used when there are no arguments; a bundle without the key gives 0 instead.
     */
    private int rankType = RankType.treasure.code;
    private List<SocialRank> rankList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_request_matching;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        // Arguments are read before the list is set up because the adapter is given rankType when
        // it is built.
        readArguments();
        setupListView(contentView);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The key matches the one the parent pager adapter writes in getItem.
        rankType = bundle.getInt("bbs_main_vgift_rank", 0);
        setUmPageInfo(getClass().getName() + "_" + rankType);
    }

    @SuppressLint({ "ClickableViewAccessibility" })
    private void setupListView(View in) {
        refreshLayout = in.findViewById(R.id.refresh_view);
        refreshLayout.setRefreshListener(this);
        refreshLayout.setUseFooter(false);
        listView = in.findViewById(R.id.requestmatching_list);
        adapter = new VgiftRankAdapter(mActivity);
        adapter.setRankType(rankType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        loadRankList();
    }

    /**
     * 获取排行榜列表（缓存有效期内直接使用缓存）
     */
    private void loadRankList() {
        // 900000 ms is 15 minutes; the key is the category id, e.g. BbsSection.treasureRank.code
        // for the treasure type.
        rankList = cache.loadCacheWithin(rankCategoryId(), new TypeReference<List<SocialRank>>() {
        }, 900000L);
        if (rankList == null || rankList.size() == 0) {
            fetchRankList(false);
        } else {
            refreshList();
        }
    }

    /**
     * 网络获取排行榜列表
     */
    private void fetchRankList(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath(requestAction());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The parsed list is shown first and then stored as a JSON string under the same
                // category id that loadRankList reads from.
                rankList = JSONObject.parseObject(response.getString("data"),
                    new TypeReference<List<SocialRank>>() {
                    });
                refreshList();
                cache.saveCache(rankCategoryId(), JSONObject.toJSONString(rankList));
                // Ends the indicator with state 1 after any successful fetch, including the first
                // one from onLoad; failures end it with 2 and keep the current list.
                refreshLayout.startRefresh(1);
            }

            @Override
            public void onFail(JSONObject resp, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                refreshLayout.startRefresh(2);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * Four rank types map to their request paths; any other type gives a null path.
     */
    private String requestAction() {
        if (rankType == RankType.treasure.code) {
            return "virgift.top.send";
        } else if (rankType == RankType.charm.code) {
            return "virgift.top.receive";
        } else if (rankType == RankType.alltreasure.code) {
            return "virgift.total.top.send";
        } else if (rankType == RankType.allcharm.code) {
            return "virgift.total.top.receive";
        }
        return null;
    }

    private String refreshKey() {
        return "pref_vgiftrank_list_refresh_day" + rankCategoryId();
    }

    /**
     * 获取排行榜分类id
     */
    private int rankCategoryId() {
        // Any other rank type gives 0, so such types share one cache entry.
        if (rankType == RankType.treasure.code) {
            return BbsSection.treasureRank.code;
        } else if (rankType == RankType.charm.code) {
            return BbsSection.charmRank.code;
        } else if (rankType == RankType.alltreasure.code) {
            return BbsSection.allTreasureRank.code;
        } else if (rankType == RankType.allcharm.code) {
            return BbsSection.allCharmRank.code;
        }
        return 0;
    }

    /**
     * 初始化刷新列表
     */
    private void refreshList() {
        // A null or empty list shows the no-data toast, and the adapter is still given it.
        if (rankList == null || rankList.size() == 0) {
            showToast(getString(R.string.tips_no_data));
        } else {
            hideExtendView();
        }
        adapter.setData(rankList);
    }

    /**********************************************下拉刷新，下拉加载**********************************************************/
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        fetchRankList(false);
        // The toast is shown as soon as the request is sent, before any response.
        CommonUtils.showToast(mActivity.getResources().getString(R.string.one_hour_update));
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

}
