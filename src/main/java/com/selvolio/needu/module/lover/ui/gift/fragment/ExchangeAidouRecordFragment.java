/*
 * Shows the paged record list for diamond.exchange.record with pull-to-refresh. refreshMode
 * chooses the kind of load: "down" asks for page 1 and replaces the list, while "up" asks for page
 * + 1 and appends. page only advances when a next page comes back non-empty. Each response sends
 * an outcome code to the refresh layout and hands the current list to the adapter.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.text.TextUtils;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.lover.adapter.gift.ExchangeAidouRecordAdapter;
import com.selvolio.needu.module.lover.model.ExAidouRecordItem;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAidouRecordFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @BindView(R.id.list_view)
    PullableListView pullableListView;

    private ExchangeAidouRecordAdapter adapter;
    private List<ExAidouRecordItem> records = new ArrayList<>();
    /**
     * The callbacks read this field when the response arrives, not when the request was sent, so
     * it decides how a pending response is merged.
     */
    private String refreshMode = "down";

    public static final int INITIAL_PAGE = 1;
    /**
     * Number of the last page merged into records. For example, at page 3 a load-more asks for 4
     * and, if that page has rows, page becomes 4.
     */
    private int page = INITIAL_PAGE;


    /**
     * 加载首屏数据
     */
    @Override
    protected void setupOnFirstCreate() {
        initList();
        loadFirstPage();
    }

    private void initList() {
        pullToRefreshLayout.setRefreshListener(this);

        adapter = new ExchangeAidouRecordAdapter(mActivity);
        pullableListView.setAdapter(adapter);

    }

    private void loadFirstPage() {
        loadRecords(true);
    }

    /**
     * 请求某一页的数据
     */
    private void loadRecords(final boolean useLoading) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("diamond.exchange.record").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);

        // A pull-down always restarts from the first page, whatever page is.
        if (TextUtils.equals(refreshMode, "down")) {
            requestParams.putParam("page", String.valueOf(INITIAL_PAGE));
        } else {
            requestParams.putParam("page", String.valueOf(page+1));
        }

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) {
                JSONObject data = response.getJSONObject("data");

                // This local list shadows the field, so the field is reached through the qualified
                // this below.
                List<ExAidouRecordItem> records = JSONObject.parseArray(data.getString("diamond_record"), ExAidouRecordItem.class);

                if (TextUtils.equals("down", refreshMode)) {
                    page = INITIAL_PAGE;
                    // Replaces the whole list; this can set the field to null when the response
                    // has no diamond_record.
                    ExchangeAidouRecordFragment.this.records = records;
                    pullToRefreshLayout.startRefresh(1);
                } else {
                    // An empty or null next page keeps page unchanged and reports code 5 instead
                    // of 1.
                    if (records == null || records.isEmpty()) {
                        pullToRefreshLayout.startLoad(5);
                    } else {
                        // Needed because a previous pull-down may have left the field null.
                        if (ExchangeAidouRecordFragment.this.records == null) {
                            ExchangeAidouRecordFragment.this.records = new ArrayList<>();
                        }
                        page++;
                        ExchangeAidouRecordFragment.this.records.addAll(records);
                        pullToRefreshLayout.startLoad(1);
                    }
                }

                // Shows a no-data toast whenever the merged list is empty or null, even after a
                // successful request.
                if (ExchangeAidouRecordFragment.this.records == null || ExchangeAidouRecordFragment.this.records.isEmpty()) {
                    showToast(getString(R.string.tips_no_data));
                } else {
                    hideExtendView();
                }

                adapter.setData(ExchangeAidouRecordFragment.this.records);
            }

            @Override
            public void onFail(JSONObject response, int errorNo, String errorMsg) {
                CommonUtils.showToast(errorMsg);
                // On failure both page and records stay unchanged; only the code 2 is sent to
                // whichever action was in progress.
                if (TextUtils.equals("down", refreshMode)) {
                    pullToRefreshLayout.startRefresh(2);
                } else {
                    pullToRefreshLayout.startLoad(2);
                }
            }
        }.useLoading(useLoading).useDependContext(true, this));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Sets the mode before the request so the callback treats the response as a fresh first
        // page.
        refreshMode = "down";
        loadRecords(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Sets the mode before the request so the callback appends to the existing list.
        refreshMode = "up";
        loadRecords(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_aidou_record;
    }

    @Override
    protected void initViews() {

    }
}
