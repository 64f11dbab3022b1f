package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

/**
 * The rooms the user follows, with his own rooms to create, merge and rename.
 */
public interface RoomFollowContract {

    interface Presenter extends ChatBaseContract.BasePresenter {
        void destroy();

        void resetPage();

        void onFragmentClosed();

        int getPage();

        void loadFollowedRooms(String roomId);

        void unfollowRoom(int position);

        void updateRoom(RoomInfo room);

        void createRoom();

        void mergeRoom(RoomInfo room);

        void auditRoomName(String roomId, String roomName);
    }

    interface View extends MultiplayerRoomContract.RoomView {
        List<RoomInfo> getRoomList();

        void onRoomsLoaded(List<RoomInfo> roomList, List<RoomInfo> mergerRooms);

        void onLoadFailed(String msg);

        void onRoomCreated(RoomInfo roomInfo);

        void onCancelFollowSuccess(int position);

        void onRoomMerged(RoomInfo roomInfo);

        void onRoomNameSaved(RoomInfo roomInfo);

        void onRoomUpdated(RoomInfo roomInfo);

        void onError3(int status, String msg);
    }
}
