/*
 * Shows a centered dialog, 80% of the screen width, in which the user agrees to or refuses a match
 * with one other user before a per-second countdown runs out. Taps go to the presenter, whose
 * answers come back through the AgreeView callbacks. The peer's agree or refuse and the match
 * success or failure arrive as EventBus events, and each is ignored unless it carries this
 * dialog's user's uid. iStatus holds the local answer, otherStatus the peer's and sessionStatus
 * the final outcome; the countdown runnable reads all three to decide whether to keep ticking.
 * setUser and setCountDownTime must be called before the first show, because onCreate builds the
 * views and starts the countdown from them.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;
import com.selvolio.needu.lib.analyze.model.StatLoveGodCP;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.contract.AgreeContract;
import com.selvolio.needu.module.common.presenter.MatchLeadPresenter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.LoveGodMatchAgreeEvent;
import com.selvolio.needu.module.common.model.event.LoveGodMatchFailEvent;
import com.selvolio.needu.module.common.model.event.LoveGodMatchRefuceEvent;
import com.selvolio.needu.module.common.model.event.LoveGodMatchSuccessEvent;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;

import java.sql.SQLException;

import de.greenrobot.event.EventBus;

public class LoveGodMatchDialog extends Dialog implements AgreeContract.AgreeView {

    /**
     * Final outcome of the match, held in sessionStatus; success or failure ends the countdown for
     * good.
     */
    public static final int SESSION_STATUS_NORMAL = 0;
    public static final int SESSION_STATUS_SUCCESS = 1;
    public static final int SESSION_STATUS_FAIL = 2;

    /**
     * Answer states of one side: iStatus holds the local user's, otherStatus the peer's.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_REFUSE = 2;

    /**
     * Static, so every instance shares it: set in show, cleared in onStop, read through
     * isGlobalShowing.
     */
    private static boolean globalShowing;

    private int rootWidth;

    private BaseActivity activity;
    private BaseUser user;
    /**
     * Seconds left; it counts down to -1, where ticking stops, so display code reads it through
     * getCountDownTime.
     */
    private int countDownTime;
    private int iStatus = STATUS_NORMAL;
    private int otherStatus = STATUS_NORMAL;
    private int sessionStatus = SESSION_STATUS_NORMAL;
    /**
     * Bound to the main looper so the countdown runnable touches views on the UI thread.
     */
    private Handler handler;

    private AgreeContract.AgreePresenter presenter;

    private RippleView rippleView;
    private ImageView iconView;
    private TextView contentView;
    private TextView descView;
    private TextView action1View;
    private TextView action2View;
    private ViewGroup action1Layout;
    private ImageView action1LoadingView;
    private ImageView stateView;

    public LoveGodMatchDialog(BaseActivity context) {
        super(context, R.style.custom_dialog);
        // 80% of the screen width, e.g. 1080 px gives 864; used as the content width in onCreate.
        rootWidth = (int) (AppInitializer.getInstance().screenWidth * 8 / 10.0f);
        activity = context;
        handler = new Handler(Looper.getMainLooper());
        // Default presenter; setPresenter can replace it.
        presenter = new MatchLeadPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        View view = LinearLayout.inflate(getContext(), R.layout.dialog_love_god_match, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(view, params);

        initView();

        // Ticking starts after initView so the first tick finds the views; if countDownTime was
        // never set, the single tick shows 0 and disables the agree button.
        beginCountDownRunnable();
        CcpLogHelper.error("wx", "status=" + iStatus + ", otherStatus=" + otherStatus);
    }

    private void initView() {
        rippleView = findViewById(R.id.icon_ripple_view);
        iconView = findViewById(R.id.user_icon_view);
        contentView = findViewById(R.id.match_title);
        descView = findViewById(R.id.match_desc);
        action1View = findViewById(R.id.match_action1_view);
        action2View = findViewById(R.id.match_action2_view);
        action1Layout = findViewById(R.id.match_action1_layout);
        action1LoadingView = findViewById(R.id.match_action1_loading_view);
        stateView = findViewById(R.id.match_status_view);

        // With no user set before the first show, the views keep their layout defaults and no
        // listeners are attached.
        if (user != null) {
            rippleView.setCoreSize(ViewUtils.dpToPx(getMContext(), 108));
            rippleView.setCoreColor(R.color.main_qv);
            rippleView.startAnimation();

            ImageLoader.displayImageWithScaleType(iconView, user.getHeadImgIconUrl(), R.drawable.default_portrait);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user == null)
                        return;

                    BaseActivity.startPersonPage(getMContext(), user.getUid(), "");
                }
            });

            contentView.setText(R.string.online_match_lover);
            descView.setText(user.getSex() == Gender.male.value ? R.string.chat_with_he_tips : R.string.chat_with_she_tips);
            action1View.setText(activity.getString(user.getSex() == Gender.male.value ? R.string.chat_with_he_ : R.string.chat_with_she_, getCountDownTime()));
            action2View.setText(R.string.repulse);
            action1Layout.setEnabled(true);
            action1View.setEnabled(true);

            // A shared listener, so the peer-agree handler can attach the same behavior again.
            action1Layout.setOnClickListener(agreeClickListener);

            action2View.setVisibility(View.VISIBLE);
            action2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A successful refusal reaches responseRefuse, which closes the dialog.
                    presenter.refuse(user.getUid() + "");
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // Registration happens only once shown and onStop undoes it, so events reach the dialog
        // only while it is on screen.
        EventBus.getDefault().register(this);
        globalShowing = true;
    }

    private void beginCountDownRunnable() {
        // Posts the next tick one second later; once countDownTime drops below 0 nothing is posted
        // and the countdown ends.
        if (countDownTime >= 0) {
            handler.postDelayed(countDownRunnable, 1000);
        }
    }

    private View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A visible spinner means an agree request is in flight, so repeat taps are dropped;
            // responseAgree or responseAgreeError hide it again.
            if (action1LoadingView.getVisibility() == View.VISIBLE)
                return;

            action1LoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) action1LoadingView.getDrawable()).start();
            presenter.agree(user.getUid() + "");
        }
    };

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // A final outcome or a peer refusal ends the countdown without reposting; those
            // handlers have already set their own texts.
            if (sessionStatus == SESSION_STATUS_SUCCESS || sessionStatus == SESSION_STATUS_FAIL || otherStatus == STATUS_REFUSE)
                return;

            // action1View stays null until onCreate has run.
            if (action1View != null) {
                if (iStatus == STATUS_OK) {
                    action1View.setText(activity.getString(R.string.waiting_time_down_, getCountDownTime()));
                } else if (iStatus == STATUS_NORMAL || otherStatus == STATUS_NORMAL || otherStatus == STATUS_OK) {
                    action1View.setText(getContext().getString(user != null && user.getSex() == Gender.male.value ? R.string.chat_with_he_ : R.string.chat_with_she_, getCountDownTime()));

                    if (getCountDownTime() == 0) {
                        action1Layout.setEnabled(false);
                        action1View.setEnabled(false);
                    }
                }
            }

            // Trace with countDownTime 3: initView shows 3, and the ticks at 1, 2, 3 and 4 seconds
            // show 3, 2, 1 and 0, leaving the value at -1, so no further tick is posted.
            countDownTime--;
            beginCountDownRunnable();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog.dismiss leads here, so unregistering and clearing the flag happen on every close
        // path.
        EventBus.getDefault().unregister(this);
        globalShowing = false;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * Peer agreed. The guard skips events that arrive before the views exist, after the activity
     * starts finishing, or with no user set.
     */
    public void onEventMainThread(LoveGodMatchAgreeEvent event) {
        if (activity == null || activity.isFinishing() || action1View == null || user == null)
            return;

        // Events for any other uid belong to a different match and are skipped.
        if (event.getLeadAgree().getFromUid() != user.getUid()) {
            return;
        }

        otherStatus = STATUS_OK;

        contentView.setText(R.string.online_match_lover);
        descView.setText(R.string.love_god_other_agree_tips);
        action1View.setText(activity.getString(user.getSex() == Gender.male.value ? R.string.chat_with_he_ : R.string.chat_with_she_, getCountDownTime()));
        action2View.setText(R.string.repulse);

        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(R.drawable.cp_popup_icon_accept);

        // The agree and refuse listeners are attached again so the user can still answer after the
        // peer.
        action1Layout.setOnClickListener(agreeClickListener);

        action2View.setVisibility(View.VISIBLE);
        action2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refuse(user.getUid() + "");
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        CcpLogHelper.error("wx", "----dismiss");
    }

    public void onEventMainThread(LoveGodMatchRefuceEvent event) {
        if (activity == null || activity.isFinishing() || action1View == null || user == null)
            return;

        Message.IMMatchLeadRefuse item = event.getItem();
        if (user.getUid() != item.getFromUid())
            return;

        // Stops the countdown both here and through the runnable's otherStatus check, and keeps a
        // later failure event from replacing this view.
        otherStatus = STATUS_REFUSE;

        if (handler != null) {
            handler.removeCallbacks(countDownRunnable);
        }

        contentView.setText(R.string.online_match_lover);
        descView.setText(R.string.love_god_other_refuse_tips);
        // This label has no seconds placeholder, unlike the countdown labels.
        action1View.setText(activity.getString(user.getSex() == Gender.male.value ? R.string.chat_with_he : R.string.chat_with_she));
        action2View.setText(R.string.close);

        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(R.drawable.cp_popup_icon_refuse);

        action1Layout.setEnabled(false);
        action1View.setEnabled(false);
        // Agree is disabled and unhooked; the second button now only closes the dialog.
        action1Layout.setOnClickListener(null);

        action2View.setVisibility(View.VISIBLE);
        action2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void onEventMainThread(LoveGodMatchSuccessEvent event) {
        CcpLogHelper.error("wx", "LoveGodMatchSuccessEvent = " + JSONObject.toJSONString(event));
        if (activity == null || activity.isFinishing() || action1View == null || user == null) {
            CcpLogHelper.error("wx", "LoveGodMatchSuccessEvent return 1 ");
            return;
        }

        if (user.getUid() != event.getFriendUid()) {
            CcpLogHelper.error("wx", "LoveGodMatchSuccessEvent return 2: " + user.getUid());
            return;
        }

        // Marks the session done so no later tick changes the labels.
        sessionStatus = SESSION_STATUS_SUCCESS;

        if (handler != null) {
            handler.removeCallbacks(countDownRunnable);
        }

        // Stores or updates the record for this friend's uid, with the count reset to 0.
        StatLoveGodCP cp = StatDatabase.getInstance().getLoveGodCP(user.getUid());
        if (cp == null) {
            cp = new StatLoveGodCP();
        }
        cp.setMyUid(UserSession.getUid());
        cp.setCount(0);
        cp.setToUid(user.getUid());

        // A database error is only printed; the dialog still closes and the chat still opens.
        try {
            StatDatabase.getInstance().getLoveGodDao().createOrUpdate(cp);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Closes the dialog, then opens the chat with this user, passing the friend's uid,
        // nickname and icon.
        dismiss();

        Intent intent = new Intent(activity, Chat.class);
        intent.putExtra("friendUid", user.getUid());
        intent.putExtra("friendNickname", user.getNickname());
        intent.putExtra("friendIcon", user.getHeadImgIconUrl());
        intent.putExtra("LOVER_HEAD_KEY", true);
        intent.putExtra("isLoversSweet", false);
        activity.startActivity(intent);
    }

    public void onEventMainThread(LoveGodMatchFailEvent event) {
        if (activity == null || activity.isFinishing() || action1View == null || user == null)
            return;

        sessionStatus = SESSION_STATUS_FAIL;

        if (handler != null) {
            handler.removeCallbacks(countDownRunnable);
        }

        Message.IMMatchLeadMatchFailure item = event.getItem();
        if (item.getFromUid() != user.getUid())
            return;

        // A peer refusal already shows its own text and a close button, so that view is kept
        // instead of the failure view.
        if (otherStatus == STATUS_REFUSE)
            return;

        contentView.setText(R.string.match_fail);
        descView.setText(item.getTips());
        // The failure view has one button, which closes the dialog; the refuse button is hidden.
        action1View.setText(R.string.i_know);

        action1Layout.setEnabled(true);
        action1View.setEnabled(true);

        action1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        action2View.setVisibility(View.GONE);
    }

    @Override
    public BaseActivity getMContext() {
        return activity;
    }

    @Override
    public boolean isContextFinish() {
        // Delegates to the hosting activity, as the loading methods below do.
        return activity.isFinishing();
    }

    @Override
    public void showLoading() {
        activity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        activity.hideLoadingDialog();
    }

    @Override
    public void setPresenter(AgreeContract.AgreePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void responseRefuse() {
        // Local refusal confirmed by the presenter: the state is recorded and the dialog closes.
        iStatus = STATUS_REFUSE;
        dismiss();
    }

    @Override
    public void responseRefuseError(int errorcode, String msg) {
        CommonUtils.showToast(msg);
    }

    @Override
    public void responseAgree() {
        iStatus = STATUS_OK;

        // Before onCreate has run there are no views, so only the state is recorded.
        if (action1View == null)
            return;

        ((AnimationDrawable) action1LoadingView.getDrawable()).stop();
        action1LoadingView.setVisibility(View.GONE);

        action1Layout.setEnabled(false);
        action1View.setEnabled(false);
        action1View.setText(activity.getString(R.string.waiting_time_down_, getCountDownTime()));
        action2View.setText(R.string.no_wait);
        // The second button now withdraws the agreement by refusing.
        action2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refuse(user.getUid() + "");
            }
        });

        // The pending tick is dropped and run at once, so the label switches immediately, the
        // count drops by one and the next tick comes a second later; e.g. with 5 left, the label
        // shows 5, the count becomes 4 and ticking resumes from there.
        handler.removeCallbacks(countDownRunnable);
        countDownRunnable.run();
    }

    @Override
    public void responseAgreeError(int errorcode, String msg) {
        // The spinner stops so the agree button accepts taps again; the count and state are
        // unchanged.
        CommonUtils.showToast(msg);

        if (action1LoadingView != null) {
            ((AnimationDrawable) action1LoadingView.getDrawable()).stop();
            action1LoadingView.setVisibility(View.GONE);
        }
    }

    private int getCountDownTime() {
        // Clamps the -1 left after the last tick to 0 for display.
        return countDownTime < 0 ? 0 : countDownTime;
    }

    /**
     * Lets other code check whether any instance of this dialog is on screen.
     */
    public static boolean isGlobalShowing() {
        return globalShowing;
    }
}
