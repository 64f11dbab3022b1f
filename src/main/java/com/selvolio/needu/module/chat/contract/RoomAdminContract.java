/*
 * Declares a room admin list screen. The view supplies its room id and admins, shows loaded
 * admins, and hears of load failures and removals by position. The presenter starts, stops, loads
 * admins and removes one by position.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomAdminContract {
    public interface View2 extends BaseView<Object> {
        String getRoomId();

        List<OnlineRoomMember> getAdmins();

        void showAdmins(List<OnlineRoomMember> list);

        void onLoadFailed(int code, String msg);

        void onAdminRemoved(int position);
    }

    public interface Presenter extends LoadListener {
        void start();

        void stop();

        void loadAdmins();

        void removeAdmin(int position);
    }
}
