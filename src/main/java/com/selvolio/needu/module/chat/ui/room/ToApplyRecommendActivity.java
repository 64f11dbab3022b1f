/*
 * Shows a chat room's current heat against the heat needed for a recommendation, and lets the user
 * apply for one. init reads the room id from the launching intent, sets up the header bar and
 * requests the heat counts. The success callback fills in the numbers, moves the heat label along
 * the bar and picks the apply button's background. Tapping apply sends the recommendation request
 * only after the rules checkbox is ticked, and a separate link opens the rules page. Both requests
 * send the room id read in init, so that field is the state every later call depends on.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.model.RoomHeatCount;
import com.selvolio.needu.module.common.helper.HeaderBar;

/**
 * 申请推荐页面.
 */
public class ToApplyRecommendActivity extends SmartBaseActivity {

    /**
     * Intent extra key under which callers pass the room id as a String; it is read once in init.
     */
    public static final String ROOM_ID_EXTRA = "INTENT_ROOM_ID";

    @BindView(R.id.tv_recommend_heats)
    TextView tvHeats;
    @BindView(R.id.pb_recommend_heats)
    ProgressBar pbHeats;
    @BindView(R.id.tv_recommend_toapply_heats)
    TextView tvToApplyHeats;
    @BindView(R.id.tv_recommend_rules_hint)
    TextView tvRulesHint;
    @BindView(R.id.tv_recommend_toapply)
    TextView tvToApply;
    @BindView(R.id.cb_toapply_recommend)
    CheckBox cbToapplyRules;

    private HeaderBar titleBar;

    private String roomId;

    @Override
    protected void init() {
        // With no intent the method returns before the header bar is set up and before any heat
        // request, so roomId stays null.
        if (getIntent()==null) return;
        roomId = getIntent().getStringExtra(ROOM_ID_EXTRA);
        titleBar = new HeaderBar(findViewById(R.id.recommend_head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setTitle(R.string.recommend_rules_title);

        loadRoomHeat();
    }

    /**
     * 获取房间热度
     */
    private void loadRoomHeat() {
        RequestParams params = new RequestParams();
        // Heat counts come from the chat.room.hot.cnt path on the custom host group; the room id
        // is the only parameter.
        params.setPath("chat.room.hot.cnt").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        params.putParam("room_id",roomId);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject json, Object flag) throws Exception {
                // The response's data member is parsed into RoomHeatCount; roomHot is the room's
                // current heat and totalHot is the target shown as the threshold.
                RoomHeatCount result = JSONObject.parseObject(json.getString("data"),new TypeReference<RoomHeatCount>(){});
                int roomHot = result.getRoomHot();
                int totalHot = result.getTotalHot();
                // The label never shows more than the target: with roomHot 900 and totalHot 600 it
                // reads 600.
                tvHeats.setText(String.valueOf(roomHot > totalHot? totalHot:roomHot));

                LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // leftMargin is the usable track width, the screen width minus 40dp in pixels; on
                // a 1080px screen where 40dp is 120px this gives 960.
                float leftMargin = AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(ToApplyRecommendActivity.this,40);
                // The label offset is the track width scaled by the heat ratio: 300 of 600 gives
                // 960 × 0.5 = 480. Past the target, 900 of 600 gives 1440, which is above 960, so
                // the next line holds the margin at 960 - 30 = 930.
                int mRoomHot = (int) (leftMargin * (roomHot/(totalHot*1.0)));
                tvlp.leftMargin = mRoomHot > leftMargin ? (int) (leftMargin-30) : mRoomHot;
                tvHeats.setLayoutParams(tvlp);
                // Progress is the same ratio as a percentage, so 300 of 600 gives 50.
                pbHeats.setProgress((int) ((roomHot/(totalHot*1.0)) * 100));

                tvToApplyHeats.setText(String.valueOf(totalHot));
                tvRulesHint.setText(getString(R.string.recommend_rules_hint,totalHot));

                // Below the target the button gets the orange background; at or above it, the
                // yellow one.
                tvToApply.setBackgroundResource(roomHot < totalHot ? R.drawable.common_btn_corner_orange_50tr : R.drawable.btn_corner_yellow_qv);
            }

            @Override
            public void onFail(JSONObject json, int errCode, String failDesc) throws Exception {
                CommonUtils.showToast(failDesc);
            }
        }.useDependContext(true,this).useLoading(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toapply_recommend;
    }

    @OnClick(R.id.tv_toapply_recommend_rules)
    void clickToApplyRules() {
        startActivity(new Intent(this,RoomRulesActivity.class));
    }

    @OnClick(R.id.tv_recommend_toapply)
    void clickToApply() {
        // The rules checkbox gates the request: when it is unchecked, a toast is shown and nothing
        // is sent.
        if (!cbToapplyRules.isChecked()) {
            CommonUtils.showToast(getString(R.string.tips_no_agree_rules));
            return;
        }
        applyRecommend();
    }

    /**
     * 申请推荐房间
     */
    private void applyRecommend() {
        RequestParams params = new RequestParams();
        // Applies through chat.room.recommend.apply with the same room id used for the heat
        // request; both success and failure only show a toast.
        params.setPath("chat.room.recommend.apply").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id",roomId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject json, Object flag) throws Exception {
                CommonUtils.showToastRes(R.string.room_toapply_recommend_succ);
            }

            @Override
            public void onFail(JSONObject json, int errCode, String failDesc) throws Exception {
                CommonUtils.showToast(failDesc);
            }
        }.useDependContext(true,this).useLoading(true));
    }
}
