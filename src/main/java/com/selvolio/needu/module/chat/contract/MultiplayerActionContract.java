package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUC;

import java.util.List;

/**
 * The room page that shows the rooms its presenter loads and opens the game it joins or creates.
 */
public interface MultiplayerActionContract {

    interface OnActionListener extends MultiplayerRoomContract.RoomView {
        List<RoomInfo> getRooms();

        void onRoomsLoaded(List<RoomInfo> rooms);

        void onLoadFailed(String msg);

        void onCreateRoomFailed(int code, String msg);

        void openCreatedRoom(GameUC gameUC);
    }
}
