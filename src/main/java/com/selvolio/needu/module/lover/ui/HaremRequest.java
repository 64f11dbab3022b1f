/*
 * Screen listing incoming requests to the current user, loaded from "my.harem.apply.list" into
 * HaremRequestAdapter through a pull-to-refresh list. Tapping a row's button accepts that request
 * through one of two endpoints chosen by the request type. Long-pressing a row deletes that one
 * request, and the header's right button clears all of them after a confirm dialog. A local
 * "Lovers_Direct_Noti" broadcast and each pull-down go back through refreshView or loadRequests.
 * The requests field is the single list that the adapter, the deletes and the click handlers work
 * from.
 */
package com.selvolio.needu.module.lover.ui;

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

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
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
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LoverAlertDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.adapter.HaremRequestAdapter;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.HaremRequestInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HaremRequest extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, ItemClickListener {


    private HeaderBar titleBar;
    private PullableListView listView;
    private HaremRequestAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    /**
     * Holds this activity; used for resources in showAcceptedState.
     */
    private Context context = this;
    private List<HaremRequestInfo> requests;
    /**
     * Taken from UserSession when the activity is constructed, so a later reassignment of
     * UserSession.currentUser is not seen here.
     */
    private WEUserInfo currentUser = UserSession.currentUser;
    /**
     * Set by onItemClickCallback and read again by acceptRequest and its reply handler.
     */
    private HaremRequestInfo selectedRequest;
    /**
     * Only ever set to "down" in this class, so each successful load replaces the whole list.
     */
    private String refreshMode = "down";
    private TextView tipsView;
    private WeAlertDialog weDialog;
    private LoversDirectReceiver receiver;
    private LoverAlertDialog loverDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lovers_request;
    }

    @Override
    protected void init() {
        // initViews must run before refreshView, since refreshView and the load callbacks use the
        // adapter and refresh layout it creates.
        setUmPageInfo(getClass().getName());
        initViews();
        registerReceiver();
        refreshView();
    }

    private void registerReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new LoversDirectReceiver();
        IntentFilter filter = new IntentFilter("Lovers_Direct_Noti");
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void initViews() {

        // Opening the screen clears the red-point count for the request key, as a pull-down also
        // does.
        RedPointManager.getInstance().clearCount("MINE_DESIGNATION_REQUEST");
        titleBar = new HeaderBar(findViewById(R.id.lovers_request_head));
        titleBar.rightButton.setText(R.string.clear);
        titleBar.setTitle(R.string.designation_request_txt);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(HaremRequest.this);
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is offered only when the list has rows; confirmDelete with true and
                // null uids asks the server to delete all of them.
                if (adapter.getCount() > 0) {
                    confirmDelete(true, null);
                }
            }
        });

        refreshLayout = findViewById(R.id.lovers_request_refresh_layout);
        refreshLayout.setRefreshListener(this);
        // No footer, matching the empty onLoadMore: only pull-down refresh is used.
        refreshLayout.setUseFooter(false);

        listView = findViewById(R.id.lovers_request_listview);
        // requests is still null here; the adapter gets data later through setRequests.
        adapter = new HaremRequestAdapter(this, requests);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        tipsView = findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative ids are rejected and the press is not consumed.
                if (id < 0) {
                    return false;
                }
                // The row id is used as the index into requests, so the adapter's ids must match
                // list positions.
                HaremRequestInfo info = requests.get((int) id);
                List<String> uids = new ArrayList<>();
                uids.add(String.valueOf(info.getUid()));
                // Deletes just this requester's uid, after confirmation.
                confirmDelete(false, uids);
                return true;


            }
        });
    }

    protected void refreshView() {

        // With rows already loaded it only re-applies them to the adapter; a null or empty list
        // triggers a server load with the loading indicator.
        if (requests != null && !requests.isEmpty()) {
            adapter.setRequests(requests);
        } else {
            loadRequests(true);
        }

    }

    private void loadRequests(final boolean showLoading) {
        // A negative session uid skips the request entirely, and finishRefresh is not called
        // either.
        if (UserSession.userUid < 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("my.harem.apply.list");
        params.putParam("uid", "" + UserSession.userUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // Result 1 is passed on success and 2 in onFail; finishRefresh acts only in "down"
                // mode.
                finishRefresh(refreshMode, 1);
                // The "data" field is parsed as a JSON array of HaremRequestInfo.
                List<HaremRequestInfo> list = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<HaremRequestInfo>>() {
                        });
                if (TextUtils.equals("down", refreshMode)) {
                    requests = list;
                    refreshLayout.startRefresh(1);
                }

                // A missing or empty list shows the no-data tip instead of the list content.
                if (requests == null || requests.isEmpty()) {
                    showExtendView(getString(R.string.tips_no_data));
                } else {
                    showContentView();
                }
                adapter.setRequests(requests);

            }

            @Override
            public void onFail(JSONObject response, int errorCode, String message) throws Exception {
                CommonUtils.showToast(message);
                finishRefresh(refreshMode, 2);
            }

        }.useLoading(showLoading).useDependContext(true, this));
    }


    @Override
    public void onItemClickCallback(View v, int position) {
        if (position < 0 || requests.isEmpty() || requests == null) {
            return;
        }
        selectedRequest = requests.get(position);
        // v must be the TextView button the adapter reports; it is restyled once the accept
        // succeeds.
        acceptRequest((TextView) v);

    }

    private void acceptRequest(final TextView view) {
        if (currentUser == null || selectedRequest == null) {
            return;
        }
        RequestParams params = new RequestParams();
        // Type 0 requests go to the harem reply endpoint with both uids. Any other type goes to
        // the composite approve endpoint with only the requester's uid; for example, a type 1
        // request from uid 42 sends just uid=42.
        params.setPath(selectedRequest.getType() == 0 ? "my.harem.join.reply" : "pretendLovers.approve.composite");
        if (selectedRequest.getType() == 0) {
            params.putParam("uid", "" + currentUser.getUid()).putParam("other_half_uid", "" + selectedRequest.getUid());
        } else {
            params.putParam("uid", "" + selectedRequest.getUid());
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                if (selectedRequest.getType() == 0) {
                    CommonUtils.showToast(selectedRequest.getNickname() + getString(R.string.suffix_harem));
                    String uid = String.valueOf(selectedRequest.getUid());
                    String name = selectedRequest.getNickname();
                    String host = selectedRequest.getNickname();
                    String desc = getString(R.string.suffix_harem);
                    // Stores a local lover message whose text embeds the requester's uid and
                    // nickname in a link tag followed by the harem suffix string, stamped with the
                    // current time.
                    ChatDbManager.getInstance().saveLoversMessage(
                            "<a href=\"uid:" + uid + "|name:" + name + "\">" + host + "</a>" + desc,
                            System.currentTimeMillis());

                    // Records the requester as the SWEET relation type in local config.
                    ConfigUtil.setLoversType(selectedRequest.getUid() + "",
                            RelationType.SWEET.code.intValue());
                    Bundle extras = new Bundle();
                    extras.putString("friendUid", String.valueOf(selectedRequest.getUid()));
                    // Tells other screens to add this friend uid to the harem list.
                    BroadcastHelper.sendBroadcast2(extras, "ACTION_HAREM_LIST_ADD");
                } else {
                    CommonUtils.showToast(getString(R.string.make_up_succ));
                    // Other types only ask the harem list and the CP list to refresh.
                    BroadcastHelper.sendBroadcast2(null, "ACTION_HAREM_LIST_REFRESH");
                    BroadcastHelper.sendBroadcast2(null, "REFREH_CP_LIST");
                }
                // The button changes only on success; on failure just the server message is shown.
                showAcceptedState(view);

            }

            @Override
            public void onFail(JSONObject response, int errorCode, String message)
                    throws Exception {
                CommonUtils.showToast(message);
            }

        }.useLoading(true).useDependContext(true, this));
    }

    protected void showAcceptedState(TextView view) {

        // Removes the button look and disables clicks, so the row's button stops taking taps.
        view.setBackgroundDrawable(null);
        view.setTextColor(context.getResources().getColor(R.color.list_content));
        view.setText(R.string.accept_hint);
        view.setClickable(false);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 清除小红点计数
        RedPointManager.getInstance().clearCount("MINE_DESIGNATION_REQUEST");
        // A pull-down always reloads the full list without the loading dialog; the pull indicator
        // is the feedback.
        refreshMode = "down";
        loadRequests(false);
    }

    /**
     * The footer is disabled in initViews, so nothing triggers loading more.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void finishRefresh(String mode, int result) {
        // Guards calls that arrive before initViews has created the layout.
        if (refreshLayout == null) {
            return;
        }
        if (mode.equals("down")) {
            refreshLayout.startRefresh(result);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver and dismisses any open dialog so neither outlives the
        // activity.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        if (titleBar != null) {
            titleBar = null;
        }
        if (loverDialog != null) {
            loverDialog.dismiss();
            loverDialog = null;
        }
        if (weDialog != null) {
            weDialog.dismiss();
            weDialog = null;
        }
    }


    private void confirmDelete(final boolean all, final List<String> uids) {
        // One dialog is created lazily and reused. Its text and both buttons are set on every
        // call, so the right button's listener uses this call's all and uids.
        if (weDialog == null) {
            weDialog = new WeAlertDialog(this, false);
            weDialog.setTitleStr(getString(R.string.tips_title));
        }
        weDialog.setContent(all ? R.string.clear_request : R.string.delete_request);
        weDialog.show();
        weDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                weDialog.cancel();
            }
        });
        weDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                weDialog.cancel();
                // The delete is sent only after the user confirms.
                deleteRequests(all, uids);
            }
        });
    }

    private void deleteRequests(final boolean all, final List<String> uids) {
        RequestParams params = new RequestParams();
        params.setPath("my.harem.apply.del");
        // halfUids is the comma-joined uid list and all is "1" or "0"; clearing everything passes
        // null uids.
        params.putParam("uid", String.valueOf(currentUser.getUid()))
                .putParam("halfUids", NumberParser.getInstance().join(uids, ","))
                .putParam("all", all ? "1" : "0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The local list is changed only after the server succeeds; a failure leaves it
                // untouched.
                if (all) {
                    requests.clear();
                } else {
                    // Removes through the iterator, which is how a List can drop elements while
                    // being iterated without a ConcurrentModificationException. Rows with uid 0
                    // are never removed here.
                    for (Iterator<HaremRequestInfo> iter = requests.iterator(); iter.hasNext(); ) {
                        HaremRequestInfo info = iter.next();
                        if (info.getUid() != 0 && uids != null
                                && uids.contains(String.valueOf(info.getUid()))) {
                            iter.remove();
                        }
                    }
                }
                // Hands the modified list back to the adapter so it redraws.
                adapter.setRequests(requests);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

        }.useLoading(true).useDependContext(true, this));
    }

    private class LoversDirectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            if (intent.getAction().equals("Lovers_Direct_Noti")) {
                // Only reloads from the server when no rows are loaded; otherwise the current rows
                // are re-applied.
                refreshView();
            }
        }

    }

}
