/*
 * Adds voice-note recording to a publish screen. It places a microphone icon and hint below the
 * media container and records while the icon is pressed, through VoiceRecordHelper. Each finished
 * clip becomes a tile in an AddVoicesContainer, which plays when tapped. attach must run first,
 * since it builds every view and helper that getMediaDatas and release use. The clip count is
 * capped at minCount: recording is refused with a toast once that many clips exist.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.PostMediaData;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.widget.AddVoicesContainer;

import java.util.List;

/**
 * 动态帮助类
 */
public class PublishVoiceHelper extends MediaPublishHelper implements MediaPublisherFactory.MediaPublisher {

    private AddVoicesContainer voicesContainer;
    private ImageView voiceIcon;
    private TextView pressHint;
    private LinearLayout voiceLayout;
    private MediaPlayNewHelper mediaPlayHelper;

    private VoiceRecordHelper voiceRecordHelper;

    @Override
    public void attach(BaseActivity activity, View container) {
        super.attach(activity, container);

        // Must follow super.attach, since it reads the parent of the container set there.
        addRecordViews();
        // 音乐宽度
        int meidaWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this.activity, 50)) / 3;
        mediaPlayHelper = new MediaPlayNewHelper(this.activity);
        voicesContainer = new AddVoicesContainer(this.container, meidaWidth);
        // minCount, inherited from the base helper, is used here as the upper limit, matching the
        // check in intercepteStart.
        voicesContainer.MAX = minCount;
        voicesContainer.setMeidaOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's tag is read as its index into the container's clip list.
                int position = (int) v.getTag();
                if (voicesContainer.getImages() == null || voicesContainer.getImages().isEmpty()) {
                    return;
                }
                // When isOtherResourcePlaying(position) is false the tap only stops playback;
                // otherwise the tapped clip is played.
                if (!mediaPlayHelper.isOtherResourcePlaying(position)) {
                    mediaPlayHelper.stop();
                    return;
                }
                Phonetic data = voicesContainer.getImages().get(position);
                if (data == null) {
                    return;
                }
                ImageView musicIcon = (ImageView) v.findViewById(R.id.msg_icon_play);
                // The play icon's background must be an AnimationDrawable; it is handed to the
                // player to animate during playback.
                AnimationDrawable animDrawable = (AnimationDrawable) musicIcon.getBackground();
                mediaPlayHelper.playPath(data.getVoice_url(), position, animDrawable, null);
            }
        });

        // The record overlay goes into the root of the view hierarchy so it can cover more than
        // just the container.
        voiceRecordHelper = new VoiceRecordHelper((ViewGroup) this.container.getRootView());
        // The three strings replace VoiceRecordHelper's idle, recording and cancel hints, in that
        // order.
        voiceRecordHelper.bindTouch(voiceIcon, pressHint, new int[]{R.string.record_voice_long_press, R.string.voice_down, R.string.voice_cancel});
        voiceRecordHelper.setListener(new VoiceRecordHelper.RecordListener() {

            // Counts finished clips so each new recording gets its own name: 0.mp3, then 1.mp3,
            // and so on.
            private int index = 0;

            @Override
            public String getFilePath() {
                // index only advances in recordDone, so after a failed or discarded recording the
                // next attempt reuses the same name; VoiceRecordHelper deletes an existing file at
                // that path before recording.
                return ImageUtil.getVoicePath((index + ".mp3"));
            }

            @Override
            public void recordDone(String filePath) {
                index++;
                if (container == null) {
                    return;
                }
                // The container may be hidden while empty; the first clip makes it visible.
                if (container.getVisibility() == View.GONE) {
                    container.setVisibility(View.VISIBLE);
                }
                Phonetic data = new Phonetic();
                // Milliseconds rounded up to whole seconds: 1200 ms is stored as 2.
                data.setTime((int) Math.ceil(voiceRecordHelper.getDuration() / 1000f));
                data.setVoice_url(filePath);
                voicesContainer.addMedia(data);
            }

            @Override
            public boolean intercepteStart() {
                // Returning true makes VoiceRecordHelper ignore the whole press, so no recording
                // starts once the count equals the limit.
                if (voicesContainer.getImages() != null && voicesContainer.getImages().size() == minCount) {
                    CommonUtils.showToast(PublishVoiceHelper.this.activity.getString(R.string.publish_voicenote_max_hint));
                    return true;
                }
                return false;
            }
        });

    }

    private void addRecordViews() {
        ViewGroup.MarginLayoutParams lp;
        // The controls are overlaid in the container's parent, pinned bottom-centre 50 dp up; only
        // RelativeLayout and FrameLayout parents can express that, and any other parent type
        // throws.
        ViewGroup root = (ViewGroup) this.container.getParent();
        int margin = ViewUtils.dpToPx(activity, 50);
        if (root instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams) lp).bottomMargin = margin;
        } else if (root instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams) lp).bottomMargin = margin;
        } else {
            throw new RuntimeException("class " + root.getClass().getSimpleName() + " must instanceof RelativeLayout or FrameLayout");
        }

        // A vertical column with the icon above the hint text, 5 dp apart.
        voiceLayout = new LinearLayout(activity);
        voiceLayout.setOrientation(LinearLayout.VERTICAL);
        voiceLayout.setLayoutParams(lp);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.bottomMargin = ViewUtils.dpToPx(activity, 5);
        voiceIcon = new ImageView(activity);
        voiceIcon.setLayoutParams(iconParams);
        voiceIcon.setImageResource(R.drawable.icon_bbs_voice_publish);

        pressHint = new TextView(activity);
        pressHint.setTextColor(ContextCompat.getColor(activity, R.color.publish_dynamic_record_voice));
        pressHint.setTextSize(14);
        pressHint.setText(R.string.record_voice_long_press);
        pressHint.setGravity(Gravity.CENTER_HORIZONTAL);

        voiceLayout.addView(voiceIcon);
        voiceLayout.addView(pressHint);

        // Added last, so it draws above the parent's existing children.
        root.addView(voiceLayout);
    }

    @Override
    public List<PostMediaData> getMediaDatas() {
        return voicesContainer.getMediaDatas();
    }

    @Override
    public void release() {
        // Playback is stopped before the player is freed; the record controls added to the parent
        // stay in place.
        mediaPlayHelper.stop();
        mediaPlayHelper.release();
        voicesContainer.recycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Recorded file paths are used as they are, with no processing.
     */
    @Override
    protected String[] processFiles(String[] medias) {
        return medias;
    }

}
