/*
 * Fullscreen single-video screen with the screen kept on. In init it reads a serialized VideoBean
 * and a source string from the intent, then runs initViews.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.model.VideoBean;
import com.selvolio.needu.module.bbs.ui.fragment.VideoPlayFragment;

/**
 * 短视频播放页。支持一个
 */
public class VideoPlaySingleActivity extends SmartBaseActivity {

    /**
     * The intent keys differ from the constant names; callers must use these constants.
     */
    public static final String EXTRA_VIDEO_BEAN = "INTENT_VIDEO_BEAN";
    public static final String EXTRA_VIDEO_FROM = "INTENT_VIDEO_FROM";

    private FragmentManager fragmentManager;
    /**
     * Fields filled only by readIntentData in the code shown here.
     */
    private VideoPlayFragment videoFragment;
    private VideoBean videoBean;
    private String videoFrom;

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Set in the hook that runs before the content view, so the flags apply before the layout
        // is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void init() {
        readIntentData();
        initViews();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // With no intent, both videoBean and videoFrom stay null, and missing extras also read as
        // null.
        if (intent == null) {
            return;
        }

        videoBean = (VideoBean) intent.getSerializableExtra(EXTRA_VIDEO_BEAN);
        videoFrom = intent.getStringExtra(EXTRA_VIDEO_FROM);
    }

    private void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_video_play_single;
    }

}
