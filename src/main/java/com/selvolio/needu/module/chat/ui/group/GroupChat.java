/*
 * Hosts the group chat screen. The activity marks itself single before base setup, then in init
 * adds one GroupChatFragment to the container. While resumed, it attaches a marquee controller to
 * the root view and asks the shared marquee queue to post after 500 ms. Pausing stops and drops
 * that controller and cancels anything scheduled. Back presses go to the fragment first, and the
 * activity closes only when the fragment does not consume them.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.group.fragment.GroupChatFragment;
import com.selvolio.needu.module.common.helper.UserSession;

public class GroupChat extends BaseActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private GroupChatFragment chatFragment;
    private MarqueeController marqueeAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base onCreate runs.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();
        // The transaction begun here is committed once in addChatFragment, and a transaction
        // cannot be committed twice.
        fragmentTransaction = fragmentManager.beginTransaction();
        addChatFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new controller is built on each resume, and onPause stops it and nulls the field, so
        // each resume and pause pair owns its own controller.
        marqueeAnimator = new MarqueeController((FrameLayout) getRootView());
        MarqueeQueue.getInstance().postDelayed(500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (marqueeAnimator != null) {
            marqueeAnimator.stop();
            marqueeAnimator = null;
        }
        MarqueeQueue.getInstance().cancelScheduled();
    }

    private void addChatFragment() {
        chatFragment = new GroupChatFragment();
        fragmentTransaction.add(R.id.container, chatFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the add not being kept if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the user session is written into the bundle, and the base implementation is not
        // called.
        UserSession.saveToBundle(savedInstanceState);
    }

    private void exitActivity() {
        CommonUtils.hideKeyboardInActivity(this);
        onBack();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment gets the first chance at the back key. When it returns false, the
            // keyboard is hidden and the activity leaves, and in both cases the key is reported as
            // handled.
            if (!chatFragment.onBackKeyPressed(keyCode, event)) {
                exitActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
