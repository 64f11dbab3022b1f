package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

/**
 * Every contract in this package names its interfaces Presenter and View2, so a file that uses two
 * of them must qualify each name with its outer class.
 */
public class OnlineMemberContract {
    public interface Presenter extends LoadListener {
        /**
         * The room is identified only by the view's getRoomId, not by an argument here.
         */
        void onMemberStateChanged(boolean isOnOnlineMembersChanged, long uid);
    }

    public interface View2 extends BaseView<Presenter> {
        void setMemberCount(int count, String roomId);

        String getRoomId();

        int getRoomType();

        List<OnlineRoomMember> getMembers();

        void setMembers(List<OnlineRoomMember> members);
    }
}
