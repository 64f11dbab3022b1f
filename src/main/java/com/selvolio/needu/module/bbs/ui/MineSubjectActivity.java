/*
 * Shows a titled screen whose body is a single MineSubjectFragment added to R.id.container. The
 * header's back button calls onBack and its right button is hidden.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.ui.fragment.MineSubjectFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;

public class MineSubjectActivity extends BaseActivity
{
    HeaderBar titleBar;

    MineSubjectFragment subjectFragment;
    FragmentManager     fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_subject;
    }

    @Override
    protected void init() {
        titleBar = new HeaderBar(findViewById(R.id.mine_subject_head));

        titleBar.setTitle(R.string.mine_subject);
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBack();
            }
        });
        titleBar.hideRightButton();

        subjectFragment = new MineSubjectFragment();

        fragmentManager = getSupportFragmentManager();

        // commitAllowingStateLoss lets the add go through even after the activity's state is
        // saved, but the change may then be missing from that saved state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, subjectFragment);
        transaction.commitAllowingStateLoss();
    }
}
