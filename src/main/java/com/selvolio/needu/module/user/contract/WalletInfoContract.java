package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class WalletInfoContract {
    /**
     * Exposes the phone, code and login fields through getters; onDeviceVerified() takes no
     * arguments, so it works from presenter state.
     */
    public interface WalletInfoPresenter extends BaseView<WalletInfoView> {
        void onSmsLoginSuccess(WEUserInfo wEUserInfo);

        String getOpenId();

        int getUid();

        String getSmsCode();

        String getPhone();

        String getLoginType();

        void onDeviceVerified();
    }

    public interface WalletInfoView extends LoadListener {
        void loginBySms();

        void verifyDevice();
    }
}
