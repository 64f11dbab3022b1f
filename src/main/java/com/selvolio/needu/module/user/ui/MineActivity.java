/*
 * Screen that only supplies the activity_mine layout to SmartBaseActivity and does no setup in
 * init.
 */
package com.selvolio.needu.module.user.ui;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;

/**
 * 我的
 */
@Deprecated
public class MineActivity extends SmartBaseActivity {


    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

}
