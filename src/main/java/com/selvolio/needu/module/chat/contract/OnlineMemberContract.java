/*
 * Declares a presenter that loads OnlineRoomMember lists and a view that supplies the list type,
 * chat room id and hosting BaseActivity and receives the members or an error code and message.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;
import com.selvolio.needu.module.BaseActivity;

public class OnlineMemberContract {
    public interface Presenter extends LoadListener {
        /**
         * Takes a long extra value beside the loading flag; the interface places no range on it.
         */
        void loadOnlineMembers(boolean showLoading, long extra);

        void start();

        void stop();
    }

    public interface View2 extends BaseView<Object> {
        List<OnlineRoomMember> getMembers();

        BaseActivity getMContext();

        boolean isContextFinish();

        void showLoading();

        void hideLoading();

        int getMemberListType();

        String getChatRoomId();

        void showMembers(List<OnlineRoomMember> list);

        void onLoadFailed(int errorCode, String errorMsg);

    }
}
