/*
 * Looks up PostNewFollowSubjectHolder's four views by id in the row and assigns them, and unbind
 * clears them again; unbinding a second time throws IllegalStateException.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PostNewFollowSubjectHolder_ViewBinding implements Unbinder {
    private PostNewFollowSubjectHolder target;

    @UiThread
    public PostNewFollowSubjectHolder_ViewBinding(PostNewFollowSubjectHolder target, View source) {
        this.target = target;


        // Each lookup fails with the quoted field name when an id is missing or the view is not of
        // the stated type; the lookups are independent, so their order does not matter.
        target.mUpdateCount = Utils.findRequiredViewAsType(source, R.id.bbs_item_topic_update_count, "field 'mUpdateCount'", TextView.class);
        target.mTopicName = Utils.findRequiredViewAsType(source, R.id.bbs_item_topic_name, "field 'mTopicName'", TextView.class);
        target.mTopicIcon = Utils.findRequiredViewAsType(source, R.id.bbs_item_topic_icon, "field 'mTopicIcon'", ImageView.class);
        target.mPortrait = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait, "field 'mPortrait'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PostNewFollowSubjectHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat unbind hits the check above.
        this.target = null;

        target.mUpdateCount = null;
        target.mTopicName = null;
        target.mTopicIcon = null;
        target.mPortrait = null;
    }
}
