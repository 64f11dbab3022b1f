/*
 * Shows an application screen for official room support: it reads a RoomSupportInfo from the
 * launching intent, then shows either a no-permission explanation or a form with a start time, a 1
 * to 4 hour duration grid and a content box. The form's values are exposed through getStartTime,
 * getHour and getContent. clickApply hands off to the presenter created in initViews, but only
 * after checking that the start time is in the future and that a duration and content are set.
 * onPostSuccess switches the form to the reviewing state, which locks editing and disables the
 * post button. init must run loadIntentInfo before updateViewState, because the layout choice
 * depends on supportInfo.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomSupportPlayTimeAdapter;
import com.selvolio.needu.module.chat.contract.RoomTimerContract;
import com.selvolio.needu.module.chat.presenter.HighGradePresenter;
import com.selvolio.needu.module.chat.constant.LiveApplyStatus;
import com.selvolio.needu.module.chat.model.RoomSupportInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.ChangeBottomTwoDialog;
import com.selvolio.needu.module.common.widget.NoScrollGridView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class RoomSupportActivity extends SmartBaseActivity implements RoomTimerContract.View2 {

    HeaderBar titleBarHelper;

    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;
    @BindView(R.id.et_room_support_play_content)
    EditText etContent;
    @BindView(R.id.tv_room_support_apply)
    TextView tvApply;
    @BindView(R.id.tv_room_support_title)
    TextView tvTitle;
    @BindView(R.id.tv_room_support_tips)
    TextView tvTips;
    @BindView(R.id.ly_room_support_tip2)
    View viewTip2;
    @BindView(R.id.ly_room_support_tip1)
    View viewTip1;
    @BindView(R.id.iv_room_support_tip1)
    ImageView ivTip1;
    @BindView(R.id.iv_room_support_tip2)
    ImageView ivTip2;
    @BindView(R.id.iv_room_support_tip3)
    ImageView ivTip3;
    @BindView(R.id.gridview_rb)
    NoScrollGridView mNoScrollGridView;
    @BindView(R.id.scrollview_room_support)
    ScrollView mScrollView;


    RoomSupportPlayTimeAdapter playTimeAdapter;

    int hour;
    long startTime;
    public static final String EXTRA_ROOM_SUPPORT_INFO = "INTENT_ROOM_SUPPORT_INFO";
    RoomSupportInfo supportInfo;

    ChangeBottomTwoDialog timeDialog;
    String startDate, startClock;

    RoomTimerContract.Presenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((RoomTimerContract.Presenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_support;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // ADJUST_PAN pans the window so the focused input stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadIntentInfo();
        initViews();
        // Must come after loadIntentInfo and initViews, because it reads supportInfo and fills the
        // adapter that initViews creates.
        updateViewState();

    }

    private void loadIntentInfo() {
        // With no intent, supportInfo stays null, and updateViewState then shows the no-permission
        // view.
        if (getIntent() == null) {
            return;
        }
        supportInfo = (RoomSupportInfo) getIntent().getSerializableExtra(EXTRA_ROOM_SUPPORT_INFO);
    }


    private void updateViewState() {
        // A missing info object is handled the same way as the noPermission state.
        if (supportInfo == null || supportInfo.getState() == LiveApplyStatus.noPermission.code) {
            //没有申请权限
            showNoPermission();
        } else {
            //有申请权限
            showApplyForm();
        }

    }


    private void initViews() {
        // The presenter is created here; setPresenter or bindPresenter can replace it later.
        presenter = new HighGradePresenter(this);

        titleBarHelper = new HeaderBar(findViewById(R.id.head_room_support));
        titleBarHelper.setTitle(R.string.official_room_support);
        titleBarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                CommonUtils.hideKeyboard(etContent);
                onBack();
            }
        });
        playTimeAdapter = new RoomSupportPlayTimeAdapter(this);
        playTimeAdapter.setTimeSelectedListener(new RoomSupportPlayTimeAdapter.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int pos, int hour) {
                RoomSupportActivity.this.hour = pos;
            }
        });
        mNoScrollGridView.setAdapter(playTimeAdapter);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drags react: a scroll of the page closes the keyboard and hides the cursor,
                // while taps pass through untouched.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CommonUtils.hideKeyboard(etContent);
                    etContent.setCursorVisible(false);


                }
                // Returning false leaves the event to the ScrollView, so the page still scrolls.
                return false;
            }
        });

        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent ScrollView from taking over this gesture, so a drag inside the
                // EditText scrolls its text rather than the page; the lock is released again on
                // ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Brings back the cursor that the scroll listener hides during page drags.
                    etContent.setCursorVisible(true);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Returning false lets the EditText still handle the touch for focus and
                // selection.
                return false;
            }
        });


    }


    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public String getContent() {
        // Trimmed, so a box holding only whitespace counts as empty in clickApply.
        return etContent.getText().toString().trim();
    }

    @Override
    public void onPostSuccess() {
        // The state changes locally to reviewing; the info object is not reloaded.
        CommonUtils.showToast(getString(R.string.post_succeed_reviewing));
        updateApplyText(LiveApplyStatus.reviewing.code);
        updateEditable(LiveApplyStatus.reviewing.code);
    }

    /**
     * Only pendingApply and reviewNotThrough unlock the time, text and duration grid. Every other
     * state removes the arrow drawable and makes the grid unselectable, then notifies the adapter
     * so the grid redraws in its locked look.
     */
    private void updateEditable(int state) {
        /*只有state为待申请&申请未通过的时候才能编辑*/
        if (state == LiveApplyStatus.pendingApply.code || state == LiveApplyStatus.reviewNotThrough.code) {

            tvPlayTime.setEnabled(true);
            tvPlayTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rec_icon_right, 0);
            etContent.setEnabled(true);
            playTimeAdapter.setSelectable(true);
        } else {
            tvPlayTime.setEnabled(false);
            tvPlayTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etContent.setEnabled(false);
            playTimeAdapter.setSelectable(false);
            playTimeAdapter.notifyDataSetChanged();

        }
    }


    /**
     * reviewing, pendingPlay and playing show that status's label and disable the button, so an
     * application in progress cannot be sent again. Any other state shows an enabled Post button.
     */
    private void updateApplyText(int state) {
        if (state == LiveApplyStatus.reviewing.code ||
                state == LiveApplyStatus.pendingPlay.code ||
                state == LiveApplyStatus.playing.code) {
            tvApply.setText(LiveApplyStatus.fromCode(state).label);
            tvApply.setEnabled(false);
        } else {
            tvApply.setText(getString(R.string.post));
            tvApply.setEnabled(true);

        }
    }


    @Override
    public boolean isContextFinish() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();

    }


    @Override
    public void hideLoading() {
        hideLoadingDialog();

    }


    @Override
    public BaseActivity getMContext() {
        return this;
    }


    public void bindPresenter(RoomTimerContract.Presenter presenter) {

        this.presenter = presenter;
    }

    /**
     * Both tip rows are made visible with their no-permission images. The form widgets are left as
     * the layout defines them.
     */
    private void showNoPermission() {
        tvTitle.setText(getString(R.string.room_support_no_apply_permission_tips));
        ivTip1.setImageResource(R.drawable.hall_fuchi_01_pr);
        ivTip2.setImageResource(R.drawable.hall_fuchi_02_pr);
        ivTip3.setImageResource(R.drawable.hall_fuchi_03_pr);
        viewTip1.setVisibility(View.VISIBLE);
        viewTip2.setVisibility(View.VISIBLE);
        tvTips.setText(getString(R.string.room_support_official_tips));
    }

    /**
     * 正常的申请表单
     */
    private void showApplyForm() {
        List<Integer> durations = getDurationOptions();

        String tip = getString(R.string.room_support_can_apply_permission_tips_, UserSession.getNickname());
        // Type 1 swaps in the assessment wording; any other type keeps the can-apply wording.
        if (supportInfo.getType() == 1) {
            tip = getString(R.string.room_support_assessment_tips_, UserSession.getNickname());
        }

        tvTitle.setText(tip);
        ivTip1.setImageResource(R.drawable.hall_fuchi_01_shijian);
        ivTip2.setImageResource(R.drawable.hall_fuchi_02_shichang);
        ivTip3.setImageResource(R.drawable.hall_fuchi_03_nerong);
        tvPlayTime.setVisibility(View.VISIBLE);
        mNoScrollGridView.setVisibility(View.VISIBLE);
        etContent.setVisibility(View.VISIBLE);
        tvApply.setVisibility(View.VISIBLE);
        playTimeAdapter.setData(durations);
        tvTips.setText(getString(R.string.room_support_official_tips_2));

        // For pendingApply nothing has been chosen yet. startTime 0 makes clickApply reject the
        // form until a time is picked, and the duration defaults to 1. Other states restore the
        // server's values.
        startTime = supportInfo.getState() == LiveApplyStatus.pendingApply.code ? 0 : supportInfo.getStart_time();
        hour = supportInfo.getState() == LiveApplyStatus.pendingApply.code ? 1 : supportInfo.getHour();

        tvPlayTime.setText(supportInfo.getState() == LiveApplyStatus.pendingApply.code ?
                getString(R.string.choice_time) : DateTimeUtils.formatFullDateTime(supportInfo.getStart_time()));
        // Maps the hour to a grid position: hour 3 gives index 2. An hour outside 1 to 4 gives -1
        // from indexOf.
        playTimeAdapter.setSelectIndex(durations.indexOf(hour));

        etContent.setText(supportInfo.getContent_description());
        // These calls run last, so editability and the button reflect the state after the fields
        // are filled.
        updateEditable(supportInfo.getState());
        updateApplyText(supportInfo.getState());


    }

    @OnClick(R.id.tv_play_time)
    void clickPlayTime() {

        // The dates are rebuilt on every open, so the list always starts from the current day.
        List<String> dateOptions = getDateOptions();
        if (dateOptions == null || dateOptions.isEmpty()) {
            return;
        }
        // The dialog is created once and reused; its lists and listener are reset on each open.
        if (timeDialog == null) {
            timeDialog = new ChangeBottomTwoDialog(this);
        }
        timeDialog.setLeftList(dateOptions);
        timeDialog.setRightList(getTimeOptions());
        timeDialog.setOnClickTwoColumnCListener(new ChangeBottomTwoDialog.OnClickTwoColumnCListener() {
            @Override
            public void onClick(String date, String time) {
                startDate = date;
                startClock = time;
                tvPlayTime.setText(date + " " + time);
                // clickApply later compares this value with the current time.
                startTime = parseStartTime(date, time);
                timeDialog.dismiss();
            }
        });
        // Preselects the previous choice; both values are null on the first open.
        timeDialog.setSingleText(startDate, startClock);
        timeDialog.show();
    }


    @OnClick(R.id.tv_room_support_apply)
    void clickApply() {

        // This check also catches the startTime of 0 set for pendingApply and the current-time
        // fallback from parseStartTime.
        if (startTime <= System.currentTimeMillis()) {
            CommonUtils.showToast(getString(R.string.room_support_apply_time_error_tips));
            return;
        }

        if (hour == 0 || getContent().isEmpty()) {
            CommonUtils.showToast(getString(R.string.room_support_apply_tips));
            return;
        }

        // The presenter reads the form back through getStartTime, getHour and getContent.
        presenter.applyHighGrade();
    }

    /**
     * These values must match the grid rows, because showApplyForm finds the selected row with
     * indexOf on this list.
     */
    public List<Integer> getDurationOptions() {
        List<Integer> res = new ArrayList<>();
        res.add(1);
        res.add(2);
        res.add(3);
        res.add(4);

        return res;
    }


    /**
     * Each entry is the date after its year part, followed by the weekday name. A ParseException
     * ends the loop and returns only the entries built so far; if the list is empty, clickPlayTime
     * does not open the dialog.
     */
    public List<String> getDateOptions() {
        List<String> res = new ArrayList<>();

        List<String> dates = DateTimeUtils.getNextDays(6);
        try {
            for (String date : dates) {
                String week = DateTimeUtils.getWeekdayName(DateTimeUtils.getChineseDateFormat().parse(date));
                String[] ss = date.split("年");
                // If splitting on 年 does not give exactly two parts, the whole date is kept.
                if (ss == null || ss.length != 2) {
                    res.add(date + " " + week);
                    continue;
                }
                res.add(ss[1] + " " + week);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds 48 half-hour slots from 0:00 to 23:30. Hours are not zero-padded, for example 9:30.
     */
    public List<String> getTimeOptions() {
        List<String> res = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            res.add(i + ":00");
            res.add(i + ":30");
        }
        return res;

    }


    /**
     * Rebuilds a timestamp from the dialog's date and time strings. Missing or malformed input
     * returns the current time, which clickApply then rejects as not in the future.
     */
    private long parseStartTime(String date, String time) {
        Calendar current = Calendar.getInstance();
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            return System.currentTimeMillis();
        }

        String[] ss = date.split("月");
        if (ss == null || ss.length != 2) {
            return System.currentTimeMillis();
        }
        int currentYear = current.get(Calendar.YEAR);
        //月份
        int month = NumberParser.getInstance().parseInt(ss[0]);

        // The year is not in the text, so it is inferred. A month earlier than the current month
        // means the list has wrapped into the next year: in December (month 12), choosing month 1
        // uses next year.
        if(month < (current.get(Calendar.MONTH) + 1)){
            currentYear = currentYear + 1;
        }

        // Splitting on 日 separates the day number from the weekday suffix. Java's split drops
        // trailing empty strings, so a normal entry gives two parts.
        String[] ss2 = ss[1].split("日");
        if (ss2 == null || ss2.length != 2) {
            return System.currentTimeMillis();
        }

        // Builds text such as "<year>-5-3 9:30" and parses it with the pattern yyyy-MM-dd HH:mm,
        // then turns the returned string into a long.
        return Long.valueOf(DateTimeUtils.toTimestampString(currentYear + "-" + ss[0] + "-" + ss2[0] + " " + time, "yyyy-MM-dd HH:mm"));
    }


}
