/*
 * Shows one gold leaderboard inside a paged list, loading from a cache first and otherwise from
 * the "multiplayer.gold.top" request. The hosting activity passes the rank type as an argument,
 * and that type picks both the request's "type" value and the cache key. Pull-to-refresh replaces
 * the list and resets the page counter, and load-more appends the next page. Each successful
 * response is written back to the cache, and its time is stored under a key per rank type.
 */
package com.selvolio.needu.module.bbs.ui.gold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.type.BbsRankType;
import com.selvolio.needu.module.bbs.model.GoldRankInfo;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.widget.BackToTopView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FragmentGoldRank extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

  private com.selvolio.needu.module.bbs.adapter.GoldRankAdapter adapter;
  private PullToRefreshLayout  refreshLayout;
  private PullableListView     listView;
  private BackToTopView        backToTop;
  private BaseActivity         activity;
  /**
   * Rows given to the adapter. This is null until the cache or a response fills it; refresh
   * replaces it and load-more appends to it.
   */
  private List<GoldRankInfo>      rankList;
  /**
   * Defaults to the all-rank code until readArguments overrides it from the "gold_rank_type"
   * argument.
   */
  private int                  rankType     = BbsRankType.allrank.code;
  private CacheHelper          dataCache    = CacheHelper.getInstance();
  private static final int     FIRST_PAGE   = 1;
  /**
   * "down" means refresh. onLoadMore switches it to the load-more value, and both the response
   * handler and finishRefresh branch on it.
   */
  private String               loadMode     = "down";
  // 当前页面页数
  private int                  pageIndex    = FIRST_PAGE;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (BaseActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The view is inflated only once, so the list, adapter and scroll state survive when the pager
    // destroys and recreates the fragment's view.
    if (contentView == null) {
      contentView = inflater.inflate(R.layout.fragment_request_matching,
                                     container, false);
      initViews();
    }
    // A reused view can still be attached to its previous container, and returning it without
    // detaching it first would fail when it is added again.
    ViewGroup parent = (ViewGroup) contentView.getParent();
    if (parent != null) {
      parent.removeView(contentView);
    }
    return contentView;
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args == null) {
      return;
    }
    // The current value is the fallback, so a bundle without the key keeps the all-rank default.
    rankType = args.getInt("gold_rank_type", rankType);
    setUmPageInfo(getClass().getName() + "_" + rankType);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are read here, before onCreateView, so the adapter built in initViews already
    // receives the right rankType.
    readArguments();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    refreshLayout = (PullToRefreshLayout) contentView
        .findViewById(R.id.refresh_view);
    refreshLayout.setAutoLoadWhenBottom(true);
    refreshLayout.setRefreshListener(this);
    listView = (PullableListView) contentView
        .findViewById(R.id.requestmatching_list);
    backToTop = (BackToTopView) contentView.findViewById(R.id.to_top);
    backToTop.setListViewToTop(listView, 0);
    listView.addExtOnScrollListener(new ImageScrollListener(activity, false,
                                                            true));
    adapter = new com.selvolio.needu.module.bbs.adapter.GoldRankAdapter(activity, rankList,
                                                 rankType);
    listView.setAdapter(adapter);
  }

  private void loadRankList() {
    // Cached rows are looked up under the section code from getRankTypeCode; 900000L bounds how
    // old the cache may be. A missing or empty result leads to a network request with the loading
    // indicator shown.
    rankList = dataCache.loadCacheWithin(getRankTypeCode(), new TypeReference<List<GoldRankInfo>>() {
    }, 900000L);
    if (rankList == null || rankList.size() == 0) {
      requestData(true);
    } else {
      adapter.setRankList(rankList);
    }
  }

  /**
   * The "pageSize" parameter carries the page to fetch. A refresh sends 1, and load-more sends
   * pageIndex + 1: after a refresh pageIndex is 1, so the first load-more asks for 2.
   */
  private void requestData(boolean showLoading) {
    RequestParams params = new RequestParams();
    params.setPath("multiplayer.gold.top");
    if (TextUtils.equals(loadMode, "down")) {
      params.putParam("pageSize", String.valueOf(FIRST_PAGE));
    } else {
      params.putParam("pageSize", String.valueOf(pageIndex + 1));
    }
    params.putParam("type", rankType + "");
    RequestManager.getInstance().send(
        params,
        new JsonResponseHandler() {

          @Override
          public void onSuccess(JSONObject json, Object tag)
              throws Exception {
            List<GoldRankInfo> datas = JSONObject.parseObject(
                json.getString("list"),
                new TypeReference<List<GoldRankInfo>>() {
                });
            // On refresh the response replaces the list and the page counter goes back to the
            // first page.
            if (TextUtils.equals("down", loadMode)) {
              pageIndex = FIRST_PAGE;
              rankList = datas;
              refreshLayout.startRefresh(1);
            } else if (TextUtils.equals("", loadMode)) {
              if (datas != null && !datas.isEmpty()) {
                // The counter advances only when rows came back, so an empty page leaves it
                // unchanged and the same page is asked for next time.
                pageIndex++;
                if (rankList == null) {
                  rankList = new ArrayList<GoldRankInfo>();
                }
                rankList.addAll(datas);
                refreshLayout.startLoad(1);
              } else {
                refreshLayout.startLoad(5);
              }
            }
            // Checked after either branch, so an empty leaderboard shows a toast whichever mode
            // produced it.
            if (rankList == null || rankList.size() == 0) {
              showToast(getString(R.string.tips_no_data));
            } else {
              hideExtendView();
            }
            adapter.setRankList(rankList);
            // The whole merged list is cached, including appended pages, under the same key
            // loadRankList reads.
            dataCache.saveCacheAsync(getRankTypeCode(),
                                     JSONObject.toJSONString(rankList));
            MmkvUtils.putLong(getRefreshTimeKey(),
                        System.currentTimeMillis());
          }

          @Override
          public void onFail(JSONObject json, int code, String desc)
              throws Exception {
            CommonUtils.showToast(desc);
            // Ends whichever gesture is active with status 2; the list and cache stay as they
            // were.
            finishRefresh(2);
          }
        }.useDependContext(true, activity).useLoading(showLoading));
  }

  private void finishRefresh(int type) {
    if (TextUtils.equals("down", loadMode)) {
      refreshLayout.startRefresh(type);
    } else if (TextUtils.equals("", loadMode)) {
      refreshLayout.startLoad(type);
    }
  }

  private String getRefreshTimeKey() {
    return "pref_goldrank_list_refresh_day" + getRankTypeCode();
  }

  /**
   * Maps the rank type to its section code, which is used as both the cache key and the suffix of
   * the refresh-time key. An unknown type falls back to 0.
   */
  private int getRankTypeCode() {
    if (rankType == BbsRankType.allrank.code) {
      return BbsSection.goldRank.code;
    } else if (rankType == BbsRankType.winner.code) {
      return BbsSection.goldWinner.code;
    } else if (rankType == BbsRankType.underdog.code) {
      return BbsSection.goldUnderdog.code;
    }
    return 0;
  }

  @Override
  protected void loadData() {
    // Returns early until onCreateView has inflated the view, because loadRankList needs the
    // adapter made in initViews.
    if (contentView == null) {
      return;
    }
    loadRankList();
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    loadMode = "down";
    requestData(false);
    // The all-rank board gets the daily-update message, and every other type gets the hourly one.
    CommonUtils.showToast(activity.getResources().getString(
        rankType == BbsRankType.allrank.code ? R.string.one_day_update
                             : R.string.one_hour_update));
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    loadMode = "";
    requestData(false);
  }

}
