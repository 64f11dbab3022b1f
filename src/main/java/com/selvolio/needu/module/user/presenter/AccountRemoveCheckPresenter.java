/*
 * Asks the server whether the current account can be removed and passes two flags to the held
 * SimpleTogglePresenter. The constructor registers this object with that collaborator through
 * setPresenter, so it is wired up before checkAccountRemoval can be called. start and stop do
 * nothing.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.SimpleToggleContract;

public class AccountRemoveCheckPresenter implements SimpleToggleContract.SimpleToggleView {

    private SimpleToggleContract.SimpleTogglePresenter view;

    public AccountRemoveCheckPresenter(SimpleToggleContract.SimpleTogglePresenter view) {
        this.view = view;
        // Registration happens here and nowhere else, so each new collaborator needs a new
        // instance of this class.
        this.view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void checkAccountRemoval() {
        RequestParams params = new RequestParams();
        params.setPath("user.remove.check");
        RequestManager.getInstance().send(params, new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                JSONObject checkJsonObj = response.getJSONObject("data");
                // When the response has no data object, setState is not called and the view keeps
                // whatever state it already shows.
                if(checkJsonObj != null){
                    // A missing key counts as false because containsKey guards each read. For
                    // example, {"checkAccount":true} gives setState(true, false).
                    boolean isCheckAccount = checkJsonObj.containsKey("checkAccount")
                            && checkJsonObj.getBooleanValue("checkAccount");
                    boolean isCheckLogin = checkJsonObj.containsKey("checkLogin")
                            && checkJsonObj.getBooleanValue("checkLogin");
                    view.setState(isCheckAccount, isCheckLogin);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A failure only shows the server message and does not call setState.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
