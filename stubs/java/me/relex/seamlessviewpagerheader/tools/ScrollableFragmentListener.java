// Stand-in for seamless-viewpager-header's ScrollableFragmentListener: pages of the pager announce
// themselves to the header controller.
package me.relex.seamlessviewpagerheader.tools;

public interface ScrollableFragmentListener {
    void onFragmentAttached(ScrollableListener listener, int position);

    void onFragmentDetached(ScrollableListener listener, int position);
}
