/*
 * Shows a looping local video header behind a pull-to-refresh list of rooms, which a
 * RoomListContract presenter loads in the "down" (refresh) and "up" (load more) directions. The
 * list's scroll distance is summed in scrollOffset. That sum moves the video layer up with the
 * list, sets an overlay alpha through overlayHelper and decides when the video resumes or pauses.
 * videoReady records whether setupVideo succeeded and gates each play and pause call. A still
 * frame from the video covers the player until playback starts in onLoad and is shown again in
 * onUnload. Tapping a room enters it, and repeat taps within 2.5 seconds are ignored.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.Dating2ListAdapter;
import com.selvolio.needu.module.chat.contract.RoomListContract;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.presenter.RoomTypePresenter;
import com.selvolio.needu.module.common.helper.PullRefreshHelper;
import com.selvolio.needu.module.common.widget.FullScreenVideoView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.helper.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DatingMain2Fragment extends SmartBaseFragment implements
        PullToRefreshLayout.OnRefreshListener,
        RoomListContract.View2 {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;

    @BindView(R.id.recycler_view)
    PullableRecyclerView recyclerView;
    @BindView(R.id.item_video_layout)
    View videoLayout;
    @BindView(R.id.item_video)
    FullScreenVideoView videoView;
    @BindView(R.id.item_video_cover)
    ImageView videoCoverView;
    MediaController mediaController;

    /**
     * Points at the bundled raw video; it is set in setupOnFirstCreate and used both for playback
     * and for the cover frame.
     */
    Uri videoUri;

    Dating2ListAdapter listAdapter;
    List<RoomInfo> roomList = new ArrayList<>();
    RoomListContract.Presenter presenter;
    RoomEnterHelper2 roomEnterHelper;  // 进入房间的方式

    /**
     * Sum of every vertical scroll delta since setup, so it holds the list's distance from its top
     * in pixels.
     */
    int scrollOffset = 0;
    /**
     * 1 once setupVideo has wired the player, 0 if that threw; play and pause calls are skipped at
     * 0.
     */
    int videoReady = 1;

    /**
     * Receives the overlay colour and an alpha from 0 to 255; nothing is sent while it is unset.
     */
    ValueChangeListener overlayHelper;

    /**
     * Posted 300 ms after playback resumes, so the cover image stays until the video has had time
     * to draw.
     */
    private Runnable hideCoverTask = new Runnable() {
        @Override
        public void run() {
            if (videoCoverView != null) {
                videoCoverView.setImageBitmap(null);
                videoCoverView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * elapsedRealtime of the last accepted room entry, used to drop rapid repeat taps.
     */
    private long lastEnterTime;

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dating2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        if (refreshLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
            // Pushes the list below the status bar plus a 48 dp bar. For example, a 72 px status
            // bar at 3 px per dp gives a 216 px top margin.
            params.topMargin = ImmersionBar.getStatusBarHeight(this) + ViewUtils.dpToPx(getMContext(), 48);
            refreshLayout.setLayoutParams(params);
        }
    }

    private void updateOverlayAlpha() {
        if (overlayHelper != null) {
            int height = videoLayout.getHeight();
            // The height is 0 before layout, and using 1 avoids dividing by zero.
            if (height == 0) {
                height = 1;
            }
            // Alpha rises with scroll: 150 px scrolled over a 600 px header gives 0.25, sent as
            // 63.75, and from one full header height onward it stays at 255.
            float rate = (float) Math.abs(scrollOffset) / height;
            if (rate >= 1.0f) {
                rate = 1.0f;
            }
            int overlay = ContextCompat.getColor(getMContext(), R.color.dating_card_layout_bg);

            overlayHelper.onValueChanged(overlay, rate * 255);
        }
    }

    private static final int SWITCH_ROOM_ACTIVITY_TARGET_ID = 8;

    private void enterRoom(String roomId, int roomType) {
        long curr = SystemClock.elapsedRealtime();
        // Taps within 2500 ms of the last accepted one are ignored. elapsedRealtime is used
        // because it does not jump when the wall clock changes.
        if (Math.abs(curr - lastEnterTime) < 2500) {
            return;
        }
        lastEnterTime = curr;
        // The helper is created on the first entry and reused after that.
        if (roomEnterHelper == null) {
            roomEnterHelper = new RoomEnterHelper2(mActivity, SWITCH_ROOM_ACTIVITY_TARGET_ID);
        }
        roomEnterHelper.enterRoomById(roomId, roomType);
    }

    @Override
    protected void setupOnFirstCreate() {
        // Must be set before setupVideo and loadVideoCover, since both read it.
        videoUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.main_video_top);

        presenter = new RoomTypePresenter(this);

        refreshLayout.setRefreshListener(this);
        listAdapter = new Dating2ListAdapter(mActivity);
        // The adapter is given roomList, the same list that getRoomList exposes and onRoomsLoaded
        // updates.
        listAdapter.setData(roomList);
        listAdapter.setListener(roomClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutCatchManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getResources(), android.R.color.transparent, R.dimen.divider, 1);
        recyclerView.addItemDecoration(decoration);
        // 滚动时控制视频播放
        recyclerView.addExtOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the list scrolls up, so the header moves up by the same
                // total distance.
                scrollOffset += dy;
                videoLayout.setY(-scrollOffset);


                // A y plus height at or above 0 means part of the header is still on screen, so
                // the video resumes if it is not already playing.
                if (videoLayout != null && videoLayout.getY() + videoLayout.getHeight() >= 0) {
                    if (!videoView.isResume() && videoReady != 0) { // 视图还有
                        videoView.goOnStart();
                    }
                }
                updateOverlayAlpha();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pausing is checked only once the list stops, and only when the header has
                // scrolled fully off the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (videoLayout != null && videoLayout.getY() + videoLayout.getHeight() < 0) {
                        // 不可见
                        if (!videoView.isPause() && videoReady != 0) {
                            videoView.pause();
                        }
                    }

                }
            }
        });
        recyclerView.setAdapter(listAdapter);

        // A hidden controller is attached, so no playback controls show over the header.
        mediaController = new MediaController(getContext());
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);

        setupVideo();
        loadVideoCover();
    }

    private void setupVideo() {
        try {
            // Any exception while wiring the player sets videoReady to 0, so later calls skip the
            // video.
            videoView.setVideoURI(videoUri);
            // VideoView.setOnInfoListener needs API 17, so older devices keep the background
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Clears the view's background once the first frame renders, which
                            // lets the video show through.
                            videoView.setBackgroundColor(0);
                            return true;
                        }
                        return false;
                    }
                });
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Loops so the header plays continuously.
                    mp.setLooping(true);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Logs the what and extra codes to the log file, then stops the player.
                    CcpLogHelper.writeToFile(DatingMain2Fragment.class.getSimpleName() + " video play error:" + what + "," + extra);
                    videoView.stopPlayback();
                    return false;
                }
            });
            videoReady = 1;
        } catch (Exception e) {
            videoReady = 0;
        }
    }

    private void startVideoPreview() {
        if (videoReady != 0) {
            videoView.goOnStart();
            // Resumes playback first, then hides the cover shortly afterward.
            videoView.postDelayed(hideCoverTask, 300);
        }
    }

    private void loadVideoCover() {
        MediaMetadataRetriever retriever = null;
        try {
            videoCoverView.setVisibility(View.VISIBLE);
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getMContext(), videoUri);
            // Takes the key frame closest to 1 microsecond, which is the frame nearest the start,
            // as the still shown before playback. A failure just leaves the cover without an
            // image.
            Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            videoCoverView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released even when reading the frame fails.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();

        // Pauses on leaving and cancels any pending cover hide, so the cover is not removed while
        // the fragment is off screen.
        if (videoReady != 0) {
            videoView.pause();
        }
        videoView.removeCallbacks(hideCoverTask);
        // If the header is on screen, a fresh still is put back over the paused player.
        if (videoLayout != null && videoLayout.getY() + videoLayout.getHeight() >= 0) {
            // 显示的状态尝试把缩略画面显示出来
            loadVideoCover();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // 控制视频
        if (videoLayout != null && videoLayout.getY() + videoLayout.getHeight() >= 0) {
            // 显示的状态才需要启用视频
            this.startVideoPreview();
        }
        // Reapplies the overlay alpha for the current scroll position each time the fragment
        // loads.
        updateOverlayAlpha();

    }

    @Override
    public void refreshData() {
        if (presenter != null) {
            // Uses the same "down" direction as a pull-down in onRefresh.
            presenter.loadRooms("down", false);
        }
    }

    @Override
    public void onAfterLoad() {
        if (refreshLayout == null) {
            return;
        }
        // Returns the list to the top before refreshing, and is skipped when the views are not
        // bound.
        recyclerView.scrollToPosition(0);
        refreshLayout.triggerAutoRefresh();
    }

    private Dating2ListAdapter.OnRoomClickListener roomClickListener = new Dating2ListAdapter.OnRoomClickListener() {
        @Override
        public void onRoomClick(View view, RoomInfo roomInfo) {
            // A null room is ignored; any other tap goes through the debounce in enterRoom.
            if (roomInfo == null) {
                return;
            }
            enterRoom(roomInfo.room_id, roomInfo.room_type);
        }
    };

    @Override
    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    @Override
    public void onRoomsLoaded(String pullDirection, List<RoomInfo> rooms) {
        // Ends the refresh or load-more state for this direction, then merges rooms into roomList
        // by that direction and updates the adapter.
        PullRefreshHelper.finishWithList(refreshLayout, rooms, pullDirection);
        // 刷新相关列表
        PullRefreshHelper.refreshAdapter(listAdapter, roomList, rooms, pullDirection);
    }

    @Override
    public void onLoadFailed(String pullDirection, int error, String msg) {
        // On failure the pull state still finishes, and the message is shown as a toast.
        PullRefreshHelper.finishWithState(refreshLayout, pullDirection);
        CommonUtils.showToast(msg);
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Counts as finished once the fragment is detached or its content view is gone.
        return isDetached() || contentView == null;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws if the object passed is not a RoomListContract.Presenter.
        attachPresenter((RoomListContract.Presenter) presenter);
    }

    public void attachPresenter(RoomListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (presenter != null) {
            presenter.loadRooms("down", false);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (presenter != null) {
            // Load-more uses the "up" direction.
            presenter.loadRooms("up", false);
        }
    }

    /**
     * The host sets this to receive overlay updates; until then updateOverlayAlpha does nothing.
     */
    public void setOverlayHelper(ValueChangeListener overlayHelper) {
        this.overlayHelper = overlayHelper;
    }

}
