/*
 * Shows the action menus for a room member and carries out the chosen action: send a gift, kick,
 * blacklist or open the profile. Each show method stores its params in a field, and every later
 * step reads the member and room id from that field. Those steps are sendGift, openProfile,
 * confirmKickOrBlack and the kick or blacklist request, so they act on the member of the most
 * recently shown menu. Kick and blacklist pass through a confirmation dialog before the request.
 * The outcome is reported through MemberActionListener with the op code and uid.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

/**
 * 房间成员操作菜单
 */
public class RoomMemberMenu {

    /**
     * Member and room of the last menu shown; only the show methods set it, and every action reads
     * it.
     */
    RoomVoiceManageParams params;
    private BaseActivity activity;
    /**
     * The dialogs are kept in fields so that each option's listener can dismiss its own dialog and
     * dismissDialogs can close them.
     */
    private WeBottomDialog bottomDialog;
    private WeAlertDialog alertDialog;
    private MemberActionListener actionListener;

    public RoomMemberMenu(BaseActivity activity){
        this.activity = activity;
    }

    public void setActionListener(MemberActionListener actionListener){
        this.actionListener = actionListener;
    }

    /**
     * Menu for members the user may manage: send gift, kick, blacklist and view profile. Labels
     * and listeners are matched by array position, so the two arrays must change together. Nothing
     * is shown when params or its member is null, or when the member's isEmpty() returns true.
     */
    public void showFullMemberMenu(RoomVoiceManageParams params) {
        if (params == null || (params.getNewVoiceRoomMember() == null || params.getNewVoiceRoomMember().isEmpty()))
            return;
        this.params = params;
        bottomDialog = new WeBottomDialog(activity, new String[]{activity.getString(R.string.send_vgift), activity.getString(R.string.kickout_room), activity.getString(R.string.add_blacklist),
                activity.getString(R.string.see_user_data)}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                sendGift();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                confirmKickOrBlack(ManageAction.kick.code);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                confirmKickOrBlack(ManageAction.black.code);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                openProfile();
            }
        }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Reduced menu with only gift and profile, guarded by the same null and empty checks as the
     * full menu.
     */
    public void showLimitedMemberMenu(RoomVoiceManageParams params) {
        if (params == null || (params.getNewVoiceRoomMember() == null || params.getNewVoiceRoomMember().isEmpty()))
            return;

        this.params = params;
        bottomDialog = new WeBottomDialog(activity, new String[]{activity.getString(R.string.send_vgift), activity.getString(R.string.see_user_data)}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                sendGift();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                openProfile();
            }
        }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * uid 以 string 传递
     * 请求 踢出或拉黑接口
     * @param op
     */
    private void requestKickOrBlack(final int op){
        // The uid is read into a final local before sending, so both callbacks report the member
        // the request was made for even if the params field changes meanwhile. The local params
        // below is the request; this.params is still the menu state and supplies the room id.
        final String uid = String.valueOf(params.getNewVoiceRoomMember().getUid());
        RequestParams params = new RequestParams();
        // op is the ManageAction code; all three parameters are sent as strings.
        params.setPath("chat.room.kick.black").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("op", String.valueOf(op))
                .putParam("room_id",this.params.getRoomId())
                .putParam("uid", uid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonResult, Object o) throws Exception {
                if (bottomDialog != null)
                    bottomDialog.dismiss();
                // The toast text is the room_manage string filled with the label that
                // ManageAction.fromCode gives for op.
                CommonUtils.showToast(activity.getString(R.string.room_manage, ManageAction.fromCode(op).label));

                if(actionListener != null)
                    actionListener.onActionSucceeded(op, uid);
            }

            @Override
            public void onFail(JSONObject jsonResult, int code, String message) throws Exception {
                // On failure the server message is shown as received and passed on together with
                // the code.
                CommonUtils.showToast(message);
                if(actionListener != null)
                    actionListener.onActionFailed(op, code, message, uid);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * Opens the member's profile page with the uid, name and room id as extras.
     */
    private void openProfile() {
        Intent intent = new Intent(activity, PersonPageActivity.class);
        intent.putExtra("INTENT_UID", params.getNewVoiceRoomMember().getUid());
        intent.putExtra("INTENT_NICKNAME", params.getNewVoiceRoomMember().getName());
        intent.putExtra("INTENT_GROUP_ID", params.getRoomId());
        activity.startActivity(intent);
    }

    /**
     * Opens the gift dialog for this member with gift type GiftType.roomOne, passing the room id,
     * the uid as a string and the avatar URL.
     */
    private void sendGift() {
        GiftDialogFragment giftDialog = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", params.getRoomId());
        bundle.putString("friendUid", params.getNewVoiceRoomMember().getUid() + "");
        bundle.putString("portraitUrl", params.getNewVoiceRoomMember().getAvatarUrl() + "");
        bundle.putInt("group_sendgift", GiftType.roomOne.code);
        giftDialog.setArguments(bundle);
        giftDialog.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * The member name goes through HtmlUtils.escapeAngleBrackets before it is formatted into the
     * hint, and an action code other than kick or black leaves the hint empty. Confirm closes the
     * dialog and then sends the request; cancel only closes it.
     */
    private void confirmKickOrBlack(final int action) {
        String hint = "";
        VoiceRoomSeat member = params.getNewVoiceRoomMember();
        if(action == ManageAction.kick.code) {
            hint = activity.getString(R.string.room_kick_hint, HtmlUtils.escapeAngleBrackets(member.getName()));
        } else if(action == ManageAction.black.code) {
            hint = activity.getString(R.string.room_black_kick_hint, HtmlUtils.escapeAngleBrackets(member.getName()));
        }

        alertDialog = new WeAlertDialog(activity,false);
        alertDialog.hideTitleViews();
        alertDialog.setContent(hint);

        alertDialog.setLeftButton(activity.getString(R.string.cancel),new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(activity.getString(R.string.confirm_do2),new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                requestKickOrBlack(action);
            }
        });

        alertDialog.show();
    }

    /**
     * Closes whichever of the two dialogs is showing; either may still be null if it was never
     * created.
     */
    public void dismissDialogs() {
        if(bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        if(alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * op is the ManageAction code sent to the server and uid is the target member as a string;
     * code and msg come from the failed response.
     */
    public interface MemberActionListener{
        void onActionSucceeded(int op, String uid);
        void onActionFailed(int op, int code, String msg, String uid);
    }
}
