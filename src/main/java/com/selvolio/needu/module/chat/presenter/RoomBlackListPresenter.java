/*
 * Presenter for a chat room's blacklist screen. It loads pages of blacklisted users and removes a
 * user from the blacklist through server requests, then reports each result back to the view. The
 * view's current list serves as both the paging cursor and the source of the user to remove, so
 * the presenter keeps no list of its own. Both requests handle failure the same way: they show a
 * toast and call onLoadFailed. start and stop do nothing.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.contract.RoomBlackListContract;

import java.util.List;

public class RoomBlackListPresenter implements RoomBlackListContract.Presenter {

    /**
     * Set once in the constructor and never reassigned. The view supplies the room id, the context
     * and the currently loaded blacklist.
     */
    private RoomBlackListContract.RoomBlackListView view;

    public RoomBlackListPresenter(RoomBlackListContract.RoomBlackListView view) {
        this.view = view;
        // The presenter registers itself before the constructor returns, so the view can call
        // loadBlackList as soon as the presenter exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadBlackList(boolean useLoading, final String direction) {
        // Empty uid and extra ask for the first page. They stay empty unless direction is "up" and a
        // list is already loaded.
        String uid = "";
        String create_date = "";
        // when paging up, continue after the last loaded user
        if (view.getBlacklist() != null && !view.getBlacklist().isEmpty() && TextUtils.equals(direction, "up")) {

            // The last loaded user is the cursor. For example, with 20 users loaded, the 20th
            // user's uid and create_date are sent, and the server continues after that row.
            User user = view.getBlacklist().get(view.getBlacklist().size() - 1);
            // Appending an empty string turns the uid into text for the request parameter.
            uid = user.getUid() + "";
            create_date = user.getCreate_date();
        }
        RequestParams params = new RequestParams();
        params.setPath("chat.room.black.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        // The cursor's create_date travels under the parameter name "extra". The uid parameter is
        // sent even for a first page, as an empty string.
        params.putParam("room_id", view.getRoomId()).putParam("extra", create_date).putParam("uid", uid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The anonymous TypeReference subclass keeps the List<User> generic type at
                // runtime, so fastjson builds User objects rather than plain maps.
                List<User> users = JSONObject.parseObject(resp.getString("data"), new TypeReference<List<User>>() {
                });
                // direction is not passed on, so the view decides whether these users extend or replace
                // its list.
                view.showBlacklist(users);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onLoadFailed(errno, msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(useLoading));
    }

    @Override
    public void removeFromBlackList(final int position) {
        // A missing list, an empty list or an out-of-range position returns silently. No request
        // is sent and the view gets no callback. For example, position 5 in a 5-item list stops
        // here.
        if (view.getBlacklist() == null || view.getBlacklist().isEmpty() || position < 0 || position >= view.getBlacklist().size()) {
            return;
        }
        // The user is read now, before the request goes out. The final position is reported back
        // unchanged, so it refers to the list as it stood when removal was requested.
        final User user = view.getBlacklist().get(position);
        if (user == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("chat.room.kick.black").setGroup(ApiConfig.CUSTOM_HOST_G);
        // The op parameter carries the cancelBlack action code as a decimal string, alongside the
        // room id and the target uid.
        params.putParam("room_id", view.getRoomId()).putParam("op", String.valueOf(ManageAction.cancelBlack.code)).putParam("uid", user.getUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                    // The view receives only the position and must drop that row itself. The
                    // presenter does not touch the list.
                    view.onBlacklistRemoved(position);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // Removal failures go through the same onLoadFailed callback as list-loading
                // failures, so the view cannot tell the two apart from this call alone.
                view.onLoadFailed(errno, msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }


}
