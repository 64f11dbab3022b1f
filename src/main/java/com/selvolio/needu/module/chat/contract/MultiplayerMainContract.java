/*
 * Declares the main multiplayer room screen. The presenter starts and stops, joins a random spy
 * room or creates one from a config, creates, updates and merges rooms, audits a room name, loads
 * room kinds and the user's rooms, and quick-joins. The view is told of each outcome: room name
 * set, room ready or updated, merged room joined, created, spy game ready or failed, kinds and
 * notices loaded, and a room id to enter.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

public class MultiplayerMainContract {
    /**
     * The view extends both the chat base view and MultiplayerRoomContract.RoomView, so
     * implementors owe both sets of methods.
     */
    public interface MultiplayerMainView extends ChatBaseContract.View, MultiplayerRoomContract.RoomView {
        void selectDefaultTab();

        void onRoomNameSet(RoomInfo roomInfo);

        void onRoomReady(RoomInfo roomInfo);

        void onMergedRoomJoined(RoomInfo roomInfo);

        void onAfterLoad();

        void onRoomCreated();

        void onUndercoverGameReady(GameUC gameUC);

        void onSpyRoomFailed(int code, String msg);

        void onRoomKindsLoaded(List<RoomKind> roomKinds);

        void onRoomNoticeLoaded(List<RoomInfo> roomInfos, int noticeCountLeft);

        void onRoomUpdated(RoomInfo roomInfo);

        void enterQuickJoinRoom(String roomId);
    }

    public interface MultiplayerMainPresenter extends ChatBaseContract.BasePresenter {
        /**
         * start repeats the BasePresenter declaration; both resolve to one method in an
         * implementor.
         */
        void start();

        void stop();

        void joinRandomSpyRoom();

        void createSpyRoom(UndercoverRoomCreator.RoomConfig config);

        void createRoom();

        void loadRoomKinds(boolean isGame, boolean isLoading);

        void loadMyRooms();

        void auditRoomName(String room_id, String roomName);

        void updateRoom(RoomInfo roomInfo);

        void quickJoin();

        void mergeRoom(RoomInfo roomInfo);
    }
}
