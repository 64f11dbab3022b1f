package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

public class MultiplayerMainContract {
    public interface MultiplayerMainView extends ChatBaseContract.View {
        void showTitle(String title);

        /**
         * The count is passed alongside the list rather than taken from it.
         */
        void showRooms(List<RoomInfo> rooms, int count);

        void showEmpty();

        /**
         * Shows a single room. showRooms shows the list.
         */
        void showRoom(RoomInfo roomInfo);

        void showKinds(List<RoomKind> roomKinds);

        void showCreated(RoomInfo room);

        void showUpdated(RoomInfo room);

        void showDeleted(RoomInfo room);

        void refreshRooms();

        void onGameLoaded(GameUC game);

        void showError(int code, String message);
    }

    public interface MultiplayerMainPresenter extends ChatBaseContract.BasePresenter {
        void onRoomClick(RoomInfo roomInfo);

        void onRoomEdit(RoomInfo roomInfo);

        void onRoomConfig(UndercoverRoomCreator.RoomConfig config);

        void onCreate();

        /**
         * Carries the title and password of the new room.
         */
        void onCreateRoom(String title, String password);

        void onRefresh();

        /**
         * Release is separate from refresh, so the presenter can free what it holds.
         */
        void onRelease();

        /**
         * Two independent flags: whether the password is shown and whether the room is public.
         */
        void onToggle(boolean showPassword, boolean isPublic);
    }
}
