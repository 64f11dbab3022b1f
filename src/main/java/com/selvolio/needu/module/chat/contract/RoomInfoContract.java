/*
 * Declares a room info pair. The view hears match results or errors and newly created, renamed or
 * updated rooms. The presenter joins a micro by id, audits a room name, updates a room and creates
 * one.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomInfo;

public interface RoomInfoContract {
    /**
     * Interfaces nested in an interface are implicitly public and static.
     */
    interface RoomInfoView extends BaseView<Object> {
        void onMatchResult(int roomId);

        void onMatchError(int errorCode, String msg);

        void onRoomCreated(RoomInfo info);

        void onRoomNameUpdated(RoomInfo info);

        void onRoomUpdated(RoomInfo info);
    }

    interface RoomInfoContractPresenter extends LoadListener {
        void start();

        void stop();

        void joinMicro(int staticsId);

        void auditRoomName(String roomId, String roomName);

        void updateRoom(RoomInfo room);

        void createRoom();
    }
}
