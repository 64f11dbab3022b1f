/*
 * Serves an invite screen. It loads the invite income list and the invited user list with an id
 * cursor, fetches the invite info, and reports a share event to a stats endpoint. All results and
 * errors go to the held InvitePresenter collaborator, which also supplies the lists already shown
 * so they can be used for paging. The constructor registers this object through setPresenter. None
 * of these requests calls useLoading.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.InviteContract;
import com.selvolio.needu.module.user.model.InviteIncomeInfo;
import com.selvolio.needu.module.user.model.InviteInfo;

import java.util.List;

public class InvitePresenter implements InviteContract.InviteView {

    private InviteContract.InvitePresenter view;

    public InvitePresenter(InviteContract.InvitePresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Cursor paging by id: "up" with a non-empty getIncomeList() sends the last item's id.
     * Otherwise "0" asks for the start. The result goes to showIncomeList.
     */
    @Override
    public void loadIncomeList(final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("invite.income.list");
        // getIncomeList is called up to four times here, so it needs to return the same list each
        // time. For example, shown ids 10, 11 and 12 send id "12", while "down" sends "0" whatever
        // is shown.
        if(TextUtils.equals(direction, "up") && view.getIncomeList()!= null
                && !view.getIncomeList().isEmpty()) {
            final InviteIncomeInfo info = view.getIncomeList().get(view.getIncomeList().size() -1);
            params.putParam("id", "" + info.getId());
        }else{
            params.putParam("id" , "0");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The data field is parsed as a JSON array of InviteIncomeInfo and passed to
                // showIncomeList.
                List<InviteIncomeInfo> list = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<InviteIncomeInfo>>() {});
                view.showIncomeList(list);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // After the toast, the server error code and message are passed to onRequestError.
                view.onRequestError(errorcode , msg);
            }
        }.useDependContext(true , view.getMContext()));
    }

    /**
     * Same id cursor, but it reads the last item of getUserList() and hands the result to
     * showUserList.
     */
    @Override
    public void loadUserList(final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("invite.user.list");
        if(TextUtils.equals(direction, "up") && view.getUserList()!= null
                && !view.getUserList().isEmpty()) {
            // The user list is also typed as InviteIncomeInfo, both for reading the cursor and for
            // parsing the result.
            final InviteIncomeInfo info = view.getUserList().get(view.getUserList().size() -1);
            params.putParam("id", "" + info.getId());
        }else{
            params.putParam("id" , "0");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                List<InviteIncomeInfo> list = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<InviteIncomeInfo>>() {});
                view.showUserList(list);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // This list reports errors through onLoadError, not through onRequestError as the
                // income list does.
                view.onLoadError(errorcode, msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadInviteInfo() {
        RequestParams params = new RequestParams();
        params.setPath("invite.code");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The data field is mapped to a single InviteInfo object.
                InviteInfo info = JSONObject.parseObject(response.getString("data"), InviteInfo.class);
                view.showInviteInfo(info);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A failure only shows a toast, and showInviteInfo is not called.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void reportShare() {
        RequestParams params = new RequestParams();
        params.setPath("system.stat.keystat");
        // Sends the fixed statval "1" under the type invite_income_share.
        params.putParam("statval" , "1");
        params.putParam("type" , "invite_income_share");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            // Both callbacks are empty, so neither the view nor the user learns whether the report
            // succeeded.
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {

            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {

            }
        }.useDependContext(true, view.getMContext()));
    }
}
