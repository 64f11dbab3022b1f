/*
 * Submits a report built from the input view's fields and, on success, opens ReportSuccessActivity
 * with a tip text. The constructor registers itself as the view's presenter. submit then reads
 * ids, text, uploaded URLs and an optional category from the view, sends them with a loading
 * indicator, and re-enables the view's report action on both success and failure. The success tip
 * comes from the response's data.tips when present, otherwise from a string resource.
 */
package com.selvolio.needu.module.common.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.contract.InputContract.InputPresenter;
import com.selvolio.needu.module.common.contract.InputContract.InputView;
import com.selvolio.needu.module.common.ui.ReportSuccessActivity;

public class ReportPresenter implements InputPresenter {

    private InputView view;

    public ReportPresenter(InputView view) {
        this.view = view;
        // Registering in the constructor wires the view to this presenter as soon as it is built,
        // before start runs.
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void submit() {

        RequestParams params = new RequestParams();
        params.setPath("tipoff.unified");
        // ref_id, type and source are taken from getRefId, getReasonId and getSource, in that
        // order. Each is sent as a string.
        params.putParam("ref_id", view.getRefId() + "");

        params.putParam("type", view.getReasonId() + "");

        params.putParam("source", view.getSource() + "");

        params.putParam("text", view.getText() + "");

        String images = "";
        String[] options = view.getUploadedUrls();
        // When isImageMode is true all options are joined with commas and the trailing comma is
        // removed. For example, ["a","b"] becomes "a,b". Otherwise only the first option is sent.
        // With no options, ref_url is "".
        if (options != null && options.length > 0) {
            if (view.isImageMode()) {
                StringBuilder imgs = new StringBuilder();
                for (int i = 0; i < options.length; i++) {
                    imgs.append(options[i]);
                    imgs.append(",");
                }
                // The loop adds a comma after every option, including the last, so dropping one
                // character removes exactly that trailing comma.
                images = imgs.substring(0, imgs.length() - 1);
            } else {
                images = options[0];
            }
        }

        params.putParam("ref_url", images);
        // cate_id is sent only for positive ids; zero or a negative value leaves it out.
        if (view.getCardCateId() > 0) {
            params.putParam("cate_id", view.getCardCateId() + "");
        }

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultMap, Object info) throws Exception {
                // Clickable is restored on both the success and failure paths, so the report
                // action is usable again whatever the outcome.
                view.getReportActionView().setClickable(true);
                String text = "";

                // Falls back to the built-in hint when the response, its data object or the tips
                // key is missing.
                if (resultMap != null && resultMap.containsKey("data") && resultMap.getJSONObject("data").containsKey("tips")) {
                    text = resultMap.getJSONObject("data").getString("tips");
                } else {
                    text = view.getActivity().getString(R.string.report_succ_hint);
                }
                Intent intent = new Intent(view.getActivity(), ReportSuccessActivity.class);
                // The tip text reaches ReportSuccessActivity through this extra key.
                intent.putExtra("INTENT_REPORT_SUCC_TIPS", text);
                view.getActivity().startActivity(intent);


            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                view.getReportActionView().setClickable(true);
                CommonUtils.showToast(error);
            }
        }.useDependContext(true, view.getActivity()).useLoading(true));




    }

    @Override
    public void stop() {

    }

}
