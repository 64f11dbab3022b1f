/*
 * Shows the current user's third-party login binding and lets the user start unbinding it. init
 * fills the avatar, user id and provider label from UserSession.currentUser and registers with
 * EventBus. The unbind click requires a bound phone, confirms in a dialog and then opens
 * BindPhoneChange. When an UnBindThirdLoginEvent arrives on the main thread, the bound layout is
 * swapped for the success layout. The EventBus registration is undone in onDestroy.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.UnBindThirdLoginEvent;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.ui.BindPhoneChange;

import de.greenrobot.event.EventBus;

/**
 * Description 解绑第三方登录
 * <p/>
 */
public class BindThirdLoginActivity extends BaseActivity {

    @BindView(R.id.user_icon)
    ImageView userIconView;
    @BindView(R.id.user_desc)
    TextView userDescView;
    @BindView(R.id.third_icon)
    ImageView thirdIconView;
    @BindView(R.id.third_desc)
    TextView thirdDescView;
    @BindView(R.id.unbind_action)
    TextView actionView;
    @BindView(R.id.unbind_tips)
    TextView unbindTipsView;
    @BindView(R.id.user_bind_layout)
    View userBindLayout;
    @BindView(R.id.unbind_succ_layout)
    View unbindSuccLayout;

    WeAlertDialog unbindDialog;
    HeaderBar headBar;

    @Override
    protected void init() {
        headBar = new HeaderBar(findViewById(R.id.head));
        headBar.setTitle(R.string.third_login);
        headBar.setLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // Registration is what lets onEventMainThread receive the unbind event; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The screen always starts in the bound state; only the event switches it to the success
        // layout.
        userBindLayout.setVisibility(View.VISIBLE);
        unbindSuccLayout.setVisibility(View.GONE);

        // UserSession.currentUser must already be set when this screen opens, because its fields
        // are read directly.
        WEUserInfo wu = UserSession.currentUser;
        // 加载显示头像
        ImageLoader.displayImageWithScaleType(userIconView, wu
                .getHeadImgIconUrl(), R.drawable.default_portrait);
        userDescView.setText("" + wu.getUserId());

        // TextUtils.equals tolerates a null type. An unknown or null type clears both the icon and
        // the label.
        if (TextUtils.equals("qq", wu.getType())) {
            thirdIconView.setImageResource(R.drawable.bind_qq);
            thirdDescView.setText("QQ");
        } else if (TextUtils.equals("weixin", wu.getType())) {
            thirdIconView.setImageResource(R.drawable.bind_weixin);
            thirdDescView.setText("");
        } else if (TextUtils.equals("weibo", wu.getType())) {
            thirdIconView.setImageResource(R.drawable.bind_weibo);
            thirdDescView.setText("");
        } else {
            thirdIconView.setImageResource(0);
            thirdDescView.setText("");
        }

        // The tip is built from the label set just above, so this line must stay after the
        // provider branch.
        unbindTipsView.setText(getString(R.string.third_login_unbind_tips_, thirdDescView.getText()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_third_login;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus finds this method by its name and calls it on the main thread. A null
     * event leaves the layouts unchanged.
     */
    public void onEventMainThread(UnBindThirdLoginEvent notice) {
        if( notice == null){
            return;
        }

        userBindLayout.setVisibility(View.GONE);
        unbindSuccLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.unbind_action)
    public void clickUnbindAction(View btn) {
        // Without a bound phone, a toast is shown and no dialog opens.
        boolean hasPhone = UserSession.hasPhone();

        if (!hasPhone) {
            CommonUtils.showToast("需要先绑定手机号码才能解绑第三方登录");
        } else {
            if (unbindDialog == null) {
                unbindDialog = new WeAlertDialog(BindThirdLoginActivity.this, false);
            }
            unbindDialog.hideTitleLineView();
            unbindDialog.setTitle("");

            // Newlines in the tip become commas, turning multi-line text into one comma-separated
            // sentence for the dialog.
            String tips = unbindTipsView.getText().toString().replaceAll("\n", ",");
            unbindDialog.setContent(tips);
            unbindDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                }
            });
            unbindDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();

                    Intent intent = new Intent(getContext(), BindPhoneChange.class);
                    // Passes FROM_TYPE_UNBIND_THIRD under the key "fromType" to BindPhoneChange.
                    intent.putExtra("fromType", BindPhoneChange.FROM_TYPE_UNBIND_THIRD);
                    startActivity(intent);
                }
            });
            if (!unbindDialog.isShowing())
                unbindDialog.show();
        }
    }
}
