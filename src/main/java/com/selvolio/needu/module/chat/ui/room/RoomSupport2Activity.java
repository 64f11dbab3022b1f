/*
 * Shows one room-support recruitment: init sets up the list, requests the recruit data and at once
 * draws the empty state, which the response later replaces. Tapping an item's action sends an
 * apply request for that item's type; on success the item is marked locally, the current user is
 * added to its applicants and a dialog is shown. A RoomSupportWriteInfoEvent updates the
 * profile-filled flag and the write-info label. recruit, recruitLoaded and alertDialog are shared
 * by these listeners and callbacks.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.RoomSupportAdapter;
import com.selvolio.needu.module.chat.model.RoomSupportRecruit;
import com.selvolio.needu.module.chat.model.RoomSupportRecruitInfo;
import com.selvolio.needu.module.chat.model.event.RoomSupportWriteInfoEvent;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.model.BaseUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomSupport2Activity extends BaseActivity {

    @BindView(R.id.support_list)
    RecyclerView recyclerView;

    @BindView(R.id.support_write_info)
    TextView writeInfoView;

    @BindView(R.id.support_content)
    TextView contentView;

    @BindView(R.id.support_desc)
    TextView descView;

    HeaderBar headBar;

    RoomSupportAdapter adapter;
    RoomSupportRecruit recruit;

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        readIntent();
        setupViews();
        loadRecruit();
        // Draws the placeholder texts and hides the list while the request runs; setupViews must
        // come first because showRecruit uses the adapter.
        showRecruit((RoomSupportRecruit) null);
    }

    /**
     * Set by either callback and reset only in loadRecruit; clickWriteInfo ignores taps until the
     * first answer arrives.
     */
    boolean recruitLoaded = false;

    private void loadRecruit(){
        recruitLoaded = false;
        RequestParams params = new RequestParams()
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.setPath("chatroom.highGrade.recruit.query");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            // The tag is cast to RoomSupportRecruit, the type given to setConvertReference below.
            @Override public void onSuccess(JSONObject response, Object tag) throws Exception {
                handleRecruit(response, (RoomSupportRecruit) tag);
            }
            public void handleRecruit(JSONObject response, RoomSupportRecruit recruit) throws Exception{
                recruitLoaded = true;
                showRecruit(recruit);
            }
            // A failure also sets the flag, so the write-info button works even when no data was
            // loaded.
            @Override public void onFail(JSONObject response, int code, String msg) throws Exception {
                recruitLoaded = true;
                CommonUtils.showToast(msg);
            }
        }.setConvertReference(new TypeReference<RoomSupportRecruit>(){})
                .useDependContext(true, this)
                .useLoading(true));
    }

    /**
     * Each view falls back when data is missing; for example, a recruit time of 0 shows a dash and
     * gives the adapter a start time of 0.
     */
    private void showRecruit(RoomSupportRecruit recruit){
        this.recruit = recruit;
        writeInfoView.setText(recruit != null && recruit.isProfileFill() ? R.string.room_support_update_info_title : R.string.room_support_write_info_quickly_title);
        contentView.setText(recruit != null && !TextUtils.isEmpty(recruit.getRecruitText()) ?
                recruit.getRecruitText() : getString(R.string.room_support_no_act_tips));
        descView.setText(recruit != null && recruit.getRecruitTime() > 0 ? DateTimeUtils.formatMillis(DateTimeUtils.getChineseDateTimeFormat(), recruit.getRecruitTime()) : "—");
        adapter.setStartTime(recruit != null ? recruit.getRecruitTime() : 0);
        adapter.setData(recruit == null ? null : recruit.getRecruitInfo());
        // The list is hidden when there is no recruit or no info items.
        if (recruit == null || recruit.getRecruitInfo() == null
                || recruit.getRecruitInfo().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
    }

    private void setupViews() {
        EventBus.getDefault().register(this);
        headBar = new HeaderBar(findViewById(R.id.head));
        headBar.setTitle(R.string.official_room_support);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutCatchManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent, R.dimen.margin_big1, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        adapter = new RoomSupportAdapter(this,  false);
        recyclerView.setAdapter(adapter);

        // Ignores taps when there is no data or the position from the view tag is out of range,
        // which guards against a stale position after the data changes.
        adapter.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recruit == null || recruit.getRecruitInfo() == null || recruit.getRecruitInfo().isEmpty()){
                    return;
                }
                int position = (int) v.getTag(R.id.tag_key);
                if (position < 0 || position >= recruit.getRecruitInfo().size()){
                    return;
                }
                // Applying before the recruit time is refused with a toast; the time is compared
                // as epoch milliseconds.
                if (System.currentTimeMillis() < recruit.getRecruitTime()){
                    CommonUtils.showToast("很抱歉，申请时间未到，请稍后重试");
                    return;
                }
                RoomSupportRecruitInfo info = recruit.getRecruitInfo().get(position);
                applyRecruit(info);
            }
        });
    }

    /**
     * Delivered by EventBus on the main thread; a state of 1 marks the profile as filled, and any
     * other value clears it.
     */
    public void onEventMainThread(RoomSupportWriteInfoEvent event) {
        if (event == null || writeInfoView == null) return;
        if (recruit != null) recruit.setProfileFill(event.getState() == 1);
        writeInfoView.setText(recruit != null && recruit.isProfileFill() ? R.string.room_support_update_info_title : R.string.room_support_write_info_quickly_title);
    }

    @Override
    protected void onDestroy() {
        // Registration happens in setupViews; the check avoids unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @OnClick(R.id.support_write_info) public void clickWriteInfo(View view){
        if (!recruitLoaded) return;
        openWriteInfo();
    }

    /**
     * completeState is sent as 1 or 0 and is left out when no recruit has been loaded.
     */
    private void openWriteInfo(){
        Intent intent = new Intent(this, RoomSupportWriteInfoActivity.class);
        if (recruit != null) intent.putExtra("completeState", recruit.isProfileFill() ? 1 : 0);
        startActivity(intent);
    }

    /**
     * info is final so the success callback can update the same object the adapter shows.
     */
    private void applyRecruit(final RoomSupportRecruitInfo info){
        RequestParams params = new RequestParams()
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.setPath("chatroom.highGrade.recruit.apply");
        params.putParam("recruitType", info.getType() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object tag) throws Exception {
                String toast = null;
                // toast stays null if data or toast is missing, because the exception is
                // swallowed.
                try {
                    JSONObject data = response.getJSONObject("data");
                    toast = data.getString("toast");
                } catch (Exception e) {}
                // mark as applied by the current user
                info.setApplyState(3);
                List<BaseUser> applyList = info.getApplyList();
                // Creates the applicant list when it is absent so the local append below works.
                if (applyList == null) {
                    applyList = new ArrayList<>();
                    info.setApplyList(applyList);
                }
                BaseUser applyUser = new BaseUser();
                applyUser.setUid(UserSession.userUid);
                applyUser.setHeadImgIconUrl(UserSession.getHeadIconUrl());
                applyList.add(applyUser);
                showSuccessDialog(toast);
            }
            @Override public void onFail(JSONObject response, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // Besides the toast, code 1343 also opens the write-info screen.
                if (code == 1343) {
                    openWriteInfo();
                }
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * Refreshes the list to show the state set in onSuccess, then fills and shows one reused
     * dialog.
     */
    public void showSuccessDialog(String content) {
        adapter.notifyDataSetChanged(); // 更新items显示
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        alertDialog.hideTitleLineView();
        alertDialog.setTitle("报名成功");
        alertDialog.setContent(content);
        alertDialog.setRightButton(getString(R.string.i_know),
                new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        // Avoids calling show on a dialog that is already visible.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Created lazily in showSuccessDialog and reused; onBack checks it before leaving.
     */
    WeAlertDialog alertDialog;

    @Override
    protected void onBack() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        } else {
            super.onBack();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_support2;
    }
}
