/*
 * Shows the dating room rules layout with nothing to set up in init; tapping the close icon, bound
 * through ButterKnife's OnClick, leaves through onBack.
 */
package com.selvolio.needu.module.chat.ui.room;

import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;

public class DatingRoomRuleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_dating_room_rule;
    }

    @Override
    protected void init() {

    }

    @OnClick(R.id.iv_dating_rule_close)
    void clickClose() {
        onBack();
    }

}
