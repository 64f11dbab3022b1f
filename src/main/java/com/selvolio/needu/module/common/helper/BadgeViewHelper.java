package com.selvolio.needu.module.common.helper;

import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.lib.redpoint.RedPointCount;

/**
 * Shows an unread count on a badge: the number (99+ above 99), a plain dot when only a dot is
 * wanted, or nothing.
 */
public class BadgeViewHelper {

    public static void bindUnreadBadge(TextView badge, RedPointCount count) {
        if (badge == null) {
            return;
        }
        if (count != null && count.getCount() > 0) {
            badge.setText(count.getCount() > 99 ? "99+" : String.valueOf(count.getCount()));
            badge.setVisibility(View.VISIBLE);
        } else if (count != null && count.getCircleCount() > 0) {
            badge.setText("");
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
