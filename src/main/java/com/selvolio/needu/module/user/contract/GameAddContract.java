package com.selvolio.needu.module.user.contract;

import android.widget.TextView;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.GameAddItem;
import com.selvolio.needu.module.bbs.model.GameAddModel;

import java.util.List;

public class GameAddContract {
    /**
     * Selection screen bound through PresenterBinder. getOldGameId() and getSelectedGameId() give
     * the two game ids; the presenter gets a pick as a TextView plus a row, and the row values as
     * a list.
     */
    public interface GameAddPresenter extends PresenterBinder<GameAddView> {
        BaseActivity getActivity();

        void showGames(List<GameAddModel> resultList);

        void showLoading();

        void onPostSuccess();

        boolean isContextFinish();

        void showGameItems(TextView gamaText, List<GameAddItem> eventList);

        int getOldGameId();

        int getSelectedGameId();

        void hideLoading();

        List<GameAddModel> getSelectedGames();
    }

    public interface GameAddView extends LoadListener {

        void postGameCard(List<String> rows);

        void loadGameItems(TextView gameText, int row);

        void loadGames();
    }
}
