package com.selvolio.needu.module.chat.contract;

import android.os.Bundle;

import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;

public class RoomControlContract {
    /**
     * The view builds on RefreshContract rather than BaseView.
     */
    public interface RoomControlView extends RefreshContract<RoomControlContractPresenter> {
        void showType(int type);

        /**
         * The fully qualified name refers to the same RoomInfo class as the import.
         */
        void showRoom(com.selvolio.needu.module.chat.model.RoomInfo roomInfo);

        void showStatus(int status);

        RoomInfo getRoom();

        String getRoomId();
    }

    public interface RoomControlContractPresenter extends LoadListener {
        /**
         * Builds a GameUCMessageCustom from an event string.
         */
        GameUCMessageCustom buildMessage(String event);

        void onTypeSelected(int position);

        void restoreState(Bundle savedInstanceState);

        /**
         * Takes DatingRoom.RoomInfo2, a different type from the RoomInfo the view shows.
         */
        void onRoomInfo(DatingRoom.RoomInfo2 room1);

        /**
         * Editing passes the name and notice together.
         */
        void onEdit(String name, String notice);

        void onCommand(String command);

        void onMessage(String event);

        /**
         * onStart, onStop and onRelease are separate lifecycle calls.
         */
        void onStart();

        void onStop();

        void onRelease();
    }
}
