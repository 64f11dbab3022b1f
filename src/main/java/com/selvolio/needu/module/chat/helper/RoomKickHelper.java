/*
 * Turns a room kick event into a dialog on whatever activity is at the top of PageStack.
 * handleKickEvent stores the event in one reusable KickTask and posts it to the main handler 100
 * ms later. The task then shows either a confirm dialog, whose confirm button enters the event's
 * room, or a one-button message dialog. One WeAlertDialog is kept across events and is rebuilt,
 * along with the room helper, whenever the top activity changes.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.model.event.RoomKickEvent;

/**
 * 房间被踢处理
 */
public class RoomKickHelper {

    // 延时执行的任务
    private KickTask kickTask = new KickTask();

    // 确认对话框
    private WeAlertDialog alertDialog;

    private BaseActivity activity;

    // 对话框所属的页面
    private BaseActivity dialogActivity;

    private RoomEnterHelper2 roomHelper;

    // 处理房间被踢事件
    public void handleKickEvent(RoomKickEvent event) {
        if(event == null || TextUtils.isEmpty(event.getContent())) {
            return;
        }
        // One KickTask instance is reused, so an event that arrives before the delayed run
        // replaces the content and event that run will use, and the runnable may be posted more
        // than once.
        kickTask.content = event.getContent();
        kickTask.event = event;
        // 延时执行
        AppInitializer.getInstance().mainHandler.postDelayed(kickTask, 100);
    }

    private class KickTask implements Runnable {

        String content;
        RoomKickEvent event;

        @Override
        public void run() {
            PageStack.Page currentPage = PageStack.peek();
            if(currentPage == null) {
                return;
            }
            // The top page is cast to BaseActivity. This field is the activity both dialog methods
            // build with and compare against dialogActivity.
            activity = (BaseActivity) currentPage;

            if(event != null && event.getType() == 7) {
                // 旧房间
                showConfirmDialog(content, new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        // The room helper is created on the first confirm, and again once the
                        // dialog has been rebuilt for another activity.
                        if(roomHelper == null) {
                            roomHelper = new RoomEnterHelper2(activity);
                        }
                        // event here is the KickTask field read when the button is clicked, so a
                        // newer kick event received while the dialog is open changes which room is
                        // entered.
                        roomHelper.enterRoomById(event.getRoomId(), 0);
                        alertDialog.dismiss();
                    }
                });
            }else {
                showMessageDialog(content);
            }
        }
    }

    private void showMessageDialog(String content) {
        // The dialog is reused by both dialog methods and is created again when the top activity
        // differs from the one it was built with.
        if(alertDialog == null || dialogActivity != activity) {
            alertDialog = new WeAlertDialog(activity, false);
            dialogActivity = activity;
            roomHelper = null;
        }
        alertDialog.hideTitleViews();
        alertDialog.hideRightButton();
        alertDialog.setContent(content);
        alertDialog.setRightButton(activity.getString(R.string.sure),new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        } );
        if(!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    // 显示确认对话框
    private void showConfirmDialog(String content, WeAlertDialog.WeDialogClick rightClick) {
        if(alertDialog == null || dialogActivity != activity) {
            alertDialog = new WeAlertDialog(activity, false);
            dialogActivity = activity;
            roomHelper = null;
        }
        // 隐藏标题
        alertDialog.hideTitleViews();
        alertDialog.setLeftButton(activity.getString(R.string.cancel),new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        } );
        alertDialog.setContent(content);
        alertDialog.setRightButton(activity.getString(R.string.sure), rightClick);
        // The confirm dialog is shown only when the activity is not finishing. A dialog that is
        // already visible just gets the new content and buttons set on it.
        if(activity != null && !activity.isFinishing() && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
