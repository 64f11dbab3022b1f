/*
 * Sends a call-lover request for a target user with a reason text. On success it hands the JSON
 * result to the view; on failure it shows the error text as a toast. The view supplies the source
 * code and the context, and the request shows a loading indicator tied to that context. start and
 * stop hold no logic.
 */
package com.selvolio.needu.module.common.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.config.FriendAddType;
import com.selvolio.needu.module.common.contract.RequestContract.RequestPresenter;
import com.selvolio.needu.module.common.contract.RequestContract.RequestView;

public class LoverCallPresenter implements RequestPresenter {

    private RequestView view;
    
    public LoverCallPresenter(RequestView view){
        this.view = view;
    }
    
    @Override
    public void start() {
        
    }

    @Override
    public void request(String targetUid, String mContent) {
        // An empty or null target id sends nothing and gives the view no callback.
        if(TextUtils.isEmpty(targetUid)){
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.request");
        params.putParam("uid", targetUid).putParam("reason", mContent);

        // Only the chat-room source is passed through; every other source value is sent as 0.
        if(view.getSource() == FriendAddType.chatRoom.code) {
        	params.putParam("source", "" + view.getSource()); // 聊天室添加
        } else {
        	params.putParam("source", "" + 0);
        }
		params.putParam("v", "3.0");
        // The view only hears about success; a failure just shows the server's error message as a
        // toast.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultData, Object o) throws Exception {
                
                view.onResponseSuccess(resultData);
            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                CommonUtils.showToast(error);
            }
        }.useLoading(true).useDependContext(true, view.getViewContext()));
        
    }

    @Override
    public void stop() {
        
    }

}
