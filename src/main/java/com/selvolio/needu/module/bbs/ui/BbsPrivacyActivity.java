/*
 * Lets the user choose who can see a post. init reads the current choice from the intent and
 * builds the header bar. It then sets up the RecyclerView and its adapter and starts a
 * PrivacyLoader, which fills the list through onPrivacyLoaded. The adapter is told which option is
 * currently chosen. When the adapter reports a tap through onPrivacySelected, that option goes
 * back to the caller as a RESULT_OK result and the screen closes. The loader is released in
 * onDestroy.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsPrivacyAdapter;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.PrivacyLoader;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.List;

/**
 * 动态可见范围
 */

public class BbsPrivacyActivity extends SmartBaseActivity implements BbsPrivacyAdapter.PrivacySelectListener, PrivacyLoader.PrivacyCallback {

	/**
	 * One key serves both ways: the caller puts the current setting under it, and the chosen
	 * setting comes back under it.
	 */
	public static final String EXTRA_BBS_PRIVACY = "bbs_privacy";

	@BindView(R.id.rl_bbs_privacy_list)
	RecyclerView       mRecyclerView;
	private HeaderBar  titleBar;
	private BbsPrivacy privacy;
	private BbsPrivacyAdapter adapter;
	private PrivacyLoader     loader;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bbs_privacy;
	}

	@Override
	protected void init() {
		initTitleBar();
		// May be null when the caller sent no extra; it is passed to the adapter as it is. It must
		// be read before initPrivacyList, which uses it.
		privacy = (BbsPrivacy) getIntent().getSerializableExtra(EXTRA_BBS_PRIVACY);
		initPrivacyList();
	}

	private void initPrivacyList() {
		mRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
		// The adapter exists before the loader starts, so onPrivacyLoaded always has an adapter to
		// fill, even if the loader calls back at once.
		adapter = new BbsPrivacyAdapter(this);
		mRecyclerView.setAdapter(adapter);
		initLoader();
		adapter.setSelectedPrivacy(privacy);
	}

	private void initLoader() {
		loader = new PrivacyLoader(this);
		loader.load(this);
	}

	private void initTitleBar() {
		titleBar = new HeaderBar(findViewById(R.id.publish_head));
		titleBar.leftText.setText(R.string.title_bbs_permission_activity);
		// This screen has no right-hand action, so the button is hidden.
		titleBar.rightButton.setVisibility(View.GONE);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

	}

	@Override
	public void onPrivacySelected(BbsPrivacy item) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_BBS_PRIVACY, item);
		setResult(RESULT_OK, intent);
		onBack();
	}

	@Override
	public void onPrivacyLoaded(List<BbsPrivacy> privacies) {
		adapter.setPrivacies(privacies);
	}

	@Override
	protected void onDestroy() {
		// The loader was created in init and is released before the base class tears down.
		loader.release();
		super.onDestroy();
	}
}
