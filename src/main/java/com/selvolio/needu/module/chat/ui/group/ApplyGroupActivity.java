/*
 * Lets the current user ask to join a group, called a circle in the request paths, whose id
 * arrives as an intent extra. On init it reads the id, sets up the header, the reason hint and the
 * show checkbox, then asks the server how many joins the user has used. That reply fills the hint
 * text and disables the submit view when no joins remain. Submitting sends the circle id, the
 * reason and the show flag. On success it returns RESULT_OK to the caller and closes the screen
 * through onBack.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ApplyGroupActivity extends SmartBaseActivity {

    /**
     * Key under which the caller passes the group id; without it groupId stays null.
     */
    public static final String EXTRA_GROUP_ID = "INTENT_GROUP_ID";

    @BindView(R.id.et_apply_group_apply)
    EditText etApplyReason;
    @BindView(R.id.ctv_group_switch)
    CheckedTextView ctvSwitch;
    @BindView(R.id.tv_submit_apply)
    View viewSubmitApply;
    @BindView(R.id.tv_apply_group_title3)
    TextView tvHint;



    HeaderBar titleBar;

    /**
     * Set once in init and read only in submitApply, where it is sent as circle_id.
     */
    String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_group;
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }
        initHeader();

        loadJoinLimit();
    }

    /**
     * 初始化标题栏
     */
    private void initHeader() {
        titleBar = new HeaderBar(findViewById(R.id.apply_group_head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setTitle(R.string.apply_group_verification);

        // The hint is the reason prefix string followed by the current user's nickname, and
        // getApplyReason sends this hint when the field is left blank; UserSession.currentUser
        // must be non-null here or this line throws.
        etApplyReason.setHint(getString(R.string.text_apply_reason_prefex) + UserSession
                .currentUser.getNickname());

        //是否在圈子中显示复选框切换事件
        ctvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckedTextView does not toggle itself on click, so the state is flipped by
                // hand; the keyboard is hidden so it does not stay open over the form.
                if (view instanceof CheckedTextView) {
                    ((CheckedTextView) view).toggle();
                }
                CommonUtils.hideKeyboard(etApplyReason);
            }
        });

    }

    /**
     * Fetches the join quota and computes remain = join_limit - join_cnt, clamped at zero. For
     * example, limit 5 and count 3 give 2, and submit stays enabled; limit 5 and count 7 give -2,
     * clamped to 0, and submit is disabled.
     */
    private void loadJoinLimit() {
        RequestParams params = new RequestParams();
        params.setPath("circle.join.count").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object responseDesc) {
                // Both counts are read from the "data" object, and fastjson's getIntValue yields 0
                // for a missing key.
                int limit = jsonObject.getJSONObject("data").getIntValue("join_limit");
                int cnt = jsonObject.getJSONObject("data").getIntValue("join_cnt");
                int remain = limit - cnt;
                remain = remain < 0 ? 0 : remain;
                tvHint.setText(getResources().getString(R.string.join_circle_hint2, cnt,
                        remain));
                // Submitting is allowed only while remain is above zero; on failure only a toast
                // is shown and the enabled state is left as the layout set it.
                viewSubmitApply.setEnabled(!(remain == 0));
            }

            @Override
            public void onFail(JSONObject jsonObject, int errCode, String errDesc) {
                CommonUtils.showToast(errDesc);
            }
        }.useDependContext(true, this));
    }

    @OnClick(R.id.tv_submit_apply)
    void clickSubmit() {
        submitApply();
    }

    /**
     * 提交圈子申请
     */
    private void submitApply() {
        RequestParams params = new RequestParams();
        params.setPath("circle.add.request").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        //签名字段
        params.putParam("circle_id", groupId).putParam("reason", getApplyReason())
                .putParam("is_show", String.valueOf(ctvSwitch.isChecked()?1:0));
        List<String> signList = new ArrayList<>();
        signList.add("is_show");
        params.setSignKeys(signList);

        RequestManager.getInstance().send(params, new JsonResponseHandler(){

            @Override
            public void onSuccess(JSONObject response, Object responseDesc) {
                CommonUtils.showToast(getString(R.string.apply_succ));
                // RESULT_OK tells the launching screen that a request was sent; onBack then also
                // hides the keyboard.
                setResult(RESULT_OK);
                onBack();
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errDesc) {
                CommonUtils.showToast(errDesc);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    /**
     * 获得申请理由
     */
    private String getApplyReason() {
        // Uses the trimmed text, or the trimmed hint when the text is empty or only whitespace;
        // for example, "   " gives the prefix plus the nickname.
        return TextUtils.isEmpty(etApplyReason.getText().toString().trim
                ()) ? etApplyReason.getHint().toString().trim() : etApplyReason.getText().toString().trim();
    }

    @Override
    protected void onBack() {
        // Hiding the keyboard first stops it from lingering after the screen closes; the header
        // back arrow and a successful submit both come through here.
        CommonUtils.hideKeyboard(etApplyReason);
        super.onBack();
    }
}
