package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomMemberContract {
    public interface Presenter extends LoadListener {
        void onMemberSelected(int position);

        /**
         * Unlike the other methods, this one names the room explicitly rather than reading it from
         * getRoomId.
         */
        void onOnlineStateChanged(boolean isOnOnLine, String roomId);
    }

    public interface View2 extends BaseView<Presenter> {
        String getRoomId();

        void showMembers(List<OnlineRoomMember> data);

        void showMemberAction(int memberType, String name);

        void hideMembers();
    }
}
