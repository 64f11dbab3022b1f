package com.selvolio.needu.module.lover.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.common.listener.ItemClickCallback;
import com.selvolio.needu.module.lover.adapter.RequestMatchingAdapter;
import com.selvolio.needu.module.lover.model.RequestMatchingInfo;
import com.selvolio.needu.module.lover.model.RequestMatchingResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the desire matching screen: the users of the sex given in the "sex" argument who
 * asked to be matched, paged by pull to refresh and load more. A row's button accepts the match.
 */
public class RequestMatchingFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        ItemClickCallback {

    private PullToRefreshLayout refreshLayout;
    private RequestMatchingAdapter adapter;
    private final List<RequestMatchingInfo> requests = new ArrayList<>();
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_request_matching, container, false);
            refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
            refreshLayout.setRefreshListener(this);
            adapter = new RequestMatchingAdapter(mActivity, requests);
            adapter.setItemClickCallback(this);
            ((ListView) contentView.findViewById(R.id.requestmatching_list)).setAdapter(adapter);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    protected void loadData() {
        loadRequests(true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadRequests(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadRequests(false);
    }

    private int getSex() {
        return getArguments() == null ? 0 : getArguments().getInt("sex");
    }

    /**
     * A refresh asks for page 1 and replaces the list; load more asks for the next page and
     * appends it. An empty next page finishes the load with 5 (no more data).
     */
    private void loadRequests(final boolean refresh) {
        RequestParams params = new RequestParams();
        params.setPath("desireForMatch.list");
        params.putParam("sex", String.valueOf(getSex()));
        params.putParam("page", String.valueOf(refresh ? 1 : page + 1));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                RequestMatchingResponse data = JSONObject.parseObject(response.getString("data"),
                        RequestMatchingResponse.class);
                List<RequestMatchingInfo> list = data == null ? null : data.getUser_list();
                boolean empty = list == null || list.isEmpty();
                if (refresh) {
                    requests.clear();
                    page = 1;
                } else if (!empty) {
                    page++;
                }
                if (!empty) {
                    requests.addAll(list);
                }
                adapter.setData(requests);
                if (refresh) {
                    refreshLayout.refreshFinish(1);
                } else {
                    refreshLayout.loadMoreFinish(empty ? 5 : 1);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                if (refresh) {
                    refreshLayout.refreshFinish(2);
                } else {
                    refreshLayout.loadMoreFinish(2);
                }
            }
        }.useDependContext(true, RequestMatchingFragment.this));
    }

    /**
     * The row's button accepts the requester's match; the row leaves the list once it is done.
     */
    @Override
    public void onItemClickCallback(View view, Integer position) {
        if (position == null || position < 0 || position >= requests.size()) {
            return;
        }
        final RequestMatchingInfo request = requests.get(position);
        RequestParams params = new RequestParams();
        params.setPath("desireForMatch.acceptMatch");
        params.putParam("uid", request.getUid());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                requests.remove(request);
                adapter.setData(requests);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, RequestMatchingFragment.this));
    }
}
