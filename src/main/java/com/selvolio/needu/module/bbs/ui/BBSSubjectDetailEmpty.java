/*
 * Shows a subject page that has no content yet and offers to create it. The subject name arrives
 * under EXTRA_NAME. The create button, wired through ButterKnife, first runs BindPhoneHelper's
 * phone-binding check. Its action callback then opens CreateSubjectActivity with the same name.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;

public class BBSSubjectDetailEmpty extends BaseActivity {

    HeaderBar titleBar;
    String subjectName;
    /**
     * The same key is used to read the name here and to pass it on to CreateSubjectActivity.
     */
    public static final String EXTRA_NAME = "NAME";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_subject_empty;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        readIntentExtras();
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        // Without an intent, subjectName stays null and is forwarded as null.
        if (data == null) {
            return;
        }
        subjectName = data.getStringExtra(EXTRA_NAME);
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @OnClick(R.id.create_subject)
    public void clickCreateSubject() {
        // CreateSubjectActivity is started only from the action callback that BindPhoneHelper
        // invokes, not directly by the click.
        BindPhoneHelper.checkBindPhoneWithLoading(this, new BindPhoneHelper.BindPhoneNextAction(this) {
            @Override
            public void action() {
                Intent intent = new Intent(BBSSubjectDetailEmpty.this, CreateSubjectActivity.class);
                intent.putExtra(EXTRA_NAME, subjectName);
                startActivity(intent);
            }


        }, true);
    }
}
