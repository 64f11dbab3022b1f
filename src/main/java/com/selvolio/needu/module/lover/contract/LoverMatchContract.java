/*
 * Groups interfaces for lover matching. The presenter shows matched users per mode, a voice match
 * count with its type, the loading state and results of lover requests. The view sends a request,
 * loads matches and loads voice match info.
 */
package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.util.List;

public class LoverMatchContract {

    public interface LoverMatchPresenter extends PresenterBinder<CardContract.CardView> {

        void showLoading();

        void hideLoading();

        void onMatchListFailed(String mode, int errCode, String message);

        void showVoiceMatchCount(int count, int type);

        void onLoverRequestSent();

        void showMatchUsers(List<BaseUser> users, String mode);

        BaseActivity getBaseActivity();

        boolean isPageFinished();

        void onLoverRequestFailed(int errCode, String message);
    }

    public interface LoverMatchView extends LoadListener {

        void sendLoverRequest(int uid, int source);

        /**
         * Matches are filtered by mode, sex and city type.
         */
        void loadMatchList(String mode, int sex, int cityType);

        void loadVoiceMatchInfo();
    }
}
