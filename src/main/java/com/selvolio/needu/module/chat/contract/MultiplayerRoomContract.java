package com.selvolio.needu.module.chat.contract;

import android.content.Context;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

/**
 * A page of multiplayer rooms: its presenter loads the rooms, joins a random one or creates one.
 */
public interface MultiplayerRoomContract {

    interface Presenter extends ChatBaseContract.BasePresenter {
        void destroy();

        void loadRoomList(String direction);

        void joinRandomRoom();

        void createRoom(UndercoverRoomCreator.RoomConfig config);
    }

    interface RoomView extends PresenterBinder<ChatBaseContract.BasePresenter> {
        BaseFragment asBaseFragment();

        void showLoading();

        void hideLoading();

        Context getActivityContext();

        int getRoomKindId();

        void openUndercoverRoom(GameUC gameUC);

        void onError(int code, String msg);
    }
}
