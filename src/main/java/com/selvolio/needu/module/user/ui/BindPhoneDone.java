/*
 * Shows the bound phone number after a phone has been bound to the account. init reads the number
 * from the launching intent's "num_str" extra, and initViews then masks it and displays it. Two
 * click handlers lead on from here. Changing the binding opens BindPhoneChange. Changing the
 * password opens PhoneLoginPartSetPassword in modify mode for the current session user, or shows a
 * toast when there is no session user.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.PhoneLoginPartSetPassword;

/**
 * 绑定手机号成功页
 */

public class BindPhoneDone extends SmartBaseActivity {

    private HeaderBar titleBarHelper;

    private String boundPhoneNumber;

    @BindView(R.id.bind_content)
    TextView bindContentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_done;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Must run before initViews, which reads boundPhoneNumber to fill the content text.
        readPhoneNumber();
        initViews();
    }

    private void readPhoneNumber() {
        Intent intent = getIntent();
        // With no intent the number stays null, and the content view later shows an empty string.
        if (null == intent) {
            return;
        }

        boundPhoneNumber = intent.getStringExtra("num_str");
    }

    private void initViews() {
        titleBarHelper = new HeaderBar(findViewById(R.id.bound_phone_head));
        titleBarHelper.hideRightButton();
        titleBarHelper.setTitle(R.string.bound_phone);
        titleBarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the page is finished through PageStack.
                CommonUtils.hideKeyboardInActivity(BindPhoneDone.this);
                PageStack.finishActivity(BindPhoneDone.this);
            }
        });
        bindContentView = (TextView) findViewById(R.id.bind_content);
        // A null or empty number is shown as "" instead of being passed to maskDigits. Any other
        // number goes through NumberParser with the arguments 3 and 6.
        bindContentView.setText(TextUtils.isEmpty(boundPhoneNumber) ? "" : NumberParser.getInstance().maskDigits(boundPhoneNumber,
                3, 6));
    }

    @OnClick(R.id.change_bind)
    public void clickChangeBind(View view) {
        startActivity(new Intent(this, BindPhoneChange.class));
    }

    @OnClick(R.id.tv_change_pwd)
    public void clickChangePwd(View view){
        WEUserInfo user = UserSession.currentUser;
        // Without a session user there is no account to modify, so a toast asks the user to bind a
        // phone and nothing is started.
        if(user == null){
            CommonUtils.showToastRes(R.string.bind_phone_please);
            return;
        }
        Intent intent = new Intent(getApplicationContext(), PhoneLoginPartSetPassword.class);
        intent.putExtra("fromType", PhoneLoginPartSetPassword.FROM_MODIFY);
        // The user object goes into the intent as an extra, so WEUserInfo has to be one of the
        // types putExtra accepts.
        intent.putExtra("user", user);
        intent.putExtra("accountEnable",true);
        startActivity(intent);
    }
}
