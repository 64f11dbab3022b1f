package com.selvolio.needu.lib.redpoint;

import android.widget.TextView;

import com.selvolio.needu.module.common.helper.BadgeViewHelper;

/**
 * Shows a node's total on a badge TextView.
 */
public class RedPointView implements RedPointListener {

    private final TextView badge;

    public RedPointView(TextView badge) {
        this.badge = badge;
    }

    @Override
    public void onChanged(RedPointCount count) {
        if (badge != null) {
            BadgeViewHelper.bindUnreadBadge(badge, count);
        }
    }
}
