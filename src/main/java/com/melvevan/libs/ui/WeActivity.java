/*
 * Base FragmentActivity that registers itself in ActivityStack on creation and unregisters on
 * finish or destroy, so the stack tracks live screens. The back key closes the screen through the
 * stack, and destroy, the hook the stack calls, goes straight to FragmentActivity.finish. It also
 * owns one lazily built LoadingDialog, which is dismissed on destroy.
 */
package com.melvevan.libs.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.melvevan.libs.widget.LoadingDialog;

public class WeActivity extends FragmentActivity implements ActivityStack.Destroyable {
    /**
     * Static and shared by every instance: any resume sets it and any pause clears it, so it
     * reflects the last such change on any of these screens.
     */
    public static boolean resumed;
    /**
     * Subclasses must set this before onCreate runs, for example in a field initializer, for
     * enforceSingleTask to see it.
     */
    protected boolean singleTask = false;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before push, so older instances of this class are closed while this new one, not
        // yet in the stack, survives.
        enforceSingleTask();
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
    }

    protected void enforceSingleTask(){
        if(singleTask){
            ActivityStack.finishActivities(getClass());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Unlinks this instance however it was closed; an entry already removed is simply not
        // found.
        ActivityStack.removeActivity(this);
        super.onDestroy();
        dismissLoading();
    }

    protected void showLoading(){
        if(loadingDialog == null){
            // The cancel callback is empty here, so cancelling only closes the dialog.
            loadingDialog = new LoadingDialog(this){

                @Override
                public void onCancelled() {

                }
            };
        }
        // show can throw BadTokenException when the window is no longer valid; that is printed and
        // the dialog stays hidden.
        try{
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }

    protected void dismissLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the stack, which unlinks this screen and calls destroy; returning
            // true stops the default back handling from also running.
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void finishSelf(){
        ActivityStack.finishActivity(this);
    }

    @Override
    public void finish(){
        // Direct finish calls also unlink this screen from the stack.
        ActivityStack.removeActivity(this);
        super.finish();
    }

    @Override
    public void destroy() {
        // Calls the superclass finish, bypassing the override above, since the stack has already
        // unlinked this entry before calling destroy.
        super.finish();
    }

}
