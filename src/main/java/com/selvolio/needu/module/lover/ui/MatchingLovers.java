/*
 * Marked deprecated; sends a lover request to a user whose ID is typed in by hand. The confirm
 * button rejects blank input, then sendRequest posts "directional.call.lover.request" through
 * RequestManager with the logged-in uid and the entered number. On success it shows a toast, hides
 * the keyboard and closes the page; on failure it shows the server's error message and stays open
 * so the ID can be retried.
 */
package com.selvolio.needu.module.lover.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 匹配寻找情侣 ---- 固定匹配
 */
@Deprecated
public class MatchingLovers extends BaseActivity {
    private EditText idInput;
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matchinglovers;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        initViews();
    }

    private void initViews() {
        HeaderBar header = new HeaderBar(findViewById(R.id.matching_head));
        header.hideRightButton();
        header.setTitle(R.string.matching);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardInActivity(MatchingLovers.this);
                PageStack.finish(MatchingLovers.this);
            }
        });

        idInput = (EditText) findViewById(R.id.matching_id);
        confirmButton = (Button) findViewById(R.id.confirm_request);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so whitespace alone counts as empty and no request is
                // sent.
                if (TextUtils.isEmpty(idInput.getText().toString().trim())) {
                    CommonUtils.showToast("请输入对方的ID");
                    return;
                }

                sendRequest();
            }
        });
    }

    /**
     * 情侣邀请
     */
    protected void sendRequest() {
        // With no logged-in uid (zero or negative) the method returns without any message or
        // request.
        if (UserSession.userUid <= 0) {
            return;
        }

        String id = idInput.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.request");
        // The typed ID goes out as "otherHalfUserNumber", trimmed the same way as in the blank
        // check.
        params.putParam("requestUserUid", UserSession.getUidString()).putParam("otherHalfUserNumber", id);

        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                CommonUtils.showToast("请求已发送");
                CommonUtils.hideKeyboardInActivity(MatchingLovers.this);
                PageStack.finish(MatchingLovers.this);
            }

            @Override
            public void onFail(JSONObject response, int errcode, String errmsg) throws Exception {
                CommonUtils.showToast(errmsg);
            }
        };
        // Before sending, the handler is switched to use a loading indicator and tied to this
        // activity through useDependContext.
        RequestManager.getInstance().send(params, handler.useLoading(true).useDependContext(true, this));
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the activity is torn down, whichever way the page is left.
        CommonUtils.hideKeyboardInActivity(this);

        super.onDestroy();
    }
}
