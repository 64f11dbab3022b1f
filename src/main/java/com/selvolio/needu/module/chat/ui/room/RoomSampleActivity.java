/*
 * Shows one room notice sample passed in through the intent: its description, an optional video
 * preview that opens a player, a popup of sample rooms, and a confirm button. The confirm button
 * sends the sample's id through the chat.room.update.notice request. init runs readIntent, then
 * initHead, then setupListeners, because the last two read the sample field. On a successful send
 * the activity returns RESULT_OK and closes. Opening the video posts a RoomSilentEvent and keeps
 * it, and onResume posts it again.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.helper.RoomSearchPopup;
import com.selvolio.needu.module.chat.model.RoomNoticeSample;
import com.selvolio.needu.module.chat.model.event.RoomSilentEvent;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.ui.VideoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomSampleActivity extends SmartBaseActivity {

    @BindView(R.id.tv_room_sample_notice)
    TextView mNotice;
    @BindView(R.id.tv_room_sample_video_tip)
    TextView mVideoTip;
    @BindView(R.id.iv_room_sample_video)
    ImageView mVideo;
    @BindView(R.id.fl_room_sample_video_layout)
    View mVideoLayout;
    @BindView(R.id.tv_room_sample_rooms)
    TextView mSampleRooms;
    @BindView(R.id.tv_room_sample_ok)
    TextView mOk;

    /**
     * Intent keys: the sample arrives as a Parcelable and the room id as a string, and both are
     * read once in readIntent.
     */
    public static final String SAMPLE_EXTRA = "room_sample";
    public static final String ROOM_ID_EXTRA = "room_id";
    /**
     * Null until the video is first opened; after that, onResume reposts this same instance on
     * every resume.
     */
    private RoomSilentEvent silentEvent;
    private String roomId;
    private RoomNoticeSample sample;
    private HeaderBar headBar;
    /**
     * Created on the first tap of the sample rooms view, reused after that, and released in
     * onDestroy.
     */
    private RoomSearchPopup samplePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_sample;
    }

    @Override
    protected void init() {
        readIntent();
        initHead();
        setupListeners();
    }

    private void initHead(){
        headBar = new HeaderBar(findViewById(R.id.head_layout));
        headBar.setTitle(sample.getGp_name());
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void readIntent() {
        sample = getIntent().getParcelableExtra(SAMPLE_EXTRA);
        roomId = getIntent().getStringExtra(ROOM_ID_EXTRA);
    }

    private void setupListeners() {
        // Without a sample no text is set and no click listener is attached.
        if (null == sample) {
            return;
        }
        mNotice.setText(sample.getGp_desc());
        // A null or empty video URL hides both the tip and the preview; otherwise the preview
        // image is loaded from gp_video_image.
        if (TextUtils.isEmpty(sample.getGp_video_url())) {
            mVideoTip.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
        } else {
            mVideoTip.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(mVideo, sample.getGp_video_image());
        }

        mVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because the preview keeps this listener even when
                // its layout is hidden.
                if (null == sample || TextUtils.isEmpty(sample.getGp_video_url())) return;
                Intent intent = new Intent(RoomSampleActivity.this, VideoActivity.class);
                intent.putExtra("video_url", sample.getGp_video_url());
                startActivity(intent);
                // The event is stored as well as posted, so that onResume can post it again when
                // the player activity is closed.
                silentEvent = new RoomSilentEvent(true, true);
                EventBus.getDefault().post(silentEvent);
            }
        });

        mSampleRooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSamplePopup(v, sample);
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the gp_id of the sample read from the intent.
                updateNotice(sample.getGp_id());
            }
        });
    }

    private void showSamplePopup(View anchor, RoomNoticeSample ns) {
        if (null == samplePopup) {
            samplePopup = new RoomSearchPopup(this);
        }
        // A zero gp_id gets no tag, and the popup is given null pending data instead; either way
        // the popup is then toggled on the tapped view.
        if (ns.getGp_id() != 0) {
            samplePopup.applyNoticeTag(ns);
        } else {
            samplePopup.setPendingData(null);
        }
        samplePopup.toggle(anchor);
    }

    public void updateNotice(int sampleId) {

        // The request carries the sample id and the room id, with room_notice sent as an empty
        // value; only room_notice is listed as a sign key.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.update.notice").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("gp_id", String.valueOf(sampleId));
        params.putParam("room_id", roomId);
        params.putParam("room_notice", "");
        List<String> keys = new ArrayList<>();
        keys.add("room_notice");
        params.setSignKeys(keys);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) {
                // An empty Intent is set as the result so the caller receives RESULT_OK before the
                // screen closes.
                CommonUtils.showToast(getString(R.string.send_success));
                setResult(RESULT_OK, new Intent());
                onBack();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) {
                // On failure the screen stays open and only shows the error message, so confirm
                // can be pressed again.
                CommonUtils.showToast(errorMessage);
            }
        }.useDependContext(true, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is posted until the video has been opened once.
        if (null != silentEvent) {
            EventBus.getDefault().post(silentEvent);
        }
    }

    @Override
    protected void onDestroy() {
        // The popup exists only if it was shown; it is released here together with the activity.
        if (null != samplePopup) {
            samplePopup.release();
        }
        super.onDestroy();
    }
}
