/*
 * Declares a room blacklist screen. The view supplies its room id and list of User entries, shows
 * the loaded list, and hears of load failures and removals by position. The presenter loads with
 * an optional loading indicator and a direction string, and removes an entry by position.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class RoomBlackListContract {
    public interface RoomBlackListView extends BaseView<Object> {
        String getRoomId();

        List<User> getBlacklist();

        void showBlacklist(List<User> list);

        void onLoadFailed(int code, String msg);

        void onBlacklistRemoved(int position);
    }

    public interface Presenter extends LoadListener {
        void start();

        void stop();

        void loadBlackList(boolean useLoading, String direction);

        void removeFromBlackList(int position);
    }
}
