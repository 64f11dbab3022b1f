package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomListContract {
    /**
     * Shows, searches and loads rooms; the view gets room state, room name and refresh calls.
     */
    public interface RoomListPresenter extends BaseView<RoomListView> {
        void showRooms(List<RoomInfo> resultList);

        void searchRooms(String newText);

        void loadRooms(int getInteraction);

    }

    public interface RoomListView extends LoadListener {

        void showRoomState(String player, boolean isNotReview, int playerId);

        void showRoomName(String roomName);

        void onRefresh();
    }
}
