/*
 * Thank-you page shown after a complaint. The header's left and right buttons do the same thing:
 * they ask PageStack to finish by class ComplainOther and then leave via onBack.
 */
package com.selvolio.needu.module.user.ui;

import android.view.View;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 投诉结束页
 */
public class ComplainFinish extends BaseActivity {
    private HeaderBar headBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complain_finish;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        initViews();
    }

    private void initViews() {
        headBar = new HeaderBar(findViewById(R.id.complain_finish_head));
        // The right button is relabelled with R.string.complete and acts as a second exit,
        // matching the left button.
        headBar.rightButton.setText(R.string.complete);
        headBar.setTitle(R.string.thanks_complain);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ComplainOther is finished before onBack runs.
                PageStack.finishByClass(ComplainOther.class);
                onBack();
            }
        });
        headBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishByClass(ComplainOther.class);
                onBack();
            }
        });
    }
}
