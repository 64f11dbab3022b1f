/*
 * Plain screen with a back button whose title is the announcement rank type's label.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.constant.RankValueType;

public class AnnouncementHelpActivity extends SmartBaseActivity {
    private HeaderBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement_help;
    }

    @Override
    protected void init() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The title comes from the enum label rather than a string resource.
        titleBar.leftText.setText(RankValueType.announcement.label);
    }
}
