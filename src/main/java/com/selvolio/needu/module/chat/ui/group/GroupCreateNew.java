/*
 * Shows the group-creation notice screen with an agreement statement that contains a link. It asks
 * the server how many groups the user may still create. The action button stays hidden until that
 * reply arrives. It then shows the count and is enabled only when the count is positive, and a tap
 * on it opens GroupCategoryChoose. If the request fails, a toast shows the error and the button
 * stays hidden.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

/**
 * 群聊 说明页面
 */
public class GroupCreateNew extends SmartBaseActivity implements View.OnClickListener {

    // ui
    HeaderBar titleBar;
    @BindView(R.id.group_create_statement)
    TextView statementView;
    @BindView(R.id.group_create_action)
    TextView actionView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_new;
    }

    @Override
    protected void init() {
        // Both actionView and statementView must already be bound when init runs, because the
        // steps below use them directly.
        titleBar = new HeaderBar(findViewById(R.id.head_main));
        titleBar.setLeftClickListener(this);
        titleBar.leftText.setText(R.string.create_group_title);
        actionView.setOnClickListener(this);

        String lp = getString(R.string.i_agree_and_readed);
        String s1 = getString(R.string.statement);
        // Builds HTML that wraps the statement text in a link. It is parsed with faces below, and
        // the custom movement method makes the link respond to taps.
        String sc = lp + "<a href=http://image.host.example/h5/group_protocol.html>" + s1 + "</a>";
        statementView.setText(CommonUtils.parseHtmlWithFaces(AppInitializer.getInstance().getApplication(), sc, false,R.color.charm_light_color));
        statementView.setMovementMethod(WeLinkMovementMethod.getInstance());

        // Hides the button before the request starts, so the user cannot proceed until a count is
        // known.
        updateCreateButton(false, 0);

        requestCircleCount();
    }

    /**
     * Sends the user.circle.cnt request with v set to 2.0, and passes the result to
     * updateCreateButton.
     */
    private void requestCircleCount() {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user.circle.cnt")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        requestParams.putParam("v", "2.0");

        RequestManager.getInstance().send(requestParams,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObj, Object obj) throws Exception {
                        // Defaults to 0 when the reply has no data key, so the button then shows 0
                        // and is disabled.
                        int count = 0;
                        if (jsonObj.containsKey("data")) {
                            count = jsonObj.getInteger("data");
                        }
                        updateCreateButton(true, count);
                    }

                    @Override
                    public void onFail(JSONObject jsonObj, int errType, String errMsg) throws Exception {
                        // On failure only a toast appears. updateCreateButton is not called, so
                        // the button stays invisible.
                        CommonUtils.showToast(errMsg);
                    }
                }.useDependContext(true, this).useLoading(true));
    }

    /**
     * update false hides the button but keeps its layout space. update true shows it with the
     * count in its text and enables it only for a count of 1 or more. For example, a count of 3
     * gives a visible, enabled button, while 0 or a negative count gives a visible, disabled one.
     */
    private void updateCreateButton(boolean update, int createCount) {
        if (!update) {
            actionView.setVisibility(View.INVISIBLE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(getString(R.string.group_create_, createCount));
            if (createCount <= 0) {
                actionView.setEnabled(false);
            } else {
                actionView.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The header's left button goes back, and the action button starts
        // the category-choice screen.
        switch (v.getId()) {
            case R.id.left_btn: {
                onBack();
            } break;

            case R.id.group_create_action: {
                startActivity(new Intent(this, GroupCategoryChoose.class));
            } break;

            default: {

            }
        }
    }
}
