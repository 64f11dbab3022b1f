/*
 * Singleton for the whole process that shows a dialog recommending a room and offers to enter it.
 * showRecInfo stores the info on one shared runnable and posts it to the app's main handler with a
 * 100 ms delay. When the runnable runs, it takes the top page from PageStack as the activity and
 * fills a cancel/confirm dialog with the info's message or a default text. Confirm enters the room
 * through RoomEnterHelper2, then closes the dialog. The dialog and the room joiner are reused
 * while the top page stays the same.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.RoomDatingRecInfo;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

/**推荐的一个对话框，有取消和确定，并且执行进入房间*/
public class DatingRecDialogHelper {

    private BaseActivity activity;

    private WeAlertDialog recDialog;

    private BaseActivity recDialogActivity;

    private RoomEnterHelper2 roomJoiner;

    /**
     * One runnable is reused for all calls. If showRecInfo is called twice before it runs, both
     * runs use the latest info.
     */
    private RecRunnable recRunnable=new RecRunnable();

    public static DatingRecDialogHelper getInstance(){
        return InstanceHolder.instance;
    }

    public void showRecInfo(RoomDatingRecInfo recInfo) {
        if (recInfo==null){
            return;
        }
        recRunnable.recInfo=recInfo;
        AppInitializer.getInstance().mainHandler.postDelayed(recRunnable,100);
    }

    private void showRecDialog(String content, WeAlertDialog.WeDialogClick yesClick) {
        // Clearing roomJoiner makes the confirm handler build a new joiner bound to the new
        // activity.
        if (recDialog== null || recDialogActivity!=activity) {
            // The dialog is rebuilt whenever the top page changes.
            recDialog=new WeAlertDialog(activity,false);
            recDialogActivity=activity;
            roomJoiner=null;
        }
        recDialog.hideTitleViews();
        recDialog.setLeftButton(activity.getString(R.string.cancel),new WeAlertDialog.WeDialogClick(){

            @Override
            public void onClick(View sender) {
                recDialog.dismiss();
            }
        });
        // A null or empty message falls back to the dating_room_rec_tips string.
        recDialog.setContent(TextUtils.isEmpty(content)?activity.getString(R.string.dating_room_rec_tips):content);
        recDialog.setRightButton(activity.getString(R.string.sure),yesClick);
        // Content and buttons are rebound even when the dialog is already showing, so new info
        // replaces the text and the confirm target of the open dialog without a second show().
        if (activity!=null&&!activity.isFinishing()&&!recDialog.isShowing()) {
            recDialog.show();
        }
    }

    private class RecRunnable implements Runnable{
        RoomDatingRecInfo recInfo;

        @Override
        public void run() {
            // No page on the stack means nothing is shown and the info stays stored on the
            // runnable.
            PageStack.Page page= PageStack.peek();
            if (page==null){
                return;
            }
            // The top page must be a BaseActivity; the cast throws otherwise.
            activity= ((BaseActivity) page);
            if (recInfo!=null){
                showRecDialog(recInfo.getMsg(), new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View sender) {
                        // Built again, with the current activity, whenever the dialog is rebuilt.
                        if (roomJoiner==null) {
                            roomJoiner=new RoomEnterHelper2(activity);
                        }
                        // recInfo is read from the shared runnable when the button is clicked, so
                        // it is the most recently stored info.
                        roomJoiner.enterRoomById(recInfo.getRoomId(), 0);
                        recDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The holder class is first loaded on getInstance, so the instance is created lazily, once,
     * under the JVM's class initialization lock.
     */
    private static class InstanceHolder{
        private static final DatingRecDialogHelper instance=new DatingRecDialogHelper();
    }
}
