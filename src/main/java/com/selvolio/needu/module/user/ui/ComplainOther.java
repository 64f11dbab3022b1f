/*
 * Lets the user pick one of four complaint reasons about a friend. Each reason view has this
 * activity as its listener. onClick maps the view id to a ReportReason code, and startComplain
 * opens ChatRecord with the friend info and that code. readIntent runs first and bindListeners
 * runs last, since the listeners need the views found in initViews.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.ChatRecord;
import com.selvolio.needu.module.common.config.ReportReason;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 其它问题投诉页
 */
public class ComplainOther extends BaseActivity implements View.OnClickListener {
    private TextView pornographicView; // 色情暴露
    private TextView adHarassView; // 广告骚扰
    private TextView politicsView; // 政治敏感
    private TextView cheatView; // 诈骗信息

    private HeaderBar headBar;
    private WELoversUserInfo friendInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complain_other;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntent();
        initViews();
        bindListeners();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Stays null when the extra is missing, which later makes startComplain do nothing.
        friendInfo = (WELoversUserInfo) intent.getSerializableExtra("friendinfo");
    }

    private void initViews() {
        headBar = new HeaderBar(findViewById(R.id.complain_head));
        // Only the back action is offered, and it finishes this activity through PageStack.
        headBar.rightButton.setVisibility(View.GONE);
        headBar.setTitle(R.string.complain_other);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(ComplainOther.this);
            }
        });
        pornographicView = (TextView) findViewById(R.id.complain_pornographic);
        adHarassView = (TextView) findViewById(R.id.complain_ad_harass);
        politicsView = (TextView) findViewById(R.id.complain_politics);
        cheatView = (TextView) findViewById(R.id.complain_cheat);
    }

    private void bindListeners() {
        pornographicView.setOnClickListener(this);
        adHarassView.setOnClickListener(this);
        politicsView.setOnClickListener(this);
        cheatView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is built once per click; ids outside the four reasons leave it unused.
        Intent intent = new Intent(this, ChatRecord.class);
        switch (v.getId()) {
        case R.id.complain_pornographic:
            // ReportReason codes are unboxed to int with intValue before being passed as
            // complain_type.
            startComplain(intent, ReportReason.pornographic.code.intValue());
            break;
        case R.id.complain_ad_harass:
            startComplain(intent, ReportReason.ad.code.intValue());
            break;
        case R.id.complain_politics:
            startComplain(intent, ReportReason.politics.code.intValue());
            break;
        case R.id.complain_cheat:
            startComplain(intent, ReportReason.cheat.code.intValue());
            break;
        }
    }

    private void startComplain(Intent intent, int type) {
        // Without friend info no page opens, so the click has no visible effect.
        if (friendInfo == null)
            return;
        intent.putExtra("friendinfo", friendInfo);
        // ChatRecord receives the friend under "friendinfo", the same key read in readIntent, and
        // the reason under "complain_type".
        intent.putExtra("complain_type", type);
        startActivity(intent);
    }
}
