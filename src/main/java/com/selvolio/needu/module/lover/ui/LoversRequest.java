/*
 * Lists the relationship requests sent to the signed-in user, fetched from the server, with
 * pull-down refresh, an accept button on each row, a long-press report or delete, and a header
 * button that clears all. init builds the views, clears the MINE_REQUEST red-point count,
 * registers a local receiver for "Lovers_Direct_Noti" and then loads the list. The requests field
 * is shared state: loadRequests replaces it on a "down" refresh, deleteRequests removes entries
 * from it, and each change is pushed to the adapter through setRequests. Accepting a request
 * stores the returned users locally under the pretend relation, posts an event, may add a local
 * message and records a refresh time. onDestroy unregisters the receiver and dismisses the alert
 * dialog.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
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
import com.selvolio.needu.module.BaseActivity;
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
 * 添加交往请求列表
 */
public class LoversRequest extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, ItemClickListener {
    /**
     * Stays null until the first successful load. The adapter is built with this value and later
     * receives the list through setRequests.
     */
    private ArrayList<LoversRequestInfo> requests;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private LoversRequestAdapter adapter;
    private HeaderBar headerBar;
    private Context context = this;
    /**
     * Read once when the activity is constructed. onResume leaves the page if it was null, and
     * accept and delete take their uid from it.
     */
    private WEUserInfo currentUser = UserSession.currentUser;
    private DirectNotiReceiver receiver;
    /**
     * Only "down" is ever assigned. loadRequests replaces the list and updates the refresh header
     * only in that mode.
     */
    private String refreshMode = "down";

    private WeAlertDialog alertDialog;
    private WeMiddleDialog middleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lovers_request;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        initViews();
        reportPageView();
        // The receiver is registered before the first load, so a later broadcast reloads the list
        // in the same "down" mode.
        registerDirectReceiver();
        showRequests();
    }

    private void registerDirectReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new DirectNotiReceiver();
        IntentFilter intentFilter = new IntentFilter("Lovers_Direct_Noti");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void initViews() {
        headerBar = new HeaderBar(findViewById(R.id.lovers_request_head));
        headerBar.rightButton.setText(R.string.clear);
        headerBar.setTitle(R.string.lovers_request_title);
        headerBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(LoversRequest.this);
            }
        });
        headerBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing an empty list does nothing; otherwise the confirm dialog is opened in
                // clear-all mode with no uid list.
                if (adapter.getCount() > 0) {
                    showDeleteConfirm(true, null);
                }
            }
        });

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.lovers_request_refresh_layout);
        refreshLayout.setRefreshListener(this);
        // Only pull-down refresh is used, which is why onLoadMore has no body.
        refreshLayout.setUseFooter(false);

        // 请求列表初始化
        listView = (PullableListView) findViewById(R.id.lovers_request_listview);
        listView.setClipToPadding(false);
        adapter = new LoversRequestAdapter(this, requests);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        // 长按操作
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is used as the index into requests, and a negative
                // id is rejected before indexing.
                if (id < 0) {
                    return false;
                }
                LoversRequestInfo requestInfo = requests.get((int) id);
                if (requestInfo == null) {
                    return false;
                }
                showActionDialog(requestInfo);
                return true;
            }
        });
    }

    private void showActionDialog(final LoversRequestInfo requestInfo) {
        middleDialog = new WeMiddleDialog(this);
        if (middleDialog != null && middleDialog.isShowing()) {
            return;
        } else {
            // Report sends the requester's uid and reason. Delete builds a one-item uid list and
            // reuses the confirm flow with allDelete false.
            middleDialog.addActionButton(getString(R.string.report), new WeMiddleDialog.WeCommonClickListener(null) {
                @Override
                public void onClick(View v) {
                    middleDialog.dismiss();
                    ReportHelper.reportUserWithRef(LoversRequest.this, requestInfo.getUid(), requestInfo.getReason());
                }
            });
            middleDialog.addActionButton(getString(R.string.delete), new WeMiddleDialog.WeCommonClickListener(null) {
                @Override
                public void onClick(View v) {
                    middleDialog.dismiss();
                    List<String> deleteUids = new ArrayList<String>();
                    deleteUids.add(String.valueOf(requestInfo.getUid()));
                    showDeleteConfirm(false, deleteUids);
                }
            });
            middleDialog.show();
        }
    }

    private void reportPageView() {
        RedPointManager.getInstance().clearCount("MINE_REQUEST");
    }

    protected void showRequests() {
        // A null or empty list triggers a load with the loading indicator; otherwise the cached
        // list is handed to the adapter again.
        if (requests == null || requests.isEmpty()) {
            loadRequests(true);
        } else {
            adapter.setRequests(requests);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentUser == null) {
            onBack();
        }
    }

    /**
     * 同意交往请求
     */
    private void acceptRequest(final LoversRequestInfo requestInfo, int chooseBreakLoversUid, final TextView targetView) {
        // Without a current user the accept call is dropped silently.
        if (currentUser == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.accept");
        // All ids are sent as strings; a tap in the list passes 0 as chooseBreakLoverUid.
        params.putParam("acceptUserUid", "" + currentUser.getUid())
                .putParam("requestUserUid", "" + requestInfo.getUid())
                .putParam("chooseBreakLoverUid", "" + chooseBreakLoversUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // Scans user_list for the entry whose uid matches the requester. That entry gets
                // initiative 0 and is recorded as a new pretend relation. Each non-matching entry
                // resets loversInfo, so it ends null when there is no match.
                JSONArray userlist = response.getJSONArray("user_list");
                WELoversUserInfo loversInfo = null;
                if (userlist != null && !(userlist.isEmpty())) {
                    for (int i = 0, size = userlist.size(); i < size; i++) {
                        loversInfo = JSONObject.parseObject(userlist.getString(i), WELoversUserInfo.class);
                        if (loversInfo != null && loversInfo.getUid() == requestInfo.getUid()) {
                            loversInfo.setInitiative(0);
                            WELoversUserInfo.actionNewUserInfo(loversInfo, RelationType.PRETEND.code);
                            break;
                        } else {
                            loversInfo = null;
                        }
                    }
                }

                // Every returned user is updated under the pretend relation, and then the event is
                // posted with the matched record, which may be null.
                WELoversUserInfo.updateCommonUserInfos(userlist, RelationType.PRETEND.code);
                WELoversUserInfo.actionNewUserInfoEventBus(loversInfo, 0, false);

                // A local message for the new partner is added only when msgTips parses to a
                // non-null object.
                MsgTips msgTips = JSONObject.parseObject(response.getString("msgTips"), MsgTips.class);
                if (msgTips != null) {
                    WELoversUserInfo.addLocalMsgForNewLover(requestInfo.getUid(), requestInfo.getNickname(), msgTips);
                }
                // Stores the current time under the lovers refresh key.
                MmkvUtils.putLong3(CommonUtils.getLoversRefreshKey(), System.currentTimeMillis());
                markAccepted(targetView);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    protected void markAccepted(TextView acceptBtn) {
        // The button loses its background, shows the accepted hint and stops taking clicks, so the
        // same request cannot be accepted twice from it.
        acceptBtn.setBackgroundDrawable(null);
        acceptBtn.setTextColor(context.getResources().getColor(R.color.list_content));
        acceptBtn.setText(R.string.accept_hint);
        acceptBtn.setClickable(false);
    }

    private void loadRequests(final boolean shouldLoading) {
        // No query is sent until the session holds a positive uid.
        if (UserSession.userUid <= 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.queryRequestList");
        params.putParam("uid", UserSession.getUidString());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // State 1 is passed on success and 2 on failure; updateRefreshState forwards it
                // only in "down" mode.
                updateRefreshState(refreshMode, 1);
                IndexLoversRequest allRequests = JSONObject.parseObject(response.toString(), IndexLoversRequest.class);
                if (TextUtils.equals("down", refreshMode)) {
                    // A failed parse or a missing list leaves requests null, which shows the
                    // no-data view and passes null to the adapter.
                    requests = allRequests != null ? allRequests.getList() : null;
                    refreshLayout.startRefresh(1);
                }
                if (requests == null || requests.isEmpty()) {
                    showExtendView(getString(R.string.tips_no_data));
                } else {
                    showContentView();
                }
                adapter.setRequests(requests);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String message) throws Exception {
                CommonUtils.showToast(message);
                updateRefreshState(refreshMode, 2);
            }
        }.useLoading(shouldLoading).useDependContext(true, this));
    }

    /**
     * 同意交往请求，列表按钮点击回调
     */
    @Override
    public void onItemClickCallback(View v, int position) {
        // Rejects a negative position and an empty list before indexing into requests.
        if (position < 0 || requests.isEmpty()) {
            return;
        }

        LoversRequestInfo requestInfo = requests.get(position);
        if (requestInfo == null) {
            return;
        }
        // A list tap accepts without naming a partner to break with, so 0 is passed.
        acceptRequest(requestInfo, 0, (TextView) v);
    }

    /**
     * 删除请求交往弹窗
     */
    private void showDeleteConfirm(final boolean allDelete, final List<String> deleteUids) {

        // One dialog is created lazily and reused; only its content text switches between
        // clear-all and single delete.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
            alertDialog.setTitleStr(this.getString(R.string.tips_title));
        }
        alertDialog.setContent(allDelete ? R.string.clear_request : R.string.delete_request);
        alertDialog.show();
        // The buttons are set again on every call, so the listeners capture the current allDelete
        // and deleteUids.
        alertDialog.setLeftButton(LoversRequest.this.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.setRightButton(LoversRequest.this.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                deleteRequests(allDelete, deleteUids);
            }
        });
    }

    private void deleteRequests(final boolean allDelete, final List<String> deleteUids) {
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.delRequestList");
        // halfUids is the comma-joined uid list, and "all" is "1" for clear-all and "0" otherwise.
        params.putParam("uid", String.valueOf(currentUser.getUid()))
                .putParam("halfUids", NumberParser.getInstance().join(deleteUids, ","))
                .putParam("all", allDelete ? "1" : "0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The local list changes only after the server succeeds. Clear-all empties it;
                // otherwise entries whose uid string is in deleteUids are removed, and a uid of 0
                // is never removed.
                if (allDelete) {
                    if (requests != null) {
                        requests.clear();
                    }
                } else {
                    for (Iterator<LoversRequestInfo> iterator = requests.iterator(); iterator.hasNext(); ) {
                        LoversRequestInfo request = iterator.next();
                        if (request.getUid() != 0 && deleteUids != null && deleteUids.contains(String.valueOf(request.getUid()))) {
                            iterator.remove();
                        }
                    }
                }
                adapter.setRequests(requests);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void updateRefreshState(final String refreshMode, final int state) {
        // A refresh result that arrives with no layout present is ignored.
        if (refreshLayout == null) {
            return;
        }
        if (refreshMode.equals("down")) {
            refreshLayout.startRefresh(state);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here because init registered it, so broadcasts stop
        // reaching this finished page.
        LocalBroadcastManager broadcaseManager = LocalBroadcastManager.getInstance(LoversRequest.this);
        if (broadcaseManager != null && receiver != null) {
            broadcaseManager.unregisterReceiver(receiver);
        }
        if (headerBar != null) {
            headerBar = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull clears the red point again and reloads without the loading dialog, since the pull
        // header already shows progress.
        RedPointManager.getInstance().clearCount("MINE_REQUEST");
        refreshMode = "down";
        loadRequests(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }


    /**
     * 定向通知Receiver
     */
    private class DirectNotiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the page is finishing; otherwise a matching action
            // reloads the list in "down" mode.
            if (LoversRequest.this.isFinishing()) {
                return;
            }
            if (intent.getAction().equals("Lovers_Direct_Noti")) {
                refreshMode = "down";
                loadRequests(false);
            }
        }
    }
}
