/*
 * Hosts one CardFragment in R.id.container. init reuses a fragment already attached there, such as
 * one restored with the activity, and adds a new one only when none is found, so the screen never
 * holds two. On init and on each new intent it broadcasts a red-point refresh for the "SS" key.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.lover.ui.fragment.CardFragment;

/**
 * 卡片界面
 */
public class CardActivity extends BaseActivity {

    private CardFragment cardFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        cardFragment = (CardFragment) fragmentManager.findFragmentById(R.id.container);
        if (cardFragment == null) {
            cardFragment = new CardFragment();
            fragmentTransaction.add(R.id.container, cardFragment);
        }
        // commitAllowingStateLoss commits even after state is saved; with an existing fragment the
        // transaction is empty.
        fragmentTransaction.commitAllowingStateLoss();

        sendPageTrack();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendPageTrack();
    }

    private void sendPageTrack() {
        RedPointManager.getInstance().broadcastRefresh("SS", null);
    }
}
