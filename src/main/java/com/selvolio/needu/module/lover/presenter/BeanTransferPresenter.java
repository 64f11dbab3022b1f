/*
 * Makes the server calls for the bean transfer screen: loading the user's balance, checking
 * whether transfers are enabled, looking up a recipient by uid and sending beans. Each method
 * builds RequestParams with an API path, sends it through the shared RequestManager, and reports
 * the result to the held contract object, which also supplies the context each request depends on.
 * The constructor calls start(), which does nothing, so no request runs until a caller invokes one
 * of the methods.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.contract.RankCoinContract;
import com.selvolio.needu.module.lover.model.MyCoin;
import com.selvolio.needu.module.lover.model.RankTempUserInfo;

public class BeanTransferPresenter implements RankCoinContract.RankCoinView{

  /**
   * Receives every callback; it is set once in the constructor and never null-checked before use.
   */
  RankCoinContract.RankCoinPresenter view;

  public BeanTransferPresenter(RankCoinContract.RankCoinPresenter view) {
    this.view = view;
    start();
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {

  }

  @Override
  public void loadCoin() {
    RequestParams params = new RequestParams();
    // Unlike the other three requests, this one makes no setGroup call.
    params.setPath("virgift.my.asserts");
    RequestManager.getInstance().send(params, new JsonResponseHandler() {
      @Override
      public void onSuccess(JSONObject response, Object obj) throws Exception {
        // The balance is read from the "data" field as a JSON string and parsed into MyCoin.
        MyCoin myCoin = JSONObject.parseObject(response.getString("data"),MyCoin.class);

        view.showCoin(myCoin);
      }

      @Override
      public void onFail(JSONObject response, int errorType, String msg) throws Exception {
        // On failure the server message is shown as a toast, and the view gets no callback.
        CommonUtils.showToast(msg);
      }
    }.useLoading(true).useDependContext(true, view.getMContext()));
  }

  @Override
  public void sendBeans(String uid,String coin) {
    RequestParams params=new RequestParams();
    params.setPath("virgift.Bean_transfer.send").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);
    // Both values become strings through ""+, so a null uid or amount is sent as the text "null".
    params.putParam("to_uid",""+uid).putParam("amount",""+coin);
    RequestManager.getInstance().send(params, new JsonResponseHandler() {
      @Override
      public void onSuccess(JSONObject response, Object obj) throws Exception {
        // hideLoading runs on both outcomes so the loading state never outlives the request. A
        // successful transfer then calls onTransferSuccess.
        view.hideLoading();
        view.onTransferSuccess();
      }

      @Override
      public void onFail(JSONObject response, int errorType, String msg) throws Exception {
        view.hideLoading();
        ToastUtils.show(msg);
      }
    }.useLoading(true).useDependContext(true, view.getMContext()));
  }

  @Override
  public void lookupUser(String uid) {
    RequestParams requestParams = new RequestParams();
    requestParams.setPath("virgift.bean_transfer.getUserInfo").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);
    requestParams.putParam("uid",""+uid);
    // No loading indicator is used for the lookup, unlike loadCoin and sendBeans.
    RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
      @Override
      public void onSuccess(JSONObject response, Object obj) throws Exception {
        // The cast assumes obj is a RankTempUserInfo, the class registered with setConvertClass
        // below.
        handleUserInfo(response,(RankTempUserInfo)obj);
      }

      public void handleUserInfo(JSONObject response,RankTempUserInfo data) throws Exception {
        view.showTransferUser(data);
      }

      @Override
      public void onFail(JSONObject response, int errorType, String msg) throws Exception {
        // A failure only tells the view; the error message is not shown here.
        view.onUserLookupFailed();
      }
    }.setConvertClass(RankTempUserInfo.class).useLoading(false).useDependContext(true, view.getMContext()));
  }

  @Override
  public void checkTransferEnabled() {
    RequestParams params = new RequestParams();
    params.setPath("virgift.bean_transfer.check").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);
    RequestManager.getInstance().send(params, new JsonResponseHandler() {
      @Override
      public void onSuccess(JSONObject response, Object obj) throws Exception {
        // res defaults to false when "data" or "data.res" is absent, so setTransferVisible always
        // receives a value.
        boolean data=false;
        if(response.containsKey("data")&&response.getJSONObject("data").containsKey("res")){
          data=response.getJSONObject("data").getBooleanValue("res");
        }
        view.setTransferVisible(data);
      }

      // Nothing happens on failure, so setTransferVisible is not called and the transfer control
      // keeps whatever state it already had.
      @Override
      public void onFail(JSONObject response, int errorType, String msg) throws Exception {

      }
    }.useLoading(false).useDependContext(true, view.getMContext()));
  }
}
