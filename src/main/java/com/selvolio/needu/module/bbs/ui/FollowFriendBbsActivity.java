/*
 * Screen showing the friends' forum feed: a header with back and message actions, and a
 * BBSDetailChildFragment placed in fragment_container. The fragment is told through its arguments
 * which list it belongs to and that it should show a red point. init adds the fragment only when
 * the container is empty.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.ui.fragment.BBSDetailChildFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.ui.NewsFeedActivity;

public class FollowFriendBbsActivity extends SmartBaseActivity {

    private BBSDetailChildFragment feedFragment;

    private HeaderBar headerBar;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_friend_bbs;
    }

    @Override
    protected void init() {
        headerBar = new HeaderBar(findViewById(R.id.head_main));
        headerBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        headerBar.setTitle(R.string.friend_bbs);
        headerBar.setRightButtonText(R.string.message);
        headerBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right header button opens NewsFeedActivity on top of this screen.
                Intent intent = new Intent(FollowFriendBbsActivity.this, NewsFeedActivity.class);
                startActivity(intent);
            }
        });

        fragmentManager = this.getSupportFragmentManager();
        // When the container already holds a fragment, for example one the fragment manager
        // restored after recreation, no second fragment is added and feedFragment stays null.
        if (fragmentManager.findFragmentById(R.id.fragment_container) != null) return;
        fragmentTransaction = fragmentManager.beginTransaction();
        feedFragment = new BBSDetailChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bbsFromType", "FROM_BBS_FOLLOW_USER");//表示来自哪个fragment列表
        bundle.putBoolean("showRedPoint", true);
        feedFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_container, feedFragment);
        // commitAllowingStateLoss permits the commit even after state is saved, and
        // executePendingTransactions then applies the add right away instead of on a later pass.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
