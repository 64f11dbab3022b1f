/*
 * Hosts a BBSDetailChildFragment for one group under a header titled group_post, whose back button
 * calls onBack. The group id from the intent is passed to the fragment as "bbsGroupId", along with
 * "bbsFromType" set to "bbs_groupnews".
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.ui.fragment.BBSDetailChildFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;

public class GroupNews extends BaseActivity {
    HeaderBar titleBar;
    private FragmentManager fragmentManager;
    private BBSDetailChildFragment detailFragment;
    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_trend_list;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        // groupId stays null without an intent or the extra, and is then stored as null in the
        // fragment's arguments.
        groupId = intent.getStringExtra("group_id");
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setTitle(R.string.group_post);
        detailFragment = new BBSDetailChildFragment();
        Bundle data = new Bundle();
        data.putString("bbsGroupId", groupId);
        data.putString("bbsFromType", "bbs_groupnews");
        detailFragment.setArguments(data);
        fragmentManager = getSupportFragmentManager();
        // If the container already holds a fragment, for example after the activity is recreated,
        // nothing is added, so the new detailFragment stays unattached and no duplicate is
        // stacked.
        if (fragmentManager.findFragmentById(R.id.container) != null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, detailFragment);
        // Committing while allowing state loss avoids an exception if the activity's state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
