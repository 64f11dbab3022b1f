/*
 * The last step of the group creation flow. It receives the category type id, icon URL and name as
 * string extras, collects a description of up to 50 characters, and sends a create request. On
 * success the returned circle info is stored, a GroupShowEvent is posted, the result screen is
 * opened, and the flow's pages, this one included, are finished through PageStack. The action is
 * enabled only once the description reaches five characters, and a counter shows the current
 * length against the maximum.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.model.GroupShowEvent;

import de.greenrobot.event.EventBus;

public class GroupCreateInfoExt extends SmartBaseActivity implements View.OnClickListener {

    @BindView(R.id.group_create_info_ext_input)
    EditText inputView;
    @BindView(R.id.group_create_info_ext_tag)
    TextView tagView;
    @BindView(R.id.group_create_info_ext_action)
    TextView actionView;

    HeaderBar headBar;

    String categoryTypeId;
    String iconUrl;
    String groupName;
    String description;

    /**
     * Enforced by the input filter and shown as the denominator of the counter.
     */
    public static final int MAX_DESCRIPTION_LENGTH = 50;
    public static final String EXTRA_CATEGORY_CHILD_TYPE_ID = "categoryChildTypeId";
    public static final String EXTRA_ICON_URL = "iconUrl";
    public static final String EXTRA_NAME = "name";

    @Override
    protected void init() {
        // 读取参数 验证参数
        readIntentArgs();
        // All three extras must be present; otherwise the screen closes with a toast and skips
        // view setup.
        if (TextUtils.isEmpty(categoryTypeId) || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(groupName)) {
            onBack();
            CommonUtils.showToast("参数有误，请重试");
            return;
        }

        // initViews
        headBar = new HeaderBar(findViewById(R.id.head_main));
        headBar.setLeftClickListener(this);
        headBar.leftText.setText(R.string.group_create_info_ext);

        // Both run before the listener is added, so the counter starts at 0/50 and the action
        // starts disabled while description is still null.
        updateTagCount();
        updateActionState();

        // The length filter stops input past 50 characters, so the counter never goes beyond
        // 50/50.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH)});

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept untrimmed, so spaces count toward the five-character minimum.
                description = inputView.getText().toString();
                updateTagCount();
                updateActionState();
            }
        });
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        categoryTypeId = intent.getStringExtra(EXTRA_CATEGORY_CHILD_TYPE_ID);
        iconUrl = intent.getStringExtra(EXTRA_ICON_URL);
        groupName = intent.getStringExtra(EXTRA_NAME);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left_btn) {
            onBack();
        }
    }

    private void updateActionState() {
        // Five characters are required: "abcd" leaves the action disabled and "abcde" enables it.
        if (TextUtils.isEmpty(description) || description.length() < 5) {
            actionView.setEnabled(false);
        } else {
            actionView.setEnabled(true);
        }
    }

    private void updateTagCount() {
        // Shows the current length over the maximum, for example 12/50.
        tagView.setText(inputView.getText().length() + "/" + MAX_DESCRIPTION_LENGTH);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_info_ext;
    }

    @OnClick(R.id.group_create_info_ext_action)
    public void clickActionView(View view) {
        RequestParams params = new RequestParams();
        // circle.create is sent to the custom host group with the image, name, type id and
        // description gathered across the flow.
        params.setPath("circle.create").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_head_img", iconUrl)
                .putParam("circle_name", groupName)
                .putParam("type_id", categoryTypeId)
                .putParam("description", description);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                GroupDetailInfo detailInfo = JSONObject.toJavaObject(response.getJSONObject("circleInfo"), GroupDetailInfo.class);
                // The record is marked with normal notification and the current user's uid before
                // handleNewCircleInfo processes it.
                detailInfo.setMsg_notify(MessageFlag.MSG_FLAG_NORMAL.code);
                detailInfo.setMy_uid(UserSession.userUid);

                GroupDetailInfo.handleNewCircleInfo(detailInfo);

                EventBus.getDefault().post(new GroupShowEvent());

                // The result screen is started before the flow's pages are finished, so it is what
                // stays on top.
                Intent intent = new Intent(GroupCreateInfoExt.this.getContext(), GroupCreateResult.class);
                intent.putExtra("group_detail_info", detailInfo);
                startActivity(intent);

                // 关闭创建流程中的页面
                PageStack.finishByClass(GroupCreateNew.class);
                PageStack.finishByClass(GroupCategoryChoose.class);
                PageStack.finishByClass(GroupCreateInfo.class);
                PageStack.finishByClass(GroupCreateInfoExt.class);
            }

            @Override
            public void onFail(JSONObject errObj, int errNo, String errStr) throws Exception {
                // On failure the server's error string is shown, and the form stays open for
                // another try.
                CommonUtils.showToast(errStr);
            }
        }.useDependContext(true, this).useLoading(true));
    }
}
