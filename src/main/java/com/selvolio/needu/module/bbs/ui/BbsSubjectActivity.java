/*
 * Hosts the subject list screen: a header bar with a back button and an add button, with a
 * BbsSubjectFragment placed into R.id.container during init. The add button first goes through the
 * bound-phone check. The analytics event and the start of CreateSubjectActivity live inside the
 * action() handed to BindPhoneHelper, so they run only when the helper calls that action.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.ui.fragment.BbsSubjectFragment;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;

public class BbsSubjectActivity extends SmartBaseActivity {

	HeaderBar             titleBar;
	BbsSubjectFragment    subjectFragment;
	FragmentManager       fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bbs_subject;
	}

	@Override
	protected void init() {
		titleBar = new HeaderBar(findViewById(R.id.bbs_subject_head));
		titleBar.setTitle(R.string.tab_trend);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		titleBar.rightButtonImage.setImageResource(R.drawable.icon_profile_add_normal);
		titleBar.setRightImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is passed to the helper, which decides whether to call it.
				BindPhoneHelper.checkBindPhone(BbsSubjectActivity.this, new BindPhoneHelper.BindPhoneNextAction(BbsSubjectActivity.this) {
					@Override
					public void action() {
						AnalyticsUtil.reportEvent("BBS_SUBJECT_CREATE_NEW_4031");
						Intent intent = new Intent(BbsSubjectActivity.this,CreateSubjectActivity.class);
						startActivity(intent);
					}
				});
			}
		});
		subjectFragment = new BbsSubjectFragment();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.container, subjectFragment);
		// commitAllowingStateLoss lets the add go through even after the state has been saved; the
		// cost is that the transaction may not survive a restore.
		transaction.commitAllowingStateLoss();
	}
}
