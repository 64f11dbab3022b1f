package com.selvolio.needu.module.lover.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.chat.ui.RequestMessageActivity;
import com.selvolio.needu.module.chat.ui.group.GroupsActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.adapter.MessageAdapter;
import com.selvolio.needu.module.lover.contract.MsgListContract;
import com.selvolio.needu.module.lover.presenter.MsgListPresenter;
import com.selvolio.needu.module.user.ui.UserActInfoActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * The conversation list, over AppInitializer's messageHelper, which it follows as an observer.
 * The "type" argument is the row style (1 draws the text white, for the room's dark window). A
 * tap on a friend's row opens the private chat and clears the row's unread count. A received
 * message (the "Message_Action_Receive" broadcast) updates its row through the presenter.
 */
public class MsgFragment extends BaseFragment implements MsgListContract.MsgListPresenter, Observer {

    private MsgListContract.MsgListView presenter;
    private MessageAdapter adapter;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.onMessageReceived(intent.getExtras());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            int type = getArguments() == null ? 0 : getArguments().getInt("type");
            ListView listView = new ListView(mActivity);
            adapter = new MessageAdapter(mActivity, AppInitializer.getInstance().messageHelper.getMsgLists(), type);
            adapter.setItemClickListener(new MessageAdapter.ItemClickListener() {
                @Override
                public void onItemClick(MsgList data) {
                    openChat(data);
                }
            });
            listView.setAdapter(adapter);
            contentView = listView;
            AppInitializer.getInstance().messageHelper.addObserver(this);
            presenter = new MsgListPresenter(this);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, new IntentFilter("Message_Action_Receive"));
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * The requests entry (-6) opens the request inbox, the activities entry (-5) the activity list,
     * the groups entry (-7) the group list; other special entries (uid 0 or below) open nothing.
     */
    private void openChat(MsgList data) {
        int uid = NumberParser.getInstance().parseInt(data.getFriendJid());
        if (uid == -6) {
            startActivity(new Intent(mActivity, RequestMessageActivity.class));
            return;
        }
        if (uid == -5 || uid == -7) {
            startActivity(new Intent(mActivity, uid == -5 ? UserActInfoActivity.class : GroupsActivity.class));
            return;
        }
        if (uid <= 0) {
            return;
        }
        Intent intent = new Intent(mActivity, PrivateChat.class);
        intent.putExtra("friendUid", uid);
        intent.putExtra("friendNickname", data.getNickname());
        intent.putExtra("friendIcon", data.getPortraitUrl());
        startActivity(intent);
        Bundle result = new Bundle();
        result.putString("friendUid", data.getFriendJid());
        presenter.onChatOpened(result);
    }

    @Override
    protected void loadData() {
        loadMsgs();
    }

    /**
     * Reloads the conversations from the database; the built-in entries (assistant, activities,
     * groups, requests) are added when the list lacks them. messageHelper then tells this observer.
     */
    @Override
    public void loadMsgs() {
        MsgList.updateCommonMsgLists();
        if (AppInitializer.getInstance().messageHelper.indexOf(String.valueOf(UserSession.ASSISTANT_UID)) == -1) {
            MsgList.initMessageListAssistant();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshMsgs() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMsgListItemChanged(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void setPresenter(MsgListContract.MsgListView presenter) {
        this.presenter = presenter;
    }

    /**
     * messageHelper changed, possibly on another thread: the list is redrawn on the UI thread.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (mActivity != null && adapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        AppInitializer.getInstance().messageHelper.deleteObserver(this);
        LocalBroadcastManager.getInstance(AppInitializer.getInstance().getApplication()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
