/*
 * Lists incoming lover requests for the signed-in user and lets each one be accepted, reported or
 * deleted. setupOnFirstCreate wires the pull-to-refresh list, clears the request red point,
 * registers a local broadcast receiver and then loads. requestData fetches the list into
 * requestList and hands it to the adapter, and every later action works on that same list.
 * Accepting a request updates local lover records and greys out the tapped button, while deleting
 * one or all requests trims requestList after the server confirms. Pull-down and
 * "Lovers_Direct_Noti" broadcasts both refetch in "down" mode, and onDestroy unregisters the
 * receiver and dismisses the alert dialog.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeMiddleDialog;
import com.selvolio.needu.module.lover.adapter.LoversRequestAdapter;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.IndexLoversRequest;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;
import com.selvolio.needu.module.lover.model.MsgTips;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * lover request 申请页面 fragment
 */
public class LoverRequestFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener, ItemClickListener {
    @BindView(R.id.lovers_request_refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.lovers_request_listview)
    PullableListView pullableListView;

    private HeaderBar headerBar;
    private LoversRequestAdapter adapter;
    private ArrayList<LoversRequestInfo> requestList;
    /**
     * Only "down" is ever assigned; finishRefresh and onSuccess act on the pull layout only in
     * this mode.
     */
    private String refreshMode = "down";
    private LoverRequestReceiver receiver;
    private WeAlertDialog alertDialog;
    private WeMiddleDialog middleDialog;
    /**
     * Captured once when the fragment is created, so a later change to UserSession.currentUser is
     * not seen by acceptRequest or deleteRequests.
     */
    private WEUserInfo currentUser = UserSession.currentUser;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lover_request;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setupOnFirstCreate() {
        // The adapter must exist before refreshList uses it. The receiver is registered before the
        // first load so that broadcasts arriving during the load already trigger a reload.
        initListView();
        trackMineRequest();
        registerReceiver();
        refreshList();
    }

    private void registerReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        receiver = new LoverRequestReceiver();
        // onReceive checks this same action string again before reloading.
        IntentFilter filter = new IntentFilter("Lovers_Direct_Noti");
        manager.registerReceiver(receiver, filter);
    }

    private void initListView() {
        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setUseFooter(false);
        pullableListView.setClipToPadding(false);
        // requestList is still null at this point on first creation; the data reaches the adapter
        // later through setRequests.
        adapter = new LoversRequestAdapter(mActivity, requestList);
        adapter.setItemClickListener(this);
        pullableListView.setAdapter(adapter);
        pullableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is used as the index into requestList, and
                // negative ids are rejected.
                if (id < 0) return false;
                final LoversRequestInfo loversRequestInfo = requestList.get((int) id);
                if (loversRequestInfo == null) return false;
                showItemMenu(loversRequestInfo);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    private void showItemMenu(final LoversRequestInfo loversRequestInfo) {
        middleDialog = new WeMiddleDialog(mActivity);
        if (middleDialog != null && middleDialog.isShowing()) return;
        // A report sends the requester's uid together with the reason they gave in the request.
        middleDialog.addActionButton(getString(R.string.report), new WeMiddleDialog.WeCommonClickListener(null) {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                ReportHelper.reportUserWithRef(mActivity, loversRequestInfo.getUid(), loversRequestInfo.getReason());
            }
        });
        middleDialog.addActionButton(getString(R.string.delete), new WeMiddleDialog.WeCommonClickListener(null) {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                // A single delete goes through the same confirm dialog as clear-all, with isClear
                // false and a one-element uid list.
                List<String> ids = new ArrayList<>();
                ids.add(String.valueOf(loversRequestInfo.getUid()));
                showDeleteDialog(false, ids);
            }
        });
        middleDialog.show();
    }

    private void trackMineRequest() {
        //清楚小红点
        RedPointManager.getInstance().clearCount("MINE_REQUEST");
    }

    protected void refreshList() {
        // The network is hit only when nothing is cached. Otherwise the cached list is rebound
        // without a request.
        if (requestList == null || requestList.isEmpty())
            requestData(true);
        else {
            adapter.setRequests(requestList);
        }
    }

    private void requestData(boolean isFirstLoad) {
        // Without a logged-in uid nothing is requested, so the list and the refresh indicator stay
        // unchanged.
        if (UserSession.userUid <= 0) return;
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.queryRequestList");
        params.putParam("uid", UserSession.getUidString());
        // The loading flag follows isFirstLoad: refreshList passes true, while pull-down and
        // broadcasts pass false.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj, Object object) throws Exception {
                finishRefresh(refreshMode, 1);
                IndexLoversRequest request = JSONObject.parseObject(obj.toString(), IndexLoversRequest.class);
                // The list is replaced by the server's only in "down" mode. A missing body leaves
                // requestList null, which leads to the no-data toast and a null list passed to
                // setRequests.
                if (TextUtils.equals("down", refreshMode)) {
                    requestList = request != null ? request.getList() : null;
                    pullToRefreshLayout.startRefresh(1);
                }
                if (requestList == null || requestList.isEmpty())
                    showToast(getString(R.string.tips_no_data));
                else {
                    hideExtendView();
                }
                adapter.setRequests(requestList);
            }

            @Override
            public void onFail(JSONObject object, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                finishRefresh(refreshMode, 2);
            }
        }.useLoading(isFirstLoad).useDependContext(true, this));
    }

    /**
     * accept request
     *
     * @param info            request obj
     * @param breakLoverUid   chooseBreakLover uid
     * @param thatButtonState that button state
     */
    private void acceptRequest(final LoversRequestInfo info, int breakLoverUid, final TextView thatButtonState) {
        // No request is sent without the session user captured in currentUser.
        if (currentUser == null) return;
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.accept");
        params.putParam("acceptUserUid", "" + currentUser.getUid());
        params.putParam("requestUserUid", "" + info.getUid());
        // onItemClickCallback always passes 0 as the lover to break with.
        params.putParam("chooseBreakLoverUid", "" + breakLoverUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object o) throws Exception {
                // user_list is scanned for the entry whose uid matches the requester. Only that
                // entry is set to initiative 0 and passed to actionNewUserInfo with the PRETEND
                // relation, and the loop stops at the first match.
                JSONArray jsonArray = jsonObject.getJSONArray("user_list");
                WELoversUserInfo nowNewUserInfo = null;
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    int size = jsonArray.size();
                    for (int i = 0; i < size; i++) {
                        final String string = jsonArray.getString(i);
                        WELoversUserInfo userInfo = JSONObject.parseObject(string, WELoversUserInfo.class);
                        if (userInfo != null && userInfo.getUid() == info.getUid()) {
                            userInfo.setInitiative(0);
                            WELoversUserInfo.actionNewUserInfo(userInfo, RelationType.PRETEND.code);
                            nowNewUserInfo = userInfo;
                            break;
                        }
                    }
                }

                // The whole array is still passed on, and the event is posted even when no match
                // was found and nowNewUserInfo is null.
                WELoversUserInfo.updateCommonUserInfos(jsonArray, RelationType.PRETEND.code);
                WELoversUserInfo.actionNewUserInfoEventBus(nowNewUserInfo, 0, false);

                // msgTips arrives as a string and is parsed separately; without it, no local
                // message is added for the new lover.
                final String msgTips = jsonObject.getString("msgTips");
                MsgTips msgTips1 = JSONObject.parseObject(msgTips, MsgTips.class);
                if (msgTips1 != null) {
                    WELoversUserInfo.addLocalMsgForNewLover(info.getUid(), info.getNickname(), msgTips1);
                }
                MmkvUtils.putLong3(CommonUtils.getLoversRefreshKey(), System.currentTimeMillis());
                // Only the tapped button changes; the accepted request stays in requestList.
                showAcceptedState(thatButtonState);
            }

            @Override
            public void onFail(JSONObject jsonObject, int i, String s) throws Exception {
                CommonUtils.showToast(s);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    /**
     * Turns the button into plain text that can no longer be clicked; setBackgroundDrawable is the
     * older name of setBackground.
     */
    protected void showAcceptedState(TextView thatButtonState) {
        thatButtonState.setBackgroundDrawable(null);
        thatButtonState.setTextColor(mActivity.getResources().getColor(R.color.list_content));
        thatButtonState.setText(R.string.accept_hint);
        thatButtonState.setClickable(false);
    }

    @Override
    public void onItemClickCallback(View callbackView, int position) {
        // The position indexes requestList directly, so the adapter's row order must match that
        // list.
        if (position < 0 || requestList.isEmpty()) return;
        LoversRequestInfo loversRequestInfo = requestList.get(position);
        if (loversRequestInfo == null) return;
        acceptRequest(loversRequestInfo, 0, (TextView) callbackView);
    }

    private void showDeleteDialog(final boolean isClear, final List<String> uids) {
        // The dialog is built once and reused. Each call resets its content and both button
        // listeners, so the confirm button acts on the latest isClear and uids.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(mActivity, false);
            alertDialog.setTitleStr(getString(R.string.tips_title));
        }
        // isClear true picks the clear-all text; false picks the single-delete text.
        alertDialog.setContent(isClear ? R.string.clear_request : R.string.delete_request);
        alertDialog.show();
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                deleteRequests(isClear, uids);
            }
        });
    }

    private void deleteRequests(final boolean isClearAll, final List<String> ids) {
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.delRequestList");
        params.putParam("uid", String.valueOf(currentUser.getUid()));
        // For clear-all the id list is null and "all" is "1"; for a single delete it holds one uid
        // and "all" is "0".
        params.putParam("halfUids", NumberParser.getInstance().join(ids, ","));
        params.putParam("all", isClearAll ? "1" : "0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object o) throws Exception {
                // The local list changes only after the server confirms; clear-all empties the
                // existing list in place.
                if (isClearAll) {
                    if (requestList != null) requestList.clear();
                } else {
                    Iterator<LoversRequestInfo> listIterator = requestList.iterator();
                    while (listIterator.hasNext()) {
                        final LoversRequestInfo next = listIterator.next();
                        // Matching is by uid string, and uid 0 is never removed; for example, ids
                        // ["42"] removes every request whose uid is 42.
                        if (next.getUid() != 0 && ids != null && ids.contains(String.valueOf(next.getUid())))
                            listIterator.remove();
                    }
                }
                adapter.setRequests(requestList);
            }

            @Override
            public void onFail(JSONObject jsonObject, int i, String s) throws Exception {
                CommonUtils.showToast(s);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private class LoverRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the activity starts finishing or after the fragment
            // detaches are dropped.
            if (mActivity.isFinishing() || isDetached())
                return;
            if (intent.getAction().equals("Lovers_Direct_Noti")) {
                refreshMode = "down";
                // false means no loading dialog is requested for broadcast-driven updates.
                requestData(false);
            }
        }
    }

    private void finishRefresh(String refreshMode, int what) {
        // The layout is null once the views are unbound, so late callbacks skip it.
        if (pullToRefreshLayout == null) return;
        if (refreshMode.equals("down"))
            pullToRefreshLayout.startRefresh(what);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in setupOnFirstCreate; a null receiver means
        // registration never ran.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        if (manager != null && receiver != null) {
            manager.unregisterReceiver(receiver);
        }
        if (headerBar != null) headerBar = null;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // Pull-down clears the request red point again, just as the first load does.
        RedPointManager.getInstance().clearCount("MINE_REQUEST");
        refreshMode = "down";
        requestData(false);
    }

    /**
     * Nothing is loaded here because the footer is turned off in initListView.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout view) {
    }

    /**
     * show clear-all dialog.
     */
    public void showClearDialog() {
        // Offered only when the adapter has rows; isClear true with a null uid list asks the
        // server to delete every request.
        if (adapter != null && adapter.getCount() > 0) showDeleteDialog(true, null);
    }
}
