/*
 * Shows whether the signed-in user has a phone number and a third-party login bound, and opens the
 * pages that manage them. Each onResume re-reads UserSession, so a change made on the bind-phone
 * page shows when the user comes back. When the session holds no phone, the page calls
 * BindPhoneHelper2.checkBindPhone and redraws the label from UserSession in the callback. Tapping
 * the phone row either reuses a known number or checks first, then opens the bind-phone intent.
 * Tapping the login row opens BindThirdLoginActivity only when a login type is shown.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.helper.BindPhoneHelper2;

/**
 * 账号安全
 */
public class AccountSecurityActivity extends BaseActivity {

    @BindView(R.id.bind_phone_tv)       TextView bindPhoneView;
    @BindView(R.id.bind_third_login_tv) TextView bindThirdLoginView;
    HeaderBar                            titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        // The header is not bound through @BindView, so titleBar is built here from the included
        // head view, and its left text leads back through onBack.
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftText.setText(R.string.account_security);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBindState();
    }

    /**
     * Runs on every onResume. A stored number is masked with maskPhone(phone, 3, 6), and an empty
     * stored number gives an empty label. The login label maps the session user's type: "qq",
     * "weixin" and "weibo" get display names, and any other value gives 未绑定.
     */
    private void refreshBindState() {
        if (UserSession.hasPhone()) {
            String phone = UserSession.getPhone();
            bindPhoneView.setText(TextUtils.isEmpty(phone) ? "" : NumberParser.getInstance().maskPhone(phone, 3, 6));
        } else {
            // The label is set to 未绑定 at once, and the callback below overwrites it if UserSession
            // holds a phone by the time it runs.
            loadPhoneNumber();
            bindPhoneView.setText("未绑定");
        }
        CcpLogHelper.error("wx", "type="+UserSession.currentUser.getType());
        if(TextUtils.equals("qq",UserSession.currentUser.getType())){//QQ登录
            bindThirdLoginView.setText("QQ");
        }else if(TextUtils.equals("weixin",UserSession.currentUser.getType())){
            bindThirdLoginView.setText("微信");
        }else if(TextUtils.equals("weibo",UserSession.currentUser.getType())){
            bindThirdLoginView.setText("新浪微博");
        }else{
            bindThirdLoginView.setText("未绑定");
        }
    }

    private void loadPhoneNumber() {
        BindPhoneHelper2.checkBindPhone(new BindPhoneHelper2.BindPhoneCallback() {
            @Override
            public void onFail(int code, String desc) {
            }

            @Override
            public void onPhoneBound(String phone) {
                // Reads UserSession again rather than the phone argument, so the label follows
                // whatever the session holds when the callback runs.
                if (UserSession.hasPhone()) {
                    String maskPhone = UserSession.getPhone();
                    bindPhoneView.setText(TextUtils.isEmpty(maskPhone) ? "" : NumberParser.getInstance().maskPhone(maskPhone, 3, 6));
                } else {
                    bindPhoneView.setText("未绑定");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @OnClick(R.id.bind_phone_layout)
    public void clickBindPhone(View view) {
        // A known number opens the bind page at once. Otherwise the binding is checked first; on
        // failure the error text is toasted and the page still opens with no number.
        if (UserSession.hasPhone()) {
            openBindPhone(UserSession.getPhone());
        } else {
            BindPhoneHelper2.checkBindPhone(new BindPhoneHelper2.BindPhoneCallback() {
                @Override
                public void onFail(int code, String desc) {
                    // The isFinishing guards keep a late callback from opening a page over an
                    // activity that is closing.
                    if (isFinishing()) return;
                    hideLoadingDialog();
                    CommonUtils.showToast(desc);
                    openBindPhone(null);
                }

                @Override
                public void onPhoneBound(String phone) {
                    if (isFinishing()) return;
                    hideLoadingDialog();
                    openBindPhone(phone);
                }

                @Override
                public void onComplete() {
                    showLoadingDialog();
                }
            });
        }
    }


    /**
     * 打开绑定手机
     * @param phone 已绑定的手机号，可为空
     */
    private void openBindPhone(String phone){
        // An empty phone is not written to the session, so a number stored earlier is kept.
        if (!TextUtils.isEmpty(phone)){
            UserSession.setBindPhone(phone);
        }
        startActivity(CommonUtils.buildBindPhoneIntent(this,phone));
    }

    @OnClick(R.id.third_login_layout)
    public void clickBindThirdLogin(View view){
        // The row's own label decides: if refreshBindState left it at 未绑定, a toast is shown and no
        // page opens.
        if("未绑定".equals(bindThirdLoginView.getText())){
            CommonUtils.showToast("暂未绑定第三方登录");
            return;
        }
        Intent intent = new Intent(this, BindThirdLoginActivity.class);
        startActivity(intent);
    }
}
