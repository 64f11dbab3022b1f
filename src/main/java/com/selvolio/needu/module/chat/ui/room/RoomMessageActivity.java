/*
 * Shows the room's message list in a window placed below the status bar and closes when the user
 * touches above its body layout. init positions and flags the window, then adds a MsgFragment with
 * type 1 to the container. Touch dispatch and clickClosePage both go through onBack, which also
 * skips the exit transition.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.FragmentManagerWrapper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.lover.ui.fragment.MsgFragment;

public class RoomMessageActivity extends BaseActivity {
    /**
     * Bound by RoomMessageActivity_ViewBinding; its top edge on screen marks where touches start
     * closing the page.
     */
    @BindView(R.id.body_layout)
    View          bodyLayout;

    private FragmentManagerWrapper fragmentHelper;
    private FragmentTransaction    fragmentTransaction;
    private MsgFragment            msgFragment;

    @Override
    protected void init() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(this);

        // Places the window just under the status bar. With screenHeight 1920 and a status bar of
        // 72, the window starts at y=72 and is 1848 tall.
        getWindow().getAttributes().x = 0;
        getWindow().getAttributes().y = statusBarHeight;
        getWindow().getAttributes().width = AppInitializer.getInstance().screenWidth;
        getWindow().getAttributes().height = AppInitializer.getInstance().screenHeight
                - statusBarHeight;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds pass to windows behind
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        fragmentHelper = new FragmentManagerWrapper(
                this.getSupportFragmentManager());
        fragmentTransaction = fragmentHelper.beginTransaction();
        msgFragment = new MsgFragment();
        Bundle b = new Bundle();
        b.putInt("type", 1);
        msgFragment.setArguments(b);
        fragmentTransaction.add(R.id.container, msgFragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved;
        // the add may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_message;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch above the body layout closes the page
        int[] result = new int[2];
        bodyLayout.getLocationOnScreen(result);
        // Any event type counts, not only a down. With the body top at y=600, a touch at raw y=400
        // closes the page and is consumed, while one at 700 is dispatched normally.
        if (ev.getRawY() < result[1]) {
            onBack();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Runs after super.onBack, passing 0 for both animations so the page closes with no
        // transition.
        overridePendingTransition(0, 0);
    }

    public void clickClosePage(View view) {
        onBack();
    }

}
