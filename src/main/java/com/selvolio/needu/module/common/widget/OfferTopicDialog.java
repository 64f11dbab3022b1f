package com.selvolio.needu.module.common.widget;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;

/**
 * 投稿话题: the user writes a topic for the chosen question type and sends it (question.offer).
 */
public class OfferTopicDialog extends WeInputAlertDialog {

    private BaseActivity activity;
    private int qid;

    public OfferTopicDialog(BaseActivity activity) {
        super(activity, false);
        this.activity = activity;
        setTitle("投稿话题");
        setContent("写下你想投稿的话题");
        setLeftButton("取消", new WeDialogClick() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setRightButton("提交", new WeDialogClick() {
            @Override
            public void onClick(View view) {
                submit(getTextViewContent().trim());
            }
        });
    }

    public void setOfferTopicQid(int qid) {
        this.qid = qid;
    }

    private void submit(String content) {
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast("请输入话题内容");
            return;
        }
        if (activity == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("question.offer");
        params.putParam("qid", String.valueOf(qid)).putParam("content", content);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object attachment) throws Exception {
                CommonUtils.showToast("投稿成功");
                dismiss();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
            }
        }.useLoading(true).useDependContext(true, activity));
    }

    /** The page is going away: no more requests from this dialog. */
    public void onDestroy() {
        activity = null;
    }
}
