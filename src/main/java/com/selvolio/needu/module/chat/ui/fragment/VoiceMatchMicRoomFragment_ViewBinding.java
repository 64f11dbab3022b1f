/*
 * Finds the fragment's views in an inflated layout by resource id and stores them in the
 * fragment's package-visible fields. It also attaches click listeners that forward to the
 * fragment's click methods. unbind later undoes both steps. The constructor must run on the UI
 * thread once the layout exists, and the fragment's view fields hold values only between
 * construction and unbind. Each clickable view is also kept in a private field here, so its
 * listener can be removed even when the fragment has no field for it; unbind may run once per
 * instance.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.VoiceMatchBgView;

public class VoiceMatchMicRoomFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private VoiceMatchMicRoomFragment target;
    /**
     * Views whose listeners are cleared on unbind. For minimize, report, rule, sz, cloth and
     * close-agree these are the only references kept, because the fragment gets no field for those
     * views.
     */
    private View micClickSource;
    private View hangUpClickSource;
    private View speakerClickSource;
    private View agreeLoveClickSource;
    private View emojiClickSource;
    private View minimizeClickSource;
    private View reportClickSource;
    private View ruleClickSource;
    private View szClickSource;
    private View clothClickSource;
    private View closeAgreeClickSource;

    @UiThread
    public VoiceMatchMicRoomFragment_ViewBinding(final VoiceMatchMicRoomFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the quoted field if the id is
        // absent from the layout or the view is not of the requested class. A layout edit that
        // drops or retypes one of these views therefore fails here rather than later with a null.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ViewGroup.class);
        target.seatLayout = Utils.findRequiredViewAsType(source, R.id.layout_voice_match_seats, "field 'seatLayout'", LinearLayout.class);
        target.gameImgLayout = Utils.findRequiredViewAsType(source, R.id.layout_voice_match_game, "field 'gameImgLayout'", FrameLayout.class);
        target.gameView = Utils.findRequiredViewAsType(source, R.id.iv_voice_match_game, "field 'gameView'", ImageView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.tv_voice_match_message, "field 'messageView'", TextView.class);
        target.countDownView = Utils.findRequiredViewAsType(source, R.id.tv_voice_match_surplus_time, "field 'countDownView'", TextView.class);

        // The view is fetched once as a plain View and reused for both the typed field and the
        // listener. The quoted description names both uses, so a failure message points at either
        // one.
        view = Utils.findRequiredView(source, R.id.tv_voice_match_mic, "field 'micView' and method 'clickSpeaker'");
        target.micView = Utils.castView(view, R.id.tv_voice_match_mic, "field 'micView'", TextView.class);
        micClickSource = view;
        // DebouncingOnClickListener drops a second click that arrives before it re-enables itself
        // on the main thread, so rapid taps call the fragment method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The view stored as micView forwards to clickSpeaker, while the one stored as
                // speakerView forwards to clickMic below; keep this pairing when changing either
                // layout id or handler.
                target.clickSpeaker();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_voice_match_hang_up, "field 'hangUpView' and method 'clickHangUp'");
        target.hangUpView = Utils.castView(view, R.id.tv_voice_match_hang_up, "field 'hangUpView'", TextView.class);
        hangUpClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHangUp();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_voice_match_speaker, "field 'speakerView' and method 'clickMic'");
        target.speakerView = Utils.castView(view, R.id.tv_voice_match_speaker, "field 'speakerView'", TextView.class);
        speakerClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMic();
            }
        });
        // agreeLoveLayout and menuView are assigned as plain View with no cast, so any view type
        // in the layout satisfies them.
        view = Utils.findRequiredView(source, R.id.layout_voice_match_love_request, "field 'agreeLoveLayout'");
        target.agreeLoveLayout = view;
        view = Utils.findRequiredView(source, R.id.tv_voice_match_agree_love, "field 'agreeLoveView' and method 'clickAgreeLove'");
        target.agreeLoveView = Utils.castView(view, R.id.tv_voice_match_agree_love, "field 'agreeLoveView'", TextView.class);
        agreeLoveClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAgreeLove();
            }
        });

        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.layout_voice_match_emoji, "field 'menuLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_voice_match_emoji, "field 'menuView' and method 'clickGameEmoji'");
        target.menuView = view;
        emojiClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGameEmoji();
            }
        });

        target.voiceMatchBgView = Utils.findRequiredViewAsType(source, R.id.bg_start_voice_match_mic, "field 'voiceMatchBgView'", VoiceMatchBgView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.tv_voice_match_tips, "field 'tipsView'", TextView.class);
        target.tipsImgView = Utils.findRequiredViewAsType(source, R.id.iv_voice_match_tips, "field 'tipsImgView'", ImageView.class);
        // From here on, views are bound only for their clicks; no fragment field receives them.
        view = Utils.findRequiredView(source, R.id.iv_voice_match_minimize, "method 'clickMinimize'");
        minimizeClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMinimize();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_voice_match_report, "method 'clickReport'");
        reportClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReport();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_voice_match_rule, "method 'clickRule'");
        ruleClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRule();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice_match_sz, "method 'clickGameSZ'");
        szClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGameSZ();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice_match_cloth, "method 'clickGameCloth'");
        clothClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGameCloth();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice_match_close_agree_love, "method 'clickCloseAgreeView'");
        closeAgreeClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCloseAgreeView();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceMatchMicRoomFragment target = this.target;
        // target is cleared right after this check, so a second unbind call throws here instead of
        // touching already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the old view hierarchy be collected while the
        // fragment object lives on. Any later access to these fields then fails with a
        // NullPointerException.
        target.contentLayout = null;
        target.seatLayout = null;
        target.gameImgLayout = null;
        target.gameView = null;
        target.messageView = null;
        target.countDownView = null;
        target.micView = null;
        target.hangUpView = null;
        target.speakerView = null;
        target.agreeLoveLayout = null;
        target.agreeLoveView = null;
        target.menuLayout = null;
        target.menuView = null;
        target.voiceMatchBgView = null;
        target.tipsView = null;
        target.tipsImgView = null;

        // Removing the listeners drops each view's reference to the anonymous listener, which
        // holds the fragment. Every source field is non-null here because the constructor assigns
        // all of them before it returns.
        micClickSource.setOnClickListener(null);
        micClickSource = null;
        hangUpClickSource.setOnClickListener(null);
        hangUpClickSource = null;
        speakerClickSource.setOnClickListener(null);
        speakerClickSource = null;
        agreeLoveClickSource.setOnClickListener(null);
        agreeLoveClickSource = null;
        emojiClickSource.setOnClickListener(null);
        emojiClickSource = null;
        minimizeClickSource.setOnClickListener(null);
        minimizeClickSource = null;
        reportClickSource.setOnClickListener(null);
        reportClickSource = null;
        ruleClickSource.setOnClickListener(null);
        ruleClickSource = null;
        szClickSource.setOnClickListener(null);
        szClickSource = null;
        clothClickSource.setOnClickListener(null);
        clothClickSource = null;
        closeAgreeClickSource.setOnClickListener(null);
        closeAgreeClickSource = null;
    }
}
