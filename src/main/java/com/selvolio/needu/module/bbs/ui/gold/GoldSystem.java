/*
 * Shows the signed-in user's gold balance in a list header above a paged list of gold records, all
 * loaded through the "user.gold.list" request. A refresh fetches the first page, replaces the
 * list, and shows the balance from the response's "coll" field. Load-more asks for records after
 * the datetime of the last row held and appends them. Both gestures go through requestData, and
 * the loadMode field tells the shared response handler whether to replace or append.
 */
package com.selvolio.needu.module.bbs.ui.gold;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.GoldRecordAdapter;
import com.selvolio.needu.module.bbs.model.GoldSystemInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.BackToTopView;

import java.util.ArrayList;
import java.util.List;

public class GoldSystem extends BaseActivity implements
                                            View.OnClickListener,
                PullToRefreshLayout.OnRefreshListener {

  private HeaderBar        titleBar;
  private PullToRefreshLayout refreshLayout;
  private PullableListView    listView;
  private View                headerView;
  private TextView            goldCountView, earnWayView;
  private GoldRecordAdapter   adapter;
  private BackToTopView       backToTop;
  /**
   * Starts as an empty list, so the first loadData always sends a request.
   */
  private List<GoldSystemInfo> goldList = new ArrayList<GoldSystemInfo>();
  /**
   * Sent to the server as the "type" parameter. "down" means refresh, and the value set in
   * onLoadMore means append.
   */
  private String              loadMode = "down";
  /**
   * Balance text from the last response's "coll" field, read by showGoldCount.
   */
  private String              collectText;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_goldsystem;
  }

  @Override
  protected void init() {
    setUmPageInfo(getClass().getName());
    initViews();
    loadData();
  }

  private void initViews() {
    titleBar = new HeaderBar(findViewById(R.id.head));
    titleBar.setTitle(R.string.game_gold);
    titleBar.setLeftClickListener(this);
    refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
    refreshLayout.setRefreshListener(this);
    listView = (PullableListView) findViewById(R.id.list_view);
    // The header starts hidden and only becomes visible once a refresh has produced the balance.
    if (headerView == null) {
      headerView = LayoutInflater.from(this)
          .inflate(R.layout.head_goldsystem, listView, false);
      headerView.setVisibility(View.GONE);
      listView.addHeaderView(headerView);
    }
    backToTop = (BackToTopView) findViewById(R.id.to_top);
    backToTop.setListViewToTop(listView, 0);
    listView.addExtOnScrollListener(new ImageScrollListener(this, false,
                                                            true));

    adapter = new GoldRecordAdapter(this, goldList);
    listView.setAdapter(adapter);
    goldCountView = (TextView) headerView
        .findViewById(R.id.goldsystem_goldacount);
    earnWayView = (TextView) headerView
        .findViewById(R.id.goldsystem_earn_goldcoin_way);
    earnWayView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    earnWayView.getPaint().setAntiAlias(true);
    earnWayView.setTextColor(getResources().getColor(R.color.cambridge_blue));
  }

  private void loadData() {
    if (goldList == null || goldList.isEmpty()) {
      requestData(true);
    } else {
      adapter.setGoldRecords(goldList);
    }
  }

  private void requestData(boolean showLoading) {
    // Without a signed-in uid nothing is sent, so the refresh or load gesture is never finished by
    // this path.
    if (UserSession.userUid <= 0) {
      return;
    }
    RequestParams params = new RequestParams();
    params.setPath("user.gold.list");
    params.putParam("uid", UserSession.userUid + "").putParam("type", loadMode);
    // For load-more, the datetime of the last record held is sent as the cursor in "extra". If no
    // records are held, no "extra" is sent at all; a refresh always sends an empty "extra".
    if (TextUtils.equals("", loadMode)) {
      if (goldList != null && goldList.size() > 0) {
        params.putParam("extra", String.valueOf(goldList.get(goldList.size() - 1).getDatetime()));
      }
    } else {
      params.putParam("extra", "");
    }
    RequestManager.getInstance().send(
        params,
        new JsonResponseHandler() {

          @Override
          public void onSuccess(JSONObject json, Object tag)
              throws Exception {
            List<GoldSystemInfo> datas = JSONObject.parseObject(
                json.getString("list"),
                new TypeReference<List<GoldSystemInfo>>() {
                });
            // Stored before the branch below, because showGoldCount reads it on refresh.
            collectText = json.getString("coll");
            if (TextUtils.equals("down", loadMode)) {
              // The balance header is updated only on refresh, not when more records are appended.
              showGoldCount();
              goldList = datas;
              refreshLayout.startRefresh(1);
            } else if (TextUtils.equals("", loadMode)) {
              if (datas != null && !datas.isEmpty()) {
                if (goldList == null) {
                  goldList = new ArrayList<GoldSystemInfo>();
                }
                goldList.addAll(datas);
                refreshLayout.startLoad(1);
              } else {
                refreshLayout.startLoad(5);
              }
            }
            // An empty result switches to the no-data view instead of the list.
            if (goldList == null || goldList.size() == 0) {
              showExtendView(getString(R.string.tips_no_data));
            } else {
              showContentView();
            }
            adapter.setGoldRecords(goldList);
          }

          @Override
          public void onFail(JSONObject json, int code, String desc)
              throws Exception {
            CommonUtils.showToast(desc);
            finishRefresh(2);
          }
        }.useDependContext(true, GoldSystem.this).useLoading(showLoading));
  }

  /**
   * Builds the label followed by the amount. Both spans run from the end of the label to the end
   * of the text, so only the amount is enlarged 1.8 times and coloured. For example, with a
   * 4-character label and amount "120", the spans cover indices 4 to 7.
   */
  private void showGoldCount() {
    headerView.setVisibility(View.VISIBLE);
    String target = getResources().getString(R.string.game_gold);
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
    spanBuilder.append(target);
    spanBuilder.append(String.valueOf(collectText));
    spanBuilder.setSpan(new RelativeSizeSpan(1.8f), target.length(),
                        spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanBuilder.setSpan(
        new ForegroundColorSpan(
            getResources().getColor(R.color.main_bg_color)),
        target.length(), spanBuilder.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    goldCountView.setText(spanBuilder);
    // The earn-gold link becomes clickable only after the header has been filled by a successful
    // refresh.
    earnWayView.setOnClickListener(this);
  }

  private void finishRefresh(int type) {
    // Returns early if the refresh layout is missing, before it is used.
    if (refreshLayout == null) {
      return;
    }
    if (TextUtils.equals("down", loadMode)) {
      refreshLayout.startRefresh(type);
    } else if (TextUtils.equals("", loadMode)) {
      refreshLayout.startLoad(type);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // The title bar's back button is routed here through setLeftClickListener(this).
    case R.id.left_btn:
      PageStack.finishPage(this);
      break;
    case R.id.goldsystem_earn_goldcoin_way:
      String vipPayCenterWebUrl = "";
      if (TextUtils.isEmpty(vipPayCenterWebUrl)) {
        return;
      }
      PageStack.openBrowser(this, vipPayCenterWebUrl);
      break;
    }
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    loadMode = "down";
    requestData(false);
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    loadMode = "";
    requestData(false);
  }

}
