/*
 * Shows a user's existing identity verification: a state title plus masked name, phone and ID
 * number, all taken from a UserCid passed in the Intent under EXTRA_USER_CID. init loads the extra
 * first and builds the header and texts only when it was present. A missing extra shows a toast
 * and goes back. maskText keeps a given number of leading and trailing characters and turns the
 * rest into asterisks.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.model.UserCid;

/**
 * 用户----个人中心----身份验证（查看已有验证信息）
 */

public class UserAuthDataActivity extends SmartBaseActivity {
    @BindView(R.id.auth_data_title)
    TextView titleView;
    @BindView(R.id.auth_data_name)
    TextView nameView;
    @BindView(R.id.auth_data_phone)
    TextView phoneView;
    @BindView(R.id.auth_data_cid)
    TextView cidView;

    HeaderBar titleBar;

    UserCid userCid;

    public static final String EXTRA_USER_CID = "userCid";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_auth_data;
    }

    @Override
    protected void init() {
        loadUserCid();
        if (userCid == null) {
            return;
        }
        showUserInfo();
    }

    private void showUserInfo() {
        titleBar = new HeaderBar(findViewById(R.id.head_main));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.leftText.setText(R.string.user_auth);
        titleView.setText(getVerifyStateText());
        // The name keeps only its first character, the phone its first 3 and last 4, and the ID
        // number its first 3 and last 2.
        nameView.setText("姓名：" +maskText(userCid.getName(),1,0));
        phoneView.setText("手机号："+maskText(userCid.getPhone(),3,-4));
        cidView.setText("身份证："+maskText(userCid.getCard_id(),3,-2));
    }

    private String getVerifyStateText() {
        // Adult and young states each have their own text. Any other state value falls through to
        // the verifying text.
        return userCid.getVerify_state() == WEUserInfo.VERIFY_STATE_ADULT?
                getString(R.string.user_auth_protecting_adult):
                userCid.getVerify_state() == WEUserInfo.VERIFY_STATE_YOUNG?
                        getString(R.string.user_auth_protecting_young) :
                        getString(R.string.user_auth_verifying);
    }

    /**
     * 数据脱敏
     * @param text 字符串
     * @param prefixNum 需要展示原始的前几位
     * @param subfixNum 负数，其绝对值为需要展示原始的后几位
     */
    private String maskText(String text, int prefixNum, int subfixNum){
        if(TextUtils.isEmpty(text) || text.length()<=prefixNum){
            return text;
        }
        // starIndex is where the kept suffix starts. For "13812345678" with 3 and -4 it is 7,
        // giving "138" + four stars + "5678". A suffix of 0 puts it at the end, so "ABC" with 1
        // and 0 gives "A**".
        int starIndex = text.length()+subfixNum;
        StringBuilder sb = new StringBuilder();
        sb.append(text.substring(0,prefixNum));
        for (int i = prefixNum; i < starIndex; i++) {
            sb.append("*");
        }
        // When the text is too short for both parts, starIndex is at or below prefixNum, no stars
        // are written and only the prefix is returned; "1234" with 3 and -2 gives "123".
        if(starIndex > prefixNum && starIndex < text.length()){
            sb.append(text.substring(starIndex));
        }
        return sb.toString();
    }

    private void loadUserCid() {
        Intent data = getIntent();
        // A null Intent leaves userCid null, so init returns without building the views.
        if (data == null) {
            return;
        }
        userCid = (UserCid)data.getSerializableExtra(EXTRA_USER_CID);
        if(userCid == null){
            CommonUtils.showToast("数据不存在");
            onBack();
        }
    }
}
