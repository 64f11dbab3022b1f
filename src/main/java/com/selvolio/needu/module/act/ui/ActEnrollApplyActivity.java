/*
 * Collects the extra details needed to enter an activity and submits them through an
 * EnrollPresenter. The details are a play time chosen from half-hour slots and a description of at
 * least 20 characters after trimming, capped at 200 while typing. The activity implements the
 * contract methods the presenter side may use: getPlayTime, getDescription, getActData, the
 * loading dialog calls and onEnrollSuccess. On success it locks the form, posts an ActEnrollEvent
 * with the reviewing state so the enroll page updates, and closes. Touch listeners let a drag on
 * the scroll view hide the keyboard while the multi-line input can still scroll its own text.
 */
package com.selvolio.needu.module.act.ui;

import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.act.contract.ActContract;
import com.selvolio.needu.module.act.model.ActData;
import com.selvolio.needu.module.act.model.ActEnrollInfo;
import com.selvolio.needu.module.act.model.event.ActEnrollEvent;
import com.selvolio.needu.module.act.presenter.EnrollPresenter;
import com.selvolio.needu.module.act.status.EnrollStatus;
import com.selvolio.needu.module.common.widget.ChangeSingleDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActEnrollApplyActivity extends SmartBaseActivity implements ActContract.ActPresenter {
    public static final String ACT_DATA_EXTRA = "INTENT_ACT_DATA";

    @BindView(R.id.iv_act_enroll_apply_banner)
    ImageView ivBanner;
    @BindView(R.id.tv_act_enroll_apply_userid)
    TextView tvUserId;
    @BindView(R.id.tv_act_enroll_apply_username)
    TextView tvUserName;
    @BindView(R.id.tv_act_enroll_apply_roomid)
    TextView tvRoomId;
    @BindView(R.id.tv_act_enroll_apply_roomname)
    TextView tvRoomName;
    @BindView(R.id.tv_act_enroll_apply_playtime)
    TextView tvTime;
    @BindView(R.id.et_act_enroll_apply_content)
    EditText etContent;
    @BindView(R.id.tv_enroll_apply)
    TextView tvApply;
    @BindView(R.id.tv_act_enroll_apply_tip)
    TextView tvTips;
    @BindView(R.id.fl_act_enroll_apply_time)
    View viewTime;
    @BindView(R.id.sv_act_enroll)
    ScrollView mScrollView;
    private ActData actData;
    /**
     * Holds the EnrollPresenter created in init; setPresenter can replace it through
     * attachPresenter, and onDestroy stops it.
     */
    private ActContract.ActView presenter;

    /**
     * Created on first use in clickTime and reused afterwards.
     */
    ChangeSingleDialog timeDialog;

    /**
     * Only preselects an entry when the time dialog opens; tvTime's text changes only after a
     * choice is made, and that text is what getPlayTime returns.
     */
    String selectedTime = "18:00";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_enroll_apply;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public void setPresenter(ActContract.ActView presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            actData = (ActData) getIntent().getSerializableExtra(ACT_DATA_EXTRA);
        }
        presenter = new EnrollPresenter(this);
        ImageLoader.displayImage(ivBanner, actData.getEnrollImg());
        ActEnrollInfo enrollInfo = actData.getEnroll();
        if (enrollInfo != null) {
            tvUserId.setText("" + enrollInfo.getUid());
            tvUserName.setText(enrollInfo.getNickName());
            tvRoomId.setText("" + enrollInfo.getRoomId());
            tvRoomName.setText(enrollInfo.getRoomName() + " " + actData.getRoomNameExt());
            // The tip is built from a fixed prefix, then the full room name with its suffix in
            // white, then a fixed note that the suffix is set automatically and cannot be changed.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("参赛房名为");

            String roomName = enrollInfo.getRoomName() + " " + actData.getRoomNameExt();
            SpannableString roomNameSpannable = new SpannableString(roomName + "");
            //设置颜色
            int color = ContextCompat.getColor(getContext(), R.color.white);
            roomNameSpannable.setSpan(new ForegroundColorSpan(color), 0, roomNameSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(roomNameSpannable);
            builder.append("，后缀名为大赛自动设置，不可修改。");
            tvTips.setText(builder);
        }
        // Returning false leaves scrolling to the scroll view; any drag hides the keyboard and the
        // input's cursor.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CommonUtils.hideKeyboard(etContent);
                    etContent.setCursorVisible(false);
                }
                return false;
            }
        });
        // Caps the description at 200 characters as it is typed; see InputLengthFilter.
        etContent.setFilters(new InputFilter[]{new ActEnrollApplyActivity.InputLengthFilter(200)});
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scroll view from taking the gesture, so a drag inside the input
                // scrolls its own text. Action 1 is ACTION_UP, which hands control back. Returning
                // false keeps the input's normal touch handling.
                v.getParent().requestDisallowInterceptTouchEvent(true); //通知父控件不拦截触摸事件
                //点击是编辑状态的时候
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    etContent.setCursorVisible(true);
                } else if (1 == event.getAction()) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });
    }

    @OnClick(R.id.tv_enroll_apply)
    void clickApply() {
        // Checks run in order, and the first failure shows its toast and stops: empty play time,
        // then empty description, then a trimmed description under 20 characters. Only a form that
        // passes all three calls enroll.
        if (TextUtils.isEmpty(getPlayTime())) {
            CommonUtils.showToast(getString(R.string.act_apply_unedit_paly_time_tip));
            return;
        }
        if (TextUtils.isEmpty(getDescription())) {
            CommonUtils.showToast(getString(R.string.act_apply_unedit_des_tip));
            return;
        }
        if (getDescription().length() < 20) {
            CommonUtils.showToast(getString(R.string.act_apply_edit_des_less_tip));
            return;
        }

        presenter.enroll();
    }

    @OnClick(R.id.iv_act_enroll_apply_back)
    void clickBack() {
        onBack();
    }

    @OnClick(R.id.fl_act_enroll_apply_time)
    void clickTime() {
        // Each open resets the title, options, listener and preselection on the reused dialog.
        if (timeDialog == null) {
            timeDialog = new ChangeSingleDialog(this);
        }
        timeDialog.setSingleTitle(getString(R.string.choice_time));
        timeDialog.setSingleList(buildTimeOptions());
        timeDialog.setClickSingleListener(new ChangeSingleDialog.OnClickSingleCListener() {
            @Override
            public void onClick(String s) {
                selectedTime = s;
                tvTime.setText(s);
                // Passing 0 removes the background the time field had before a choice was made.
                tvTime.setBackgroundResource(0);
            }
        });
        timeDialog.setSingleText(selectedTime);
        timeDialog.show();
    }

    public void attachPresenter(ActContract.ActView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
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
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public String getPlayTime() {
        return tvTime.getText().toString().trim();
    }

    @Override
    public String getDescription() {
        return etContent.getText().toString().trim();
    }

    @Override
    public ActData getActData() {
        return actData;
    }

    @Override
    public void onEnrollSuccess() {
        // Disabling the inputs blocks a second submission while the page closes.
        viewTime.setEnabled(false);
        etContent.setEnabled(false);
        tvApply.setEnabled(false);
        CommonUtils.showToast(getString(R.string.enrolled_succ_tip));
        // ActEnrollActivity receives this on the main thread and switches its enroll button to the
        // reviewing state.
        EventBus.getDefault().post(new ActEnrollEvent(EnrollStatus.reviewIng.code));
        onBack();
    }

    /**
     * Builds 48 half-hour entries from 00:00 to 23:30. Hours below 10 get a leading zero, so 9
     * gives 09:00 and 09:30 while 10 gives 10:00.
     */
    public List<String> buildTimeOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            options.add((i < 10 ? "0" + i : i) + ":00");
            options.add((i < 10 ? "0" + i : i) + ":30");

        }
        return options;
    }

    /**
     * Declared as an inner class so it can read the activity's string resources for its toast.
     */
    public class InputLengthFilter implements InputFilter {
        private int maxLength;

        public InputLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Example with maxLength 200: the field holds 190 characters and 15 are typed with
            // nothing replaced, so destCount is 190 and spaceCount is 10. The toast shows and only
            // the first 10 typed characters are kept. With no room left the input is rejected by
            // returning an empty string, and returning null accepts it unchanged.
            int destCount = dest.length() - (dend - dstart);
            int sourceCount = end - start;
            int spaceCount = maxLength - destCount;
            if (spaceCount < sourceCount) {
                CommonUtils.showToast(getString(R.string.input_max_length_, maxLength));
            }
            if (spaceCount <= 0) {
                return "";
            } else if (spaceCount >= sourceCount) {
                return null;
            } else {
                return source.subSequence(start, spaceCount + start);
            }
        }
    }
}
