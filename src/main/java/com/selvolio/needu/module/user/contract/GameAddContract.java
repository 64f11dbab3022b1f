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
     * Selection presenter bound through PresenterBinder. getCount() and getMaxCount() are both
     * exposed; the view gets a pick as a TextView plus a game id, and event names as a list.
     */
    public interface GameAddPresenter extends PresenterBinder<GameAddView> {
        BaseActivity getActivity();

        void showGames(List<GameAddModel> resultList);

        void commit();

        void clearSelection();

        boolean isEditable();

        void showGameItems(TextView gamaText, List<GameAddItem> eventList);

        int getCount();

        int getMaxCount();

        void reset();

        List<GameAddModel> getSelectedGames();
    }

    public interface GameAddView extends LoadListener {

        void onEventComplete(List<String> eventNameList);

        void onGameSelected(TextView gameText, int gameId);

        void onSubmitted();
    }
}
