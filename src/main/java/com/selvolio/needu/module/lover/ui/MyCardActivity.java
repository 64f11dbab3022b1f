/*
 * Shows the user's match cards in a two-column grid with pull-down refresh, and lets the user fill
 * or replace a card with a voice clip or a cropped image. Card data comes from
 * MatchCardListPresenter, which answers through setCardList, onCardListFailed and onCardSubmitted.
 * The image path runs from the card click through CreateImageCardDialog and ChangePortraitDialog
 * to a camera or album result, then Cropper, then an upload and presenter.submitCard. The voice
 * path goes straight from the dialog callback to the same upload and submit. The shared fields
 * action, categoryId and duration carry the choice from the click to the submit, and a local
 * "ACTION_REFRESH_MINE_CARD_STATE" broadcast reloads the list.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.lover.adapter.MyCardAdapter;
import com.selvolio.needu.module.lover.constant.InterestTag;
import com.selvolio.needu.module.lover.contract.CardListContract;
import com.selvolio.needu.module.lover.model.CardItemNew;
import com.selvolio.needu.module.lover.presenter.MatchCardListPresenter;
import com.selvolio.needu.module.lover.widget.CreateImageCardDialog;
import com.selvolio.needu.module.lover.widget.CreateVoiceCardDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves both as the refresh listener and as the view side of CardListContract; the presenter it
 * calls is typed CardListContract.CardListView, and setPresenter can swap it after init.
 */
public class MyCardActivity extends SmartBaseActivity implements 
		PullToRefreshLayout.OnRefreshListener, CardListContract.CardListPresenter {
	
	@BindView(R.id.card_create_refresh_layout)
	PullToRefreshLayout mPullToRefreshLayout;
	
	@BindView(R.id.card_create_recycler_view)
	PullableRecyclerView mPullableRecyclerView;
	
	ChangePortraitDialog portraitDialog;
	MediaPlayNewHelper mediaPlayer;
	MyCardAdapter adapter;
	
	/**
	 * One list instance is shared with the adapter and refilled in place by setCardList, so click
	 * positions index the same data the grid shows.
	 */
	List<CardItemNew> cards = new ArrayList<CardItemNew>();
	/**
	 * Created in init, replaceable through setPresenter or bindPresenter, and destroyed in
	 * onDestroy.
	 */
	CardListContract.CardListView presenter;
	
	/**
	 * categoryId and duration are kept in fields because they must outlive the dialog and the
	 * upload callback. duration is taken from the clip on the voice path and reset to 0 for images.
	 */
	int categoryId;
	int duration;

	HeaderBar header;
	
	/**
	 * Stays null until registerRefreshReceiver runs; onDestroy checks for that before
	 * unregistering.
	 */
	RefreshReceiver refreshReceiver;

	/**
	 * The presenter reads this through getSubmitPath. It is set just before each dialog opens,
	 * so a submit goes out as create or update depending on which click started it.
	 */
	String action = "matchcard.create";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_create;
	}

	@Override
	public void setPresenter(CardListContract.CardListView obj) {
		bindPresenter(obj);
	}

	@Override
	protected void init() {
		initHeader();
		// The helper must exist before the adapter is given it below; onResume, onPause and
		// onRefresh all null-check it.
		mediaPlayer = new MediaPlayNewHelper(this);
		presenter = new MatchCardListPresenter(this);
		portraitDialog = new ChangePortraitDialog(this, null);
		mPullToRefreshLayout.setRefreshListener(this);
		// Only pull-down refresh is used, which is why onLoadMore is empty.
		mPullToRefreshLayout.setUseFooter(false);
		
		adapter = new MyCardAdapter(this);
		adapter.setMediaPlayHelper(mediaPlayer);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClickCallback(View view, int pos) {
				// Negative positions are ignored; any other position indexes cards directly.
				if (pos < 0)
					return;
				CardItemNew item = getCardList().get(pos);
				if (null == item)
					return;

				// A card with no ref_url opens the create dialog with action set to create; a card
				// with one opens ImageViewer on that single URL at index 0.
				if (TextUtils.isEmpty(item.getRef_url())) {
					categoryId = item.getCategory_id();
					action = "matchcard.create";
					showCreateDialog(item);
				} else {
					Intent intent = new Intent(MyCardActivity.this, ImageViewer.class);
					intent.putExtra("array", new String[] { item.getRef_url() });
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			}
		});
		
		adapter.setTagClickListener(new ItemClickListener() {
			@Override
			public void onItemClickCallback(View view, int pos) {
				if (pos < 0)
					return;

				CardItemNew item = getCardList().get(pos);
				if (null == item)
					return;

				// An is_update value below 1 blocks editing and shows the update_limit in a toast;
				// otherwise the same dialog opens, but the submit goes out as matchcard.update.
				if (item.getIs_update() < 1) {
					CommonUtils.showToast(getString(R.string.card_limit_, item.getUpdate_limit()));
				} else {
					categoryId = item.getCategory_id();
					action = "matchcard.update";
					
					showCreateDialog(item);
				}
			}
		});

		GridLayoutManager manager = new GridLayoutManager(this, 2);
		mPullableRecyclerView.setLayoutManager(manager);
		WeDividerGridItemDecoration decoration = new WeDividerGridItemDecoration(this, R.color.transparent,
				R.dimen.margin_big1);
		mPullableRecyclerView.addItemDecoration(decoration);
		mPullableRecyclerView.setAdapter(adapter);
		
		requestCards(true);
	
		registerRefreshReceiver();
	}
	
	private void showCreateDialog(CardItemNew cardItemNew){
		// Only a category_type of exactly "voice" opens the voice dialog; any other value,
		// including null, takes the image path.
		if (TextUtils.equals(cardItemNew.getCategory_type(), "voice")) {//语音卡片弹窗
			CreateVoiceCardDialog dialog = 
					new CreateVoiceCardDialog(MyCardActivity.this, mediaPlayer, cardItemNew.getCategory_id());
			dialog.setCallback(new CreateVoiceCardDialog.VoiceCompleteListener() {
				@Override
				public void onVoiceComplete(int duration, String path) {//上传语音，再提交卡片
					// Clips shorter than 5 in the dialog's units are rejected before any upload;
					// for example, a duration of 3 shows a toast and the card is not submitted.
					if (duration < 5) {
						CommonUtils.showToast(getString(R.string.tips_voice_time_less));
						return;
					}

					// Stored in the field because the upload success callback reads it later.
					MyCardActivity.this.duration = duration;
					uploadImages(new String[] { path });
				}
			});
			dialog.show();
		} else {
			// 理财卡片判定
			if (cardItemNew.getCategory_id() == InterestTag.caifu.code && null != cardItemNew.getUser()
					&& cardItemNew.getUser().getTreasure() < 1) {
				CommonUtils.showToastRes(R.string.card_no_treasure_hint);
				return;
			}
			//图片上传卡片弹窗
			CreateImageCardDialog dialog = new CreateImageCardDialog(MyCardActivity.this,
					cardItemNew.getCategory_id());
			dialog.setClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {//弹出头像选取窗口
					// The picker's result comes back to onActivityResult as REQUEST_CAMERA or
					// REQUEST_ALBUM.
					portraitDialog.setFromType("headImage");
					portraitDialog.setDenyImageType("gif");
					portraitDialog.show();
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored. Both the camera and album results go on to the cropper, and
		// the crop result is uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ChangePortraitDialog.REQUEST_CAMERA:
			// The camera writes into the portrait dialog's photo file, so the path is read from it
			// before the dialog is dismissed.
			String filePath = portraitDialog.getPhotoFile().getAbsolutePath();
			portraitDialog.dismiss();
			//执行裁剪
			Intent i = new Intent(MyCardActivity.this, Cropper.class);
			i.putExtra("image", filePath);
			startActivityForResult(i, Cropper.REQUEST_CROP);
			break;
		case ChangePortraitDialog.REQUEST_ALBUM:
			@SuppressWarnings("unchecked")
			LinkedList<AlbumListActivity.AlbumImage> images =
					(LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
			if (images != null && !images.isEmpty()) {
				final AlbumListActivity.AlbumImage image = images.get(0);
				String path = image.path;
				portraitDialog.dismiss();
				Intent imagecropper = new Intent(MyCardActivity.this, Cropper.class);
				imagecropper.putExtra("image", path);
				startActivityForResult(imagecropper, Cropper.REQUEST_CROP);
			} else {
				CommonUtils.showToast("\u672a\u8bfb\u53d6\u5230\u56fe\u7247\uff01");
			}
			break;
		case Cropper.REQUEST_CROP:
			// Resetting duration to 0 keeps a value left over from an earlier voice clip from
			// going out with an image submission.
			String imgPath = intent.getStringExtra("crop_image");
			showLoadingDialog();
			duration = 0;
			uploadImages(new String[] { imgPath });
			break;
		default:
			break;
		}
	}
	
	private void uploadImages(String[] files) {
		// On success only the first returned source URL is submitted, together with the categoryId
		// and duration held at that moment, so those fields must stay unchanged until the upload
		// ends.
		QiNiuManager.getInstance().upload(files, new MainThreadUploadListener() {
			
			@Override
			public void uiThreadSuccess(QiNiuResponse response) {
				// A result that arrives while the activity is finishing is dropped.
				if (isContextFinish()) {
					return;
				}
				
				presenter.submitCard(categoryId, duration, response.getSrcUrls()[0]);
			}

			@Override
			public void uiThreadProgress(String key, double percent) {
			}

			@Override
			public void uiThreadFailure(int code, String msg) {
				if (isContextFinish()) {
					return;
				}
				hideLoading();
				CommonUtils.showToastRes(R.string.upload_files_failed);
				
				// The failure code and message are sent to analytics after the user is told.
				String eventValue = "code=" + code;
				AnalyticsUtil.reportEventValue(" IMAGE_UPLOAD", 
						" IMAGE_UPLOAD", "edit:" + eventValue + ",msg=" + msg);
			}
		}, "system.get.qiniu.upload.token", null, "-user");
	}
	
	private void initHeader() {
		
		header = new HeaderBar(findViewById(R.id.card_create_head));
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		header.setTitle(R.string.my_cards);
	}
	
	private void requestCards(boolean show) {
		presenter.loadCards(show);
	}

	@Override
	public void onRefresh(PullToRefreshLayout arg0) {
		// 停止播放音频
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		requestCards(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout arg0) {
	}

	public void bindPresenter(CardListContract.CardListView p) {
		presenter = p;
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}

	@Override
	public boolean isContextFinish() {
		return this == null || this.isFinishing();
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
	public List<CardItemNew> getCardList() {
		return cards;
	}

	@Override
	public String getSubmitPath() {
		return action;
	}

	@Override
	public void setCardList(List<CardItemNew> list) {
		// Passes 1 to refreshFinish, where both failure callbacks pass 2; the list must be
		// non-null, because addAll throws on null.
		mPullToRefreshLayout.refreshFinish(1);
		cards.clear();
		cards.addAll(list);
		adapter.setData(cards);
	}

	@Override
	public void onCardListFailed() {
		mPullToRefreshLayout.refreshFinish(2);
	}

	@Override
	public void refreshCardList() {
		mPullToRefreshLayout.refreshFinish(2);
	}

	@Override
	public void onCardSubmitted() {
		// Reloads without the loading indicator and then confirms the submit with a toast.
		requestCards(false);
		CommonUtils.showToast(getString(R.string.create_card_submit_succ));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (null != mediaPlayer) {
			// Playback resumes with the page and all playback stops in onPause.
			mediaPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != mediaPlayer) {
			mediaPlayer.stopAll();
		}
	}

	@Override
	protected void onDestroy() {
		// Dialog, presenter, adapter and player are released before super.onDestroy, and the
		// receiver is unregistered so later broadcasts no longer reach this instance.
		if (portraitDialog != null) {
			portraitDialog.dismiss();
		}

		if (null != presenter) {
			presenter.destroy();
		}
		if (null != adapter) {
			adapter.reset();
		}
		if (null != mediaPlayer) {
			mediaPlayer.release();
		}
		
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		if (null != lbm && null != refreshReceiver) {
			lbm.unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}
	
	private void registerRefreshReceiver() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter("ACTION_REFRESH_MINE_CARD_STATE");
		lbm.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Reloads the cards quietly on the refresh action, and skips this when the activity is
	 * finishing; any exception is only logged.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isContextFinish()) {
				return;
			}

			try {
				String action = intent.getAction();
				intent.getExtras();

				if (TextUtils.equals(action, "ACTION_REFRESH_MINE_CARD_STATE")) {
					requestCards(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
