/*
 * Loads a circle's posts page by page and opens a tapped post's detail screen. It is the presenter
 * for a BbsContract view and registers itself with that view when constructed. loadBbsList builds
 * a circle.queryBbspostList request, and its JSON handler parses the response's "list" array into
 * Bbs objects and hands them to showBbs. A failed request shows the server message as a toast. The
 * view's activity is used both as the request context and to launch BBSNoteDetail.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.chat.contract.BbsContract;

import java.util.List;

public class BbsListPresenter implements BbsContract.BbsListener {

    private BbsContract.BbsView view;

    public BbsListPresenter(BbsContract.BbsView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadBbsList(final boolean loading, final String state, final String circleId, List<Bbs> bbsList) {

        final RequestParams params = new RequestParams();
        params.setPath("circle.queryBbspostList").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        params.putParam("circle_id", circleId);
        // Paging is keyed by the last post's id. Only an "up" load with a non-empty current list
        // sends that id as bbsId, so the server continues after it. A refresh, or an "up" on a
        // null or empty list, sends an empty bbsId to start over.
        if (TextUtils.equals(state, "up")&&bbsList != null && !bbsList.isEmpty()) {
            params.putParam("bbsId",String.valueOf(bbsList.get(bbsList.size() - 1).getBbs_id()));
        } else {
            params.putParam("bbsId","");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                List<Bbs> note = JSONObject.parseObject(response.getString("list"), new TypeReference<List<Bbs>>() {
                });
                view.showBbs(note);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getActivity()).useLoading(loading));
    }

    @Override
    public void openBbsDetail(int position, List<Bbs> currentList) {
        if (position < 0){
            return;
        }
        // The post itself is put into the Intent as the "bbs" extra, so the detail screen gets the
        // whole object rather than just its id.
        Bbs bbs  = currentList.get(position);
        if (bbs == null) {
            return;
        }
        Intent intent = new Intent(view.getActivity(), BBSNoteDetail.class);
        intent.putExtra("bbs", bbs);
        view.getActivity().startActivity(intent);
    }
}
