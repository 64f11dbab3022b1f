/*
 * Declares a game room list screen. The view holds and shows RoomInfo lists, a title, a loaded
 * GameUC and failures. The startable presenter joins the room at an index for a kind and applies a
 * room config.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

public class GameRoomContract {
    public interface View extends ChatBaseContract.View {
        List<RoomInfo> getRooms();

        void showRooms(List<RoomInfo> roomList);

        void showTitle(String title);

        void onGameLoaded(GameUC game);

        void showFailure(int code, String message);
    }

    public interface Presenter extends ChatBaseContract.BasePresenter {
        void onJoinRoom(int index, String kind);

        void onRoomConfig(UndercoverRoomCreator.RoomConfig config);
    }

}
