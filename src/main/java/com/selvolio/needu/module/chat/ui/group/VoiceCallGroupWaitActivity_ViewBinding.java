/*
 * Binds VoiceCallGroupWaitActivity's five view fields to their layout views by id. Clicks on the
 * back and join views go to clickBack and clickJoinRoom through debounced listeners, and unbind
 * reverses all of it. The one-argument constructor uses the window's decor view as the root, so
 * the content view must already be set. The two clickable views are kept in their own fields so
 * unbind can detach their listeners after the target's fields are cleared.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VoiceCallGroupWaitActivity_ViewBinding implements Unbinder {
    private VoiceCallGroupWaitActivity target;

    private View viewBack;
    private View viewJoin;

    @UiThread
    public VoiceCallGroupWaitActivity_ViewBinding(VoiceCallGroupWaitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VoiceCallGroupWaitActivity_ViewBinding(final VoiceCallGroupWaitActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.voice_group_wait_back, "field 'backView' and method 'clickBack'");
        target.backView = Utils.castView(view, R.id.voice_group_wait_back, "field 'backView'", TextView.class);
        viewBack = view;
        // DebouncingOnClickListener drops further clicks until the next main-loop frame, so a
        // rapid double tap calls clickBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.voice_group_wait_viewpager, "field 'viewPager'", ViewPager.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.voice_group_wait_name, "field 'nameView'", TextView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.voice_group_wait_tips, "field 'tipsView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.voice_group_wait_join, "field 'joinView' and method 'clickJoinRoom'");
        target.joinView = Utils.castView(view, R.id.voice_group_wait_join, "field 'joinView'", Button.class);
        viewJoin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickJoinRoom(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceCallGroupWaitActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backView = null;
        target.viewPager = null;
        target.nameView = null;
        target.tipsView = null;
        target.joinView = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewJoin.setOnClickListener(null);
        viewJoin = null;
    }
}
