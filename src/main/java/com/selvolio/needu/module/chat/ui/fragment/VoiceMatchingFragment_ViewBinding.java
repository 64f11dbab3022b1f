/*
 * Binds the matching fragment's barrage text and animated background by id, and routes clicks on
 * iv_left to clickLeft while ignoring quick repeats. unbind clears those fields and the listener,
 * and throws if called twice.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.VoiceMatchBgView;

public class VoiceMatchingFragment_ViewBinding implements Unbinder {
    private VoiceMatchingFragment target;

    /**
     * Kept only so unbind can remove the listener, because the fragment has no field for this
     * view.
     */
    private View leftClickSource;

    @UiThread
    public VoiceMatchingFragment_ViewBinding(final VoiceMatchingFragment target, View source) {
        this.target = target;

        View view;
        // A missing or wrongly typed view throws IllegalStateException here, naming the quoted
        // field.
        target.messageView = Utils.findRequiredViewAsType(source, R.id.tv_voice_matching_barrage, "field 'messageView'", TextView.class);
        target.voiceMatchBgView = Utils.findRequiredViewAsType(source, R.id.bg_start_voice_matching, "field 'voiceMatchBgView'", VoiceMatchBgView.class);
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'clickLeft'");
        leftClickSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLeft();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceMatchingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageView = null;
        target.voiceMatchBgView = null;

        leftClickSource.setOnClickListener(null);
        leftClickSource = null;
    }
}
