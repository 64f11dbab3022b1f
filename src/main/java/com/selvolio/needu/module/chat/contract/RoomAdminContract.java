package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomAdminContract {
    /**
     * The room id is a string here.
     */
    public interface View2 extends BaseView<Presenter> {

        String getRoomId();

        List<OnlineRoomMember> getMembers();

        /**
         * Receives the member list to display. removeItem drops a single row by position.
         */
        void showMembers(List<OnlineRoomMember> output);

        void removeItem(int position);

        void showMessage(int code, String message);
    }

    public interface Presenter extends LoadListener {

        void onRefresh();

        /**
         * The presenter receives row positions, not member objects.
         */
        void onItemClick(int position);
    }
}
