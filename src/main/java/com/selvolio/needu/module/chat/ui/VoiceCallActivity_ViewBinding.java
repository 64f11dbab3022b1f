/*
 * Binds VoiceCallActivity's view fields and click handlers to the layout, following the Butter
 * Knife binding pattern. The constructor looks up each required view, stores it in the matching
 * activity field, and for clickable views installs a DebouncingOnClickListener that calls the
 * activity's handler. The clicked views are kept in this object so unbind can detach their
 * listeners and null every field once. unbind can be called only once; a second call throws.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.WaveView;

public class VoiceCallActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect an earlier call.
     */
    private VoiceCallActivity target;
    /**
     * Click targets kept only so unbind can remove their listeners.
     */
    private View rejectView;
    private View hangupView;
    private View answerView;
    private View muteView;
    private View speakerView;
    private View minimizeView;

    @UiThread
    public VoiceCallActivity_ViewBinding(VoiceCallActivity voiceCallActivity) {
        // Binds against the activity's decor view, which holds the whole window's layout.
        this(voiceCallActivity, voiceCallActivity.getWindow().getDecorView());
    }

    @UiThread
    public VoiceCallActivity_ViewBinding(final VoiceCallActivity voiceCallActivity, View view) {
        this.target = voiceCallActivity;
        // Each required lookup throws if the id is missing; the quoted text names the field or
        // method used in that error.
        voiceCallActivity.vpParticipants = Utils.findRequiredViewAsType(view, R.id.vp_voicecall_participants, "field 'vpParticipants'", ViewPager.class);
        voiceCallActivity.sdvAvatar = Utils.findRequiredViewAsType(view, R.id.sdv_voicecall_avatar, "field 'sdvAvatar'", ImageView.class);
        voiceCallActivity.tvCallDisplayName = Utils.findRequiredViewAsType(view, R.id.tv_voicecall_display_name, "field 'tvCallDisplayName'", TextView.class);
        // The mute row is both a field and a click target, so it is found once, then cast and
        // given a listener.
        View findRequiredView = Utils.findRequiredView(view, R.id.ll_voicecall_mute, "field 'llMute' and method 'onMuteIconClicked'");
        voiceCallActivity.llMute = Utils.castView(findRequiredView, R.id.ll_voicecall_mute, "field 'llMute'", LinearLayout.class);
        this.muteView = findRequiredView;
        // The debouncing listener ignores further clicks until its re-enable task on the main
        // thread runs, so a quick double tap toggles mute only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                voiceCallActivity.onMuteIconClicked();
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.ll_voicecall_speaker, "field 'llSpeaker' and method 'onSpeakIconClicked'");
        voiceCallActivity.llSpeaker = Utils.castView(findRequiredView2, R.id.ll_voicecall_speaker, "field 'llSpeaker'", LinearLayout.class);
        this.speakerView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                voiceCallActivity.onSpeakIconClicked();
            }
        });
        voiceCallActivity.tvCallState = Utils.findRequiredViewAsType(view, R.id.tv_voicecall_call_state, "field 'tvCallState'", TextView.class);
        voiceCallActivity.ivCallDuration = Utils.findRequiredViewAsType(view, R.id.iv_voicecall_call_duration, "field 'ivCallDuration'", ImageView.class);
        voiceCallActivity.rlOngoingPanel = Utils.findRequiredViewAsType(view, R.id.rl_voicecall_ongoing_and_outgoing_panel, "field 'rlOngoingPanel'", RelativeLayout.class);
        voiceCallActivity.rlIncomingPanel = Utils.findRequiredViewAsType(view, R.id.rl_voicecall_incoming_panel, "field 'rlIncomingPanel'", RelativeLayout.class);
        voiceCallActivity.waveView = Utils.findRequiredViewAsType(view, R.id.wv_wave, "field 'waveView'", WaveView.class);
        voiceCallActivity.tvHint = Utils.findRequiredViewAsType(view, R.id.tv_voicecall_hint, "field 'tvHint'", TextView.class);
        // The hangup, minimize, reject and answer views are not stored in activity fields; only
        // their clicks are bound.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.iv_voicecall_hangup, "method 'onHangupClicked'");
        this.hangupView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                voiceCallActivity.onHangupClicked();
            }
        });
        View findRequiredView4 = Utils.findRequiredView(view, R.id.view_voicecall_minimize, "method 'onMinimize'");
        this.minimizeView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                // The clicked view is passed on because onMinimize changes that view's clickable
                // state.
                voiceCallActivity.onMinimize(view);
            }
        });
        View findRequiredView5 = Utils.findRequiredView(view, R.id.iv_voicecall_reject, "method 'onReject'");
        this.rejectView = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                voiceCallActivity.onReject();
            }
        });
        View findRequiredView6 = Utils.findRequiredView(view, R.id.iv_voicecall_answer, "method 'onAnswer'");
        this.answerView = findRequiredView6;
        findRequiredView6.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                voiceCallActivity.onAnswer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceCallActivity voiceCallActivity = this.target;
        if (voiceCallActivity != null) {
            this.target = null;
            voiceCallActivity.vpParticipants = null;
            voiceCallActivity.sdvAvatar = null;
            voiceCallActivity.tvCallDisplayName = null;
            voiceCallActivity.llMute = null;
            voiceCallActivity.llSpeaker = null;
            voiceCallActivity.tvCallState = null;
            voiceCallActivity.ivCallDuration = null;
            voiceCallActivity.rlOngoingPanel = null;
            voiceCallActivity.rlIncomingPanel = null;
            voiceCallActivity.waveView = null;
            voiceCallActivity.tvHint = null;
            this.muteView.setOnClickListener(null);
            this.muteView = null;
            this.speakerView.setOnClickListener(null);
            this.speakerView = null;
            this.hangupView.setOnClickListener(null);
            this.hangupView = null;
            this.minimizeView.setOnClickListener(null);
            this.minimizeView = null;
            this.rejectView.setOnClickListener(null);
            this.rejectView = null;
            this.answerView.setOnClickListener(null);
            this.answerView = null;
            return;
        }
        // Reached only when target is already null, meaning unbind ran before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
