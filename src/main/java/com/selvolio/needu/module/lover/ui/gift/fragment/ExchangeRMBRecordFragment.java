/*
 * Shows the user's exchange history in a pull-to-refresh list with the footer switched off, so
 * only pull-down is offered. On first creation the list and adapter are set up, then the records
 * are fetched from the "bean.exchange.history" path with the loading flag on. Each later pull-down
 * fetches again with the flag off. A successful response replaces the whole list and ends the
 * pull-down indicator; a failure shows the server message and leaves the old rows in place.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.text.TextUtils;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.lover.adapter.gift.ExRecordAdapter;
import com.selvolio.needu.module.lover.model.ExRecordItem;

import java.util.List;

/**
 * 兑换记录
 */
public class ExchangeRMBRecordFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableListView pullableListView;

    private ExRecordAdapter recordAdapter;
    private List<ExRecordItem> records;
    /**
     * Never reassigned in this class, so the "down" branch in onSuccess always runs and each
     * response replaces records.
     */
    private String refreshMode = "down";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_rmb_record;
    }

    @Override
    protected void setupOnFirstCreate() {
        setupListView();
        loadInitialData();
    }

    @Override
    protected void initViews() {

    }

    private void setupListView() {
        //刷新
        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setUseFooter(false);
        // records is still null here; rows arrive later through setItems once a response is
        // parsed.
        recordAdapter = new ExRecordAdapter(mActivity, records);
        pullableListView.setAdapter(recordAdapter);
    }

    /**
     * 初始化数据
     */
    private void loadInitialData() {
        fetchRecords(true);
    }

    private void fetchRecords(boolean useLoading) {
        RequestParams params = new RequestParams();
        params.setPath("bean.exchange.history");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                List<ExRecordItem> list = JSONObject.parseObject(response.getString("data"),
                    new TypeReference<List<ExRecordItem>>() {
                    });
                if (TextUtils.equals(refreshMode, "down")) {
                    records = list;
                    // Ends the pull-down indicator with state 1 on success; onFail ends it with 2.
                    pullToRefreshLayout.startRefresh(1);
                }
                // A null or empty list shows the no-data toast instead of hiding the extra view,
                // but the adapter is still handed the list below.
                if (records == null || records.isEmpty()) {
                    showToast(getString(R.string.tips_no_data));
                } else {
                    hideExtendView();
                }
                recordAdapter.setItems(records);
            }

            @Override
            public void onFail(JSONObject resp, int code, String msg) {
                CommonUtils.showToast(msg);
                // The previous records are kept; only the indicator is ended, with state 2.
                pullToRefreshLayout.startRefresh(2);
            }
        }.useLoading(useLoading).useDependContext(true, this));
    }

    /**
     * 刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        fetchRecords(false);
    }

    /**
     * 加载更多
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {

    }

}
