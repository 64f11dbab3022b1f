/*
 * Lists virtual gift records of one type, read from the "vgift_type" argument, with pull-down
 * refresh and pull-up paging. Each request goes to the "virgift.send.record" path on a custom host
 * group with the type and a page_id. Pull-down sends "0" and replaces the list; pull-up sends the
 * cursor from the last response and appends to it. onRefresh or onLoadMore sets refreshMode before
 * each fetch, and the success and failure handlers read it to choose between replace and append
 * and to pick which indicator to end. The content view is inflated once and reused, so an existing
 * list is shown again without a request.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.lover.adapter.gift.VgiftDetailAdapter;
import com.selvolio.needu.module.lover.constant.VirtualGiftRecordType;
import com.selvolio.needu.module.lover.model.VgiftsDetailColl;
import com.selvolio.needu.module.lover.model.VgiftsDetailInfo;
import com.selvolio.needu.module.lover.model.VgiftsDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟礼物 -- 虚拟礼物详情
 */
public class FragmentVgiftDetail extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Null until the first successful response; a pull-down sets it back to null when the response
     * cannot be parsed into a result.
     */
    private List<VgiftsDetailInfo> giftList;
    private PullToRefreshLayout refreshLayout;
    private PullableListView vgiftListView;
    private VgiftDetailAdapter adapter;
    private BackToTopView backToTop;
    private TextView valueView;
    private TextView countView;
    private View headerView;
    /**
     * Paging cursor for load-more. It is overwritten by the page_id of every response; a zero
     * means no further page.
     */
    private int pageId;
    /**
     * Either "down" or "up". It starts as "down", so the first fetch from showDataOrFetch sends
     * page_id 0 and replaces the list.
     */
    private String refreshMode = "down";
    /**
     * Stays 0 when there are no arguments or no "vgift_type" key; it is sent as the "type"
     * parameter and passed to the adapter.
     */
    private int vgiftType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView binds the adapter and fetches, so both see
        // the right type.
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        vgiftType = bundle.getInt("vgift_type", 0);
        // The type is appended to the page name, e.g. type 2 gives the class name followed by
        // "_2", so each type is tracked apart.
        setUmPageInfo(getClass().getName() + "_" + vgiftType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding and loading happen only on the first call; later calls reuse the same
        // view and its rows.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_vgiftdetail, container, false);
            bindViews(contentView);
            showDataOrFetch();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned; adding it while still attached throws IllegalStateException.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void bindViews(View view) {
        this.refreshLayout = view.findViewById(R.id.refresh_view);
        this.refreshLayout.setRefreshListener(this);
        this.vgiftListView = view.findViewById(R.id.vgiftdetail_list_view);
        this.backToTop = view.findViewById(R.id.to_top);
        this.backToTop.setListViewToTop(this.vgiftListView, 0);

        ImageScrollListener imgScrollListener = new ImageScrollListener(this.mActivity, false, true);
        this.vgiftListView.addExtOnScrollListener(imgScrollListener);

        // giftList is usually still null here; rows are supplied later through setItems.
        this.adapter = new VgiftDetailAdapter(getActivity(), this.giftList);
        this.adapter.setType(vgiftType);
        this.vgiftListView.setAdapter(adapter);
    }

    private void showDataOrFetch() {
        // Fetches when there is nothing to show; otherwise it just hands the existing rows to the
        // adapter.
        if (giftList == null || giftList.isEmpty()) {
            fetchRecords(false);
        } else {
            adapter.setItems(giftList);
        }
    }

    private void renderResponse(VgiftsDetailResponse response) {
        if (response.getList() == null || response.getList().isEmpty()) {
            vgiftListView.removeHeaderView(headerView);
            return;
        }

        VgiftsDetailColl detailCol = response.getCollect();
        if (detailCol == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        if (vgiftType == VirtualGiftRecordType.systemvgift.code) {
            valueView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        } else {   //显示 共***份  总价值：***
            if (detailCol.getTotal_gift_amt() > 0) {
                countView.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("共 ");
                builder.append(String.valueOf(detailCol.getTotal_gift_amt()));
                builder.append(" 份");
                builder.setSpan(new RelativeSizeSpan(1.7f), 1,
                    builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_qv)), 1,
                    builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countView.setText(builder);
            } else {
                countView.setVisibility(View.GONE);
            }
            if (detailCol.getTotal_value() > 0) {
                valueView.setVisibility(View.VISIBLE);
                valueView.setText("总价值：" + detailCol.getTotal_value());
                if (vgiftType == VirtualGiftRecordType.sendvgift.code) {
                    valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xad, 0);
                } else {
                    valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_diamond, 0);
                }
            } else {
                valueView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络获取虚拟礼物明细列表
     */
    private void fetchRecords(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.send.record")
            .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // Worked case: if the last response carried page_id 5, a pull-up sends "5", while a
        // pull-down always sends "0" and starts again from the first page.
        if (TextUtils.equals(refreshMode, "up")) {
            params.putParam("page_id", String.valueOf(pageId));
        } else {
            params.putParam("page_id", "0");
        }
        params.putParam("type", String.valueOf(vgiftType));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                VgiftsDetailResponse result = JSONObject.parseObject(response.getString("data"), VgiftsDetailResponse.class);
                if (result != null) {
                    // The cursor is taken from every parsed response, pull-down included, so a
                    // later pull-up continues after the refreshed first page.
                    pageId = result.getPage_id();
                }

                if (TextUtils.equals(refreshMode, "down")) {
                    giftList = result != null ? result.getList() : null;
                    refreshLayout.startRefresh(1);
                } else if (TextUtils.equals(refreshMode, "up")) {
                    // An empty or missing page leaves the list as it is and ends loading with
                    // state 5, the same state onLoadMore uses when there is no further page.
                    if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                        if (giftList == null) {
                            giftList = new ArrayList<>();
                        }
                        giftList.addAll(result.getList());
                        refreshLayout.startLoad(1);
                    } else {
                        refreshLayout.startLoad(5);
                    }
                }

                // Checked in both modes, after the list has been replaced or extended.
                if (giftList == null || giftList.isEmpty()) {
                    showToast(getString(R.string.tips_no_data));
                } else {
                    hideExtendView();
                }

                adapter.setItems(giftList);
            }

            @Override
            public void onFail(JSONObject response, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // Ends whichever indicator matches the current mode with state 2; the rows already
                // shown are kept.
                finishRefresh(2);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    private void finishRefresh(int moreState) {
        if (TextUtils.equals(refreshMode, "down")) {
            refreshLayout.startRefresh(moreState);
        } else if (TextUtils.equals(refreshMode, "up")) {
            refreshLayout.startLoad(moreState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**********************************************下拉刷新，下拉加载**********************************************************/
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //从第一页开始
        refreshMode = "down";
        fetchRecords(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //加载更多
        refreshMode = "up";
        // With a zero cursor and rows already shown, load-more ends at once with state 5 and sends
        // nothing; if the list is empty it still fetches, sending the cursor as it stands.
        if (pageId == 0 && giftList != null && !giftList.isEmpty()) {
            refreshLayout.startLoad(5);
            return;
        }
        fetchRecords(false);
    }

    @Override
    protected void loadData() {

    }
}
