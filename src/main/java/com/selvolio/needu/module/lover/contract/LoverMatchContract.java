package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.util.List;

/**
 * Groups the presenter and view interfaces for the lover match screen. Both are declared here, and
 * nothing in this file implements them.
 */
public class LoverMatchContract {

    public interface LoverMatchPresenter extends PresenterBinder<CardContract.CardView> {

        void loadMatches();

        void refreshMatches();

        void sendMatchRequest(String targetUid, int matchId, String text);

        void onMatchSelected(int matchId, int money);

        void onMatchFinished();

        void showMatchUsers(List<BaseUser> users, String text);

        BaseActivity getBaseActivity();

        boolean isMatchEnabled();

        void onMatchTagged(int matchTag, String text);
    }

    public interface LoverMatchView extends LoadListener {

        void showMatchResult(int matchTag, int matchId);

        void showMatchDialog(String message, int matchTag, int coinCost);

        void dismissLoading();
    }
}
