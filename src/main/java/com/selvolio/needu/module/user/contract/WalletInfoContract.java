package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class WalletInfoContract {
    /**
     * Exposes user fields through getters; saveInfo() takes no arguments, so it works from
     * presenter state.
     */
    public interface WalletInfoPresenter extends BaseView<WalletInfoView> {
        void showUserInfo(WEUserInfo wEUserInfo);

        String getAvatarUrl();

        int getGender();

        String getNickName();

        String getUid();

        String getSignature();

        void saveInfo();
    }

    public interface WalletInfoView extends LoadListener {
        void onRefreshDone();

        void onLoadFailed();
    }
}
