/*
 * Lets the user pick what to report about another user, then opens ReportActivity for that choice.
 * init reads the reported uid from the intent and then builds the header. Each of the three click
 * handlers starts ReportActivity with a content source code and the uid as the reference id.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.config.ContentType;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 举报用户界面
 */

public class ReportUserActivity extends SmartBaseActivity {
    public static final String UID_EXTRA = "INTENT_REPORT_USER_UID";


    /**
     * Id of the user being reported; stays 0 when there is no intent or no UID_EXTRA.
     */
    int uid;

    HeaderBar headBar;

    @OnClick(R.id.tv_user_report_chat)
    void clickChat(View v) {
        Intent intent = new Intent(this, ReportActivity.class);
        // clickChat and clickData both send ContentType.user.code with the uid; clickBbs sends
        // ContentType.bbs.code instead.
        intent.putExtra("INTENT_REPORT_SOURCE", ContentType.user.code);
        intent.putExtra("INTENT_REPORT_REF_ID", uid);
        startActivity(intent);
    }

    @OnClick(R.id.tv_user_report_data)
    void clickData(View v) {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("INTENT_REPORT_SOURCE", ContentType.user.code);
        intent.putExtra("INTENT_REPORT_REF_ID", uid);
        startActivity(intent);
    }

    @OnClick(R.id.tv_user_report_bbs)
    void clickBbs(View v) {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("INTENT_REPORT_SOURCE", ContentType.bbs.code);
        intent.putExtra("INTENT_REPORT_REF_ID", uid);
        startActivity(intent);
    }

    @Override
    protected void init() {
        // The uid is read before any click can happen, since the click handlers put it into the
        // intent they start.
        readUid();
        initHead();
    }

    private void initHead() {
        headBar = new HeaderBar(findViewById(R.id.report_head));
        headBar.setTitle(R.string.user_report);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void readUid() {
        Intent intent = getIntent();
        if (intent == null) return;

        // If the extra is missing, the default of 0 is used, and ReportActivity then receives 0 as
        // its reference id.
        uid = intent.getIntExtra(UID_EXTRA, 0);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }
}
