/*
 * Declares the view and presenter interfaces for a screen that lists UserGameInfo items. The view
 * gets the load callbacks from LoadListener, plus an int code result, an error message and a
 * finish notice. The presenter is bound to a view through PresenterBinder. It gives access to the
 * host activity and the user, and it pages the list through refresh, loadMore and hasMore.
 * showGameInfos takes a list together with a count.
 */
package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.UserGameInfo;

import java.util.List;

public class GameInfoContract {
    public interface GameInfoView extends LoadListener {

        void onCodeResult(int code);

        void onError(String errorMsg);

        void onFinish();

    }

    public interface GameInfoPresenter extends PresenterBinder<GameInfoView> {

        BaseActivity getHostActivity();

        void showGameInfos(List<UserGameInfo> gameInfos, int currentNum);

        void loadMore();

        void refresh();

        boolean hasMore();

        List<UserGameInfo> getGameInfos();

        User getUser();

    }
}
