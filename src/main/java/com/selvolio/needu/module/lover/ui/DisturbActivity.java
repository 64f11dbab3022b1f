/*
 * Do-not-disturb settings screen with one checkbox bound to the current user's disturb value,
 * where 0 shows as checked and 1 as unchecked. A click flips the value, updates the checkbox at
 * once and sends the new value to the server. On success the value is stored on the session user,
 * saved to the local database and posted as a DisturbEvent. On failure the checkbox is reset from
 * the unchanged session value.
 */
package com.selvolio.needu.module.lover.ui;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.model.event.DisturbEvent;

import de.greenrobot.event.EventBus;

/**
 * 免打扰设置页面
 */
public class DisturbActivity extends SmartBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_disturb;
    }

    @BindView(R.id.disturb_check_current) CheckedTextView currentCheckView;
    HeaderBar headBar;


    @Override
    protected void init() {
        headBar = new HeaderBar(findViewById(R.id.disturb_head));
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        headBar.setTitle(R.string.disturb_current_on_off);

        updateCheckedState(UserSession.currentUser.getDisturb());
    }

    /**
     * Values other than 0 and 1 leave the checkbox as it was.
     */
    private void updateCheckedState(int disturb) {
        if (disturb == 0) {
            currentCheckView.setChecked(true);
        } else if (disturb == 1) {
            currentCheckView.setChecked(false);
        }
    }

    @OnClick(R.id.disturb_check_current)
    public void clickCurrentCheckView(View view) {
        // XOR with 1 flips the lowest bit, so 0 becomes 1 and 1 becomes 0; the session value
        // itself changes only when the server accepts.
        final int disturb = UserSession.currentUser.getDisturb() ^ 1;
        saveDisturbSetting(disturb);
        // The checkbox is updated before the reply arrives; onFail reverts it.
        updateCheckedState(disturb);
    }

    private void saveDisturbSetting(final int disturb) {
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.setDisturb");
        params.putParam("uid", String.valueOf(UserSession.userUid));
        params.putParam("disturb", String.valueOf(disturb));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                UserSession.currentUser.setDisturb(disturb);
                // Writes the updated session user to the local user table through createOrUpdate.
                ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);
                EventBus.getDefault().post(new DisturbEvent(disturb));
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String message) throws Exception {
                CommonUtils.showToast(message);
                updateCheckedState(UserSession.currentUser.getDisturb());
            }

        }.useDependContext(true, this));
    }
}
