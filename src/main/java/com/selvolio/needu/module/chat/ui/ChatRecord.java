/*
 * Lets the user select messages from the chat history with one friend and file a complaint about
 * them. The friend and the complaint type come from the intent. Recent messages are loaded from
 * ChatDbManager into a PrivateChatAdapter, and older ones are put in front when the list
 * auto-refreshes. The post button sends the selected message ids to message.complaint and moves to
 * ComplainFinish on success.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.PrivateChatAdapter;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.user.ui.ComplainFinish;

import java.util.List;

public class ChatRecord extends BaseActivity {
    private AutoRefreshListView listView;
    private WELoversUserInfo friend;
    private int complainType;
    private PrivateChatAdapter adapter;
    /**
     * Becomes false once a query for older messages returns nothing, which stops further queries.
     */
    private boolean hasMore = true;
    /**
     * Used only as the most messages a single complaint may include.
     */
    private int pageSize = 30;

    private HeaderBar headBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_record;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntent();
        setupViews();
    }

    private void readIntent() {
        final Intent intent = getIntent();
        if (null == intent)
            return;
        // friend is null when the extra is missing; then no adapter is set and no history is
        // loaded.
        friend = (WELoversUserInfo) intent.getSerializableExtra("friendinfo");
        complainType = intent.getIntExtra("complain_type", 0);
    }

    private void setupViews() {
        headBar = new HeaderBar(findViewById(R.id.chat_head));
        headBar.rightButton.setText(R.string.post);
        headBar.setTitle(R.string.complain_other);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(ChatRecord.this);
            }
        });
        headBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });
        // The refresh listener below puts older messages into this same list object and then
        // notifies the adapter.
        final List<MsgHistory> recentMsgs = null == friend ? null : ChatDbManager.getInstance().listRecentMsgsExcludingInteraction(String.valueOf(friend.getUid()));
        listView = (AutoRefreshListView) findViewById(R.id.record_msgListView);
        if (null != friend) {
            adapter = new PrivateChatAdapter(this, recentMsgs, null, null
                    , null, new MessageUserInfo().fromWELoversUserInfo(friend));
            adapter.getCommonLayout(true);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        int height = CommonUtils.dpToPx(this, 80);
        // With clipToPadding off, rows can draw into the 80 dp top padding while scrolling.
        listView.setPadding(0, height, 0, 0);
        listView.setClipToPadding(false);
        listView.setAutoRefreshListener(new AutoRefreshListView.OnAutoRefreshListener() {
            @Override
            public void onAutoRefresh() {
                // The first element holds the oldest loaded id, and messages before it are
                // queried. If 20 are found, they go in front and the selection moves to 20, so the
                // view stays on the message that was first. If none are found, hasMore turns false
                // and the selection goes to 0.
                int firstMsgId = 0;
                int position = 0;
                if (null != recentMsgs && recentMsgs.size() > 0)
                    firstMsgId = recentMsgs.get(0).getId();
                if (null != recentMsgs && firstMsgId > 0 && hasMore) {
                    List<MsgHistory> list = ChatDbManager.getInstance().listMsgsBefore(""
                            + friend.getUid(), firstMsgId);
                    if (null != list && list.size() > 0) {
                        position = list.size();
                        recentMsgs.addAll(0, list);
                    } else {
                        hasMore = false;
                    }
                }
                // No notify is sent once the last query came back empty.
                if (hasMore) {
                    if (null != adapter)
                        adapter.notifyDataSetChanged();
                }
                if (null != listView) {
                    listView.setSelection(position);
                }
            }
        });
        // On open, the list jumps to its last row with no delay.
        ChatRecord.this.scrollToPosition(0, true);
    }

    private void submitComplaint() {
        // The complaint needs at least one selected message and at most pageSize; 31 selected
        // messages show the max hint.
        if (adapter.selectedMsgIds == null || adapter.selectedMsgIds.isEmpty()) {//nothing selected
            CommonUtils.showToastRes(R.string.record_min_hint);
            return;
        }
        if (adapter.selectedMsgIds.size() > pageSize) {
            CommonUtils.showToastRes(R.string.record_max_hint);
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("message.complaint");
        // The current user's uid, the friend's uid, the joined message ids and the complaint type
        // are all sent as strings.
        params.putParam("uid", "" + UserSession.userUid)
                .putParam("to_uid", "" + friend.getUid())
                .putParam("msgIds", CommonUtils.joinList(adapter.selectedMsgIds))
                .putParam("type", "" + complainType);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                Intent intent = new Intent(ChatRecord.this, ComplainFinish.class);
                startActivity(intent);
                PageStack.finishActivity(ChatRecord.this);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * After the given delay, goes to the last row: setSelection when immediate, a smooth scroll
     * otherwise, and row 0 when there is no adapter. Focus is cleared first.
     */
    private void scrollToPosition(long delayed, final boolean immediate) {
        listView.clearFocus();
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != listView) {
                    if (!immediate)
                        listView.smoothScrollToPosition(null == adapter ? 0 : adapter.getCount() - 1);
                    else
                        listView.setSelection(null == adapter ? 0 : adapter.getCount() - 1);
                }
            }
        }, delayed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
