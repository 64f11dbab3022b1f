package com.selvolio.needu.module.lover.contract;

import android.os.Bundle;

import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

/**
 * Contract for the fragment-hosted message list. The view applies received messages and opened
 * chats, passed in Bundles, to the shared list.
 */
public class MsgListContract {

    public interface MsgListPresenter extends PresenterBinder<MsgListView> {

        void loadMsgs();

        void refreshMsgs();

        void onMsgListItemChanged(int position);

        BaseFragment getFragment();
    }

    public interface MsgListView extends LoadListener {

        void deleteMsgList(MsgList msgList);

        void saveMsgState(Bundle state);

        void onMessageReceived(Bundle extras);

        void onChatOpened(Bundle extras);
    }
}
