package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.user.model.SignInModel;

public class SignInContract {

    /**
     * Bound through PresenterBinder; signIn takes id, time and userId as ints, and the view gets
     * two codes back.
     */
    public interface SignInPresenter extends PresenterBinder<SignInView> {
        BaseActivity getActivity();

        void showSignIn(SignInModel stringStringEntry);

        void signIn(int id, int time, int userId);
    }

    public interface SignInView extends LoadListener {

        void onSignInResult(int retCode, int retCode1);

        void onLoading(boolean isNotReview);
    }
}
