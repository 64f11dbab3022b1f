package com.selvolio.needu.module.lover.contract;

import android.os.Bundle;

import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

/**
 * Contract for the fragment-hosted message list. The view shows a whole MsgList at once and keeps
 * its state in Bundles.
 */
public class MsgListContract {

    public interface MsgListPresenter extends PresenterBinder<MsgListView> {

        void loadMsgs();

        void refreshMsgs();

        void onMsgTabChanged(int position);

        BaseFragment getFragment();
    }

    public interface MsgListView extends LoadListener {

        void showMsgList(MsgList msgList);

        void saveMsgState(Bundle state);

        void restoreMsgState(Bundle savedInstanceState);

        void onMsgResult(Bundle result);
    }
}
