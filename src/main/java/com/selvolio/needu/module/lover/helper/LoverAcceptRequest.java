/*
 * Accepts an incoming lover request on the server for the logged-in user and updates local state
 * from the reply. sendAccept posts the accept and requester uids to the
 * "directional.call.lover.accept" path with a loading indicator tied to the activity. On success
 * it finds the requester in the returned user_list, stores and broadcasts the lists, adds a local
 * message when msgTips is present, records a refresh time and calls the callback. On failure it
 * shows the error as a toast and passes it to the callback. The activity is held only weakly, so
 * this helper does not keep it alive.
 */
package com.selvolio.needu.module.lover.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;
import com.selvolio.needu.module.lover.model.MsgTips;

import java.lang.ref.WeakReference;

public class LoverAcceptRequest {

    /**
     * Read once at construction; a user who logs in or changes later is not seen by this instance.
     */
    private WEUserInfo currentUser = UserSession.currentUser;
    private WeakReference<BaseActivity> activityRef;
    private RequestCallback listener;

    public LoverAcceptRequest(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setCallback(RequestCallback listener) {
        this.listener = listener;
    }

    public void accept(LoversRequestInfo loversUserInfo) {
        // Passes 0 as chooseBreakLoverUid.
        sendAccept(loversUserInfo, 0);
    }

    /**
     * True when the activity has been collected or reports its HTTP context as finished.
     */
    public boolean isActivityGone() {
        return (activityRef.get() == null || activityRef.get().httpContextIsFinish());
    }


    /**
     * 接受恋人请求
     **/

    private void sendAccept(final LoversRequestInfo loversUserInfo, int breakLoverUid) {
        // With no logged-in user nothing is sent and no callback runs.
        if (currentUser == null) {
            return;
        }
        // May be null if the activity is already collected; it is still passed to useDependContext
        // below.
        final BaseActivity activity = activityRef.get();
        RequestParams params = new RequestParams();
        params.setPath("directional.call.lover.accept");
        params.putParam("acceptUserUid", currentUser.getUid() + "");
        params.putParam("requestUserUid", loversUserInfo.getUid() + "");
        params.putParam("chooseBreakLoverUid", breakLoverUid + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                JSONArray userList = response.getJSONArray("user_list");
                WELoversUserInfo newLoversInfo = null;
                if (userList != null && !userList.isEmpty()) {
                    int size = userList.size();
                    // The first entry whose uid matches the requester is marked with initiative 0
                    // before it is saved with the PRETEND relation code.
                    for (int i = 0; i < size; i++) {
                        WELoversUserInfo userInfo = JSONObject.parseObject(userList.getString(i), WELoversUserInfo.class);
                        if (userInfo != null && userInfo.getUid() == loversUserInfo.getUid()) {
                            newLoversInfo = userInfo;
                            userInfo.setInitiative(0);
                            WELoversUserInfo.actionNewUserInfo(userInfo, RelationType.PRETEND.code);
                            break;
                        }
                    }
                }
                // The whole list is updated even when no match was found; newLoversInfo is then
                // null and is still passed to the event bus.
                WELoversUserInfo.updateCommonUserInfos(userList, RelationType.PRETEND.code);
                WELoversUserInfo.actionNewUserInfoEventBus(newLoversInfo, 0, false);
                MsgTips msgTips = JSONObject.parseObject(response.getString("msgTips"), MsgTips.class);
                if (msgTips != null) {
                    WELoversUserInfo.addLocalMsgForNewLover(loversUserInfo.getUid(), loversUserInfo.getNickname(), msgTips);
                }
                // Stores the current time under the lovers refresh key, so other screens can tell
                // when the list last changed.
                MmkvUtils.putLong(CommonUtils.getLoversRefreshKey(), System.currentTimeMillis());
                if (listener != null) {
                    listener.onAcceptSuccess();
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                if (listener != null) {
                    listener.onAcceptFail(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, activity));
    }

    public void release() {
    }

    public interface RequestCallback {
        void onAcceptSuccess();

        void onAcceptFail(int errCode, String errMsg);
    }
}
