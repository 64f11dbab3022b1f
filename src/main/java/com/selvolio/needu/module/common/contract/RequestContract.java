package com.selvolio.needu.module.common.contract;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;

/**
 * Pairs a view and a presenter for one request keyed by uid and reason; the view receives success
 * through onResponseSuccess.
 */
public class RequestContract {

    public interface RequestView {

        BaseActivity getViewContext();

        void onResponseSuccess(JSONObject result);

        int getSource();

        void showLoading();

        void hideLoading();

    }

    public interface RequestPresenter extends LoadListener {

        void request(String uid, String reason);

    }
}
