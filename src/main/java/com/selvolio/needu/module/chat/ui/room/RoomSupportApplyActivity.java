/*
 * Shows a form for applying for a trial in a room: the room id from the intent, an age computed
 * from a picked birth date, a play time picked from half-hour slots, and a free description.
 * Submit checks that all three inputs are non-empty and then calls presenter.applyTrial. The
 * presenter reads the values back through getRoomId, getAge, getPlayTime and getDescription and
 * reports back through showLoading, hideLoading and onApplySuccess. If the intent says the
 * application is under review, or after a success, the form is hidden and the success tip is
 * shown. The presenter is destroyed in onDestroy.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.constant.LiveApplyStatus;
import com.selvolio.needu.module.chat.contract.RoomInfoEditContract;
import com.selvolio.needu.module.chat.presenter.HighGradeTrialPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.ChangeBirthDialog;
import com.selvolio.needu.module.common.widget.ChangeSingleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级试玩申请页
 */
@Deprecated
public class RoomSupportApplyActivity extends SmartBaseActivity implements RoomInfoEditContract.View2 {


    /**
     * Intent keys the caller must use to pass the room id and the current application state as int
     * extras.
     */
    public static final String EXTRA_ROOM_ID = "INTENT_ROOM_ID";
    public static final String EXTRA_APPLY_STATE = "INTENT_APPLY_STATE";

    @BindView(R.id.tv_room_support_id)
    TextView tvId;
    @BindView(R.id.et_room_support_des)
    EditText etDes;
    @BindView(R.id.tv_room_support_age)
    TextView tvAge;
    @BindView(R.id.tv_room_support_play_time)
    TextView tvPlayTime;
    @BindView(R.id.rl_room_support_content)
    View viewContent;
    @BindView(R.id.tv_room_support_succ_tips)
    TextView tvSuccTips;

    HeaderBar titleBar;

    RoomInfoEditContract.Presenter presenter;
    ChangeBirthDialog birthDialog;
    ChangeSingleDialog singleDialog;

    /**
     * Without extras, roomId defaults to 0 and applyState to -1. If getIntent() is null, both keep
     * the field default 0.
     */
    int roomId;
    int applyState;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RoomInfoEditContract.Presenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_support_apply;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        applyState = getIntent().getIntExtra(EXTRA_APPLY_STATE, -1);
    }

    private void initViews() {
        // Created after readIntentExtras, so roomId is already set when the presenter can ask for
        // it. A later setPresenter call replaces it.
        presenter = new HighGradeTrialPresenter(this);
        titleBar = new HeaderBar(findViewById(R.id.head_room_apply));
        titleBar.setTitle(R.string.support_room_apply);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard opened by the description field before leaving the
                // screen.
                CommonUtils.hideKeyboard(etDes);
                onBack();
            }
        });
        tvId.setText(String.valueOf(roomId));
        // A pending review shows the same state as a successful apply: the form is hidden and the
        // tip is visible.
        if (applyState == LiveApplyStatus.reviewing.code) {
            viewContent.setVisibility(View.GONE);
            tvSuccTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改年龄
     */
    @OnClick(R.id.fl_room_support_age)
    void clickAge() {
        if (birthDialog == null) {
            // The dialog and its listener are created on the first tap only and reused after that.
            birthDialog = new ChangeBirthDialog(this, -18);
            birthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

                @Override
                public void onClick(String year, String month, String day) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(year).append("-");
                    // int 0 plus a String concatenates, so month "3" becomes "03". For example,
                    // year "1999", month "3" and day "7" build "1999-03-07" before the age is
                    // computed.
                    month = month.length() == 1 ? 0 + month : month;
                    sb.append(month).append("-");
                    day = day.length() == 1 ? 0 + day : day;
                    sb.append(day);
                    //通过自己返回的时间就可以计算出年龄
                    String s = CommonUtils.getAgeFromBirthday(sb.toString());
                    tvAge.setText(s);
                }
            });
        }
        // Every opening resets the picker to 2001-01-01 instead of the last chosen date.
        birthDialog.setDate(2001,1,1);
        birthDialog.show();
    }

    /**
     * 修改游玩时间
     */
    @OnClick(R.id.fl_room_support_play_time)
    void clickPlayTime() {
        // The dialog is reused, but its title, list and listener are set again on each tap. The
        // new listener replaces the old one.
        if (singleDialog == null) {
            singleDialog = new ChangeSingleDialog(this);
        }
        singleDialog.setSingleTitle(getString(R.string.choice_time));
        singleDialog.setSingleList(buildTimeOptions());
        singleDialog.setClickSingleListener(new ChangeSingleDialog.OnClickSingleCListener() {

            @Override
            public void onClick(String s) {
                tvPlayTime.setText(s);
            }
        });
        // Preselects 18:00 on every opening, whatever time was picked before.
        singleDialog.setSingleText("18:00");
        singleDialog.show();
    }

    /**
     * 提交
     */
    @OnClick(R.id.tv_room_support_submit)
    void clickSubmit() {
        if (isInputIncomplete()) {
            CommonUtils.showToastRes(R.string.room_support_check_tips);
            return;
        }
        presenter.applyTrial();
    }

    /**
     * 检查输入是否完成
     */
    private boolean isInputIncomplete() {
        // Trimming makes whitespace-only input count as missing, so submit shows the tip instead
        // of calling the presenter.
        return TextUtils.isEmpty(tvAge.getText().toString().trim())
                || TextUtils.isEmpty(etDes.getText().toString().trim())
                || TextUtils.isEmpty(tvPlayTime.getText().toString().trim());
    }


    /**
     * The cast in setPresenter throws ClassCastException for any object that is not a
     * RoomInfoEditContract.Presenter.
     */
    public void attachPresenter(RoomInfoEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return this.isFinishing();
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
    public String getPlayTime() {
        return tvPlayTime.getText().toString().trim();
    }

    @Override
    public void onApplySuccess(String s) {
        // Same view state as a reviewing application on entry. The form cannot be submitted again
        // without reopening the screen.
        viewContent.setVisibility(View.GONE);
        tvSuccTips.setVisibility(View.VISIBLE);
    }

    @Override
    public String getDescription() {
        return etDes.getText().toString().trim();
    }

    @Override
    public int getRoomId() {
        return roomId;
    }

    @Override
    public String getAge() {
        return tvAge.getText().toString().trim();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter with the activity.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * 时间选项
     *
     * @return List
     */
    public List<String> buildTimeOptions() {
        // Builds 48 slots from "00:00" to "23:30". For i < 10 the "0" prefix is added, and
        // otherwise i itself is concatenated, so i=13 yields "13:00" and "13:30".
        List<String> times = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            times.add((i < 10 ? "0" + i : i) + ":00");
            times.add((i < 10 ? "0" + i : i) + ":30");
        }
        return times;
    }
}
