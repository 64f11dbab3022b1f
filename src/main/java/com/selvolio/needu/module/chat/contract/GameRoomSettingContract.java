/*
 * Declares a game room settings screen. The view exposes its rooms and room count and shows rooms,
 * a title, a loaded GameUC and failures with code and message. The startable presenter takes a
 * room config and a password.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

public class GameRoomSettingContract {
    public interface View extends ChatBaseContract.View {

        List<RoomInfo> getRooms();

        void showRooms(List<RoomInfo> roomList);

        int getRoomCount();

        void showTitle(String title);

        void onGameLoaded(GameUC game);

        void showFailure(int code, String message);
    }

    public interface Presenter extends ChatBaseContract.BasePresenter {
        void onRoomConfig(UndercoverRoomCreator.RoomConfig config);

        void onPassword(String password);
    }
}
