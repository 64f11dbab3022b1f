/*
 * Pairs a presenter that creates and refreshes an undercover room and binds to its view with a
 * view that shows messages, notices and the game. The view also hands out its hosting activity.
 */
package com.selvolio.needu.module.game.undercover;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

public class GameContract {

    public interface Presenter extends LoadListener {
        void createRoom(UndercoverRoomCreator.RoomConfig roomConfig);
        void refresh();
        void bindView();
        void unbindView();
    }

    public interface View2 extends PresenterBinder<Presenter> {
        void showMessage(int code, String msg);
        void showNotice(int code, String msg);
        void showGame(GameUC game);
        void updateGame(GameUC game);
        BaseActivity getActivity();
    }
}
