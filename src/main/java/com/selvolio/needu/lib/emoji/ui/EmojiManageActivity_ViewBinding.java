/*
 * Binds EmojiManageActivity's views into its fields and wires the move-first, remove and back
 * views to their click methods. The activity is held until unbind. unbind clears every field and
 * detaches the three listeners. The right button is bound only as a field; the activity sets its
 * click listener itself in updateRightButton.
 */
package com.selvolio.needu.lib.emoji.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class EmojiManageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null here means the bindings were already cleared.
     */
    private EmojiManageActivity target;

    /**
     * Kept only so unbind can remove the listeners from these views.
     */
    private View viewMoveFirst;
    private View viewRemove;
    private View viewBack;

    @UiThread
    public EmojiManageActivity_ViewBinding(EmojiManageActivity target) {
        // Uses the window's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmojiManageActivity_ViewBinding(final EmojiManageActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls fail at bind time if an id is missing from the layout. The
        // description string names the field for that error.
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_emoji_manage, "field 'mGridView'", GridView.class);
        target.bottomLayout = Utils.findRequiredView(source, R.id.fl_emoji_manage_bottom, "field 'bottomLayout'");
        view = Utils.findRequiredView(source, R.id.tv_emoji_manage_move_first, "field 'tvMove' and method 'clickMoveFirst'");
        target.tvMove = Utils.castView(view, R.id.tv_emoji_manage_move_first, "field 'tvMove'", TextView.class);
        viewMoveFirst = view;
        // Debounced listeners ignore rapid repeat clicks, so one burst of taps sends a single
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMoveFirst();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_emoji_manage_remove, "field 'tvDelete' and method 'clickReMove'");
        target.tvDelete = Utils.castView(view, R.id.tv_emoji_manage_remove, "field 'tvDelete'", TextView.class);
        viewRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReMove();
            }
        });
        view = Utils.findRequiredView(source, R.id.left_btn, "field 'headLeftView' and method 'clickBackView'");
        target.headLeftView = view;
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBackView();
            }
        });
        target.headTxtView = Utils.findRequiredViewAsType(source, R.id.title, "field 'headTxtView'", TextView.class);
        // Bound as a field only. Its click reaches the activity's onClick through
        // updateRightButton.
        target.headRightTxtView = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'headRightTxtView'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_emoji_manamge_no_data_hint, "field 'tvHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmojiManageActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mGridView = null;
        target.bottomLayout = null;
        target.tvMove = null;
        target.tvDelete = null;
        target.headLeftView = null;
        target.headTxtView = null;
        target.headRightTxtView = null;
        target.tvHint = null;

        // Clearing the listeners drops the anonymous classes that reference the activity from the
        // views.
        viewMoveFirst.setOnClickListener(null);
        viewMoveFirst = null;
        viewRemove.setOnClickListener(null);
        viewRemove = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
