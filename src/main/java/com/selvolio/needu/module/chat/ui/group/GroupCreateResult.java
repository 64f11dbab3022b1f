/*
 * Shows the result screen after a group application has been submitted. It reads the submitted
 * group's details from the launching intent and puts the group name into the description. If the
 * details are missing, it leaves immediately without setting up the header.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 群聊 申请提交结果页面
 */
public class GroupCreateResult extends SmartBaseActivity implements View.OnClickListener {

    // ui
    HeaderBar titleBar;
    @BindView(R.id.group_create_rs_state)
    TextView stateView;
    @BindView(R.id.group_create_rs_desc)
    TextView descView;
    @BindView(R.id.group_create_rs_desc2)
    TextView descView2;

    // params
    GroupDetailInfo groupDetail;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_result;
    }

    @Override
    protected void init() {
        readGroupDetail();
        // Returning here skips all UI setup, so the texts below never read a null groupDetail.
        if (groupDetail == null) {
            onBack();
            return;
        }
        titleBar = new HeaderBar(findViewById(R.id.head_main));
        titleBar.setLeftClickListener(this);
        titleBar.leftText.setText(R.string.submit_succeed);

        // The format string receives the group's circle name.
        descView.setText(getString(R.string.group_rs_desc_, groupDetail.getCircle_name()));
        descView2.setText(getString(R.string.group_rs_desc_2));
    }

    private void readGroupDetail() {
        Intent intent = getIntent();
        // With no intent, groupDetail stays null and init leaves the screen.
        if (intent == null) return;
        groupDetail = (GroupDetailInfo) intent.getSerializableExtra("group_detail_info");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                onBack();
            } break;

            default: {

            }
        }
    }
}
