package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

/**
 * The page of all undercover (spy) rooms of one room type.
 */
public interface MultiplayerContract {

    interface Presenter extends ChatBaseContract.BasePresenter {
        void destroy();

        void loadRoomList(int roomType, String direction);

        void joinRandomRoom();

        void createRoom(UndercoverRoomCreator.RoomConfig config);
    }

    interface View extends MultiplayerRoomContract.RoomView {
        List<RoomInfo> getRooms();

        void showRooms(List<RoomInfo> roomList);

        void showError(String error);

        void onGameUC(GameUC gameUC);
    }
}
