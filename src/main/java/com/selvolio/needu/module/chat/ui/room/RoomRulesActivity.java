/*
 * Shows the room rules screen: the layout supplies the content, and init only sets up the header
 * bar with a title and a back action.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 包厢规则
 */

public class RoomRulesActivity extends SmartBaseActivity {

    private HeaderBar headBar;

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_room_rules;
    }

    @Override
    protected void init() {
        // The back arrow calls onBack; the title comes from the recommend_ccp_room_rules string.
        headBar = new HeaderBar(findViewById(R.id.room_rules_head));
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        headBar.setTitle(R.string.recommend_ccp_room_rules);
    }
}
