// Stand-in for seamless-viewpager-header's AbsListViewDelegate: a list takes a drag while it is not
// scrolled to its top.
package me.relex.seamlessviewpagerheader.delegate;

import android.view.MotionEvent;
import android.widget.AbsListView;

public class AbsListViewDelegate {

    public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
        return view != null && view.canScrollVertically(-1);
    }
}
