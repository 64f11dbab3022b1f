/*
 * Wraps one Pullable child in a FrameLayout with a header above it and a footer below it, and
 * turns vertical drags into pull-down refreshes and pull-up loads. dispatchTouchEvent damps finger
 * travel into headerOffset or footerOffset and moves a small state machine held in
 * statusAndStartY, while onLayout shifts all three children by the sum of the two offsets. On
 * release the view either animates back to zero or to the action distance, and then calls the
 * RefreshListener. The caller answers with refreshFinish or loadMoreFinish, which show the result,
 * collapse the view and return to idle through resetLayout. Animation updates are skipped once the
 * view is detached from the window.
 */
package com.gallarel.cos;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.gallarel.cos.pullableview.Pullable;
import com.gallarel.cos.refresh.FooterView;
import com.gallarel.cos.refresh.HeaderView;
import com.gallarel.cos.refresh.RefreshFooter;
import com.gallarel.cos.refresh.RefreshHeader;

/**
 * 这个View是可以使得其中的任何孩子View具有下拉刷新功能的布局，这个控件可以包含任意其他的控件，比如ListView和GridView等
 */
public class PullToRefreshLayout extends FrameLayout {
    // 日志tag.
    public static final String LOG_TAG = "refresh";
    // 是否打印调试日志.
    public static boolean debugEnabled;
    /**
     * 默认的刷新和加载距离.
     */
    public static int DEFAULT_REFRESH_DIST = 200;
    /**
     * Pixels the footer must be pulled up before a release starts a load; since it is a non-final
     * static, changing it only affects layouts created afterwards, because each instance copies it
     * at construction.
     */
    public static int DEFAULT_LOAD_DIST = 200;
    /**
     * 默认的预加载数量.
     */
    public static final int DEFAULT_AUTO_LOAD_AHEAD_SIZE = 6;
    /**
     * 默认的预刷新数量.
     */
    public static final int DEFAULT_AUTO_REFRESH_AHEAD_SIZE = 6;
    /**
     * 箭头显示类型
     */
    public static final int TYPE_ARROW = 1;

    /**
     * 进度显示类型
     */
    public static final int TYPE_PROGRESS = 2;

    /**
     * 自定义显示类型
     */
    public static final int TYPE_CUSTOM = 5;

    /**
     * 初始化状态.
     */
    private static final int STATE_IDLE = 0;
    /**
     * 下拉刷新状态.
     */
    private static final int STATE_PULL_DOWN = 1;
    /**
     * 松手之后刷新的状态
     */
    private static final int STATE_PULL_DOWN_READY = 2;
    /**
     * 下拉刷新正在刷新的状态.
     */
    private static final int STATE_REFRESHING = 3;
    /**
     * 下拉刷新完毕收起header后的状态.
     */
    private static final int STATE_REFRESH_DONE = 4;
    /**
     * 上拉加载更多状态
     */
    private static final int STATE_PULL_UP = 5;
    /**
     * 松手之后加载更多的状态
     */
    private static final int STATE_PULL_UP_READY = 6;
    /**
     * 判断是否正在加载更多
     */
    private static final int STATE_LOADING = 7;
    /**
     * 判断加载更多是否结束
     */
    private static final int STATE_LOAD_DONE = 8;
    /**
     * Base time in milliseconds for a full slide; the release paths scale it by how far the view
     * is pulled relative to the action distance.
     */
    private static final long DEFAULT_RESET_DURATION = 200;
    private static final long DEFAULT_SCROLL_DURATION = 200;
    /**
     * Milliseconds the finished header or footer stays visible with its result before it slides
     * back.
     */
    private static final long DELAY_MILLIS = 500;
    /*Header和footer*/
    private RefreshHeader headerView;
    private RefreshFooter footerView;
    // 预刷新和预加载的实现.
    private boolean autoRefreshAhead = false;
    private int autoLoadAheadSize = DEFAULT_AUTO_LOAD_AHEAD_SIZE;
    private int autoRefreshAheadSize = DEFAULT_AUTO_REFRESH_AHEAD_SIZE;
    /**
     * 刷新的距离.
     */
    private int refreshActionDist = DEFAULT_REFRESH_DIST;
    /**
     * Header的类型.
     */
    private int headType;
    /**
     * 内容view的高度.
     */
    private int contentHeight;
    /**
     * 当前状态和开始拖动时按下的Y坐标.
     */
    private int[] statusAndStartY = {STATE_IDLE, 0};
    // 标识是否已经依附于window,如果没有依附于window,就不能再有更新了.
    private boolean isAttached = false;
    private boolean autoRefreshWhenTop = false;
    private boolean autoLoadAhead = false;
    /**
     * Cached in onMeasure only while the matching part is enabled, and read by onLayout to place
     * the header above and the footer below the content.
     */
    private int headerHeight;
    private int footerHeight;
    /**
     * The first child implementing Pullable, found in onViewAdded; touch handling casts it to
     * Pullable and measure and layout read its size, so it must be set before the first measure
     * pass.
     */
    private View contentView;
    private int loadActionDist = DEFAULT_LOAD_DIST;
    // 手指按下的位置Y坐标
    private int downY = 0;
    // 重置监听
    private ResetCallback resetCallback = new ResetCallback() {
        @Override
        public void onFinish() {
            // Used by the collapse animations, so once the header or footer is back at zero the
            // whole state machine returns to idle.
            resetLayout();
        }
    };
    // 延迟隐藏Header之后回调监听的方法
    private Runnable delayedRefresh = new Runnable() {
        @Override
        public void run() {
            // view如果已经DetachedFromWindow就不要在动画了
            if (!isAttached) {
                return;
            }
            // Slides the header from its current offset back to zero over 200 ms, after which
            // resetLayout runs from the callback.
            animateHeaderTo(0, DEFAULT_RESET_DURATION, resetCallback);
        }
    };
    // 延迟隐藏Footer之后回调监听的方法
    private Runnable delayedLoad = new Runnable() {
        @Override
        public void run() {
            if (!isAttached) {
                return;
            }
            // Footer counterpart: slides the footer back to zero and then resets.
            animateFooterTo(0, DEFAULT_RESET_DURATION, resetCallback);
        }
    };
    /**
     * Posted from onAttachedToWindow so the check runs on a later message, once attached;
     * triggerAutoRefresh can still refuse if an action is in progress, an offset is non-zero or a
     * layout is running.
     */
    private Runnable delayedAutoRefresh = new Runnable() {
        @Override
        public void run() {
            // 依附到window后自动刷新.
            if (autoRefreshWhenOpen && isAttached && useHeader)
                triggerAutoRefresh();
        }
    };
    /**
     * footerOffset is made negative by upward drags and headerOffset positive by downward drags;
     * onLayout adds both to the top of every child, so either one alone moves the whole stack.
     */
    private int footerOffset;
    private int headerOffset;
    private RefreshListener refreshListener;
    /**
     * Set by triggerPreRefresh and triggerPreLoad, read through their getters and cleared only in
     * resetLayout.
     */
    private boolean isPreRefreshing = false;
    private boolean useHeader = true;
    private boolean useFooter = true;
    private int footType;
    /**
     * Set by loadMoreFinish when its result is 5 and cleared by any other load result or by
     * refreshFinish; while it is set, triggerPreLoad does nothing.
     */
    private boolean isAutoTriggered = false;
    private boolean autoRefreshWhenOpen = false;
    /**
     * 是否有动作正在进行.
     */
    private boolean actionInProgress = false;
    private boolean autoLoadWhenBottom = false;
    // 是否正在布局.
    private boolean isLayouting = false;
    private VelocityTracker velocityTracker;
    // 刷新动画.
    private ValueAnimator valueAnimator;
    // 是否正在预加载
    private boolean isPreLoading = false;

    /**
     * Built from code, so no attributes are read: header and footer are both enabled, use type 0
     * and the default action distances.
     */
    public PullToRefreshLayout(@NonNull Context context) {
        super(context);
        initState();
    }

    /**
     * setCustomAttributes must run before initState, because initViews builds the header and
     * footer from the types and distances read there.
     */
    public PullToRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
        initState();
    }

    public PullToRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(attrs);
        initState();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PullToRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setCustomAttributes(attrs);
        initState();
    }

    private void setCustomAttributes(AttributeSet attrs) {
        // Each index comes from ResourceIds.StyleableIds and must match a position in that
        // styleable array; any attribute missing from the XML falls back to the default given in
        // its call.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.PullToRefreshLayout);
        useHeader = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_useHeader, true);
        useFooter = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_useFooter, true);
        autoRefreshWhenOpen = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_autoRefreshWhenOpen, false);
        autoRefreshWhenTop = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_autoRefreshWhenTop, false);
        autoLoadWhenBottom = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_autoLoadWhenBottom, false);
        autoLoadAhead = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_autoLoadAhead, false);
        autoLoadAheadSize = mTypedArray.getInteger(ResourceIds.StyleableIds.PullToRefreshLayout_autoLoadAheadSize, DEFAULT_AUTO_LOAD_AHEAD_SIZE);
        autoRefreshAhead = mTypedArray.getBoolean(ResourceIds.StyleableIds.PullToRefreshLayout_autoRefreshAhead, false);
        autoRefreshAheadSize = mTypedArray.getInteger(ResourceIds.StyleableIds.PullToRefreshLayout_autoRefreshAheadSize, DEFAULT_AUTO_REFRESH_AHEAD_SIZE);
        refreshActionDist = mTypedArray.getInteger(ResourceIds.StyleableIds.PullToRefreshLayout_refreshActionDist, DEFAULT_REFRESH_DIST);
        loadActionDist = mTypedArray.getInteger(ResourceIds.StyleableIds.PullToRefreshLayout_loadActionDist, DEFAULT_LOAD_DIST);
        // When no type is set, 0 is passed on unchanged to HeaderView.create and
        // FooterView.create.
        headType = mTypedArray.getInteger(ResourceIds.StyleableIds.PullToRefreshLayout_headType, 0);
        footType = mTypedArray.getInteger(ResourceIds.StyleableIds.PullToRefreshLayout_footType, 0);
        // The TypedArray goes back to the framework here and must not be read afterwards.
        mTypedArray.recycle();
    }

    private void initState() {
        statusAndStartY[0] = STATE_IDLE;
        statusAndStartY[1] = 0;
        initViews();
    }

    private void initViews() {
        // The header and footer are added in the constructor, before any child inflated from XML,
        // so they are the first two children and the content becomes the third.
        headerView = HeaderView.create(headType, getContext(), refreshActionDist);
        footerView = FooterView.create(footType, getContext(), loadActionDist);
        addView(headerView.getView());
        addView(footerView.getView());
        // A disabled part is still added as a child but hidden, and measure and layout skip it.
        if (useHeader) {
            headerView.show();
        } else {
            headerView.hide();
        }
        if (useFooter) {
            footerView.show();
        } else {
            footerView.hide();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // 实例化内容view
        // header、footer和内容view都添加之后才查找内容view
        if (getChildCount() != 3) {
            return;
        }
        // 要求必须实现pullable的方法

        for (int i = 0; i < getChildCount(); i++) {
            if ((getChildAt(i) instanceof Pullable)) {
                contentView = getChildAt(i);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child; the heights are then cached because onLayout places the
        // children itself instead of using FrameLayout's stacking.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得header和footer的高度以及content view的高度
        {
            if (useHeader) {
                headerHeight = headerView.getViewHeight();
            }

            if (useFooter) {
                footerHeight = footerView.getViewHeight();
            }
        }

        // The content's full measured height is used as is, so the footer always starts right
        // below the content's bottom edge.
        contentHeight = contentView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While true, triggerAutoRefresh and triggerAutoLoad refuse to change offsets in the
        // middle of a layout pass.
        isLayouting = true;
        try {
            // 布局Header
            if (useHeader) {
                // Example: headerOffset 120, header height 150, padding 0 gives a header from -30
                // to 120, whose bottom meets the content top at 120.
                headerView.layout(headerOffset + footerOffset - headerHeight + getPaddingTop(), headerOffset + footerOffset + getPaddingTop());
            }
            // 布局content view
            contentView.layout(0, headerOffset + footerOffset + getPaddingTop(), contentView.getMeasuredWidth(), headerOffset + footerOffset + contentHeight + getPaddingTop());
            // 布局footer view
            if (useFooter) {
                // Example: footerOffset -80 and content height 1000 put the content at -80..920
                // and the footer top at 920, pulled up into view.
                footerView.layout(headerOffset + footerOffset + contentHeight + getPaddingTop(), headerOffset + footerOffset + contentHeight + footerHeight + getPaddingTop());
            }
        } catch (Exception e) {
            // A failure while positioning is printed and swallowed, so isLayouting is still
            // cleared below.
            e.printStackTrace();
        }
        isLayouting = false;
        invalidate();
    }

    /**
     * 返回是否正在刷新.
     *
     * @return true 判断当前是否在刷新的状态;否则为false.
     */
    private boolean isRefreshingState() {
        // Only a running or finishing refresh counts, not the pull states; a new downward drag is
        // blocked while this holds.
        if (statusAndStartY[0] == STATE_REFRESHING || statusAndStartY[0] == STATE_REFRESH_DONE) {
            return true;
        }
        return false;
    }

    /**
     * 返回是否处于下拉刷新相关的状态
     *
     * @return 处于下拉或刷新的状态返回true;否则false.
     */
    public boolean isRefreshActive() {
        if (statusAndStartY[0] == STATE_PULL_DOWN || statusAndStartY[0] == STATE_PULL_DOWN_READY || statusAndStartY[0] == STATE_REFRESHING || statusAndStartY[0] == STATE_REFRESH_DONE) {
            return true;
        }
        return false;
    }

    /**
     * 返回是否正在加载状态.
     *
     * @return 是否正在加载状态.
     */
    private boolean isLoadingState() {
        if (statusAndStartY[0] == STATE_LOADING || statusAndStartY[0] == STATE_LOAD_DONE) {
            return true;
        }
        return false;
    }

    /**
     * 是否处于上拉加载相关的状态
     *
     * @return 处于上拉或加载的状态返回true;否则false.
     */
    public boolean isLoadActive() {
        if (statusAndStartY[0] == STATE_PULL_UP || statusAndStartY[0] == STATE_PULL_UP_READY || statusAndStartY[0] == STATE_LOADING || statusAndStartY[0] == STATE_LOAD_DONE) {
            return true;
        }
        return false;
    }

    /**
     * 这个方法中做处理,是为了拦截掉某些事件.
     *
     * @param e 触摸事件
     * @return 正在下拉或上拉时返回true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Once a pull state is entered the layout takes the rest of the gesture, so the child is
        // cancelled and stops scrolling; the offsets are still updated in dispatchTouchEvent,
        // which runs before this check.
        if (statusAndStartY[0] == STATE_PULL_DOWN || statusAndStartY[0] == STATE_PULL_DOWN_READY || statusAndStartY[0] == STATE_PULL_UP || statusAndStartY[0] == STATE_PULL_UP_READY) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The cast requires contentView to implement Pullable, and it runs for every event that
        // reaches this layout.
        Pullable contentViewTemp = (Pullable) contentView;
        boolean move = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The press position is the reference for the whole gesture: moves and release
                // measure from it, and pull states record it in statusAndStartY[1].
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Net travel of the gesture; positive means the finger ended below where it went
                // down.
                int up = (int) (ev.getY() - downY);
                if (up > 0) {
                    if (useFooter) {//1:显示FooterView,2:开始拖动时的Y == 按下的Y
                        // A load-side state recorded with this press's Y was entered during this
                        // gesture; finishing below the start point drops the footer at once
                        // instead of loading.
                        if (isLoadActive() && downY == statusAndStartY[1]) {
                            resetLayout();
                            break;
                        }
                    }
                    if (useHeader) {
                        // A pulled header is only released into refresh or collapse while no
                        // refresh and no load-side state is under way.
                        if (headerOffset > 0 && !isRefreshingState() && !isLoadActive()) {
                            handleHeaderRelease();
                            move = true;
                        }
                    }
                } else {
                    if (useHeader) {
                        // Mirror case: a refresh-side state from this same press, with the finger
                        // ending above its start, drops the header at once.
                        if (isRefreshActive() && downY == statusAndStartY[1]) {
                            resetLayout();
                            break;
                        }
                    }
                    if (useFooter) {
                        // A pulled-up footer is released only while no load is running and no
                        // refresh-side state is active.
                        if (footerOffset < 0 && !isLoadingState() && !isRefreshActive()) {
                            handleFooterRelease();
                            move = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Total travel since the press, not since the last move, so each move recomputes
                // the offset from scratch; strides under 10 px are ignored.
                int strideY = (int) (ev.getY() - downY);
                if (Math.abs(strideY) < 10) {
                    break;
                }
                // 可以下拉，正在加载的时候不能下拉
                if (strideY > 0) {
                    // Pulling down needs the header enabled, the content able to pull down or the
                    // header already out, and no refresh or load-side state; the log prints only
                    // when debugging is enabled.
                    RefreshLog.logDebug(LOG_TAG, "useHeader=" + useHeader + ","
                            + "canpullDown=" + contentViewTemp.canPullDown() + "ev.getY()=" + ev.getY() + "," + "pullDonwy: " + headerOffset + "  1="
                            + !isRefreshingState() + ", 2=" + !isLoadActive() + ", state=" + statusAndStartY[0]);
                    // 可以下拉，正在加载的时候不能下拉
                    if (useHeader && (contentViewTemp.canPullDown() || headerOffset > 0) && !isRefreshingState() && !isLoadActive()) {
                        // 对实际滑动距离做缩小，造成用力拉的感觉
                        headerOffset = computeHeaderDrag(strideY);
                        // The state change records this press's downY so release can tell whether
                        // the state was entered in the same gesture.
                        updateHeaderState(downY);
                        move = true;
                    }
                } else if (strideY < 0) {
                    RefreshLog.logDebug(LOG_TAG, "useFooter=" + useFooter + ","
                            + "canPullUp=" + contentViewTemp.canPullUp() + ",ev.getY()=" + ev.getY() + "," + "pullUpY: " + footerOffset + "  1="
                            + !isLoadingState() + ", 2=" + !isRefreshActive() + ", state=" + statusAndStartY[0]);
                    // Upward pulls need the footer enabled, the content able to pull up or the
                    // footer already out, and no load running or refresh-side state active.
                    if (useFooter && (contentViewTemp.canPullUp() || footerOffset < 0) && !isLoadingState() && !isRefreshActive()) {
                        footerOffset = computeFooterDrag(strideY);
                        // 对实际滑动距离做缩小，造成用力拉的感觉
                        updateFooterState(downY);
                        move = true;
                    }
                }
                break;
        }
        // 对于事件的分发默认处理为.super.dispatchTouchEvent(ev);原始的方法.
        if (move) {
            // The offsets changed, so onLayout must run again to move the header, content and
            // footer.
            requestLayout();
        }
        // The event is always passed on as well; during a pull, onInterceptTouchEvent keeps it
        // from the children.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 刷新结束,延迟收起header.
     *
     * @param result 刷新结果
     */
    public void refreshFinish(int result) {
        // Leaves the action flag set so no trigger can start until the collapse ends, and shows
        // the result on the header.
        isAutoTriggered = false;
        statusAndStartY[0] = STATE_REFRESH_DONE;
        setAction(true);
        headerView.setState(result);
        // A visible header stays for 500 ms with its result, then slides back and resets; a
        // pre-refresh leaves headerOffset at 0 and resets at once.
        if (headerOffset > 0) {
            postDelayed(delayedRefresh, DELAY_MILLIS);
        } else if (resetCallback != null) {
            resetCallback.onFinish();
        }
    }

    /**
     * 加载结束,延迟收起footer.
     *
     * @param result 加载结果
     */
    public void loadMoreFinish(int result) {
        // Result 5 sets isAutoTriggered, which keeps triggerPreLoad from starting until a later
        // finish clears it.
        if (result == 5) {
            isAutoTriggered = true;
        } else {
            isAutoTriggered = false;
        }
        statusAndStartY[0] = STATE_LOAD_DONE;
        setAction(true);
        footerView.setState(result);
        // A visible footer stays for 500 ms, then slides back and resets; a pre-load with the
        // footer at 0 resets at once.
        if (footerOffset < 0) {
            postDelayed(delayedLoad, DELAY_MILLIS);
        } else if (resetCallback != null) {
            resetCallback.onFinish();
        }
    }

    /** Ends the refresh with the given result, as refreshFinish. */
    public void startRefresh(int result) {
        refreshFinish(result);
    }

    /**
     * Same as refreshFinish.
     */
    public void finishRefresh(int result) {
        refreshFinish(result);
    }

    /** Ends the load with the given result, as loadMoreFinish. */
    public void startLoad(int result) {
        loadMoreFinish(result);
    }

    /**
     * Damping factor, 2 at rest, rising without bound as the combined offset nears the view
     * height; with height 1000 and headerOffset 500 the angle is pi/4, tan is 1 and the ratio is
     * 4.
     */
    private float getRatio() {
        return (float) (2.0f + 2.0 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                * (headerOffset + Math.abs(footerOffset))));
    }

    /**
     * 计算拖拽距离
     */
    private int computeHeaderDrag(int offset) {
        // The whole stride is divided by the ratio for the current offset; with the header at 0 a
        // 100 px stride gives 100 / 2 = 50.
        return (int) (offset / getRatio());
    }

    /**
     * Same damping for upward strides; a negative stride gives a negative offset, so -100 at rest
     * becomes -50.
     */
    private int computeFooterDrag(int offset) {
        return (int) (offset / getRatio());
    }

    /**
     * 更新header的状态，决定需不需要更新或者其他状态的改变。
     *
     * @param downY 手指按下的Y坐标
     */
    private void updateHeaderState(int downY) {
        // With distance 200: from idle, offset 150 enters PULL_DOWN with the pull hint, 210 enters
        // PULL_DOWN_READY with the release hint, and dropping back to 180 returns to PULL_DOWN;
        // hints change only on these transitions.
        if (headerOffset < refreshActionDist && (statusAndStartY[0] == STATE_IDLE || statusAndStartY[0] == STATE_PULL_DOWN_READY)) {
            if (statusAndStartY[0] != STATE_PULL_DOWN) {
                setAction(true);
                statusAndStartY[0] = STATE_PULL_DOWN;
                statusAndStartY[1] = downY;
                headerView.showPullHint();
            }
        } else if (headerOffset >= refreshActionDist && (statusAndStartY[0] == STATE_IDLE || statusAndStartY[0] == STATE_PULL_DOWN) && statusAndStartY[0] != STATE_PULL_DOWN_READY) {
            // Crossing the distance from idle or PULL_DOWN marks the pull ready, so a release now
            // starts a refresh.
            setAction(true);
            statusAndStartY[0] = STATE_PULL_DOWN_READY;
            statusAndStartY[1] = downY;
            headerView.showReleaseHint();
        }
    }

    private void updateFooterState(int downY) {
        // Footer mirror of updateHeaderState, comparing the offset's absolute value with
        // loadActionDist, since the footer offset is negative.
        if (Math.abs(footerOffset) < loadActionDist && (statusAndStartY[0] == STATE_IDLE || statusAndStartY[0] == STATE_PULL_UP_READY)) {
            if (statusAndStartY[0] != STATE_PULL_UP) {
                setAction(true);
                statusAndStartY[0] = STATE_PULL_UP;
                statusAndStartY[1] = downY;
                footerView.showPullHint();
            }
        } else if (Math.abs(footerOffset) >= loadActionDist && (statusAndStartY[0] == STATE_IDLE || statusAndStartY[0] == STATE_PULL_UP) && statusAndStartY[0] != STATE_PULL_UP_READY) {
            setAction(true);
            statusAndStartY[0] = STATE_PULL_UP_READY;
            statusAndStartY[1] = downY;
            footerView.showReleaseHint();
        }
    }

    /**
     * 处理头布局的手指滑动释放的动作
     */
    private void handleHeaderRelease() {
        // From a release, a refresh starts only in PULL_DOWN_READY with the header at or past the
        // action distance; the other cases collapse.
        if (statusAndStartY[0] != STATE_PULL_DOWN && headerOffset >= refreshActionDist && statusAndStartY[0] != STATE_REFRESH_DONE && !(statusAndStartY[0] == STATE_IDLE && Math.abs(headerOffset) > 0)) {
            if (statusAndStartY[0] == STATE_PULL_DOWN_READY || statusAndStartY[0] == STATE_REFRESHING) {
                setAction(true);
                releaseHeaderToRefresh();
            }
        } else {
            // 回到原始的touch的位置.
            setAction(true);
            // Collapse time scales with the pull: an offset of 100 with distance 200 gives 200 *
            // 0.5 = 100 ms.
            long duration = (long) (DEFAULT_RESET_DURATION * (headerOffset / (float) refreshActionDist));
            animateHeaderTo(0, duration, resetCallback);
        }
    }

    /**
     * 处理脚布局的手指滑动释放的动作
     */
    private void handleFooterRelease() {
        // Collapses when the footer is below the distance, still in PULL_UP, idle with an offset
        // or already done; otherwise PULL_UP_READY releases into a load.
        if (statusAndStartY[0] == STATE_IDLE && Math.abs(footerOffset) > 0 || statusAndStartY[0] == STATE_PULL_UP || Math.abs(footerOffset) < loadActionDist || statusAndStartY[0] == STATE_LOAD_DONE) {
            setAction(true);
            // Example: footerOffset -100 with distance 200 gives 200 * 0.5 = 100 ms.
            long duration = (long) (DEFAULT_RESET_DURATION * (Math.abs(footerOffset) / (float) loadActionDist));
            animateFooterTo(0, duration, resetCallback);
        } else if (statusAndStartY[0] == STATE_PULL_UP_READY) {
            setAction(true);
            releaseFooterToLoad();
        }
    }

    /**
     * 重置布局
     */
    public void resetLayout() {
        // The running animation is cancelled first so it cannot write offsets after they are
        // zeroed.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        statusAndStartY[0] = STATE_IDLE;
        statusAndStartY[1] = 0;
        setAction(false);
        headerOffset = 0;
        footerOffset = 0;
        isPreLoading = false;
        isPreRefreshing = false;
        RefreshLog.logDebug(LOG_TAG, "reset");
        // Header and footer are reset and laid out again only while attached; onDetachedFromWindow
        // calls this before clearing isAttached, so this also runs on detach.
        if (isAttached) {
            headerView.reset();
            footerView.reset();
            requestLayout();
        } else {
            RefreshLog.logDebug(PullToRefreshLayout.LOG_TAG, "isAddToWindow is false: reset");
        }
    }

    /**
     * 动画将header移动到指定高度，并且回调方法.
     *
     * @param finalOffset  结束的偏移量
     * @param duration     动画持续时间
     * @param resetListner 回调监听对象
     */
    private void animateHeaderTo(final int finalOffset, long duration, final ResetCallback resetListner) {
        final int startOffset = headerOffset;
        final int distance = startOffset - finalOffset;
        // A linear 0-to-1 fraction is mapped onto the offset, so each frame sets headerOffset and
        // requests a layout.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new LinearInterpolator());//线性插值器
        // 数值动画值改变的回调.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // view如果已经DetachedFromWindow就不要在动画了
                if (!isAttached) {
                    return;
                }
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                // Example: start 300, final 200 gives distance 100, so the offset goes 300, 250 at
                // fraction 0.5 and 200 at fraction 1.
                headerOffset = (int) (distance * (1.0f - fraction)) + finalOffset;
                requestLayout();
                // The callback runs inside the update listener on the frame where the fraction
                // reaches 1.
                if (fraction >= 1.0f && resetListner != null) {
                    resetListner.onFinish();
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    private void animateFooterTo(final int finalOffset, long duration, final ResetCallback resetListner) {
        final int startOffset = footerOffset;
        // The final offset is passed as a positive size for a negative offset: start -300, final
        // 200 gives distance -100.
        final int distance = startOffset + finalOffset;
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // view如果已经DetachedFromWindow就不要在动画了
                if (!isAttached) {
                    return;
                }
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                // Continuing the example, the offset is -100 * (1 - f) - 200, going from -300 to
                // -200; with final 0 it goes from the start to 0.
                footerOffset = (int) (distance * (1.0f - fraction)) - finalOffset;
                requestLayout();
                if (fraction >= 1.0f && resetListner != null) {
                    resetListner.onFinish();
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * 释放刷新的时候显示刷新动画
     */
    private void releaseHeaderToRefresh() {
        // Time scales with the overshoot: offset 300 with distance 200 gives 200 * 0.5 = 100 ms of
        // slide back to the distance.
        long duration = (long) (DEFAULT_RESET_DURATION * ((headerOffset - refreshActionDist) / (float) refreshActionDist));
        // An offset exactly at the distance yields 0, which is raised to 1 ms.
        if (duration == 0) {
            duration = 1;
        }
        animateHeaderTo(refreshActionDist, duration, new ResetCallback() {
            @Override
            public void onFinish() {
                // Skipped if the state was already set to refreshing or reset to idle while the
                // animation ran.
                if (!(statusAndStartY[0] == STATE_REFRESHING || statusAndStartY[0] == STATE_IDLE)) {
                    startRefreshing();
                }
            }
        });
    }

    private void releaseFooterToLoad() {
        // Example: footerOffset -260 with distance 200 gives 200 * 60 / 200 = 60 ms.
        long duration = (long) (DEFAULT_RESET_DURATION * ((Math.abs(footerOffset) - loadActionDist) / (float) loadActionDist));
        if (duration == 0) {
            duration = 1;
        }
        animateFooterTo(loadActionDist, duration, new ResetCallback() {
            @Override
            public void onFinish() {
                Log.e(PullToRefreshLayout.LOG_TAG, "state[0]=" + statusAndStartY[0]);
                if (!(statusAndStartY[0] == STATE_LOADING || statusAndStartY[0] == STATE_IDLE)) {
                    startLoading();
                }
            }
        });
    }

    /**
     * Reached from a release, triggerAutoRefresh or triggerPreRefresh; the listener must later
     * call refreshFinish, which leads back to idle through resetLayout.
     */
    private void startRefreshing() {
        statusAndStartY[0] = STATE_REFRESHING;
        setAction(true);
        headerView.showLoading();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        statusAndStartY[0] = STATE_LOADING;
        setAction(true);
        footerView.showLoading();
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 是否有动作正在进行.
     *
     * @return 有动作正在进行返回true;否则false
     */
    public boolean isActionInProgress() {
        return actionInProgress;
    }

    /**
     * 显示刷新头部并开始刷新
     */
    public void triggerAutoRefresh() {
        // The state changes before the offset, so the listener's onRefresh runs while headerOffset
        // is still 0; the header appears at the action distance on the next layout.
        if (!isActionInProgress() && useHeader && headerOffset == 0 && footerOffset == 0 && !isLayouting) {
            RefreshLog.logDebug(LOG_TAG, "自动刷新");
            startRefreshing();
            headerOffset = refreshActionDist;
            requestLayout();
        }
    }

    public void triggerAutoLoad() {
        if (!isActionInProgress() && useFooter && headerOffset == 0 && footerOffset == 0 && !isLayouting) {
            RefreshLog.logDebug(LOG_TAG, "自动加载");
            // Unlike the refresh trigger, the footer offset is set before startLoading calls the
            // listener.
            footerOffset = 0 - loadActionDist;
            requestLayout();
            startLoading();
        }
    }

    /**
     * 自动提交预刷新的请求
     */
    public void triggerPreRefresh() {
        // The header is not moved, so a later refreshFinish finds headerOffset at 0 and resets at
        // once.
        if (!isActionInProgress() && autoRefreshAhead) {
            RefreshLog.logDebug(LOG_TAG, "自动预刷新");
            isPreRefreshing = true;
            startRefreshing();
        }
    }

    public void triggerPreLoad() {
        RefreshLog.logDebug(LOG_TAG, "自动预加载");
        // Refuses while a load was finished with result 5, besides the action and option checks.
        if (!isActionInProgress() && autoLoadAhead && !isAutoTriggered) {
            RefreshLog.logDebug(LOG_TAG, "自动预加载1");
            isPreLoading = true;
            startLoading();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Posting defers the auto-refresh check to a later message instead of running it during
        // attach.
        postDelayed(delayedAutoRefresh, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending collapse and auto-refresh runnables are dropped so none of them fires after
        // detach.
        removeCallbacks(delayedRefresh);
        removeCallbacks(delayedLoad);
        removeCallbacks(delayedAutoRefresh);
        // Runs while isAttached is still true, so the header and footer views are reset as well.
        resetLayout();
        super.onDetachedFromWindow();
        isAttached = false;
    }

    public boolean isUseHeader() {
        return useHeader;
    }

    /**
     * Only shows or hides the header view; touch handling uses the new value immediately and
     * measurement on the next pass.
     */
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
        if (useHeader) {
            headerView.show();
        } else {
            headerView.hide();
        }
    }

    public boolean isUseFooter() {
        return useFooter;
    }

    public void setUseFooter(boolean useFooter) {
        this.useFooter = useFooter;
        if (useFooter) {
            footerView.show();
        } else {
            footerView.hide();
        }
    }

    public boolean isAutoRefreshWhenTop() {
        return autoRefreshWhenTop;
    }

    public void setAutoRefreshWhenTop(boolean autoRefreshWhenTop) {
        this.autoRefreshWhenTop = autoRefreshWhenTop;
    }

    public boolean isAutoLoadWhenBottom() {
        return autoLoadWhenBottom;
    }

    public void setAutoLoadWhenBottom(boolean autoLoadWhenBottom) {
        this.autoLoadWhenBottom = autoLoadWhenBottom;
    }

    public boolean isAutoLoadAhead() {
        return autoLoadAhead;
    }

    public void setAutoLoadAhead(boolean autoLoadAhead) {
        this.autoLoadAhead = autoLoadAhead;
    }

    public int getAutoLoadAheadSize() {
        return autoLoadAheadSize;
    }

    public void setAutoLoadAheadSize(int autoLoadAheadSize) {
        this.autoLoadAheadSize = autoLoadAheadSize;
    }

    public boolean isAutoRefreshAhead() {
        return autoRefreshAhead;
    }

    public void setAutoRefreshAhead(boolean autoRefreshAhead) {
        this.autoRefreshAhead = autoRefreshAhead;
    }

    public int getAutoRefreshAheadSize() {
        return autoRefreshAheadSize;
    }

    public void setAutoRefreshAheadSize(int autoRefreshAheadSize) {
        this.autoRefreshAheadSize = autoRefreshAheadSize;
    }

    /*设置是否有动作正在进行*/
    public void setAction(boolean isInProgress) {
        // Public, so outside code can also clear the flag and let the trigger methods start again.
        actionInProgress = isInProgress;
    }

    public boolean isPreLoading() {
        return isPreLoading;
    }

    public boolean isPreRefreshing() {
        return isPreRefreshing;
    }

    public boolean isAutoRefreshWhenOpen() {
        return autoRefreshWhenOpen;
    }

    public void setAutoRefreshWhenOpen(boolean autoRefreshWhenOpen) {
        this.autoRefreshWhenOpen = autoRefreshWhenOpen;
    }

    /**
     * onRefresh and onLoadMore are called from startRefreshing and startLoading after the state is
     * set; each must eventually be answered with refreshFinish or loadMoreFinish.
     */
    public interface RefreshListener {

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * The listener the pages implement; it is a RefreshListener.
     */
    public interface OnRefreshListener extends RefreshListener {
    }

    /**
     * 标示动画结束的回调监听对象
     */
    private interface ResetCallback {
        /**
         * Called from an animator update once the fraction reaches 1.
         */
        void onFinish();
    }

}
