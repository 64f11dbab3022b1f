/*
 * Shows an activity's enrollment page from an ActData passed in the launching intent: the
 * background image, one row per match stage, and the user's room head image, name and id. The
 * enroll button's label and enabled state follow the enroll state. That state comes first from
 * ActData and later from ActEnrollEvent posts received over EventBus between init and onDestroy.
 * Tapping enroll either shows a toast explaining why the user cannot enroll or forwards the same
 * ActData to ActEnrollApplyActivity. The rule button opens the activity's URL in a browser.
 */
package com.selvolio.needu.module.act.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.act.model.ActData;
import com.selvolio.needu.module.act.model.ActEnrollInfo;
import com.selvolio.needu.module.act.model.ActMatchInfo;
import com.selvolio.needu.module.act.model.event.ActEnrollEvent;
import com.selvolio.needu.module.act.status.EnrollStatus;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ActEnrollActivity extends SmartBaseActivity {
    /**
     * Intent key under which callers put the Serializable ActData; the forwarding intent in
     * clickEnroll uses it too, and its string matches the key ActEnrollApplyActivity reads.
     */
    public static final String ACT_DATA_EXTRA = "INTENT_ACT_DATA";

    @BindView(R.id.iv_act_bg)
    ImageView ivBg;
    @BindView(R.id.iv_act_head)
    ImageView ivHead;
    @BindView(R.id.tv_act_my_room_name)
    TextView tvRoomName;
    @BindView(R.id.tv_act_my_room_id)
    TextView tvRoomId;
    @BindView(R.id.ly_act_stage)
    LinearLayout lyStage;
    @BindView(R.id.tv_act_enroll)
    TextView tvEnroll;
    @BindView(R.id.iv_act_enroll_stage_image)
    ImageView ivStage;

    /**
     * Read once in init and then used by showStages and every click handler; the click handlers
     * return early when it is null.
     */
    ActData actData;

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Pairs with the unregister in onDestroy, so onEventMainThread only receives events while
        // this page exists.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            actData = (ActData) getIntent().getSerializableExtra(ACT_DATA_EXTRA);
        }
        ImageLoader.displayImage(ivBg, actData.getSignImg());
        showStages(actData.getMatchs());
        final ActEnrollInfo enrollInfo = actData.getEnroll();

        // A current match index of -1 picks the zero-stage icon; any other value picks the
        // first-stage icon.
        ivStage.setImageResource(actData.getCurrentMatchIndex() == -1 ?
                R.drawable.activity_icon_zero :
                R.drawable.activity_icon_first);
        // Without enroll info the page falls back to the default room label and a room id of 0,
        // and the enroll button keeps its layout state.
        if (enrollInfo != null) {
            ImageLoader.displayImageWithScaleType(ivHead, enrollInfo.getHeadImg(), R.drawable.default_portrait);
            tvRoomName.setText(TextUtils.isEmpty(enrollInfo.getRoomName()) ? getString(R.string.tab_myroom) : enrollInfo.getRoomName());
            tvRoomId.setText(getString(R.string.room_id_, enrollInfo.getRoomId()));
            showEnrollState(enrollInfo.getState());
        } else {
            tvRoomName.setText(getString(R.string.tab_myroom));
            tvRoomId.setText(getString(R.string.room_id_, 0));
        }
    }

    @OnClick(R.id.tv_act_enroll)
    void clickEnroll() {
        if (actData == null) {
            return;
        }
        // Enrolling requires enroll info with a non-empty room name, otherwise the no-room tip
        // shows. With a room, the match index decides: -1 shows the not-started toast, a value
        // strictly between 0 and 1 such as 0.5 shows the over toast, and any other value such as 0
        // or 2 opens the apply page with the same ActData.
        if (actData.getEnroll() != null && !TextUtils.isEmpty(actData.getEnroll().getRoomName())) {
            if (actData.getCurrentMatchIndex() == -1f) {
                CommonUtils.showToast(getString(R.string.act_enroll_is_unstart));
            } else if (actData.getCurrentMatchIndex() > 0f && actData.getCurrentMatchIndex() < 1f) {
                CommonUtils.showToast(getString(R.string.act_enroll_is_over));
            } else {
                Intent intent = new Intent(this, ActEnrollApplyActivity.class);
                intent.putExtra(ACT_DATA_EXTRA, actData);
                startActivity(intent);
            }
        } else {
            CommonUtils.showToast(getString(R.string.act_enroll_no_room_tips));
        }

    }

    @OnClick(R.id.iv_act_rule)
    void clickActRule() {
        if (actData == null) {
            return;
        }
        PageStack.openBrowser(getContext(), actData.getUrl());
    }

    @OnClick(R.id.iv_act_enroll_back)
    void clickBack() {
        onBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_enroll;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showStages(List<ActMatchInfo> matchInfos) {
        if (matchInfos == null || matchInfos.isEmpty()) {
            return;
        }
        // One LayoutParams with weight 1 is shared by all stage rows so they split the container's
        // space evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        // Clearing first keeps a repeated call from adding the rows a second time.
        lyStage.removeAllViews();
        for (int i = 0; i < matchInfos.size(); i++) {
            ActMatchInfo matchInfo = matchInfos.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_act_stage, null);
            CheckedTextView textView1 = (CheckedTextView) view.findViewById(R.id.tv_item_act_stage_text);
            CheckedTextView textView2 = (CheckedTextView) view.findViewById(R.id.tv_item_act_stage_time);

            textView1.setText(matchInfo.getName());
            textView2.setText(DateTimeUtils.formatMillis(DateTimeUtils.getSlashMonthDayFormat(), matchInfo.getStartTime()) + "-"
                    + DateTimeUtils.formatMillis(DateTimeUtils.getSlashMonthDayFormat(), matchInfo.getEndTime()));
            // Before the activity starts (index -1) no row is highlighted; otherwise only the
            // first row is checked, whatever the index value.
            if (actData.getCurrentMatchIndex() == -1) {
                textView1.setChecked(false);
                textView2.setChecked(false);
            } else {
                textView1.setChecked(i == 0);
                textView2.setChecked(i == 0);
            }

            view.setLayoutParams(params);
            lyStage.addView(view);
        }
    }

    /**
     * EventBus calls this on the main thread. ActEnrollApplyActivity posts this event with the
     * reviewing state after a successful enrollment, which refreshes the button here.
     */
    public void onEventMainThread(ActEnrollEvent event) {
        if (event == null) {
            return;
        }
        showEnrollState(event.getState());
    }

    /**
     * The button text comes from the status looked up by code, and the button is clickable only
     * while the state equals the un-enrolled code.
     */
    private void showEnrollState(int enrollState) {
        tvEnroll.setText(EnrollStatus.fromCode(enrollState).label);
        tvEnroll.setEnabled(enrollState == EnrollStatus.unEnroll.code);
    }
}
