/*
 * Declares a room settings screen. The view exposes its rooms and shows rooms with kinds, a
 * selected room, a type, a title, errors and created, updated or deleted rooms. The startable
 * presenter tracks the selected type and room, takes name changes, and handles create, save,
 * delete and room updates.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomSettingsContract {
    public interface View extends ChatBaseContract.View {
        List<RoomInfo> getRooms();

        void showRooms(List<RoomInfo> rooms, List<RoomInfo> kinds);

        void showRoom(RoomInfo selected);

        void showType(int type);

        void showTitle(String title);

        void showError(int code, String message);

        void showCreated(RoomInfo created);

        void showUpdated(RoomInfo updated);

        void showDeleted(RoomInfo deleted);
    }

    public interface Presenter extends ChatBaseContract.BasePresenter {
        int getSelectedType();

        void onRoomSelected(RoomInfo room);

        void onNameChanged(String name);

        void onCreate();

        void onSave(String userId, String type);

        void onDelete();

        void onRoomUpdated(RoomInfo roomInfo);

        void onTypeSelected(int type);
    }
}
