/*
 * Queues incoming lover requests and shows them one at a time, newest first, in a reusable alert
 * dialog. A request is only shown while the owning activity is alive, on top of the page stack,
 * and the app is in the foreground. Each request stays queued until the user taps ignore or agree;
 * it is then removed and the next newest is offered. Agreeing also takes one unit off the
 * MINE_REQUEST red-point count and sends the acceptance through a lazily created
 * LoverAcceptRequest.
 */
package com.selvolio.needu.module.chat.helper;

import android.view.View;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AppForegroundTracker;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.helper.LoverAcceptRequest;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class LoverRequestHelper {

    /**
     * Held weakly so the helper does not keep the activity reachable; every use goes through
     * isActivityFinished first.
     */
    WeakReference<BaseActivity> activityRef;

    LoverAcceptRequest loverHelper;

    /**
     * Only weakly referenced, so the dialog can be collected; showNextRequest creates a new one
     * whenever get() returns null.
     */
    WeakReference<WeAlertDialog> dialogRef;

    /**
     * Used as a stack: showNextRequest reads the last element and dismissCurrentRequest removes
     * it. addRequest only appends, so nothing is shown until someone calls showNextRequest.
     */
    List<LoversRequestInfo> pendingRequests = new LinkedList<>();

    /**
     * The request shown most recently; dismissCurrentRequest removes by this field, while the
     * button handlers use their own captured copy.
     */
    LoversRequestInfo currentRequest;

    public LoverRequestHelper(BaseActivity activity) {
        this.activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void addRequest(LoversRequestInfo requestInfo) {
        pendingRequests.add(requestInfo);
    }

    public boolean isActivityFinished() {
        final BaseActivity activity = activityRef.get();
        // A collected activity and a finished http context are treated alike, stopping all dialog
        // work.
        if (activity == null || activity.httpContextIsFinish()) {
            return true;
        }
        return false;
    }

    public void showNextRequest() {
        if (pendingRequests.isEmpty()) {
            return;
        }
        if (isActivityFinished()) {
            return;
        }
        final BaseActivity activity = activityRef.get();
        // Returns silently with the request still queued, so a later showNextRequest call must
        // retry once the page is on top and the app is foreground.
        if (!PageStack.isTop(activity.getClass()) || !AppForegroundTracker.getInstance().isForeground()) {
            return;
        }

        // the most recently added request is shown first
        final LoversRequestInfo request = pendingRequests.get(pendingRequests.size() - 1);
        currentRequest = request;
        if (dialogRef == null || dialogRef.get() == null) {
            dialogRef = new WeakReference<WeAlertDialog>(new WeAlertDialog(activity, false));
        }
        final WeAlertDialog dialog = dialogRef.get();
        // A dialog still showing an earlier request is closed before its content and buttons are
        // replaced.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.hideTitleViews();
        dialog.setContent(activity.getString(R.string.someone_lover_request, request.getNickname()));
        dialog.setLeftButton(activity.getString(R.string.ignore), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialogRef.get().dismiss();
                dismissCurrentRequest();
            }
        });
        dialog.setRightButton(activity.getString(R.string.agree), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialogRef.get().dismiss();
                if (isActivityFinished()) {
                    return;
                }
                // One accepted request removes exactly one unit from the red-point badge.
                RedPointManager.getInstance().addCount("MINE_REQUEST", new RedPointCount().setCount(-1));
                BaseActivity activity = activityRef.get();
                if (loverHelper == null) {
                    loverHelper = new LoverAcceptRequest(activity);
                }
                loverHelper.accept(request);
                dismissCurrentRequest();
            }
        });
        dialog.show();
    }

    public void dismissCurrentRequest() {
        // Nothing to remove from an empty queue; otherwise remove() deletes the first element
        // equal to currentRequest, so with duplicates the earlier copy goes.
        if (pendingRequests.isEmpty()) {
            return;
        }
        // Removes the entry that showNextRequest displayed, then shows the next newest.
        pendingRequests.remove(currentRequest);
        // Goes back through all of showNextRequest's checks, so the next request only appears if
        // the activity is still alive, on top and in the foreground.
        showNextRequest();
    }
}
