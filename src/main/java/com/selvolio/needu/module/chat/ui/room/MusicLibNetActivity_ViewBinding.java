/*
 * Binds MusicLibNetActivity's list view and change text view from a root view, and sends clicks on
 * the change view to clickChangeView through ButterKnife's debouncing click listener. The
 * one-argument constructor uses the window's decor view as the root.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MusicLibNetActivity_ViewBinding implements Unbinder {
    private MusicLibNetActivity target;

    private View changeView;

    @UiThread
    public MusicLibNetActivity_ViewBinding(MusicLibNetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MusicLibNetActivity_ViewBinding(final MusicLibNetActivity target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.music_lib_list_view, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.music_lib_change, "field 'refreshView' and method 'clickChangeView'");
        target.refreshView = Utils.castView(view, R.id.music_lib_change, "field 'refreshView'", TextView.class);
        // The clicked view is kept in its own field so that unbind can still remove its click
        // listener after the target's fields are nulled.
        changeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickChangeView(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicLibNetActivity target = this.target;
        // Calling unbind twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.refreshView = null;

        changeView.setOnClickListener(null);
        changeView = null;
    }
}
