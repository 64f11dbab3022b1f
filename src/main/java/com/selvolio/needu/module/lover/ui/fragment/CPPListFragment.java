/*
 * Shows a list of suggested users loaded by a CpMatchPresenter, together with an animated heart
 * over the list, a first-use guide popup, a sex and location picker, and a voice match entrance
 * with its remaining count. loadData starts the first "down" request, and the presenter answers
 * through showMatchUsers or onMatchListFailed, which change the users list given to the adapter in
 * place. The mode strings "down", "up" and "clear" decide whether a result replaces or extends
 * that list. onLoad starts the heart fade, the guides and the icon cycle, and onUnload cancels
 * each of them. The EventBus registration made in initViews is removed in onDestroyView.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.helper.StackedIconAnimator;
import com.selvolio.needu.module.chat.helper.room.VoiceMatchManager;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.helper.guide.HandGuide;
import com.selvolio.needu.module.common.model.event.UpdateUserAuthEvent;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.VerticalCenterSpan;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.lover.contract.CardContract;
import com.selvolio.needu.module.lover.contract.LoverMatchContract;
import com.selvolio.needu.module.lover.adapter.CCPAdapter;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.event.CPPChooseEvent;
import com.selvolio.needu.module.lover.presenter.CpMatchPresenter;
import com.selvolio.needu.module.lover.widget.CppChoosePopWindow;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CPPListFragment extends SmartBaseFragment implements View.OnClickListener, LoverMatchContract.LoverMatchPresenter {

    /* 语聊匹配 */
    private static final int TYPE_VOICE_MATCH = 1;
    public static final int MODE_DOWN = 0;
    public static final int MODE_UP = 1;
    public static int pageSize = 5;
    public static final int PAGE_LIMIT = 50;
    private static final double heartScaleRatio = 0.82;
    private static final int DEFAULT_INDEX = 0;
    /**
     * Pulse repeats forever, while fade and press run once; each cancel method nulls its field
     * only if that animator was still running.
     */
    private AnimatorSet pulseAnimator;
    private AnimatorSet fadeAnimator;
    private AnimatorSet pressAnimator;

    @BindView(R.id.layout)
    ViewGroup bodyLayout;

    @BindView(R.id.circle_recycler_view)
    PullableRecyclerView recyclerView;

    @BindView(R.id.ccp_list_refresh_layout)
    PullToRefreshLayout refreshLayout;

    //恋人搜人到的人的list
    List<BaseUser> users = new ArrayList<>();
    CCPAdapter adapter;
    CpMatchPresenter presenter;
    @BindView(R.id.ccp_list_middle_heart_icon_ly)
    View middleHeartLayout;

    @BindView(R.id.ccp_list_middle_heart_icon)
    ImageView middleHeartView;

    /**
     * Created on the first showLocationPicker call and then reused; once it exists, getSexType
     * reads the sex from it instead of sexType.
     */
    CppChoosePopWindow locationPicker;

    /**
     * Set by loadData to the sex opposite the current user's: 2 for a male user, 1 otherwise.
     */
    int sexType;

    @BindView(R.id.layout_voice_match)
    View surplusMatchLayout;

    @BindView(R.id.tv_voice_match_surplus_count)
    TextView surplusMatchView;

    PopupWindow guidePopup;

    @BindView(R.id.cpp_list_empty_text)
    TextView tipsView;

    /**
     * A new Handler is made by each showUseGuide call; onUnload uses it to drop a pending
     * hideGuideTask.
     */
    Handler guideHandler;

    @BindView(R.id.layout_img_ficking)
    FrameLayout voiceMatchEntranceLayout;

    StackedIconAnimator voiceMatchHelper;
    HandGuide voiceMatchGuide;
    /**
     * Time in milliseconds of the last voice match click that got past the checks; used for the
     * 2-second debounce.
     */
    long lastClickTime;
    int surplusCount = 0;

    /**
     * Posted 800 ms after each onLoad; it does nothing unless the page is alive and the voice
     * match entrance is visible, and it reuses one lazily created HandGuide.
     */
    private Runnable showGuideTask = new Runnable() {

        @Override
        public void run() {
            if (httpContextIsFinish() || surplusMatchLayout == null || surplusMatchLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            if (voiceMatchGuide == null) {
                voiceMatchGuide = new HandGuide();
            }
            voiceMatchGuide.showOnce(bodyLayout, surplusMatchLayout);
        }
    };
    /**
     * Reset to 0 by loadData and passed to the picker's constructor; list requests after the first
     * read the saved value through getLocationType instead.
     */
    int locationType;

    private Runnable hideGuideTask = new Runnable() {

        @Override
        public void run() {
            // isPageFinished is true only when the activity is null or finishing, so these checks
            // skip work for a screen that is going away.
            if (isPageFinished()) {
                return;
            }
            dismissUseGuide();
        }
    };
    private Runnable fadeHeartTask = new Runnable() {

        @Override
        public void run() {
            fadeOutHeart();
        }
    };

    /**
     * When the fade-out ends, the heart is reset and the pulse restarts. If
     * CommonUtils.isKitKatOrLollipop() is true, the reset is posted to the content view instead of
     * run inside the callback, and onDestroy removes that post under the same condition.
     */
    private Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (CommonUtils.isKitKatOrLollipop()) {
                contentView.post(resetHeartTask);
            } else {
                resetHeartTask.run();
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    };
    /**
     * The null check covers a callback that runs after unbind has cleared the view fields.
     * startPulseAnimation returns early if a pulse is already running, so repeated resets do not
     * stack.
     */
    private Runnable resetHeartTask = new Runnable() {

        @Override
        public void run() {
            if (middleHeartView == null) {
                return;
            }
            if (middleHeartView.getVisibility() == View.VISIBLE) {
                middleHeartView.setImageResource(R.drawable.cp_heart_nor);
            }
            startPulseAnimation();
        }
    };
    /**
     * A picker selection saves the location and reloads in "clear" mode, which replaces the whole
     * list. The chosen sex is not copied into sexType; getSexType reads it back from the picker
     * later.
     */
    private CppChoosePopWindow.ChooseCallback locationListener = new CppChoosePopWindow.ChooseCallback() {

        @Override
        public void onSelected(int sex, int location) {
            if (isPageFinished()) {
                return;
            }
            MmkvUtils.putInt3("PREF_CCP_LOCATION_TYPE_KEY", location);
            presenter.loadMatchList("clear", sex, location);
        }

        @Override
        public Window getWindow() {
            if (isPageFinished()) {
                return null;
            }
            return getActivity().getWindow();
        }
    };

    @Override
    public void setPresenter(CardContract.CardView presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        setupViews();
    }

    /**
     * Must stay paired with the unregister in onDestroyView, or events would reach a fragment
     * without views.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cpp_list;
    }

    /**
     * loadData and the refresh listener both call presenter, so it has to be created here before
     * either runs.
     */
    private void setupViews() {
        presenter = new CpMatchPresenter(this);

        hideMiddleHeart();

        LinearLayoutCatchManager manager = new LinearLayoutCatchManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        refreshLayout.setUseFooter(false);

        // Pull-down reloads with "down", which replaces the list, and load-more appends with "up";
        // both use the current sex and the saved location.
        refreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                presenter.loadMatchList("down", getSexType(), getLocationType());
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                presenter.loadMatchList("up", getSexType(), getLocationType());
            }

        });

        //自定义卡片间的间隔线
        WeDividerItemDecoration dividerItemDecoration = new WeDividerItemDecoration(getResources(), R.color
                .c_FDFDFD, R.dimen.divider_10_ll, 0);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter receives the same users list that showMatchUsers changes, so those changes
        // only need a notify call.
        adapter = new CCPAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setData(users);

        // Touches are ignored while the list scrolls. Press swaps the pulse for a shrink to 0.85
        // scale and 0.5 alpha, and release or cancel swaps back. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        middleHeartView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return false;
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelPulseAnimation();
                    startPressAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cancelPressAnimation();
                    startPulseAnimation();
                    break;
                }
                return false;
            }

        });
    }

    /**
     * The first request always asks for location 0, whatever location was saved; the voice match
     * count comes back later through showVoiceMatchCount.
     */
    @Override
    protected void loadData() {
        //默认显示与自己相异的性别
        if (UserSession.currentUser.getSex() == Gender.male.value.intValue()) {
            sexType = 2;
        } else {
            sexType = 1;
        }
        locationType = 0;
        presenter.loadMatchList("down", getSexType(), locationType);
        presenter.loadVoiceMatchInfo();
    }

    /**
     * The usage guide is only offered once the list has entries, because it is anchored to the
     * heart.
     */
    @Override
    public void onLoad() {
        super.onLoad();

        if (middleHeartView != null && middleHeartView.getVisibility() == View.VISIBLE) {
            fadeOutHeart();
        }
        if (users != null && !users.isEmpty()) {
            showUseGuide();
        }
        RedPointManager.getInstance().clearCount("SS_FIND");
        scheduleGuide();
        // Restarts the icon cycle that onUnload paused.
        showVoiceMatchHelper();
    }

    /**
     * Mirrors onLoad. The guide task was posted to the content view, so it is removed from that
     * same view, and the hide task is removed from the handler it was posted to.
     */
    @Override
    public void onUnload() {
        super.onUnload();
        getContentView().removeCallbacks(showGuideTask);
        if (guideHandler != null) {
            guideHandler.removeCallbacks(hideGuideTask);
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        cancelFadeAnimation();
        cancelPulseAnimation();
        cancelPressAnimation();
        dismissUseGuide();
        stopVoiceHelper();
    }

    /**
     * Posting to the content view lets onUnload cancel this with removeCallbacks on that view.
     */
    private void scheduleGuide() {
        getContentView().postDelayed(showGuideTask, 800);
    }

    /* 暂停语音匹配入口的图标动画 */
    private void stopVoiceHelper() {
        if (voiceMatchHelper != null) {
            voiceMatchHelper.pause();
        }
    }

    /**
     * isShown also needs every ancestor visible, so nothing starts while the entrance or the page
     * is hidden. The animator is made once and given the icon set again on each call, from both
     * onLoad and showVoiceMatchCount.
     */
    private void showVoiceMatchHelper() {
        if (surplusMatchLayout != null && surplusMatchLayout.isShown()) {
            if (voiceMatchHelper == null) {
                voiceMatchHelper = new StackedIconAnimator(mActivity, voiceMatchEntranceLayout);
            }
            voiceMatchHelper.setIcons(getHelperImages());
        }
    }

    /**
     * Builds a new array of eight drawable ids, in a fixed order, on every call.
     */
    private int[] getHelperImages() {
        return new int[]{R.drawable.bitmap_1, R.drawable.bitmap_2, R.drawable.bitmap_3, R.drawable
                .bitmap_4, R.drawable.bitmap_5, R.drawable.bitmap_6, R.drawable.bitmap_7, R.drawable.bitmap_9,};
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Both loading methods return early once the activity is gone, so no dialog is shown or hidden
     * on a finishing screen.
     */
    @Override
    public void showLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.hideLoadingDialog();
    }

    private void hideMiddleHeart() {
        middleHeartView.setVisibility(View.GONE);
        middleHeartLayout.setVisibility(View.GONE);
    }

    private void hideTips() {
        tipsView.setVisibility(View.GONE);
    }

    private void showTips(String s) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(s);
    }

    @Override
    public boolean isPageFinished() {
        return mActivity == null || mActivity.isFinishing();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * Example for an "up" page: with 10 users held and 5 received, the list grows to 15 and
     * notifyItemRangeInserted(10, 5) redraws only the new rows. An empty "up" page changes nothing
     * but still ends the load.
     */
    @Override
    public void showMatchUsers(List<BaseUser> users, String mode) {
        if (TextUtils.equals(mode, "down")) {
            // Success passes 1 to the refresh layout; onMatchListFailed passes 2 on the failure
            // path.
            refreshLayout.startRefresh(1);
            this.users.clear();
            if (users != null && !users.isEmpty()) {
                // 如果刷新時有新的數據
                this.users.addAll(users);
            }
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.startLoad(1);
            // "clear" comes from a picker selection; it replaces the list like "down" but ends the
            // load-more state and hands the list to the adapter again.
            if (TextUtils.equals(mode, "clear")) {
                this.users.clear();
                if (users != null && !users.isEmpty()) {
                    this.users.addAll(users);
                }
                adapter.setData(this.users);
            } else {
                if (users != null && !users.isEmpty()) {
                    this.users.addAll(users);
                    adapter.notifyItemRangeInserted(this.users.size() - users.size(), users.size());
                }
            }
        }
        // A non-empty list hides the tip. If this page itself was empty and the saved location is
        // 1, a toast says that no more matches are left in the same city.
        if (!this.users.isEmpty()) {
            hideTips();
            if (users == null || users.isEmpty()) {
                if (getLocationType() == 1) {
                    CommonUtils.showToast("同城的CP没了哦~选择别的城市看看吧");
                }
            }
            return;
        }
        // Getting here means the new page was empty as well, so the tip text depends only on
        // whether the saved location is 1.
        hideMiddleHeart();
        String tips = (users == null || users.isEmpty()) && getLocationType() == 1 ? "同城的CP没了哦~选择别的城市看看吧" : "没有更多数据了~选择别的城市看看吧";
        showTips(tips);
    }

    /**
     * The list is left as it was. Only the refresh or load state is closed with result 2, and the
     * message is shown. The null checks cover a reply that arrives after unbind.
     */
    @Override
    public void onMatchListFailed(String mode, int errCode, String message) {
        if (TextUtils.equals(mode, "down")) {
            if (refreshLayout != null) {
                refreshLayout.startRefresh(2);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.startLoad(2);
            }
        }
        CommonUtils.showToast(message);
    }

    @Override
    public void onLoverRequestSent() {
        CommonUtils.showToastRes(R.string.tips_request_match_add);
    }

    @Override
    public void onLoverRequestFailed(int errCode, String message) {
        CommonUtils.showToast(message);
    }

    /**
     * Example: count 3 gives the two lines "语音匹配" and "剩余3次", and at a 40 px text size the second
     * line is drawn at 28.8 px, vertically centred. The entrance is made visible before
     * showVoiceMatchHelper, since that method does nothing unless the entrance is shown.
     */
    @Override
    public void showVoiceMatchCount(int count, int type) {
        if (type == TYPE_VOICE_MATCH) {
            surplusMatchLayout.setVisibility(View.VISIBLE);

            SpannableStringBuilder spannableString = new SpannableStringBuilder();

            spannableString.append("语音匹配").append("\n");
            SpannableString str = new SpannableString("剩余" + count + "次");
            VerticalCenterSpan span = new VerticalCenterSpan(surplusMatchView.getTextSize() * .72f);
            str.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.append(str);
            surplusMatchView.setText(spannableString);

            showVoiceMatchHelper();
        } else {
            surplusMatchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This greenrobot EventBus handler is chosen by its onEventMainThread name and runs on the
     * main thread; it opens the picker.
     */
    public void onEventMainThread(CPPChooseEvent event) {
        if (isPageFinished()) {
            return;
        }
        showLocationPicker();
    }

    /**
     * If the picker is open, its location section is shown again with the updated state.
     */
    public void onEventMainThread(UpdateUserAuthEvent event) {
        if (httpContextIsFinish()) {
            return;
        }

        if (locationPicker != null && locationPicker.isShowing()) {
            locationPicker.showLocationSection();
        }
    }

    /**
     * The "cppGuide" flag is saved before the popup appears, so the guide shows at most once per
     * install even if it is dismissed at once. The popup sits 140 dp left of the heart and is
     * hidden after 3000 ms by a Handler made on the calling thread.
     */
    private void showUseGuide() {
        if (!TextUtils.isEmpty(MmkvUtils.getString3("cppGuide", ""))) {
            return;
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            return;
        }
        MmkvUtils.putString3("cppGuide", "done");
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.layout_cpp_use_guide, null);
        guidePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setOutsideTouchable(false);

        int offset = ViewUtils.dpToPx(mActivity, 140f);
        guidePopup.showAsDropDown(middleHeartView, -offset, 0);

        guideHandler = new Handler();
        guideHandler.postDelayed(hideGuideTask, 3000);
    }

    private void dismissUseGuide() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    /**
     * Before the picker exists, this returns the value loadData chose; after that, the picker's
     * current selection.
     */
    private int getSexType() {
        if (locationPicker == null) {
            return sexType;
        }
        return locationPicker.getSelectedSex();
    }

    /**
     * Saved value, 0 by default; only the picker callback writes it, so it persists between
     * sessions.
     */
    private int getLocationType() {
        return MmkvUtils.getInt3("PREF_CCP_LOCATION_TYPE_KEY", 0);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The presenter is stopped and the icon animator released here, after onUnload has only paused
     * them.
     */
    @Override
    public void onDestroy() {
        if (CommonUtils.isKitKatOrLollipop() && resetHeartTask != null && contentView != null) {
            contentView.removeCallbacks(resetHeartTask);
        }
        if (presenter != null) {
            presenter.stop();
        }

        if (voiceMatchHelper != null) {
            voiceMatchHelper.release();
        }

        super.onDestroy();
    }

    /**
     * Does nothing while the picker is open. The first call builds it with the current sex and the
     * locationType field; later calls refresh its location section. The callback is set again each
     * time before it is shown at the top of the content view.
     */
    public void showLocationPicker() {
        if (locationPicker != null && locationPicker.isShowing()) {
            return;
        }
        if (locationPicker == null) {
            locationPicker = new CppChoosePopWindow(mActivity, getSexType(), locationType);
        } else {
            locationPicker.showLocationSection();
        }
        locationPicker.setCallback(locationListener);
        if (!locationPicker.isShowing()) {
            locationPicker.showAtLocation(contentView, Gravity.TOP, 0, 0);
        }
    }

    private void scheduleFade(long time) {
        if (middleHeartView == null) {
            return;
        }
        middleHeartView.postDelayed(fadeHeartTask, time);
    }

    private void fadeOutHeart() {
        if (middleHeartView == null) {
            return;
        }
        startFadeAnimation();
    }

    private void stopHeartAnimation() {
        if (middleHeartView == null || middleHeartView.getVisibility() == View.GONE) {
            return;
        }
        middleHeartView.removeCallbacks(fadeHeartTask);
        cancelPulseAnimation();
        if (middleHeartView.getVisibility() == View.VISIBLE) {
            middleHeartView.setImageResource(R.drawable.cp_heart_stop_qv);
            middleHeartView.setAlpha(1f);
        }
    }

    /**
     * end() runs before cancel(), so the heart is left at its end values, scale 1.0 and alpha 1.0.
     * Unlike the start methods, this uses middleHeartView with no null check, so it needs the
     * views to be bound.
     */
    private void cancelPulseAnimation() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.end();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        middleHeartView.setAnimation(null);
    }

    /**
     * Fades in from alpha 0 to 1 over 500 ms; scaling starts after that 500 ms delay, cycling 1.0
     * to 0.85 to 1.0 once per second forever.
     */
    private void startPulseAnimation() {
        if (middleHeartView == null) {
            return;
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            return;
        }
        pulseAnimator = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(middleHeartView, "scaleX", 1.0f, 0.85f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(middleHeartView, "scaleY", 1.0f, 0.85f, 1.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(middleHeartView, "alpha", 0.0f, 1.0f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setDuration(1000);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setDuration(1000);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.setDuration(500);
        pulseAnimator.play(alphaAnimator);
        pulseAnimator.play(animatorX).with(animatorY).after(alphaAnimator.getDuration());
        pulseAnimator.start();
    }

    /**
     * Listeners are removed before end(), because end() would otherwise call onAnimationEnd, reset
     * the heart and restart the pulse during unload. The heart stays at alpha 0.
     */
    private void cancelFadeAnimation() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.end();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        middleHeartView.setAnimation(null);
    }

    /**
     * Skipped while a pulse is running. Otherwise the heart fades from 1 to 0 in 200 ms, and
     * fadeListener swaps the image and starts a pulse that fades it back in.
     */
    private void startFadeAnimation() {
        if (middleHeartView == null) {
            return;
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            return;
        }
        fadeAnimator = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(middleHeartView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(200);

        fadeAnimator.play(alphaAnimator);
        fadeAnimator.removeAllListeners();
        fadeAnimator.addListener(fadeListener);
        fadeAnimator.start();
    }

    /**
     * There is no running check, so each press builds a new set and replaces the field.
     */
    private void startPressAnimation() {
        if (middleHeartView == null) {
            return;
        }
        pressAnimator = new AnimatorSet();
        ObjectAnimator pressXAnimator = ObjectAnimator.ofFloat(middleHeartView, "scaleX", 1.0f, 0.85f);
        ObjectAnimator pressYAnimator = ObjectAnimator.ofFloat(middleHeartView, "scaleY", 1.0f, 0.85f);
        ObjectAnimator pressAAnimator = ObjectAnimator.ofFloat(middleHeartView, "alpha", 1.0f, 0.5f);
        pressXAnimator.setDuration(200);
        pressYAnimator.setDuration(200);
        pressAAnimator.setDuration(200);
        pressAnimator.play(pressXAnimator).with(pressYAnimator).with(pressAAnimator);
        pressAnimator.start();
    }

    /**
     * end() leaves the heart at scale 0.85 and alpha 0.5; the pulse that follows starts again from
     * alpha 0 and scale 1.0.
     */
    private void cancelPressAnimation() {
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.end();
            pressAnimator.cancel();
            pressAnimator = null;
        }
        middleHeartView.setAnimation(null);
    }

    /**
     * Each blocking state is checked in turn, and the first that applies shows its toast and stops
     * the click. These checks run before the debounce, so blocked clicks do not move
     * lastClickTime.
     */
    @OnClick(R.id.layout_voice_match)
    void clickVoiceMatch() {
        if (voiceMatchGuide != null && voiceMatchGuide.isShowing()) {
            voiceMatchGuide.dismiss();
        }

        if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToast(mActivity.getString(R.string.voice_match_micing));
            return;
        }
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToast(mActivity.getString(R.string.tips_need_exit_room));
            return;
        }
        if (UndercoverService.isLogin) {
            CommonUtils.showToastRes(R.string.tips_need_exit_undercover);
            return;
        }
        if (InteractiveMicManager.getInstance().isActive()) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }
        // A voice chat room id of "0" means no voice chat room; any other value blocks the match.
        if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().getRoomId()))) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }

        // 两次点击间隔不足2秒时忽略
        long now = System.currentTimeMillis();
        // Example: lastClickTime 10000 and now 11500 gives 1500 < 2000, so the click is ignored
        // and the window still counts from 10000.
        if (now - lastClickTime < 2000) {
            return;
        }
        lastClickTime = now;

        AnalyticsUtil.reportEvent("VOICE_MATCH_ENTER_CLICK_5001");

        // On success, the room info is passed to VoiceMatchRoomActivity under
        // "INTENT_VOICE_MATCH_INFO"; a failure is dropped without feedback.
        VoiceMatchManager.getInstance().requestMatch(mActivity, new VoiceMatchManager.MatchCallback() {
            @Override
            public void onSuccess(VoiceMatchRoomInfo room) {
                Intent intent = new Intent(getBaseActivity(), VoiceMatchRoomActivity.class);
                intent.putExtra("INTENT_VOICE_MATCH_INFO", room);
                getBaseActivity().startActivity(intent);
            }

            @Override
            public void onFail(int code, String desc) {
            }
        });
    }

    private void resetStates() {
    }

    private void resetVoiceMatch() {
    }

    public void attachPresenter(CardContract.CardView presenter) {
    }

}
