package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.user.model.SignInModel;

public class SignInContract {

    /**
     * Bound through PresenterBinder; onAwardUseChanged takes the new use flag, the server status and
     * the award id.
     */
    public interface SignInPresenter extends PresenterBinder<SignInView> {
        BaseActivity getActivity();

        void showSignIn(SignInModel stringStringEntry);

        void onAwardUseChanged(int useOrNot, int status, int awardId);
    }

    public interface SignInView extends LoadListener {

        void toggleAwardUse(int use, int awardId);

        void loadSignRecord(boolean showLoading);
    }
}
