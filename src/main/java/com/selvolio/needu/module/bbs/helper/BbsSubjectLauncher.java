/*
 * Opens a subject screen by id. The id -1 goes straight to MineSubjectActivity without a request.
 * Any other id is fetched from the "bbs.subject.info" path, and the response decides between a
 * toast and the BbsSubjectDetail screen.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.ui.BbsSubjectDetail;
import com.selvolio.needu.module.bbs.ui.MineSubjectActivity;

public class BbsSubjectLauncher {

    public static void launchSubjectDetail(final Context context, int subjectId) {
        if (subjectId == -1) {
            Intent intent = new Intent(context, MineSubjectActivity.class);
            context.startActivity(intent);
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.subject.info").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("subject_id", String.valueOf(subjectId));
        // The callback keeps the caller's context and starts activities from it only after the
        // response arrives, so the context must still be able to start activities at that point.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseData) throws Exception {
                // The "data" field is parsed into a BbsSubject. A state of -1 shows the
                // missing-subject toast instead of opening the detail screen. Otherwise the detail
                // screen receives the parsed object as the "bbs_subject_info" extra.
                BbsSubject subject = JSONObject.parseObject(response.getString("data"),
                        BbsSubject.class);
                if (subject.getState() == -1) {
                    CommonUtils.showToast(context.getString(R.string.bbs_subject_is_null));
                } else {
                    Intent intent = new Intent(context, BbsSubjectDetail.class);
                    intent.putExtra("bbs_subject_info", subject);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
                // On a failed request the server's error text is shown as a toast and no screen is
                // opened.
                CommonUtils.showToast(errorString);
            }
        });
    }

}
