/*
 * Picks one visible feed item and, after a delay, expands its comment input row with a height
 * animation. A caller posts scrollRunnable on the root view. It reads the visible range from the
 * LinearLayoutManager and passes it to scheduleCommentInput. That method scans the rows, chooses a
 * position and posts the shared ShowCommentInputTask 3000 ms later. The task marks the item in
 * bbsList and grows its input layout from 0 to 40 dp. cancelCommentInput removes both pending
 * runnables from the root view.
 */
package com.selvolio.needu.module.bbs.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.Bbs;

import java.util.List;

public class BbsCommentInputHelper {
    private View rootView;
    private RecyclerView recyclerView;
    private List<Bbs> bbsList;
    /**
     * One task instance is reused for every schedule, so setting its position also changes the
     * target of any earlier post of it that is still waiting.
     */
    private ShowCommentInputTask commentInputTask = new ShowCommentInputTask();

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView == null || recyclerView == null) {
                return;
            }
            // The cast requires the list to use a LinearLayoutManager; the first and last visible
            // positions form the inclusive range scanned by scheduleCommentInput.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            int lastVisiblePosition = manager.findLastVisibleItemPosition();
            scheduleCommentInput(firstVisiblePosition, lastVisiblePosition);
        }
    };

    public BbsCommentInputHelper(View rootView, RecyclerView recyclerVie2, List<Bbs> bbsList) {
        this.rootView = rootView;
        this.recyclerView = recyclerVie2;
        this.bbsList = bbsList;
    }

    public void scheduleCommentInput(int firstVisiblePosition, int lastVisiblePosition) {
        if (bbsList == null || bbsList.isEmpty()) {
            return;
        }
        if (rootView == null) {
            return;
        }
        // 寻找第一个位置合适的可见项，延迟展开该项的评论输入框
        int pickPosition = -1;
        // Positions are used directly as indices into bbsList, so adapter positions must line up
        // with list indices. A position whose view is not laid out ends the whole scan, and
        // nothing is scheduled.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View childView = recyclerView.getLayoutManager().findViewByPosition(i);
            if (childView == null) {
                return;
            }
            View pvView = childView.findViewById(R.id.bbs_item_pv);
            if (pvView == null) {
                continue;
            }

            int[] childLoc = new int[2];
            pvView.getLocationOnScreen(childLoc);

            int[] recyclerLoc = new int[2];
            recyclerView.getLocationOnScreen(recyclerLoc);

            int y = childLoc[1];
            // Together these checks keep the pv view's top at least 120 dp below the list top and
            // more than 10 dp above its bottom. For example, a list top of 200 px, a height of
            // 1600 px and density 3 accept y from 560 up to 1769.
            if (y <= recyclerLoc[1]) {
                continue;
            }
            if (y + ViewUtils.dpToPx(rootView.getContext(), 10) >= recyclerLoc[1] + recyclerView.getHeight()) {
                continue;
            }
            if (y - ViewUtils.dpToPx(rootView.getContext(), 120) < recyclerLoc[1]) {
                continue;
            }

            // 可见性合格，评论已经被展开的跳过
            if (bbsList.get(i).isShowCommentInput()) {
                continue;
            }
            pickPosition = i;
            break;
        }
        // Only the first qualifying row is chosen; if no row qualifies, nothing is posted.
        if (pickPosition == -1) {
            return;
        }
        commentInputTask.position = pickPosition;
        rootView.postDelayed(commentInputTask, 3000);
    }

    public void cancelCommentInput(){
        if (rootView != null) {
            rootView.removeCallbacks(scrollRunnable);
            rootView.removeCallbacks(commentInputTask);
        }
    }

    /**
     * 展开指定位置的评论输入框
     */
    private class ShowCommentInputTask implements Runnable {
        int position;

        @Override
        public void run() {
            if (rootView == null || bbsList == null) {
                return;
            }
            if (position < 0 || position >= bbsList.size()) {
                return;
            }
            // The model flag is set before the view lookup, so the item counts as shown even when
            // its row has left the screen and no animation runs.
            bbsList.get(position).setShowCommentInput(true);

            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null) {
                return;
            }

            final View inputLayout = view.findViewById(R.id.bbs_item_comment_input_ly);
            if (inputLayout == null) {
                return;
            }
            // A non-zero height means the row is already expanded, so the animation starts only
            // from a collapsed layout.
            if (inputLayout.getLayoutParams().height != 0) {
                return;
            }

            // The animation runs on rootView only to get per-frame time values. Each frame sets
            // the input layout height to interpolatedTime times 40 dp, so 0.5 at density 3 gives
            // 60 px, and then requests a new layout.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    if (inputLayout == null) {
                        return;
                    }
                    inputLayout.getLayoutParams().height = (int) (interpolatedTime * ViewUtils.dpToPx(rootView.getContext(),
                            40));
                    inputLayout.requestLayout();
                }
            };
            animation.setDuration(500);
            rootView.startAnimation(animation);
        }
    }

}
