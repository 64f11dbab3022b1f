// Stand-in for seamless-viewpager-header's ScrollableListener: a page tells whether its own list
// takes the current drag.
package me.relex.seamlessviewpagerheader.tools;

import android.view.MotionEvent;

public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
