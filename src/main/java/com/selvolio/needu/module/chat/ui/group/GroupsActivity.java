/*
 * Hosts a GroupFragment in R.id.container under a header bar. The bar's left text is set to the
 * group message string, and its left click goes back.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.ui.group.fragment.GroupFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;

public class GroupsActivity extends SmartBaseActivity {

    HeaderBar headBar;

    FragmentManager fragmentManager;
    GroupFragment groupFragment;

    @Override
    protected void init() {
        headBar = new HeaderBar(findViewById(R.id.head_groups));
        headBar.leftText.setText(R.string.group_message);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        // The fragment is added into R.id.container unless one was restored there already.
        fragmentManager = getSupportFragmentManager();
        // Looking up the container first keeps a fragment the manager has already restored, such
        // as after rotation, from being added a second time.
        groupFragment = (GroupFragment) fragmentManager.findFragmentById(R.id.container);
        if (groupFragment == null) {
            groupFragment = new GroupFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, groupFragment);
            // commitAllowingStateLoss lets the add run even after state has been saved, so the add
            // itself may not be kept if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean immersionBarEnabled() {
        // Returns true so the base activity applies its immersion bar on this screen.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_groups;
    }
}
