/*
 * Loads the current user's block list page by page and removes users from it. Each request goes
 * through RequestManager, and each result is pushed into the held UserListPresenter. The
 * constructor registers this object with that collaborator through setPresenter. Paging uses the
 * create_date of the last user the caller already shows, so this class keeps no page counter.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.UserListContract;

import java.util.List;

public class BlackListPresenter implements UserListContract.UserListView{

    private UserListContract.UserListPresenter view;

    public BlackListPresenter(UserListContract.UserListPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadUsers(boolean showLoading, final String direction, List<User> users) {
        RequestParams params = new RequestParams();
        params.setPath("user.black.list");
        params.putParam("uid", UserSession.getUidString());
        // Only an "up" load with users already shown sends a cursor. For example, three shown
        // users send the third user's create_date as extra. Any other direction, or a null or
        // empty list, sends an empty extra, which asks for the list from its start.
        if(TextUtils.equals(direction, "up") && users!= null && !users.isEmpty()){
            params.putParam("extra", users.get(users.size()-1).getCreate_date());
        }else{
            params.putParam("extra", "");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The data field is parsed as a JSON array of User and then appended through
                // addUsers.
                List<User> list = JSONObject.parseObject(response.getString("data"), new TypeReference<List<User>>(){});
                view.addUsers(list);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // A failure is reported to the view through onUsersLoadFailed as well as shown as
                // a toast.
                view.onUsersLoadFailed();
            }
        }.useDependContext(true, this.view.getActivity()).useLoading(showLoading));
    }

    @Override
    public void stop() {

    }

    @Override
    public void unblockUser(String uid, final int position) {
        RequestParams params = new RequestParams();
        params.setPath("user.remove.black");
        params.putParam("black_uid", uid );
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // position is the index captured when unblockUser was called. The row is removed
                // only after the server confirms, so a failed unblock only shows the toast.
                view.removeUser(position);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, this.view.getActivity()).useLoading(true));
    }
}
