/*
 * Snapshots the bounds of visible leaf views per page name and records touches so that each touch
 * can be matched to the view under it. collectViews walks a view tree into viewRegions, replacing
 * any earlier snapshot for the same page. recordTouch appends time-stamped coordinates to
 * touchRecords. TouchRecord.resolveTarget reads both, so a page's regions must be collected before
 * its touches are resolved, or the target stays null.
 */
package com.selvolio.needu.common.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouchRegionTracker {


    /**
     * Maps each page name to its leaf regions in depth-first order; that order decides which
     * region wins where views overlap.
     */
    private Map<String, List<ViewRegion>> viewRegions = new HashMap<String, List<ViewRegion>>();

    private List<TouchRecord> touchRecords = new ArrayList<TouchRecord>();

    private static final long VIEW_TRACK_MASK = 1038336L;

    public void collectViews(String pageName, ViewGroup root) {
        List<ViewRegion> regions = new ArrayList<ViewRegion>();
        collectVisibleViews(root, regions);

        viewRegions.put(pageName, regions);
    }


    /**
     * Coordinates come from MotionEvent.getX and getY, so they are relative to the view that
     * received the event; they are matched against the regions as they are, with no offset.
     */
    public void recordTouch(String pageName, MotionEvent event) {
        TouchRecord touch = new TouchRecord();
        touch.pageName = pageName;
        touch.x = event.getX();
        touch.y = event.getY();
        touch.timeMillis = System.currentTimeMillis();

        touchRecords.add(touch);
        onTouchRecorded();
    }

    private void onTouchRecorded() {
    }


    /**
     * Invisible or empty groups are skipped along with their whole subtree. Leaves are kept only
     * when visible, and nested groups add their leaves rather than their own bounds.
     */
    private void collectVisibleViews(ViewGroup group, List<ViewRegion> regions) {
        if (group == null || group.getChildCount() == 0 || group.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);

            if (view instanceof ViewGroup) {
                // start marks where the nested group's regions begin, so that only those regions
                // get shifted.
                int start = regions.size();
                collectVisibleViews((ViewGroup) view, regions);
                // Shift the nested group's regions into this group's coordinates.
                float dx = view.getLeft() - view.getScrollX();
                float dy = view.getTop() - view.getScrollY();
                for (int j = start; j < regions.size(); j++) {
                    ViewRegion nested = regions.get(j);
                    nested.left += dx;
                    nested.right += dx;
                    nested.top += dy;
                    nested.bottom += dy;
                }
            } else {
                if (view.getVisibility() == View.VISIBLE) {
                    ViewRegion region = new ViewRegion();
                    region.viewId = view.getId();
                    region.left = view.getLeft();
                    region.top = view.getTop();
                    region.right = view.getRight();
                    region.bottom = view.getBottom();
                    regions.add(region);
                }
            }
        }
    }

    private class TouchRecord {

        /**
         * Takes the first region in collection order that contains the point. With no match, the
         * target becomes the raw coordinates, e.g. "12.500000-40.000000". A page with no snapshot
         * leaves the target unchanged.
         */
        public void resolveTarget() {
            List<ViewRegion> regions = viewRegions.get(pageName);
            if (regions == null) {
                return;
            }

            boolean found = false;
            for (int i = 0; i < regions.size(); i++) {
                ViewRegion region = regions.get(i);
                if (region.containsPoint(x, y)) {
                    found = true;
                    target = region.viewId + "";
                    break;
                }
            }
            if (!found) {
                target = String.format("%f-%f", x, y);
            }
        }

        String pageName;
        String target;
        float x, y;
        long timeMillis;

        int status;
    }

    private class ViewRegion {
        int viewId;
        float left, top, right, bottom;
        /**
         * Bounds are inclusive on every side, so a point on an edge shared by two views matches
         * the one collected first.
         */
        public boolean containsPoint(float px, float py) {
            if (left <= px && px <= right && top <= py && py <= bottom) {
                return true;
            }
            return false;
        }
    }
}
