package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class RoomBlackListContract {
    /**
     * The room id is a string, and users come as bbs User objects.
     */
    public interface RoomBlackListView extends BaseView<Presenter> {

        String getRoomId();

        List<User> getUsers();

        void showUsers(List<User> users);

        void showMessage(int code, String message);

        void removeItem(int position);
    }

    public interface Presenter extends LoadListener {
        /**
         * Unblocking is by row position.
         */
        void onUnblock(int position);

        /**
         * Carries the outcome of an operation as a flag and a message.
         */
        void onResult(boolean success, String message);
    }
}
