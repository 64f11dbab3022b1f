/*
 * Shows the application form for official room support. It fills the duration grid, start time and
 * description from an optional RoomSupportInfo in the intent, and lets the user pick a date and a
 * half-hour slot from a two-column dialog. The application is posted directly through
 * RequestManager after validateInput passes; on success, updateApplyText and updateEditable put
 * the form into the reviewing state. A global layout listener detects the soft keyboard and
 * scrolls the form to its bottom, and a touch outside the input hides the keyboard.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomSupportPlayTimeAdapter;
import com.selvolio.needu.module.chat.constant.LiveApplyStatus;
import com.selvolio.needu.module.chat.model.RoomSupportInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.widget.ChangeBottomTwoDialog;
import com.selvolio.needu.module.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class RoomSupportApply2Activity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    HeaderBar titleBarHelper;
    @BindView(R.id.time_length_view)
    NoScrollGridView timeGridView;
    @BindView(R.id.support_content)
    TextView titleView;
    @BindView(R.id.play_time_view)
    TextView timeView;
    @BindView(R.id.apply_content_input)
    EditText contentInputView;
    @BindView(R.id.scrollview_room_support)
    ScrollView scrollView;
    @BindView(R.id.apply_post)
    TextView applyPostView;

    RoomSupportPlayTimeAdapter timeAdapter;
    long startTime;
    private int hour;

    RoomSupportInfo supportInfo;
    public static final String EXTRA_SUPPORT_INFO = "info";

    ChangeBottomTwoDialog timeDialog;
    String selectedDate, selectedClock;

    /**
     * The scroll runs through a posted task so it happens after the layout has settled; onDestroy
     * removes any task still pending.
     */
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // After the keyboard is hidden the event is consumed, so this touch is not passed on to
        // other views.
        if (TouchOutsideChecker.isTouchOutside(ev, getWindow(), contentInputView)) {
            // 点击activity的非输入框区域，关闭软键盘
            CommonUtils.hideKeyboard(contentInputView);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_support_apply2;
    }

    @Override
    protected void init() {
        // Must come first, because the rest of init reads supportInfo, which may stay null.
        loadIntentInfo();
        titleBarHelper = new HeaderBar(findViewById(R.id.head));
        titleBarHelper.setTitle(R.string.official_room_support);
        titleBarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBack();
            }
        });
        timeAdapter = new RoomSupportPlayTimeAdapter(this);
        timeAdapter.setTimeSelectedListener(new RoomSupportPlayTimeAdapter.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int pos, int hour) {
                RoomSupportApply2Activity.this.hour = pos;
            }
        });
        List<Integer> durations = getDurationOptions();
        timeAdapter.setData(durations);
        timeGridView.setAdapter(timeAdapter);

        // With no info, or a type other than 1, the can-apply wording is used; type 1 uses the
        // assessment wording.
        String tip = supportInfo != null && supportInfo.getType() == 1 ? getString(R.string.room_support_assessment_tips_, UserSession.getNickname()) :
                getString(R.string.room_support_can_apply_permission_tips_, UserSession.getNickname());
        titleView.setText(tip);

        // The server's duration is used when it is positive; otherwise the field keeps its current
        // value (0 at start), and the next line raises it to at least 1. No info gives 1; an info
        // hour of 3 gives 3.
        hour = supportInfo != null && supportInfo.getHour() > 0 ? supportInfo.getHour() : hour;
        hour = hour > 0 ? hour : 1;
        CcpLogHelper.error("wx", "timeLength=" + hour);
        // Hour 3 selects index 2; an hour not in the list gives -1.
        timeAdapter.setSelectIndex(indexOfHour(hour, durations));

        // Only the label is set here. startTime stays 0 until the user picks a time, so
        // validateInput rejects a post made without choosing.
        if (supportInfo != null && supportInfo.getStart_time() > 0) {
            timeView.setText(DateTimeUtils.formatFullDateTime(supportInfo.getStart_time()));

        } else {
            timeView.setText(getString(R.string.choice_time));

        }

        if (supportInfo != null && !TextUtils.isEmpty(supportInfo.getContent_description())) {
            contentInputView.setText(supportInfo.getContent_description());
        }

        // Without info no state is applied, so the inputs and button keep their layout defaults.
        if (supportInfo != null) {
            updateEditable(supportInfo.getState());
            updateApplyText(supportInfo.getState());
        }

        // onGlobalLayout runs on every layout pass of the window, including those caused by the
        // keyboard opening.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void loadIntentInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        supportInfo = (RoomSupportInfo) intent.getSerializableExtra(EXTRA_SUPPORT_INFO);
    }

    @OnClick(R.id.time_choose_view)
    public void clickChooseTimeView(View v) {
        // The seven days are rebuilt on each open, so the list starts from the current day.
        List<String> dateOptions = DateTimeUtils.getNextDaysWithWeekday(7);
        if (dateOptions == null || dateOptions.isEmpty()) {
            return;
        }
        if (timeDialog == null) {
            timeDialog = new ChangeBottomTwoDialog(this);
        }
        timeDialog.setLeftList(dateOptions);
        timeDialog.setRightList(DateTimeUtils.buildHalfHourSlots());
        timeDialog.setOnClickTwoColumnCListener(new ChangeBottomTwoDialog.OnClickTwoColumnCListener() {
            @Override
            public void onClick(String date, String time) {
                selectedDate = date;
                selectedClock = time;
                timeView.setText(date + " " + time);
                // validateInput checks this value before the post is sent.
                startTime = DateTimeUtils.parseDateTimeMillis(date, time);
                timeDialog.dismiss();
            }
        });
        // Preselects the previous choice; both values are null on the first open.
        timeDialog.setSingleText(selectedDate, selectedClock);
        timeDialog.show();
    }

    @OnClick(R.id.apply_post)
    public void clickPostView(View v) {
        // Passing true makes a failed check show its toast.
        if (!validateInput(true)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("chatroom.highGrade.apply").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // hour and start_time are sent as decimal strings; the content is trimmed the same way
        // validateInput checks it.
        params.putParam("content_description", contentInputView.getText().toString().trim()).
                putParam("hour", String.valueOf(hour)).
                putParam("start_time", String.valueOf(startTime));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object resend) {
                CommonUtils.showToast(getString(R.string.post_succeed_reviewing));
                // The form switches to reviewing locally, which disables both the post button and
                // the inputs.
                updateApplyText(LiveApplyStatus.reviewing.code);
                updateEditable(LiveApplyStatus.reviewing.code);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) {
                // The server's error message is shown as is, and the form stays editable.
                CommonUtils.showToast(errorMsg);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * Checks run in order and stop at the first failure: the start time must be after the current
     * time, then the hour must be nonzero and the content not blank. showError only controls the
     * toasts.
     */
    private boolean validateInput(boolean showError) {
        if (startTime <= System.currentTimeMillis()) {
            if (showError) {
                CommonUtils.showToast(getString(R.string.room_support_apply_time_error_tips));
            }
            return false;
        }

        if (hour == 0 || contentInputView.getText().toString().trim().isEmpty()) {
            if (showError) {
                CommonUtils.showToast(getString(R.string.room_support_apply_tips));
            }
            return false;
        }
        return true;
    }

    /**
     * Only pendingApply and reviewNotThrough unlock the time, text and duration grid. Other states
     * remove the arrow and lock the grid, notifying the adapter so it redraws.
     */
    private void updateEditable(int state) {
        /*只有state为待申请&申请未通过的时候才能编辑*/
        if (state == LiveApplyStatus.pendingApply.code || state == LiveApplyStatus.reviewNotThrough.code) {

            timeView.setEnabled(true);
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.support_room_icon_arrow, 0);
            contentInputView.setEnabled(true);
            timeAdapter.setSelectable(true);
        } else {
            timeView.setEnabled(false);
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            contentInputView.setEnabled(false);
            timeAdapter.setSelectable(false);
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * reviewing, pendingPlay and playing show that status's label and disable posting; any other
     * state shows an enabled Post button.
     */
    private void updateApplyText(int state) {
        if (state == LiveApplyStatus.reviewing.code ||
                state == LiveApplyStatus.pendingPlay.code ||
                state == LiveApplyStatus.playing.code) {
            applyPostView.setText(LiveApplyStatus.fromCode(state).label);
            applyPostView.setEnabled(false);
        } else {
            applyPostView.setText(getString(R.string.post));
            applyPostView.setEnabled(true);

        }
    }

    public List<Integer> getDurationOptions() {
        List<Integer> res = new ArrayList<>();
        res.add(1);
        res.add(2);
        res.add(3);
        res.add(4);

        return res;
    }

    /**
     * Linear search that returns -1 for a null or empty list or a missing hour. options.get(i) ==
     * hour unboxes the Integer, so values are compared, not references.
     */
    public int indexOfHour(int hour, List<Integer> options) {
        if (options == null || options.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i) == hour) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Treats the gap between the screen height and the visible frame as the keyboard. With a
        // screen height of 1920 and a visible height of 1000, the gap is 920, which is above 640,
        // so the form scrolls.
        int heightDiff = AppInitializer.getInstance().screenHeight - (r.bottom - r.top);
        if (heightDiff > AppInitializer.getInstance().screenHeight / 3) {
            // soft keyboard is shown
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        // The 100 ms delay lets the resized layout settle before scrolling. The task is posted on
        // the root view so onDestroy can remove it from the same view.
        getRootView().postDelayed(scrollToBottomTask, 100L);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending scroll so it does not run against a destroyed activity.
        getRootView().removeCallbacks(scrollToBottomTask);
        super.onDestroy();
    }
}
