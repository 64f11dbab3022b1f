/*
 * Hosts a single RequestMatchingMainFragment in the container view and has no logic of its own.
 * The activity is marked deprecated.
 */
package com.selvolio.needu.module.lover.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.lover.ui.fragment.RequestMatchingMainFragment;

@Deprecated
public class RequestMatching extends BaseActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private RequestMatchingMainFragment mainFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_requestmachting;
	}

	@Override
	protected void init() {
		fragmentManager = getSupportFragmentManager();
		// The transaction is begun here and committed once in addMainFragment.
		transaction = fragmentManager.beginTransaction();
		addMainFragment();
	}

	private void addMainFragment() {
		mainFragment = new RequestMatchingMainFragment();
		transaction.add(R.id.container, mainFragment);
		// Allowing state loss lets the commit go through even if the activity's state has already
		// been saved.
		transaction.commitAllowingStateLoss();
	}

}
