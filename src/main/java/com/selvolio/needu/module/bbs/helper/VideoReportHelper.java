/*
 * Lets the user report a video for one of three reasons. showReportOptions lists them in a new
 * middle dialog; a tap dismisses it and posts a "fact.video.tipoff" request with the reason code
 * and the video's id and owner taken from the params. setReportParams must be called first;
 * without params no dialog appears. Success shows a fixed toast and failure shows the server's
 * tip.
 */
package com.selvolio.needu.module.bbs.helper;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.VideoReportParams;
import com.selvolio.needu.module.common.widget.WeMiddleDialog;
import com.selvolio.needu.module.lover.constant.ReportReason;

public class VideoReportHelper {
    private WeMiddleDialog dialog;

    private BaseActivity activity;
    /**
     * Read when a reason is tapped, not when the dialog opens, so replacing the params while the
     * dialog is open changes which video is reported.
     */
    private VideoReportParams reportParams;

    public VideoReportHelper(BaseActivity activity){
        this.activity = activity;
    }

    public void setReportParams(VideoReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public void showReportOptions() {
        if (reportParams == null) {
            return;
        }

        // A new dialog is built on every call, replacing the reference to any earlier one.
        dialog = new WeMiddleDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Buttons map in order to the ReportReason codes ad, yellow and abuse.
        dialog.addActionButton(activity.getString(R.string.note_detail_report1), new WeMiddleDialog.WeCommonClickListener(null) {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitReport(ReportReason.ad.code.intValue());
            }
        });
        dialog.addActionButton(activity.getString(R.string.note_detail_report2), new WeMiddleDialog.WeCommonClickListener(null) {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitReport(ReportReason.yellow.code.intValue());
            }
        });
        dialog.addActionButton(activity.getString(R.string.note_detail_report3), new WeMiddleDialog.WeCommonClickListener(null) {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitReport(ReportReason.abuse.code.intValue());
            }
        });
        dialog.show();
    }

    protected void submitReport(int type) {
        RequestParams param = new RequestParams();
        param.setPath("fact.video.tipoff");
        // The reason code is sent as a decimal string, alongside the video id and owner id.
        param.putParam("type", type + "")
                .putParam("video_id", reportParams.getVideoId())
                .putParam("video_uid", reportParams.getVideoUid());
        RequestManager.getInstance().send(param, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject res, Object item) throws Exception {
                CommonUtils.showToast(activity.getString(R.string.report_succ));
            }

            @Override
            public void onFail(JSONObject res, int errno, String tips) throws Exception {
                CommonUtils.showToast(tips);
            }
        }.useDependContext(true, activity));
    }

    /**
     * Closes only the dialog from the latest showReportOptions call.
     */
    public void dismissDialog(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
