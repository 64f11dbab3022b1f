/*
 * Declares a presenter that loads OnlineRoomMember pages by direction and adds an admin by uid,
 * and a view that supplies the room id and receives members, load failures with code and message,
 * or the admin result.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomMemberContract {
    public interface Presenter extends LoadListener {
        void loadOnlineMembers(boolean showLoading, String direction);

        void start();

        void destroy();

        void addAdmin(int uid);
    }

    public interface View2 extends BaseView<Object> {
        String getRoomId();

        void onMembersLoaded(List<OnlineRoomMember> data);

        void onLoadFailed(int code, String errorMsg);

        void onAdminAdded();
    }
}
