/*
 * Pages through a circle's members for a picker screen and acts on a tapped member in one of three
 * ways. It is the presenter for a GroupMemberPageContract view and registers itself with that view
 * when constructed. loadMembers fetches circle.user.list, hands the parsed members to the view,
 * and keeps pageIndex as the last page loaded. onMemberClick reads the member from the view's
 * list. Depending on the view's send-gift and mode values, it opens the gift-sending screen,
 * returns the member as the activity result for a mention, or opens the member's profile page.
 */
package com.selvolio.needu.module.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.contract.GroupMemberPageContract;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.selvolio.needu.module.chat.ui.group.GroupMembers;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;

import java.util.List;

public class GroupMemberSelectPresenter implements GroupMemberPageContract.GroupMemberPageListener {

    private static final int FIRST_PAGE = 1;
    private GroupMemberPageContract.GroupMemberPageView view;
    private int pageIndex = FIRST_PAGE;

    public GroupMemberSelectPresenter(GroupMemberPageContract.GroupMemberPageView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadMembers(final boolean showLoading, final String state, String groupId) {
        RequestParams params = new RequestParams();
        params.setPath("circle.user.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId);
        if (TextUtils.equals(state, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            params.putParam("page", String.valueOf(this.pageIndex + 1));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                String userStr = response.getString("circle_users");
                List<GroupMemberInfo> user = JSONObject.parseObject(userStr, new TypeReference<List<GroupMemberInfo>>() {
                });
                if (TextUtils.equals("down", state)) {
                    pageIndex = FIRST_PAGE;
                } else if (TextUtils.equals("up", state) && user != null && !user.isEmpty()) {
                    pageIndex++;
                }
                view.showMembers(user);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) {
                // A failure leaves pageIndex untouched, so a retried "up" asks for the same page.
                CommonUtils.showToast(msg);
                view.dismissDialog();
            }
        }.useDependContext(true, view.getActivity()).useLoading(showLoading));
    }

    @Override
    public void onMemberClick(int position) {
        // A null or empty list, or a negative position, turns the tap into a no-op.
        if (this.view.getMemberList() == null || this.view.getMemberList().isEmpty() || position < 0) {
            return;
        }
        GroupMemberInfo mInfo = this.view.getMemberList().get(position);
        if (mInfo == null) {
            return;
        }
        User user = mInfo.getUser_info();
        // Gift mode applies when getSendGift equals GiftType.one.code. Sending to yourself is blocked
        // by comparing against UserSession.userUid.
        if (this.view.getSendGift() == GiftType.one.code) {
            if (mInfo.getUid() == UserSession.userUid) {
                CommonUtils.showToast(view.getActivity().getString(
                        R.string.tips_can_not_send_gift_to_self));
                return;
            }
            // Gift mode does not need user_info. It uses the member's own uid, sent as text in
            // friendUid.
            Intent intent = new Intent(view.getActivity(), SendVgiftsActivity.class);
            // The group id is passed as group_id, and the send-gift value travels along as
            // group_sendgift.
            intent.putExtra("group_id", this.view.getGroupId());
            intent.putExtra("friendUid", String.valueOf(mInfo.getUid()));
            intent.putExtra("group_sendgift", this.view.getSendGift());
            intent.putExtra("INTENT_SENDVGIFT_FROM", 100002);
            view.getActivity().startActivity(intent);
            PageStack.finishPage(view.getActivity());
        } else {
            // picking a member to mention: hand the chosen user back to the caller
            if (this.view.getMode() == GroupMembers.REQUEST_CODE_AT_USER) {
                // The mention path needs the nested user_info. A member without it is ignored, and
                // no result is set.
                if (user == null) {
                    return;
                }
                // Copies the user's display fields and uid into an AtUser. The AtUser is returned
                // under INTENT_ATUSER with RESULT_OK to the activity that started this picker, and
                // then the picker is finished.
                AtUser mAt = new AtUser();
                mAt.setCity(user.getCity());
                mAt.setHeadimgurl(user.getHeadimgurl());
                mAt.setNickname(user.getNickname());
                mAt.setRole(user.getUser_role());
                mAt.setSex(user.getSex());
                mAt.setUid(user.getUid());
                Intent intent = new Intent();
                intent.putExtra("INTENT_ATUSER", mAt);
                view.getActivity().setResult(Activity.RESULT_OK, intent);
                PageStack.finishPage(view.getActivity());
            } else {
                // Outside gift and mention modes, a tap opens the member's profile using the
                // nested user's uid and nickname.
                if (user == null) {
                    return;
                }
                BaseActivity.startPersonPage(view.getActivity(), user.getUid(), user.getNickname());
            }
        }
    }
}
