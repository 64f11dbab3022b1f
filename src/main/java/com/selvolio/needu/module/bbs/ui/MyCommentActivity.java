/*
 * Hosts a BbsMyCommentFragment under a titled header: init sets the title and back action, then
 * adds the fragment to R.id.container.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.ui.fragment.BbsMyCommentFragment;

/**
 * 我的回复详情
 */
public class MyCommentActivity extends SmartBaseActivity {

    HeaderBar titleBar;
    FragmentManager fragmentManager;
    BbsMyCommentFragment commentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    @Override
    protected void init() {
        titleBar = new HeaderBar(findViewById(R.id.my_comment_head));
        titleBar.setTitle(R.string.bbs_bar_my_reply);
        // Back in the header calls onBack; the right button keeps whatever setup HeaderBar gives
        // it.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        commentFragment = new BbsMyCommentFragment();

        fragmentManager = getSupportFragmentManager();

        // Committed with commitAllowingStateLoss, so the add does not throw if state was already
        // saved, though it may then be missing from that saved state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, commentFragment);
        transaction.commitAllowingStateLoss();
    }
}
