/*
 * Final page once the account has been cancelled. On init it leaves the IM session through
 * UserSession.exitIm, with loading shown and no restart to the splash. The back button and the
 * submit button both go through onBack. onBack starts SplashMain as a new task, finishes every
 * page in PageStack except SplashMain, and then runs the base back handling.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;

import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.SplashMain;

public class CancelAccountSucActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account_suc;
    }

    @Override
    protected void init() {
        UserSession.exitIm(new ExitHandler(this).setRestartToSplash(false).setShowLoading(true));
    }

    @OnClick(R.id.left_btn)
    void clickLeft() {
        onBack();
    }

    @OnClick(R.id.tv_verify_submit)
    void clickSubmitSucc() {
        onBack();
    }

    @Override
    protected void onBack() {
        Intent intent = new Intent(this, SplashMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // SplashMain is started first, so it is the page left standing once every other page has
        // been finished.
        PageStack.finishExceptClass(SplashMain.class);
        super.onBack();
    }
}
