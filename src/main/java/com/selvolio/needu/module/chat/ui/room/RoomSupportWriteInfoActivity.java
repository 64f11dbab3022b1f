/*
 * Edits a profile of three values: a number, a topic and an online time in HH:mm. The profile is
 * queried from the server on start and sent back on save. init reads whether this is a create or
 * an update, builds the views, and then starts the query. A reply stores info, and refreshViews
 * copies it into the inputs and into onlineTime. The time dialog rewrites onlineTime, and
 * saveProfile sends it. Saving is ignored until the query has finished, either way, and until all
 * three fields have text. A successful save switches to update mode, updates info locally, and
 * posts a RoomSupportWriteInfoEvent with the new state.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.RoomSupportWriteInfo;
import com.selvolio.needu.module.chat.model.event.RoomSupportWriteInfoEvent;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.ChangeBottomTwoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomSupportWriteInfoActivity extends BaseActivity {

    /**
     * The two modes change only the title chosen in refreshViews. A successful save moves the mode
     * from create to update.
     */
    public static final int STATE_CREATE = 0;
    public static final int STATE_UPDATE = 1;
    public static final String EXTRA_COMPLETE_STATE = "completeState";


    @BindView(R.id.input_1)
    EditText input1View;
    @BindView(R.id.input_2)
    EditText input2View;
    @BindView(R.id.time_view)
    TextView timeView;
    @BindView(R.id.action_save)
    TextView saveView;

    HeaderBar titleBar;
    ChangeBottomTwoDialog timeDialog;

    /**
     * Stays STATE_CREATE when the caller passes no completeState extra.
     */
    int completeState = STATE_CREATE;
    String onlineTime;
    /**
     * Holds the last hour and minute chosen or parsed, used to preselect the time dialog. Both are
     * null until the first parse or selection.
     */
    String hour;
    String minute;
    RoomSupportWriteInfo info;
    /**
     * Blocks clickSaveView while the profile query is outstanding.
     */
    boolean profileLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_support_write_info;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        // The window pans instead of resizing, so the focused input stays visible above the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        readIntentExtras();
        initViews();
        loadProfile();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        completeState = intent.getIntExtra(EXTRA_COMPLETE_STATE, STATE_CREATE);
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // onlineTime is still null here, because refreshViews and loadProfile have not run yet.
        CcpLogHelper.error("wx","currentTime="+onlineTime);

        refreshViews();
    }

    /**
     * 加载个人信息
     */
    private void loadProfile() {
        // Reset before sending, so save taps are ignored until the reply arrives.
        profileLoaded = false;
        RequestParams params = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.setPath("chatroom.highGrade.profile.query");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // The handler is given a TypeReference of RoomSupportWriteInfo below. The
                // converted profile is read from tag and cast to that type.
                handleProfile(response, (RoomSupportWriteInfo) tag);
            }

            public void handleProfile(JSONObject response, RoomSupportWriteInfo info) throws Exception {
                profileLoaded = true;
                RoomSupportWriteInfoActivity.this.info = info;
                refreshViews();
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                // A failed query also counts as loaded, so the user can still fill in and save a
                // new profile.
                profileLoaded = true;
                CommonUtils.showToast(msg);
            }
        }.setConvertReference(new TypeReference<RoomSupportWriteInfo>() {
        }).useDependContext(true, this).useLoading(true));
    }

    private void refreshViews() {
        // The title depends only on completeState, so this line also retitles the screen after a
        // save.
        titleBar.setTitle(completeState == STATE_CREATE ? R.string.room_support_write_info_quickly_title : R.string.room_support_update_info_title);
        if (info != null) {
            input1View.setText(info.getNum() + "");
            input2View.setText(info.getTopic());
            timeView.setText(info.getOnlineTime());
        }
        // Without info, onlineTime becomes "", and the time dialog then skips parsing it.
        onlineTime = info == null ? "" : info.getOnlineTime();
        if (input1View != null) {
            // Moves the cursor to the end of any loaded number text.
            input1View.setSelection(input1View.getText().length());
        }
    }

    @OnClick(R.id.time_view)
    public void clickChooseTimeView(View view) {
        // Builds zero-padded options: hours "00" to "23" and minutes "00" to "59", so 7 becomes
        // "07".
        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add((i < 10 ? "0" : "") + i);
        }
        if (timeDialog == null) {
            timeDialog = new ChangeBottomTwoDialog(this);
        }
        timeDialog.setLeftList(hours);
        timeDialog.setRightList(minutes);

        timeDialog.setOnClickTwoColumnCListener(new ChangeBottomTwoDialog.OnClickTwoColumnCListener() {
            @Override
            public void onClick(String selectedHour, String selectedMinute) {
                hour = selectedHour;
                minute = selectedMinute;
                // onlineTime, not the TextView, is what saveProfile sends, so both are updated
                // together here.
                onlineTime = selectedHour + ":" + selectedMinute;
                timeView.setText(onlineTime);
                timeDialog.dismiss();
            }
        });
        // Parses the current time to preselect the dialog, so "09:30" gives hour "09" and minute
        // "30". If onlineTime is empty, hour and minute keep their previous values, which are null
        // on the first opening.
        if (!TextUtils.isEmpty(onlineTime)) {
            String[] strs = onlineTime.split(":");
            if (strs != null && strs.length >= 2) {
                hour = strs[0];
                minute = strs[1];

            }
        }
        timeDialog.setSingleText(hour, minute);
        timeDialog.show();
    }

    @OnClick(R.id.action_save)
    public void clickSaveView(View view) {
        // Ignores taps until the profile query has finished, so a late reply cannot overwrite the
        // inputs after a save.
        if (!profileLoaded) {
            return;
        }
        if (!validateInputs(true)) {
            return;
        }
        saveProfile();
    }

    private boolean validateInputs(boolean showErrorTip) {
        String p1 = input1View.getText().toString().trim();
        String p2 = input2View.getText().toString().trim();
        String p3 = timeView.getText().toString().trim();
        if (TextUtils.isEmpty(p1) || TextUtils.isEmpty(p2) || TextUtils.isEmpty(p3)) {
            if (showErrorTip) {
                CommonUtils.showToastRes(R.string.room_support_write_info_error);
            }
            return false;
        } else {
            return true;
        }
    }

    private void saveProfile() {
        // num and topic are final so the success callback can copy the exact sent values into
        // info.
        final int num = NumberParser.getInstance().parseInt(input1View.getText().toString());
        final String topic = input2View.getText().toString();
        RequestParams params = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.setPath("chatroom.highGrade.profile.update");
        // num is sent as a string. onlineTime matches the time view because only the dialog and
        // refreshViews set either one.
        params.putParam("num", num + "").putParam("onlineTime", onlineTime).putParam("topic", topic);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // After the first successful save the screen is in update mode. The event carries
                // STATE_UPDATE, and refreshViews switches the title.
                completeState = STATE_UPDATE;
                if (info == null) {
                    info = new RoomSupportWriteInfo();
                }
                info.setNum(num);
                info.setTopic(topic);
                info.setOnlineTime(onlineTime);
                EventBus.getDefault().post(new RoomSupportWriteInfoEvent().setState(completeState));
                refreshViews();

                CommonUtils.showToast("保存成功");
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, this).useLoading(true));
    }
}
