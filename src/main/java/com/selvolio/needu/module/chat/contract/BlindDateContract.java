/*
 * Pairs a Presenter, which extends LoadListener and exposes start, fetchExplain, loadIdentity and
 * detach, with a View2 typed to BaseView<Object> that receives a BlindDateApplyData and a UserCid.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BlindDateApplyData;
import com.selvolio.needu.module.user.model.UserCid;

public class BlindDateContract {
    public interface Presenter extends LoadListener {
        void start();

        void fetchExplain();

        void loadIdentity();

        void detach();
    }

    public interface View2 extends BaseView<Object> {
        void showApplyData(BlindDateApplyData applyData);

        void showUserAuth(UserCid userCid);
    }
}
