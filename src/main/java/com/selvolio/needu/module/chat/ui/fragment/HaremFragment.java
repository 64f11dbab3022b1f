/*
 * Shows the user's sweet-lover list, backed by the app-wide sweetMessages collection through a
 * FriendListAdapter that reads the collection's dataList. Updates come in two ways. Local
 * broadcasts reach MessageReceiver, which edits items in place and redraws single rows through
 * refreshItem. Full refreshes go through LoversRefreshHelper, whose listener finishes the
 * pull-to-refresh animation. A long press stores the row in selectedUser and opens an action
 * dialog with three choices: edit a remark, break the relationship (presenter.breakSweetLover,
 * answered by onSweetLoverBroken), or delete chat records. The receiver and refresh listener are
 * released in onDestroyView, and the collection observer and presenter in onDestroy.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.ui.FollowFriendBbsActivity;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.chat.contract.LoversInviteContract;
import com.selvolio.needu.module.chat.presenter.SweetLoverPresenter;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.LoversRefreshHelper;
import com.selvolio.needu.module.common.model.MessageCollection;
import com.selvolio.needu.module.common.model.MessageCollectionObserver;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeMiddleDialog;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.ui.MyExListActivity;
import com.selvolio.needu.module.lover.ui.Remark;
import com.selvolio.needu.module.lover.ui.gift.Announcement;

public class HaremFragment extends SmartBaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, LoversInviteContract.LoversInviteView {

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private FriendListAdapter adapter;
    /**
     * The collection is shared app-wide, so the adapter sees the same items that other code adds
     * or changes.
     */
    private MessageCollection<WELoversUserInfo> messageCollection = AppInitializer.getInstance().sweetMessages;
    private MessageCollectionObserver observer;
    private MessageReceiver messageReceiver;
    /**
     * Set on a long press and read by all three action-dialog buttons; it is not cleared when the
     * dialogs close.
     */
    private WELoversUserInfo selectedUser;
    private WeAlertDialog alertDialog;
    private WeMiddleDialog actionDialog;
    private WeAlertDialog deleteDialog;
    private LoversInviteContract.LoversInviteListener presenter;
    /**
     * Static, so the flag is shared by every instance. It is true from registerReceiver until
     * onDestroyView unregisters the receiver.
     */
    public static boolean receiverRegistered = false;
    @Override
    protected void initViews() {
        // Paired with removeListener in onDestroyView, so refresh results stop arriving once the
        // view is gone.
        LoversRefreshHelper.addListener(refreshListener);
        registerReceiver();
    }

    private void registerReceiver() {
        // LocalBroadcastManager only delivers broadcasts sent inside this process.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
        messageReceiver = new MessageReceiver();
        // The filter covers eight actions; MessageReceiver handles each one by string comparison.
        IntentFilter intentFilter = new IntentFilter("Message_Action_Receive");
        intentFilter.addAction("Message_Action_Send");
        intentFilter.addAction("event.message_unread_clear");
        intentFilter.addAction("ACTION_HAREM_LIST_REFRESH");
        intentFilter.addAction("ACTION_HAREM_LIST_ADD");
        intentFilter.addAction("ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE");
        intentFilter.addAction("ACTION_SWEET_LOVERS_CHANGE_HAREM_REMARK");
        intentFilter.addAction("refresh_harem_friend");
        lbm.registerReceiver(messageReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left button opens the announcement screen.
            case R.id.left_btn:
                Intent intent = new Intent(mActivity, Announcement.class);
                this.startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((LoversInviteContract.LoversInviteListener) presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setUmPageInfo(this.getClass().getName());
    }

    public void attachPresenter(LoversInviteContract.LoversInviteListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {

        super.onResume();
        // The preference only triggers a full refresh here and is not reset by this code, so each
        // resume re-checks it.
        if (MmkvUtils.getBoolean3("pref_refresh_lovers", false)) {
            LoversRefreshHelper.refresh();
        }
        // The rows are rebound on every resume, so in-place item edits made while the fragment was
        // away become visible.
        refreshAdapter();
    }

    @Override
    protected void setupOnFirstCreate() {
        // Replaces any presenter attached through setPresenter with a SweetLoverPresenter bound to
        // this view.
        presenter = new SweetLoverPresenter(this);
        initViewsOnFirstCreate();
    }

    private void initViewsOnFirstCreate() {
        // contentView must already be inflated when this runs.
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        listView = (PullableListView) contentView.findViewById(R.id.list_view);
        refreshLayout.setRefreshListener(this);
        // The adapter works directly on the collection's dataList, not a copy.
        adapter = new FriendListAdapter(mActivity, messageCollection.dataList);
        // The observer wraps the adapter and is removed from the shared collection in onDestroy.
        observer = new MessageCollectionObserver(adapter);
        messageCollection.addObserver(observer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id comes from a row with no data item, such as a header or footer
                // view, and is ignored.
                if (id < 0) {
                    return;
                }
                // The item id, not the list position, is used as the collection index, so header
                // rows do not shift it.
                WELoversUserInfo user = messageCollection.getItem((int) id);
                // special entries: -2 opens the ex-lover list, -4 the followed posts
                if (user.getUid() == FriendListAdapter.HAREM_ROLE_CODE) {
                    return;
                } else if (user.getUid() == -2) {
                    Intent myexlist = new Intent(mActivity, MyExListActivity.class);
                    startActivity(myexlist);
                } else if (user.getUid() == -4) {
                    Intent attention = new Intent(mActivity, FollowFriendBbsActivity.class);
                    startActivity(attention);

                } else {
                    // An ordinary lover row opens Chat with the uid, nickname, icon and two flags
                    // marking it as a sweet-lover chat.
                    Intent intent = new Intent(mActivity, Chat.class);
                    intent.putExtra("friendUid", user.getUid());
                    intent.putExtra("friendNickname", user.getNickname());
                    intent.putExtra("friendIcon", user.getHeadimgSmallurl());
                    intent.putExtra("LOVER_HEAD_KEY", true);
                    intent.putExtra("isLoversSweet", true);
                    startActivity(intent);
                }
            }
        });
        initActionDialog();
        initDeleteDialog();
        // One confirm dialog is reused for every break request; its title is set once and its text
        // per user.
        alertDialog = new WeAlertDialog(mActivity, false);
        alertDialog.setTitle("解除关系");
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows, even for
                // ignored rows.
                if (id < 0) {
                    return true;
                }
                // The id replaces the position as the collection index, matching the click
                // handler.
                position = (int) id;
                if (!messageCollection.isEmpty()) {
                    selectedUser = messageCollection.getItem(position);
                    // built-in entries have no action menu
                    if (selectedUser.getUid() == -2 || selectedUser.getUid() == -4 ||
                            selectedUser.getUid() == -6) {
                        return true;
                    }
                    // The check prevents a second show call while the menu is already on screen.
                    if (actionDialog != null && !actionDialog.isShowing()) {
                        actionDialog.show();
                    }
                }
                return true;
            }
        });
    }

    private void initActionDialog() {
        actionDialog = new WeMiddleDialog(mActivity);
        // With no selection, the Remark screen gets an empty bundle.
        actionDialog.addActionButton(mActivity.getString(R.string.remark), new WeMiddleDialog.WeCommonClickListener(null) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, Remark.class);
                Bundle bundle = new Bundle();
                if (selectedUser != null) {
                    bundle.putSerializable("serializableUser", selectedUser);
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                actionDialog.dismiss();
            }
        });

        actionDialog.addActionButton(mActivity.getString(R.string.fenshou2),new WeMiddleDialog.WeCommonClickListener(null) {
                    @Override
                    public void onClick(View v) {
                        // Text and buttons are rebuilt on each opening, so the dialog always names
                        // the currently selected user.
                        alertDialog
                                .setContent("确定与[" + selectedUser.getNickname() + "]解除好友关系?");
                        alertDialog.setLeftButton(getString(R.string.cancel),
                                new WeAlertDialog.WeDialogClick() {

                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling closes both the confirm dialog and the action
                                        // menu behind it.
                                        alertDialog.dismiss();
                                        actionDialog.dismiss();
                                    }
                                });
                        alertDialog.setRightButton(getString(R.string.sure),
                                new WeAlertDialog.WeDialogClick() {

                                    @Override
                                    public void onClick(View v) {
                                        // The confirm dialog stays open here. onSweetLoverBroken dismisses
                                        // both dialogs when the presenter calls back.
                                        presenter.breakSweetLover(selectedUser);
                                    }
                                });
                        alertDialog.show();
                    }
                });
        actionDialog.addActionButton(mActivity.getString(R.string.delete_chatting_records),
                new WeMiddleDialog.WeCommonClickListener(null) {
                    @Override
                    public void onClick(View v) {
                        // The delete confirmation is separate from the break confirmation, so the
                        // two flows never share dialog text.
                        if (deleteDialog != null && !deleteDialog.isShowing()) {
                            deleteDialog.show();
                        }
                    }
                });
    }

    private void initDeleteDialog() {
        deleteDialog = new WeAlertDialog(mActivity, false);
        deleteDialog.setTitle(R.string.delete_chatting_records);
        deleteDialog.setContent(R.string.delete_chat_hint);
        deleteDialog.setLeftButton(mActivity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                actionDialog.dismiss();
            }
        });
        deleteDialog.setRightButton(mActivity.getString(R.string.sure),
                new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View v) {
                        // Calls markFriendRead with the selected uid as a String, then shows the
                        // success toast and closes both dialogs.
                        ChatDbManager.getInstance().markFriendRead(selectedUser.getUid()+"");
                        CommonUtils.showToastRes(R.string.delete_bbs_success);
                        deleteDialog.dismiss();
                        actionDialog.dismiss();
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull only starts LoversRefreshHelper; the animation ends when refreshListener receives
        // the result.
        LoversRefreshHelper.refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Applies list-related broadcasts to the shared collection. Each branch that edits an item
     * then redraws only that row.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the activity is gone or finishing are dropped.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // An exception in any branch, for example from a missing extra, is printed and that
            // broadcast is abandoned.
            try {
                String action = intent.getAction();
                Bundle mBundle = intent.getExtras();
                if (TextUtils.equals(action, "Message_Action_Receive") || TextUtils.equals(action, "Message_Action_Send")) {
                    // sent and received messages need no handling here
                } else if (action.equals("event.message_unread_clear")) {
                    // The uid arrives as a String key; position -1 means the friend is not listed,
                    // so nothing changes.
                    String tag = mBundle.getString("friendUid");
                    int position = messageCollection.getItemPosition(tag);
                    if (position != -1) {
                        WELoversUserInfo item = messageCollection.getItem(position);
                        item.setUnReadCount(0);
                        refreshItem(position);
                    }
                } else if (TextUtils.equals(action, "ACTION_HAREM_LIST_REFRESH")) {
                    LoversRefreshHelper.refresh();
                } else if (TextUtils.equals(action, "ACTION_HAREM_LIST_ADD")) {
                    if (mBundle == null) {
                        return;
                    }
                    String tag = mBundle.getString("friendUid");
                    // The uid must resolve to a SWEET relation in the database. If it does and the
                    // friend is not listed yet, the entry goes to the top, with unread reset when
                    // a message list exists. If it does not, a full refresh resynchronises
                    // instead.
                    int friendUid = NumberParser.getInstance().parseUid(tag);
                    WELoversUserInfo user = ChatDbManager.getInstance().findLoversInfo(friendUid,RelationType.SWEET.code);
                    if (user != null) {
                        if (!messageCollection.hasItem(tag)) {
                            if (ChatDbManager.getInstance().findMsgList(tag) != null) {
                                user.setUnReadCount(0);
                            }
                            messageCollection.addDataTop(user);
                        }
                    } else {
                        LoversRefreshHelper.refresh();
                    }
                } else if (TextUtils.equals(action, "ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE")) {
                    if (mBundle == null) {
                        return;
                    }
                    // Only the title fields mt_id and mt_name are copied onto the listed item;
                    // other fields of the incoming user are ignored.
                    WELoversUserInfo tmp_user = (WELoversUserInfo) mBundle
                            .getSerializable("serializableUser");

                    String tag = String.valueOf(tmp_user.getUid());
                    WELoversUserInfo user = messageCollection.getItem(tag);
                    if (user == null) {
                        return;
                    }
                    user.setMt_id(tmp_user.getMt_id());
                    user.setMt_name(tmp_user.getMt_name());
                    int position = messageCollection.getItemPosition(tag);
                    refreshItem(position);
                } else if (TextUtils.equals(action, "ACTION_SWEET_LOVERS_CHANGE_HAREM_REMARK")) {
                    if (mBundle == null) {
                        return;
                    }
                    // The new remark travels under "ext" and the target uid under "friendUid".
                    String remark = mBundle.getString("ext");
                    String tag = mBundle.getString("friendUid");
                    WELoversUserInfo user = messageCollection.getItem(tag);
                    if (user == null) {
                        return;
                    }
                    user.setRemark(remark);
                    int position = messageCollection.getItemPosition(tag);
                    refreshItem(position);
                } else if (TextUtils.equals(action, "refresh_harem_friend")) {
                    updateFriendFromBundle(mBundle);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Redraws one row without rebinding the whole list. The visible range is adjusted for headers:
     * with first visible 5, last visible 9 and one header, the range is 4..8, and index 6 rebinds
     * child 2. An index outside the range does nothing; the row picks up the new data when it is
     * next bound on scroll.
     */
    public void refreshItem(int index) {
        try {
            int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int last = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            for (int i = first; i <= last; i++) {
                if (i == index) {
                    adapter.getView(i, listView.getChildAt(i - first),listView);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        // Rows are only rebound once the view exists and the adapter has items.
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSweetLoverBroken(WELoversUserInfo user) {
        // Called by the presenter after breakSweetLover succeeds. Closing both dialogs here
        // completes the confirm flow started from the action menu.
        String tag = String.valueOf(user.getUid());
        // The relation drops back to PRETEND locally, and a broadcast with chatType 1 and the numeric
        // uid is sent before the dialogs close.
        ConfigUtil.changeLoversType(tag, RelationType.PRETEND.code);
        Bundle bundle ;
        bundle =new Bundle();
        bundle.putInt("chatType", 1);
        bundle.putInt("friendUid", NumberParser.getInstance().parseUid(tag));
        // Other screens listening for this action receive the chat type and the numeric uid.
        BroadcastHelper.sendBroadcast2(bundle, "action.close_interactive_mic");
        alertDialog.dismiss();
        actionDialog.dismiss();
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Reports the view as finished once the fragment is detached or has no content view, so
        // late presenter callbacks can be skipped.
        return isDetached() || contentView == null;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoversRefreshHelper.removeListener(refreshListener);
        // Unregistering here matches registration in initViews and resets the static flag.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
        if (messageReceiver != null) {
            lbm.unregisterReceiver(messageReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        // The observer is removed because the collection outlives this fragment and would
        // otherwise keep notifying a dead adapter.
        if (messageCollection != null && observer != null) {
            messageCollection.deleteObserver(observer);
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }


    private LoversRefreshHelper.LoversRefreshListener refreshListener = new LoversRefreshHelper.LoversRefreshListener() {

        @Override
        public void onResult(int result, int index) {
            // Results arriving after detach are ignored so that refreshLayout is not touched.
            if (isDetached()) {
                return;
            }
            // 1 and -1 map to startRefresh(1) and startRefresh(2); any other result, and the
            // index, are ignored.
            if (result == 1) {
                refreshLayout.startRefresh(1);
            } else if (result == -1) {
                refreshLayout.startRefresh(2);
            }
        }
    };


    /**
     * Handles "refresh_harem_friend": it copies only action_time from the bundled user onto the
     * listed item, then redraws that row. It returns early if the bundle, the user, or the listed
     * item is missing.
     */
    private void updateFriendFromBundle(Bundle mBundle) {

        if (mBundle == null) {
            return;
        }
        WELoversUserInfo tmp_user = (WELoversUserInfo) mBundle
                .getSerializable("user");
        if (tmp_user == null) {
            return;
        }
        WELoversUserInfo user = messageCollection.getItem(String.valueOf(tmp_user.getUid()));
        if (user == null) {
            return;
        }

        user.setAction_time(tmp_user.getAction_time());
        int position = messageCollection.getItemPosition(String.valueOf(tmp_user.getUid()));
        refreshItem(position);
    }

}
