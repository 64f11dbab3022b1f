/*
 * A bottom sheet that shows who is waiting to go on mic in a dating room, as two horizontal lists
 * (guests and partners), with apply buttons whose label and tag depend on the user's room role and
 * whether they already applied. Callers pass the room and role through setData and then show the
 * dialog. show calls updateContentViews, which renders the lists cached in RoomInfo right away
 * and, at most once per 10 seconds across all instances, requests fresh lists. A successful
 * response writes the lists back into RoomInfo, notifies the voice room activity and redraws.
 * Tapping a user posts a RoomGroupHistoryEvent on EventBus, and tapping an apply button passes the
 * button's tag type to OnClickDatingApplyListener.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.event.RoomGroupHistoryEvent;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomRuleActivity;
import com.selvolio.needu.module.common.adapter.DatingUpMircoAdapter;
import com.selvolio.needu.module.common.helper.UserSession;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DatingUpMircoListDialog extends Dialog {

    /**
     * 10 × 1000 = 10,000 ms is the minimum gap between two server fetches of the waiting list.
     */
    private static final long DATING_UPMIRCO_LIST_REFRESH_TIME = 10 * 1000;
    /**
     * Because this field is static, all dialogs share it: a new dialog opened within 10 s of the
     * last request shows the cached lists without fetching. It starts at 0, so the first show
     * fetches whenever the device has been up longer than 10 s.
     */
    private static long lastRefreshTime;

    /**
     * These values are stored as view tags and passed to OnClickDatingApplyListener.onClick:
     * apply, cancel the application, or start (used by the host and admin).
     */
    public static final int APPLY_TYPE_APPLY = 1;
    public static final int APPLY_TYPE_CANCEL = 2;
    public static final int APPLY_TYPE_START = 3;

    private RecyclerView recyclerViewGuest;
    private RecyclerView recyclerViewPartner;

    private TextView guestEmptyView;
    private TextView guestTitleView;

    private TextView partnerEmptyView;
    private TextView partnerTitleView;

    private TextView adminApplyView;
    private TextView applyView;
    private TextView ruleView;

    private DatingUpMircoAdapter guestAdapter;
    private DatingUpMircoAdapter partnerAdapter;

    private BaseActivity activity;
    private RoomInfo roomInfo;
    /**
     * Role 1 (host, per the inline comment) and role 2 (admin) get their own button layouts in
     * showViews; every other value is treated as an ordinary user.
     */
    private int myRoomRole;

    public DatingUpMircoListDialog(BaseActivity context, OnClickDatingApplyListener mOnClickDatingApplyListener) {
        super(context, R.style.custom_dialog);
        this.activity = context;
        this.mOnClickDatingApplyListener = mOnClickDatingApplyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_dating_upmirco_list);
        initView();
    }

    private void initView() {

        // These attributes come from the window's getAttributes and ask for full width, content
        // height, bottom gravity and the bottom slide animation.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.window_anim_translate_bottom;

        guestTitleView = (TextView) findViewById(R.id.tv_dating_upmirco_guest_title);
        ruleView = (TextView) findViewById(R.id.tv_dating_upmirco_rule);
        guestEmptyView = (TextView) findViewById(R.id.tv_dating_upmirco_guest_empty);
        recyclerViewGuest = (RecyclerView) findViewById(R.id.recyclerView_dating_upmirco_guest);

        partnerTitleView = (TextView) findViewById(R.id.tv_dating_upmirco_partner_title);
        partnerEmptyView = (TextView) findViewById(R.id.tv_dating_upmirco_partner_empty);
        recyclerViewPartner = (RecyclerView) findViewById(R.id.recyclerView_dating_upmirco_partner);

        adminApplyView = (TextView) findViewById(R.id.tv_dating_upmirco_apply_admin);
        applyView = (TextView) findViewById(R.id.tv_dating_upmirco_apply);
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DatingUpMircoListDialog.this.getContext(), DatingRoomRuleActivity.class);
                DatingUpMircoListDialog.this.getContext().startActivity(intent);
            }
        });

        // Each RecyclerView gets its own layout manager and decoration, because a LayoutManager
        // attached to one RecyclerView throws IllegalArgumentException if attached to a second.
        LinearLayoutManager linearLayoutManager = new LinearLayoutCatchManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        WeDividerItemDecoration dividerItemDecoration = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent,
                R.dimen.margin_big1_5, LinearLayoutManager.HORIZONTAL);
        guestAdapter = new DatingUpMircoAdapter(getContext(), true);
        guestAdapter.setOnItemClickListener(onItemListener);
        recyclerViewGuest.setLayoutManager(linearLayoutManager);
        recyclerViewGuest.addItemDecoration(dividerItemDecoration);
        recyclerViewGuest.setAdapter(guestAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutCatchManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        WeDividerItemDecoration dividerItemDecoration2 = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent,
                R.dimen.margin_big1_5, LinearLayoutManager.HORIZONTAL);
        partnerAdapter = new DatingUpMircoAdapter(getContext(), true);
        partnerAdapter.setOnItemClickListener(onItemListener);
        recyclerViewPartner.setLayoutManager(linearLayoutManager2);
        recyclerViewPartner.addItemDecoration(dividerItemDecoration2);
        recyclerViewPartner.setAdapter(partnerAdapter);
    }

    /**
     * Both adapters share this listener. The uid is turned into a String for the event, and
     * setHideHoldUpMirco(true) is set on every event posted from this dialog.
     */
    DatingUpMircoAdapter.OnItemClickListener onItemListener = new DatingUpMircoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, DatingUser datingUser) {
            RoomGroupHistoryEvent event = new RoomGroupHistoryEvent(datingUser.getUid() + "", datingUser.getNickName(),
                    datingUser.getHeadImgURL(), datingUser.getRole());
            event.setHideHoldUpMirco(true);
            EventBus.getDefault().post(event);
        }
    };


    @Override
    public void show() {
        // The first super.show() runs onCreate, so the views exist before updateContentViews
        // checks them.
        super.show();
        updateContentViews();

    }

    /**
     * This is public so callers can redraw while the dialog is open. It returns early until
     * onCreate has run, and it draws the cached data before any fetch so the lists appear at once.
     */
    public void updateContentViews() {
        //视图尚未初始化时不刷新
        if (guestEmptyView == null || guestTitleView == null || ruleView == null || recyclerViewGuest == null
                || recyclerViewPartner == null || partnerTitleView == null || partnerEmptyView == null
                || adminApplyView == null || applyView == null) {
            return;
        }

        showViews();

        // elapsedRealtime is monotonic. Example: with lastRefreshTime at 0 and now at 12,000, the
        // gap of 12,000 exceeds 10,000, so it fetches and stores 12,000; a reopen at 15,000 gives
        // 3,000 and skips the fetch.
        long now = SystemClock.elapsedRealtime();
        long deltaTime = now - lastRefreshTime;
        if (Math.abs(deltaTime) > DATING_UPMIRCO_LIST_REFRESH_TIME) {
            requestWaitUpMircoList();
            lastRefreshTime = now;
        }
    }

    private void showViews() {

        // The title argument has three forms. With an empty or null list it is "0". If the user is
        // third in a list of five, it is "3/5". If the user is not in the list, it is just the
        // size, "5".
        String s_guest = getContext().getString(R.string.dating_guest_title, "0");
        if (getGuestList() == null || getGuestList().isEmpty()) {
            guestEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (getMyApplyIndex(getGuestList()) > 0) {
                s_guest = getContext().getString(R.string.dating_guest_title, getMyApplyIndex(getGuestList()) + "/" + getGuestList().size());
            } else {
                s_guest = getContext().getString(R.string.dating_guest_title, "" + getGuestList().size());
            }
            guestEmptyView.setVisibility(View.GONE);
        }
        guestTitleView.setText(s_guest);
        // The adapter receives the list even when it is null or empty, and the empty view covers
        // that case.
        guestAdapter.setData(getGuestList());

        String s = getContext().getString(R.string.dating_partner_title, "0");
        if (getPartnerList() == null || getPartnerList().isEmpty()) {
            partnerEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (getMyApplyIndex(getPartnerList()) > 0) {
                s = getContext().getString(R.string.dating_partner_title, getMyApplyIndex(getPartnerList()) + "/" + getPartnerList().size());
            } else {
                s = getContext().getString(R.string.dating_partner_title, "" + getPartnerList().size());
            }
            partnerEmptyView.setVisibility(View.GONE);
        }
        partnerTitleView.setText(s);
        partnerAdapter.setData(getPartnerList());

        // START stays the tag of applyView for roles 1 and 2; only ordinary users switch it to
        // apply or cancel.
        int type = APPLY_TYPE_START;
        if (getMyRoomRole() == 1) {
            adminApplyView.setVisibility(View.GONE);
            applyView.setText(getContext().getString(R.string.dating_start_up_mirco));//主持的开始上麦
        } else if (getMyRoomRole() == 2) {
            adminApplyView.setVisibility(View.VISIBLE);
            //管理员开始上麦
            adminApplyView.setText(getContext().getString(R.string.dating_start_up_mirco));
            // An admin gets a second button that toggles between apply and cancel, based on
            // whether they appear in either list, while applyView keeps the start action.
            int adminType = APPLY_TYPE_APPLY;
            if (getMyApplyIndex(getGuestList()) > 0 || getMyApplyIndex(getPartnerList()) > 0) {
                adminType = APPLY_TYPE_CANCEL;
                adminApplyView.setText(getContext().getString(R.string.cancel_apply));
            } else {
                adminApplyView.setText(getContext().getString(R.string.dating_apply_upmirco));
            }
            applyView.setText(getContext().getString(R.string.dating_start_up_mirco));

            //管理员有申请上麦按钮
            adminApplyView.setTag(adminType);
            // The listeners are set again on every showViews call, replacing the previous ones;
            // the type is read from the tag at click time, so it reflects the last render.
            adminApplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickDatingApplyListener != null) {
                        // The tag holds an Integer set just above, and the (int) cast unboxes it.
                        mOnClickDatingApplyListener.onClick(v, (int) v.getTag());
                    }
                }
            });
        } else {
            adminApplyView.setVisibility(View.GONE);
            if (getMyApplyIndex(getGuestList()) > 0 || getMyApplyIndex(getPartnerList()) > 0) {
                type = APPLY_TYPE_CANCEL;
                applyView.setText(getContext().getString(R.string.cancel_apply));
            } else {
                type = APPLY_TYPE_APPLY;
                applyView.setText(getContext().getString(R.string.dating_apply_upmirco));
            }
        }

        applyView.setTag(type);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickDatingApplyListener != null) {
                    mOnClickDatingApplyListener.onClick(v, (int) v.getTag());
                }
            }
        });
    }

    public interface OnClickDatingApplyListener {
        /**
         * @param v
         * @param type (1 表示执行申请上麦
         *             2 表示执行取消申请上麦
         *             3 表示管理员和房间主持执行申请上麦)
         */
        void onClick(View v, int type);
    }

    private OnClickDatingApplyListener mOnClickDatingApplyListener;

    /**
     * 查看等待嘉宾上麦列表
     */
    private void requestWaitUpMircoList() {
        // Without a room there is no roomId to send, so nothing is requested.
        if (roomInfo == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("dating.microup.wait.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", roomInfo.room_id);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) {

                // The data object carries guestList and partnerList as JSON arrays, which fastjson
                // parses into DatingUser lists.
                JSONObject dataJo = response.getJSONObject("data");
                List<DatingUser> guestList = JSONObject.parseArray(dataJo.getString("guestList"),
                        DatingUser.class);
                List<DatingUser> partnerList = JSONObject.parseArray(dataJo.getString("partnerList"),
                        DatingUser.class);
                //记录到房间管理中
                roomInfo.setGuestList(guestList);
                // Writing into the shared RoomInfo lets later shows, and the activity, read the
                // new lists without fetching again.
                roomInfo.setPartnerList(partnerList);
                // The finishing check guards only the activity callback; showViews below still
                // runs.
                if (!activity.isFinishing()) {
                    if (activity instanceof DatingRoomForVoiceActivity) {
                        ((DatingRoomForVoiceActivity) activity).updateApplyUpSeatText();
                    }
                }

                showViews();
            }

            @Override
            public void onFail(JSONObject response, int errcode, String errmsg) {
                // On failure the server message is shown as a toast, and the cached lists in
                // RoomInfo stay as they were.
                CommonUtils.showToast(errmsg);
            }
        }.useDependContext(true, activity).useLoading(false));
    }

    private int getMyRoomRole() {
        return myRoomRole;
    }

    /**
     * The result is the 1-based position of the current user's uid, with null entries skipped, or
     * 0 when the list is null, empty or lacks the user. Example: [A, null, me] returns 3, so
     * callers test "> 0" to mean "already applied".
     */
    private int getMyApplyIndex(List<DatingUser> users) {
        if (users == null || users.isEmpty()) {
            return 0;
        }

        int size = users.size();
        for (int i = 0; i < size; i++) {
            if (users.get(i) == null) {
                continue;
            }
            if (users.get(i).getUid() == UserSession.getUid()) {
                return i + 1;
            }
        }
        return 0;
    }

    private List<DatingUser> getGuestList() {
        return roomInfo != null ? roomInfo.getGuestList() : null;
    }

    private List<DatingUser> getPartnerList() {
        return roomInfo != null ? roomInfo.getPartnerList() : null;
    }

    /**
     * This only stores the room and role; nothing is redrawn until show or updateContentViews
     * runs.
     */
    public void setData(RoomInfo room, int myRoomRole) {
        this.roomInfo = room;
        this.myRoomRole = myRoomRole;

    }
}
