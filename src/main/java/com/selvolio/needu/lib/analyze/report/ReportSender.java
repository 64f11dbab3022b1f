/*
 * Sends one batch of stored stats to the server path system.app.log with the uid, env string and
 * content, and deletes the sent rows from the local database once the request succeeds.
 */
package com.selvolio.needu.lib.analyze.report;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;

/**
 * 上报到服务器
 */
public class ReportSender implements ReportSink {

    @Override
    public void send(final ReportParam param){
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("system.app.log");
        requestParams.putParam("uid", "" + param.getUid())
                .putParam("env", param.getEnv())
                .putParam("content", param.getContent());

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            // Failure is ignored here, which leaves the batch's rows in the database.
            @Override
            public void onFail(JSONObject obj, int method, String msg) throws Exception {
            }

            @Override
            public void onSuccess(JSONObject obj, Object tag) throws Exception {
                // Deleting only the ids carried by this batch keeps stats that were stored after
                // the batch was built; null or empty handleIds means there is nothing to delete.
                if (param.getHandleIds() != null && !param.getHandleIds().isEmpty()) {
                    StatDatabase.getInstance().deleteStats(param.getHandleIds());
                } else {
                    return;
                }
            }
        }.useDependContext(false, null));
    }
}
