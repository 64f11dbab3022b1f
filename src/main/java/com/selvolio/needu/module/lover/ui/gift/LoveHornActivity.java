/*
 * Shows a pull-to-refresh list of gift announcements fetched through a presenter. init builds the
 * header, presenter and adapter, then starts the first load. Pull gestures set refreshMode to
 * "down" or "up" before asking the presenter for data. The presenter answers through
 * showAnnouncements or onAnnouncementsFailed, and both read refreshMode to decide whether to
 * replace or extend the shared announcements list and which completion call the pull layout gets.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.AudioPermissionDialogHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.contract.GiftAnnouncementContract;
import com.selvolio.needu.module.lover.presenter.LoveHornPresenter;
import com.selvolio.needu.module.lover.adapter.gift.LoveHornAdapter;
import com.selvolio.needu.module.lover.model.announcement.GiftAnnouncement;

import java.util.ArrayList;
import java.util.List;

/**
 * 喇叭
 */
public class LoveHornActivity extends SmartBaseActivity implements
		PullToRefreshLayout.OnRefreshListener,
		GiftAnnouncementContract.GiftAnnouncementPresenter {
	@BindView(R.id.love_horn_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@BindView(R.id.love_horn_listview)
	PullableListView pullableListView;

	private HeaderBar headHelper;
	/**
	 * Starts as "down" so the first load from init replaces the list; it must be set before each
	 * request because the callbacks read it when the answer arrives.
	 */
	private String refreshMode = "down";
	private GiftAnnouncementContract.GiftAnnouncementView presenter;
	/**
	 * Holds every page loaded so far and is the same instance handed to the adapter on each
	 * update.
	 */
	private List<GiftAnnouncement> announcements = new ArrayList<GiftAnnouncement>();
	private LoveHornAdapter adapter;

	@Override
	public void setPresenter(GiftAnnouncementContract.GiftAnnouncementView presenter) {
		// Only delegates to bindPresenter, which overwrites the presenter field.
		bindPresenter(presenter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lover_horn;
	}

	@Override
	protected void init() {
		headHelper = new HeaderBar(findViewById(R.id.lover_horn_head));
		headHelper.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		headHelper.leftText.setText(R.string.confession_title);

		// Must exist before the loadAnnouncements call at the end of init, which calls through
		// this field.
		presenter = new LoveHornPresenter(this);
		pullToRefreshLayout.setRefreshListener(this);
		adapter = new LoveHornAdapter(this);
		pullableListView.setAdapter(adapter);

		// The first load passes true as isLoading, while both pull gestures pass false.
		loadAnnouncements(true);
	}

	/**
	 * 加载数据
	 * 
	 * @param isLoading
	 */
	private void loadAnnouncements(boolean isLoading) {
		presenter.loadAnnouncements(refreshMode, isLoading);
	}

	/**
	 * 刷新数据
	 * 
	 * @param pullToRefreshLayout
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Setting the mode before loading makes showAnnouncements clear the list before adding the
		// result.
		refreshMode = "down";
		loadAnnouncements(false);
	}

	/**
	 * 加载更多
	 * 
	 * @param pullToRefreshLayout
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Setting the mode to "up" makes showAnnouncements append the result to the current list.
		refreshMode = "up";
		loadAnnouncements(false);
	}

	/**
	 * 绑定 Presenter
	 * 
	 * @param giftAnnouncementView
	 */
	public void bindPresenter(GiftAnnouncementContract.GiftAnnouncementView giftAnnouncementView) {
		this.presenter = giftAnnouncementView;
	}

	@Override
	public boolean isContextFinish() {
		return (this == null || this.isFinishing());
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}

	@Override
	public void showAnnouncements(List<GiftAnnouncement> giftAnnouncements) {
		// Example: with 20 items shown, a "down" result of 10 leaves 10 items; an "up" result of
		// 10 gives 30; an empty or null "up" result keeps the 20 and finishes the load with 5
		// instead of 1.
		if (TextUtils.equals("down", refreshMode)) {
			announcements.clear();
			if (giftAnnouncements != null && !giftAnnouncements.isEmpty())
				announcements.addAll(giftAnnouncements);
			pullToRefreshLayout.startRefresh(1);
		} else if (TextUtils.equals("up", refreshMode)) {
			if (giftAnnouncements != null && !giftAnnouncements.isEmpty()) {
				announcements.addAll(giftAnnouncements);
				pullToRefreshLayout.startLoad(1);
			} else {
				pullToRefreshLayout.startLoad(5);
			}
		}
		// The adapter gets the list only after the merge, so it always reflects the combined
		// pages.
		adapter.setData(announcements);
		// An empty list shows the no-data tip, for example after a "down" refresh that returned
		// null.
		if (announcements == null || announcements.isEmpty()) {
			showExtendView(getString(R.string.tips_no_data));
		} else {
			showContentView();
		}
	}

	@Override
	public void onAnnouncementsFailed(int code, String message) {
		// A failure leaves the list as it was and only ends the current gesture with result 2.
		finishRefresh(2);
	}

	/**
	 * Sends the result to the refresh or the load side according to the mode of the request that
	 * just ended; any other mode value sends nothing.
	 */
	private void finishRefresh(final int result) {
		if (TextUtils.equals("down", refreshMode)) {
			pullToRefreshLayout.startRefresh(result);
		} else if (TextUtils.equals("up", refreshMode)) {
			pullToRefreshLayout.startLoad(result);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 2002 shows the audio permission tip; the superclass is called for
		// every code afterwards.
		if (2002 == requestCode) {
			AudioPermissionDialogHelper.getInstance().showAudioPermissionTip(this, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}

}
