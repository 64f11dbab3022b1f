/*
 * Shows a full-screen popup for leaving a voice comment for a named target, with a press-to-record
 * button, a preview of the last recording and a send button. A VoiceRecordHelper is bound to the
 * record button, and when a recording finishes its path and length in seconds are stored here and
 * turned into one preview item in the voice container. Tapping the preview toggles playback
 * through PhoneticManager, using the code registered at construction, and PhoneticManager gets the
 * view to animate back through getPhoneticChildViews. The send button hands the popup to the
 * listener, which reads getVoiceFilePath and getRecordTime. Dismissing discards the recording, and
 * the owner must call onDestroy to unregister and release the player.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.VoiceRecordHelper;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

import java.io.File;

public class QuickCommentPop extends PopupWindow implements ViewProvider {
    private TextView mTvName;
    private TextView mBtnSend;
    private View mBtnVoice;
    private TextView mTvVoice;
    private FrameLayout voiceContainer;
    private MediaPlayNewHelper mediaPlayHelper;
    private VoiceRecordHelper recordHelper;
    /**
     * Code returned by PhoneticManager.submit for this popup's player; each MUrl built for
     * playback carries it, and onDestroy cancels it.
     */
    private String mediaPhoneticRegisterCode;

    private View mMenuView;
    private View mViewBody;
    private BaseActivity context;

    private QuickPopListener quickPopListener;
    /**
     * Length of the last recording in whole seconds, rounded up.
     */
    private int recordTime;
    /**
     * Path of the last finished recording; deleteVoice sets it to an empty string, so a listener
     * may get "" when nothing was recorded.
     */
    private String voiceFilePath;

    public QuickCommentPop(BaseActivity context) {
        super(context);
        this.context = context;
        initView();
    }

    public BaseActivity getContext() {
        return context;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setQuickPopListener(QuickPopListener quickPopListener) {
        this.quickPopListener = quickPopListener;
    }

    public int getRecordTime() {
        return recordTime;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_quick_comment_voice, null);
        mTvName = (TextView) mMenuView.findViewById(R.id.comment_name);
        mBtnSend = (TextView) mMenuView.findViewById(R.id.send_voice);
        voiceContainer = (FrameLayout) mMenuView.findViewById(R.id.voice_ly);
        mBtnVoice = mMenuView.findViewById(R.id.comment_voice_ly);
        mTvVoice = (TextView) mMenuView.findViewById(R.id.comment_voice_text);
        mViewBody = mMenuView.findViewById(R.id.dialog_layout);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and touch input while shown.
        this.setFocusable(true);

        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_black_bg));

        // Tapping above the dialog body closes the popup
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mViewBody.getTop();
                int y = (int) event.getY();
                // Only the release of a tap above the top of the dialog body dismisses; every
                // event is consumed so touches never reach views behind the popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickPopListener != null) {
                    quickPopListener.action(QuickCommentPop.this);
                }
            }
        });

        mediaPlayHelper = new MediaPlayNewHelper(context);
        // The progress listener is given this popup as its ViewProvider, which is how playback
        // state finds the preview item.
        mediaPhoneticRegisterCode = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateProgressListener(this));
        // The recording helper takes the popup's root view as its container and drives recording
        // from touches on the voice button and its label.
        recordHelper = new VoiceRecordHelper((ViewGroup) mMenuView);
        recordHelper.bindTouch(mBtnVoice, mTvVoice, null);
        recordHelper.setListener(new VoiceRecordHelper.RecordListener() {
            // Counter used as the recording file name, giving "0.mp3", then "1.mp3", and so on.
            int voiceFileExt = 0;

            @Override
            public boolean intercepteStart() {
                return false;
            }

            @Override
            public String getFilePath() {
                return ImageUtil.getVoicePath(voiceFileExt + ".mp3");
            }

            @Override
            public void recordDone(String filePath) {
                // Raising the counter after each finished recording gives the next recording a new
                // file name.
                voiceFileExt++;
                voiceFilePath = filePath;
                // Duration is in milliseconds and rounded up, so 2300 ms gives 3 seconds and 1000
                // ms gives 1.
                recordTime = (int) Math.ceil((float) recordHelper.getDuration() / 1000);
                addVoiceContainerViews();
            }
        });
    }

    private void addVoiceContainerViews() {
        // The container is cleared first, so it never holds more than one preview item.
        voiceContainer.removeAllViews();
        voiceContainer.setTag(null);
        if (TextUtils.isEmpty(voiceFilePath)) return;
        // Remote URLs skip the file check; a local path whose file is missing leaves the container
        // empty.
        if (!CommonUtils.isHttpUrl(voiceFilePath) && !new File(voiceFilePath).exists()) {
            return;
        }
        View voiceView = LayoutInflater.from(context).inflate(R.layout.view_media_item_pop, null);
        voiceView.setClickable(true);
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording is read from the container's tag when tapped, not when built, so
                // after deleteVoice clears the tag a tap on a stale item does nothing.
                VoiceRecordHelper.RecordResult voiceTag = voiceContainer.getTag() == null
                        ? null
                        : (VoiceRecordHelper.RecordResult) voiceContainer.getTag();
                if (voiceTag == null) return;
                MUrl mUrl = new MUrl();
                mUrl.setCode(mediaPhoneticRegisterCode);
                mUrl.setUrl(voiceTag.filePath);
                mUrl.setExt("0");

                // Toggle playback of the recorded voice
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    PhoneticManager.getInstance().clear();
                } else {
                    PhoneticManager.getInstance().addUrl(mUrl);
                }
            }
        });
        VoiceRecordHelper.RecordResult itemTag = new VoiceRecordHelper.RecordResult();
        itemTag.filePath = voiceFilePath;
        itemTag.duration = recordTime;

        voiceContainer.addView(voiceView);
        final int voiceTemp = recordTime;
        // Bubble width comes from the length in seconds, so longer recordings get wider items.
        int width = ViewUtils.getRecommendedSize(context, voiceTemp);
        TextView textDuration = (TextView) voiceView.findViewById(R.id.msg_text);
        // The tag is what the tap handler and later rebuilds read, holding the file path and the
        // length in seconds.
        voiceContainer.setTag(itemTag);
        View voiceDelete = voiceView.findViewById(R.id.msg_delete);
        voiceDelete.setVisibility(View.VISIBLE);
        voiceDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVoice();
            }
        });
        textDuration.setWidth(width);
        // Shows the length followed by a double quote, for example 3" for a 3-second clip.
        textDuration.setText(voiceTemp + "\"");
    }

    /**
     * Clears the recording and its preview but leaves recordTime unchanged; it is also run on
     * every dismiss.
     */
    public void deleteVoice() {
        if (voiceContainer == null) return;
        voiceFilePath = "";
        voiceContainer.removeAllViews();
        voiceContainer.setTag(null);
    }

    /**
     * Works as a toggle: shows the popup at the bottom of the parent if hidden, otherwise
     * dismisses it.
     */
    public void showPopupWindow(View parent, String name) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, 0, 0);
            if (mViewBody != null)
                mViewBody.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
            if (mTvName == null) return;
            // An empty name leaves the previous name on screen.
            if (!TextUtils.isEmpty(name)) {
                mTvName.setText(name);
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The recording is dropped before the popup closes, so reopening always starts with an
        // empty preview.
        deleteVoice();
        if (mViewBody != null)
            mViewBody.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_bottom_out));
        super.dismiss();
    }

    @Override
    public View getPhoneticChildViews(MUrl url) {
        // The requested URL is not checked; the single preview item is returned, or null when
        // nothing has been recorded.
        if (voiceContainer.getChildCount() < 1) {
            return null;
        }
        return voiceContainer.getChildAt(0);
    }

    /**
     * Must be called by the owner when done, since it is the only place the registration is
     * cancelled and the player released.
     */
    public void onDestroy() {
        PhoneticManager.getInstance().cancel(mediaPhoneticRegisterCode);
        PhoneticManager.getInstance().clear();
        if (mediaPlayHelper != null) mediaPlayHelper.release();
    }

    public interface QuickPopListener {
        void action(QuickCommentPop view);
    }
}
