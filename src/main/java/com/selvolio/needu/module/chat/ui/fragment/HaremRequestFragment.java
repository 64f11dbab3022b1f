/*
 * Lists incoming relationship requests and lets the user approve, delete or clear them.
 * Pull-to-refresh and the local broadcast "Lovers_Direct_Noti" both reload the list from
 * "my.harem.apply.list". Clicking an item approves it through one of two endpoints, chosen by the
 * request's type. A long press asks for confirmation and then deletes that one request. After a
 * successful delete the local list is trimmed rather than reloaded.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.adapter.HaremRequestAdapter;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.HaremRequestInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 亲密关系请求
 *
 */
public class HaremRequestFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener,
        ItemClickListener {

    @BindView(R.id.lovers_request_refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    private HaremRequestAdapter requestAdapter;
    private List<HaremRequestInfo> requestList;
    private HaremRequestInfo selectedRequest;
    /**
     * Set only to "down" in this class; finishRefreshing and loadRequests act only when it is
     * "down".
     */
    private String loadDirection = "down";
    /**
     * Read once when the fragment is created, so later changes to UserSession.currentUser are not
     * seen here.
     */
    private WEUserInfo currentUser = UserSession.currentUser;
    private WeAlertDialog alertDialog;
    /**
     * Registered in setupOnFirstCreate and unregistered in onDestroy.
     */
    private LoversNotiReceiver receiver;
    @BindView(R.id.lovers_request_listview)
    PullableListView pullableListView;
    private HeaderBar helper;

    @Override
    protected void setupOnFirstCreate() {
        initListView();
        registerReceiver();
        refreshList();
    }

    private void registerReceiver() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(mActivity);
        receiver = new LoversNotiReceiver();
        IntentFilter intentFilter = new IntentFilter("Lovers_Direct_Noti");
        instance.registerReceiver(receiver, intentFilter);
    }

    private void initListView() {
        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setUseFooter(false);
        // requestList is still null at this point; rows arrive later through setRequests.
        requestAdapter = new HaremRequestAdapter(mActivity, requestList);
        requestAdapter.setItemClickListener(this);
        pullableListView.setAdapter(requestAdapter);
        pullableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id marks a row with no data item, so the long press is not consumed.
                if (id < 0) {
                    return false;
                }
                // The row id is used as the index into requestList, and the long-pressed request's
                // uid becomes a single-item delete list with all set to false.
                HaremRequestInfo requestInfo = requestList.get((int) id);
                List<String> uids = new ArrayList<>();
                uids.add(String.valueOf(requestInfo.getUid()));
                confirmDelete(false, uids);
                return true;
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Opening this page clears the request red-point count; onRefresh clears it too.
        RedPointManager.getInstance().clearCount("MINE_DESIGNATION_REQUEST");
    }

    protected void refreshList(){
        // A non-empty cached list is just rebound without a network call. Only a null or empty
        // list triggers a fetch.
        if (requestList != null && !requestList.isEmpty()) {
            requestAdapter.setRequests(requestList);
        }else{
            loadRequests();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lover_request;
    }
    @Override
    protected void initViews() {
    }
    /**
     * 加载申请列表
     */
    private void loadRequests() {
        // Without a logged-in uid, a negative value, no request is sent and the refresh indicator
        // is left as is.
        if (UserSession.userUid < 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("my.harem.apply.list");
        params.putParam("uid", ""+UserSession.userUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object flag) throws Exception {
                // The refresh is first ended with code 1 for success, and the "down" branch then
                // calls startRefresh(1) again after replacing the list.
                finishRefreshing(loadDirection, 1);
                // The "data" field is parsed as a JSON array of HaremRequestInfo.
                List<HaremRequestInfo> moreRequests = JSONObject.parseObject(
                        response.getString("data"),
                        new TypeReference<List<HaremRequestInfo>>() {});
                if (TextUtils.equals("down", loadDirection)) {
                    // A "down" load replaces the whole list; the new list may be null if "data" is
                    // absent.
                    requestList = moreRequests;
                    pullToRefreshLayout.startRefresh(1);
                }
                if (requestList == null || requestList.isEmpty()) {
                    showToast(getString(R.string.tips_no_data));
                } else {
                    hideExtendView();
                }
                requestAdapter.setRequests(requestList);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
                // Code 2 ends the refresh as a failure, as opposed to code 1 on success.
                finishRefreshing(loadDirection, 2);
            }
        }.useLoading(false).useDependContext(true, this));
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
    }

    /**
     * 接受亲密关系
     */
    @Override
    public void onItemClickCallback(View view, final int position) {
        // Returns early for a negative position or an empty list; the clicked view is then cast to
        // TextView so it can be restyled after approval.
        if (position < 0 || requestList.isEmpty() || requestList == null) {
            return;
        }
        selectedRequest = requestList.get(position);
        approveRequest((TextView) view);
    }

    private void approveRequest(final TextView view) {
        if (currentUser == null || selectedRequest == null) {
            return;
        }
        RequestParams param = new RequestParams();
        // Type 0 uses "my.harem.join.reply" with both the current uid and the requester's uid; any
        // other type uses "pretendLovers.approve.composite" with only the requester's uid.
        param.setPath(selectedRequest.getType() == 0 ? "my.harem.join.reply" : "pretendLovers.approve.composite");
        if (selectedRequest.getType() == 0) {
            param.putParam("uid", "" + currentUser.getUid())
                    .putParam("other_half_uid", "" + selectedRequest.getUid());
        } else {
            param.putParam("uid", "" + selectedRequest.getUid());
        }

        RequestManager.getInstance().send(param, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object flag) throws Exception {
                // The callback reads the shared selectedRequest field again, so the result is
                // applied to whichever request is selected when the response arrives.
                if (selectedRequest.getType() == 0) {
                    CommonUtils.showToast(selectedRequest.getNickname() + getString(R.string.suffix_harem));
                    String uid = String.valueOf(selectedRequest.getUid());
                    String nickname = selectedRequest.getNickname();
                    String userName = selectedRequest.getNickname();
                    String suffix = getString(R.string.suffix_harem);
                    // Builds a link-style message from the requester's uid and nickname, then the
                    // harem suffix, and stores it with the current time.
                    String content = "<a href=\"uid:" + uid + "|name:" + nickname + "\">" + userName + "</a>" + suffix;
                    ChatDbManager.getInstance().saveLoversMessage(content, System.currentTimeMillis());
                    ConfigUtil.setLoversType("" + selectedRequest.getUid(), RelationType.SWEET.code);
                    Bundle bundle = new Bundle();
                    bundle.putString("friendUid", "" + selectedRequest.getUid());
                    // Tells listeners which uid joined so they can add it, while the other branch
                    // asks listeners to reload their lists.
                    BroadcastHelper.sendBroadcast2(bundle, "ACTION_HAREM_LIST_ADD");
                } else {
                    CommonUtils.showToast(getString(R.string.make_up_succ));
                    BroadcastHelper.sendBroadcast2(null, "ACTION_HAREM_LIST_REFRESH");
                    BroadcastHelper.sendBroadcast2(null, "REFREH_CP_LIST");
                }
                // Restyles only the tapped button; the list data itself is not changed.
                markAccepted(view);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    protected void markAccepted(TextView view) {
        view.setBackgroundDrawable(null);
        view.setTextColor(mActivity.getResources().getColor(R.color.list_content));
        view.setText(R.string.accept_hint);
        // Making the view unclickable stops a second approval of the same row.
        view.setClickable(false);
    }

    private void finishRefreshing(String direction, int code) {
        // The view may already be unbound when a late response arrives.
        if (pullToRefreshLayout == null) {
            return;
        }
        if (direction.equals("down")) {
            pullToRefreshLayout.startRefresh(code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(mActivity);
        // Unregisters the receiver from onDestroy so broadcasts no longer trigger loads on a
        // destroyed fragment.
        if (instance != null && receiver != null) {
            instance.unregisterReceiver(receiver);
        }
        if(helper != null){
            helper = null;
        }
        // A dialog left showing is dismissed here so it does not outlive the fragment's activity.
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        RedPointManager.getInstance().clearCount("MINE_DESIGNATION_REQUEST");
        loadDirection = "down";
        loadRequests();
    }

    private void confirmDelete(final boolean all, final List<String> uids) {
        // The dialog is created once and reused; its buttons are set again on every call, so the
        // confirm button always uses the latest all and uids.
        if(alertDialog == null) {
            alertDialog = new WeAlertDialog(mActivity, false);
            alertDialog.setTitleStr(getString(R.string.tips_title));
        }
        alertDialog.setContent(all ? R.string.clear_request : R.string.delete_request);
        alertDialog.show();
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                deleteRequests(all, uids);
            }
        });
    }

    private void deleteRequests(final boolean all, final List<String> uids) {
        RequestParams params = new RequestParams();
        params.setPath("my.harem.apply.del");
        params.putParam("uid", String.valueOf(currentUser.getUid()))
                .putParam("halfUids", NumberParser.getInstance().join(uids, ","))
                .putParam("all", all ? "1" : "0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object flag) throws Exception {
                // On success the local list is trimmed instead of reloaded: a clear-all empties
                // it.
                if (all){
                    requestList.clear();
                }else {
                    Iterator<HaremRequestInfo> it = requestList.iterator();
                    while (it.hasNext()) {
                        HaremRequestInfo request = it.next();
                        // Otherwise entries whose uid is in uids are removed, and uid 0 is never
                        // removed. For example, a list with uids 5 and 7 and uids ["7"] leaves
                        // only 5.
                        if (request.getUid() != 0 && uids != null && uids.contains(String.valueOf(request.getUid()))) {
                            it.remove();
                        }
                    }
                }
                requestAdapter.setRequests(requestList);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    public void clearAllRequests() {
        // Shows the clear-all confirmation only when the adapter has at least one row.
        if (requestAdapter != null && requestAdapter.getCount() > 0) {
            confirmDelete(true, null);
        }
    }

    private class LoversNotiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once the activity is finishing or the fragment is detached.
            if(mActivity.isFinishing() || isDetached()) return;
            if (intent.getAction().equals("Lovers_Direct_Noti")) {
                loadRequests();
            }
        }
    }
}
