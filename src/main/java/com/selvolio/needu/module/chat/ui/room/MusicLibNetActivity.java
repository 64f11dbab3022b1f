/*
 * Shows a batch of online music that a RoomMusicPresenter loads and MusicLibNetAdapter2 renders,
 * with a throttled control to fetch another batch and a popup for searching. The activity owns
 * musicList, which the presenter reads back through getMusicList and the adapter displays. Entries
 * are unbound under the class's simple name whenever the list is replaced or the screen is
 * destroyed. Local broadcasts for play, pause and removal of the playing track go to the
 * presenter, and the shared RoomMusicManager state is reset both on start and on destroy.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.MusicLibNetAdapter2;
import com.selvolio.needu.module.chat.contract.MusicItemActions;
import com.selvolio.needu.module.chat.helper.MusicSearchPopup;
import com.selvolio.needu.module.chat.helper.RoomMusicManager;
import com.selvolio.needu.module.chat.model.RoomMusicNet;
import com.selvolio.needu.module.chat.presenter.RoomMusicPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.ArrayList;
import java.util.List;

/**在线音乐库
 * 网络音乐库*/
public class MusicLibNetActivity extends SmartBaseActivity implements View.OnClickListener,
		MusicItemActions.RoomMusicView {
	@BindView(R.id.music_lib_list_view) ListView listView;
	@BindView(R.id.music_lib_change) TextView refreshView;

	MusicLibNetAdapter2 adapter;
	List<RoomMusicNet> musicList = new ArrayList<>();

	HeaderBar header;

	MusicSearchPopup selectPopup;
	MusicItemActions.MusicSearchSource presenter;
	RoomMusicNet placeholderMusic = new RoomMusicNet();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_music_lib_net;
	}

	@Override
	protected void init() {
		header = new HeaderBar(findViewById(R.id.music_lib_header));
		header.setLeftClickListener(this);
		header.setTitle(R.string.add_music);
		header.rightButton.setText(R.string.my_music_lib);
		header.setRightClickListener(this);

		// Starts from a cleared shared player state, with extras removed and nothing marked as
		// playing, the same reset that onDestroy performs.
		RoomMusicManager.getInstance().clearExts();
		RoomMusicManager.getInstance().setPlaying((RoomMusicNet) null);
		// The receiver is registered here and unregistered in onDestroy; the presenter it forwards
		// to is created in setupAdapter, which runs right after.
		this.registerMusicReceiver();

		this.setupAdapter();
	}

	private void setupAdapter() {
		//占位音乐
		placeholderMusic.setMid(-1000);
		placeholderMusic.setState(10000);
		this.replaceMusic(null);

		this.presenter = new RoomMusicPresenter(this);
		// The adapter gets the same tag name that clearMusic later uses to unbind entries, and the
		// same list object that replaceMusic changes in place.
		this.adapter = new MusicLibNetAdapter2(this, musicList, this.getTagName());
		this.adapter.setActionListener(this.presenter);
		new LinearLayoutCatchManager(getContext()).setOrientation(LinearLayoutManager.VERTICAL);
		listView.setAdapter(adapter);
		this.adapter.setSearchListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicLibNetActivity.this.showSelectPopup();
			}
		});

		// The first batch is requested only after the adapter exists, because onHotListLoaded and
		// onHotListFailed both update it.
		presenter.loadHotList(false);
	}

	/**
	 * Clears and refills musicList in place rather than assigning a new list, so the adapter and
	 * getMusicList keep seeing the same object; null or empty input leaves it empty.
	 */
	private void replaceMusic(List<RoomMusicNet> dataList) {
		this.clearMusic();
		if (dataList != null && !dataList.isEmpty()) {
			musicList.addAll(dataList);
		}
	}

	private String getTagName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Each entry is unbound under this class's tag name before the list is cleared; an empty list
	 * returns early.
	 */
	private void clearMusic() {
		if (musicList == null || musicList.isEmpty()) {
			return;
		}
		for (RoomMusicNet e: musicList) {
			e.unbind(this.getTagName());
		}
		musicList.clear();
	}

	@Override
	public void onHotListLoaded(List<RoomMusicNet> dataList) {
		this.replaceMusic(dataList);

		if (dataList == null || dataList.isEmpty()) {
			showExtendView("没有数据了，点击换一批看看吧");
		} else {
			showContentView();
		}
		// Play states are synced onto the newly replaced list before updateItems, so the adapter
		// receives entries whose states are already set.
		RoomMusicManager.getInstance().refreshPlaying();
		RoomMusicManager.getInstance().syncStates(musicList, null, true);
		adapter.updateItems(musicList);
	}

	@Override
	public void onHotListFailed(int errno, String errmsg) {
		// On failure the previous batch is dropped, so an empty list is shown along with the error
		// message.
		this.replaceMusic(null);
		showExtendView(errmsg);
		adapter.updateItems(musicList);
	}

	@Override
	public List<RoomMusicNet> getMusicList() {
		return musicList;
	}

	@Override
	public MusicLibNetAdapter2 getMusicAdapter() {
		return adapter;
	}

	@Override
	public List<RoomMusicNet> getSearchResults() {
		// Returns null when the popup was never created or is hidden, so results from a closed
		// search are not reported.
		if (selectPopup == null || !selectPopup.isShowing()) {
			return null;
		}
		return selectPopup.getResults();
	}

	private void showSelectPopup() {
		// The popup is created on first use and then reused; each call switches it between shown
		// and hidden.
		if (selectPopup == null) {
			selectPopup = new MusicSearchPopup(this, presenter);
		}
		selectPopup.togglePopup(getRootView());
	}

	@OnClick(R.id.music_lib_change)
	public void clickChangeView(View view) {
		// Allows at most one reload per second, using the view's tag as the last accepted time: a
		// click at time t stores t and loads, a click at t+400 ms is ignored, and a click at
		// t+1200 ms loads again.
		long tm = System.currentTimeMillis();
		if (view.getTag() == null || (tm - (Long) view.getTag() >= 1000)) {
			view.setTag(tm);
			presenter.loadHotList(false);
		}
	}

	@Override
	public boolean isContextFinish() {
		return this.isFinishing();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			this.onBack();

		} else if (id == R.id.right_btn) {
			Intent intent = new Intent(this, MyMusicLibActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void setPresenter(MusicItemActions.MusicSearchSource presenter) {
		this.bindPresenter(presenter);
	}

	public void bindPresenter(MusicItemActions.MusicSearchSource presenter) {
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
	public BaseActivity getMContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		if (broadcastManager != null && musicReceiver != null) {
			broadcastManager.unregisterReceiver(musicReceiver);
		}
		// Teardown mirrors init: the receiver is removed first so no more broadcasts reach the
		// presenter, then entries are unbound and the shared player state is reset.
		this.clearMusic();
		RoomMusicManager.getInstance().clearExts();
		RoomMusicManager.getInstance().setPlaying((RoomMusicNet) null);
		super.onDestroy();
	}

	// 广播
	RoomMusicReceiver musicReceiver;
	private class RoomMusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while the activity is finishing are ignored.
			if (isFinishing()) {
				return;
			}
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			switch (action) {
				case "ROOM_MUSIC_PLAY": // 播放音乐
					presenter.onMusicPlay(bundle);
					break;

				case "ROOM_MUSIC_PAUSE": // 暂停播放
					presenter.onMusicPause(bundle);
					break;

				case "ROOM_MUSIC_REMOVE_PLAYING":
					presenter.onMusicStop(bundle);
					break;
			}
		}
	}

	private void registerMusicReceiver() {
		// 本地广播处理 音乐播放
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		musicReceiver = new RoomMusicReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ROOM_MUSIC_PLAY");
		filter.addAction("ROOM_MUSIC_PAUSE");
		filter.addAction("ROOM_MUSIC_REMOVE_PLAYING");
		broadcastManager.registerReceiver(musicReceiver, filter);
	}
}
