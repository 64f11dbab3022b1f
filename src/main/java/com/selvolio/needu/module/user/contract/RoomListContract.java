package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomListContract {
    /**
     * Shows followed rooms and hears of failed loads and inform switches; the view loads the rooms,
     * switches inform and resets paging.
     */
    public interface RoomListPresenter extends BaseView<RoomListView> {
        void showRooms(List<RoomInfo> resultList);

        void onRoomsLoadFailed(String errMsg);

        void onInformSwitchFailed(int position);

    }

    public interface RoomListView extends LoadListener {

        void switchInform(String roomId, boolean isInform, int position);

        void loadFollowedRooms(String roomId);

        void resetPage();
    }
}
