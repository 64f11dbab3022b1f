/*
 * Shows a grid of the device's local videos and checks a tapped video's length and file size
 * before using it. init submits a task to the shared thread pool that hands loadHandler to
 * VideoHelper's loader and then posts an empty message 0 after 100 ms. loadHandler runs on the
 * main thread, appends any delivered list to videoList and pushes it to the adapter. The click
 * listener reads videoList by grid position: a video from the BBS flow opens in VideoActivity, and
 * any other caller gets it back as an activity result. onDestroy cancels the task and drops
 * pending messages.
 */
package com.selvolio.needu.module.bbs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.adapter.LocalVideoAdapter;
import com.selvolio.needu.module.bbs.model.LocalVideoInfo;
import com.selvolio.needu.module.common.helper.VideoHelper;
import com.selvolio.needu.module.common.ui.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 本地视频选择页
 *
 * @ClassName: VideoLocalActivity 	
 */
public class VideoLocalActivity extends SmartBaseActivity {

    /**
     * Result extras for callers outside the BBS flow; EXTRA_DURATION carries whole seconds.
     */
    public static final String EXTRA_VIDEO_PATH = "videoPath";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_WIDTH = "w";
    public static final String EXTRA_HEIGHT = "h";

    /**
     * Read in init with default 0: FROM_BBS allows up to 10 minutes and 1 GiB, 0 allows 15 s and
     * 50 MB, and any other value gets only the 15 s and 300 KB checks.
     */
    public static final String EXTRA_FROM = "from";
    public static final int FROM_BBS = 1;

    private int from;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.local_video_gridview)
    GridView mGridView;

    /**
     * Changed only on the main thread by loadHandler, so the click listener's index lookup and the
     * appends never run at the same time.
     */
    private List<LocalVideoInfo> videoList = new ArrayList<LocalVideoInfo>();
    private LocalVideoAdapter adapter;
    Future loadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    /**
     * Built with no Looper argument during field initialisation, so it is bound to the main thread
     * that creates the activity. Only messages with what 0 are handled.
     */
    Handler loadHandler = new Handler() {

        WeakReference<VideoLocalActivity> activityRef = new WeakReference<VideoLocalActivity>(VideoLocalActivity.this);

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            VideoLocalActivity activity = activityRef.get();
            // A message carrying a list grows videoList, for example 12 items plus 8 more gives
            // 20, then the whole list goes back to the adapter.
            if (activity != null && msg.what == 0 && msg.obj != null) {
                List<LocalVideoInfo> list = (List<LocalVideoInfo>) msg.obj;
                videoList.addAll(list);
                activity.adapter.setData(videoList);
            } else if (activity != null && msg.what == 0) {
                // The delayed empty message from the load task ends up here and refreshes the
                // adapter even if no list arrived.
                activity.adapter.setData(videoList);
            }
        }
    };

    @Override
    protected void init() {
        if (getIntent() != null) {
            from = getIntent().getIntExtra(EXTRA_FROM, 0);
        }

        tvTitle.setText(getString(R.string.video));
        adapter = new LocalVideoAdapter(VideoLocalActivity.this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LocalVideoInfo info = videoList.get(position);
                if (info == null) {
                    return;
                }
                // The video time is divided by 1000 with integer truncation, so 2999 becomes 2 s
                // and fails the 3 s minimum below.
                int duration = info.getVideoTime() / 1000;
                long size = info.getSize();
                // For example, a 16 s clip from a non-BBS caller exceeds max 15 and only shows the
                // max-time toast.
                int max = from == FROM_BBS ? 10 * 60 : 15; // 动态10分钟,其他15秒
                // Checks run in order and only the first failure shows a toast; a video reaches
                // the else branch only after passing all of them.
                if (duration > max) {
                    CommonUtils.showToast(getString(R.string.video_max_time, max));
                } else if (duration < 3) { // 小于3S
                    CommonUtils.showToast(getString(R.string.video_min_time, 3));
                } else if (from == 0 && size > 50 * 1024 * 1024) {
                    CommonUtils.showToast(getString(R.string.video_max_size, 50));
                } else if (from == 1 && size > 1024 * 1024 * 1024) {
                    CommonUtils.showToast(getString(R.string.video_bbs_max_size));
                } else if (size < 300 * 1024) { // 小于300KB
                    CommonUtils.showToast(getString(R.string.video_min_size, 300));
                } else {
                    // The BBS flow previews the video and sets no result, so this activity stays
                    // open.
                    if (from == FROM_BBS) {
                        Intent intent = new Intent(getContext(), VideoActivity.class);
                        intent.putExtra("video_url", info.getVideoPath());
                        intent.putExtra("INTENT_SHOW_COMPLETE", true);
                        startActivity(intent);
                    } else {
                        // Other callers receive the path, duration, width and height, and the
                        // activity then closes through onBack.
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_VIDEO_PATH, info.getVideoPath());
                        intent.putExtra(EXTRA_DURATION, duration);
                        intent.putExtra(EXTRA_WIDTH, info.getW());
                        intent.putExtra(EXTRA_HEIGHT, info.getH());
                        setResult(Activity.RESULT_OK, intent);
                        onBack();
                    }
                }
            }

        });

        // The Future is kept so that onDestroy can cancel the load. The empty message is sent only
        // after loadLocalVideos returns on the pool thread.
        loadTask = AppInitializer.getInstance().threadPool
                .submit(new Runnable() {

                    @Override
                    public void run() {
                        VideoHelper.getInstance().loadLocalVideos(
                                VideoLocalActivity.this, loadHandler);
                        loadHandler.sendEmptyMessageDelayed(0, 100);
                    }
                });

    }

    @OnClick(R.id.left_btn)
    void clickLeft() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts a running load. Removing all callbacks and messages afterwards
        // stops loadHandler from touching the adapter after destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
