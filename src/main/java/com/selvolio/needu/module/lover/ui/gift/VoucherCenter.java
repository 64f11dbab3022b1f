/*
 * Runs the account screen where the user sees their coin balance, buys coin packages, reads
 * rotating notices and transfers coins to another user, all inside one ListView with an inflated
 * header and footer. A BeanTransferPresenter does the loading and calls back into the view methods
 * near the end (showCoin, showTransferUser, onUserLookupFailed, setTransferVisible,
 * onTransferSuccess). The cached MyCoin from showCoin is the shared state: purchase clicks, the
 * back handler and the notice adapter all read it. initViews must run before initProtocolText,
 * which both builds the agreement text and requests data, and which reruns when an
 * ExchangeAidouEvent arrives. EventBus registration in initViews is undone in onDestroy.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.AppNoticeData;
import com.selvolio.needu.module.chat.ui.room.RoomStatisticsDetailActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.ClickableTextView;
import com.selvolio.needu.module.common.widget.NoLineClickSpan;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.adapter.gift.CoinAdapter;
import com.selvolio.needu.module.lover.contract.RankCoinContract;
import com.selvolio.needu.module.lover.helper.NoticeFlipper;
import com.selvolio.needu.module.lover.model.CoinItem;
import com.selvolio.needu.module.lover.model.MyCoin;
import com.selvolio.needu.module.lover.model.RankTempUserInfo;
import com.selvolio.needu.module.lover.model.event.ExchangeAidouEvent;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.presenter.BeanTransferPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 金币购买中心
 */
@SuppressWarnings("all")
public class VoucherCenter extends BaseActivity implements View.OnClickListener, RankCoinContract.RankCoinPresenter {

	private ListView					listView;
	private View						headerView;
	/**
	 * showCoin makes this visible once the exchange balance is positive; nothing here hides it
	 * again.
	 */
	private View						footerView;
	private HeaderBar					titleBar;
	// header layout view.
	private TextView					myBeansText;
	private View						accountRecordView;
	// footer layout view.
	private TextView					protocolText;
	private CheckBox					protocolCheckBox;
	private TextView					myExtractBeansText;
	private View						extractRecordView;
	private View						goExchangeView;
	private View						goExtractView;
	private View						diamondHelpView;
	private CoinAdapter					coinAdapter;
	/**
	 * Last value passed to showCoin, possibly null; stays null until the first load returns.
	 */
	private MyCoin						coin;
	/**
	 * Created in initViews; setPresenter replaces it through attachPresenter.
	 */
	private BeanTransferPresenter		presenter;
	private NoticeFlipper				noticeBanner;
	private WeAlertDialog				alertDialog;
	private TextView					sendGoldTitleText;
	private View						transferLayout;
	private EditText					sendUidEdit;
	private EditText					sendNickEdit;
	private EditText					sendGoldEdit;

	/**
	 * getItems reads coin when the banner asks for items, so this adapter is handed to the banner
	 * only in showCoin, after coin is known to be non-null.
	 */
	private NoticeFlipper.NoticeAdapter<AppNoticeData>	noticeAdapter	= new NoticeFlipper.NoticeAdapter<AppNoticeData>() {

																@Override
																public List<AppNoticeData> getItems() {
																	return coin.getNotice_list();
																}

																@Override
																public void fillView(View itemView, final List<AppNoticeData> items, int position) {
																	if (itemView == null) return;
																	TextView noticeText = (TextView) itemView.findViewById(R.id.tv_item_notice);
																	final AppNoticeData notice = items.get(position);
																	if (notice == null) return;
																	noticeText.setText(notice.getNotice_content());
																	noticeText.setOnClickListener(new View.OnClickListener() {

																		@Override
																		public void onClick(View v) {
																			MyUrlSpan.clickAction(getMContext(), notice.getNotice_jump_url());
																		}
																	});
																}

																@Override
																public int getLayoutId() {
																	return R.layout.item_notice;
																}
															};

	@Override
	public void setPresenter(RankCoinContract.RankCoinView presenter) {
		// attachPresenter casts to BeanTransferPresenter, so any other RankCoinView implementation
		// throws ClassCastException.
		attachPresenter(presenter);
	}

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		// Views and the presenter must exist first, because initProtocolText calls the presenter
		// and fills protocolText.
		initViews();
		initProtocolText();
	}

	private void initViews() {
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives
		// ExchangeAidouEvent.
		EventBus.getDefault().register(this);
		presenter = new BeanTransferPresenter(this);
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.leftText.setText(R.string.my_account);
		titleBar.setLeftClickListener(this);
		titleBar.setRightButtonText(R.string.voucher_detail);
		titleBar.setRightClickListener(this);
		// Inflated without a parent so it can be added as a ListView header; header and footer are
		// both added before setAdapter, which older ListView versions require.
		headerView = LayoutInflater.from(this).inflate(R.layout.include_voucher_center_header, null);
		noticeBanner = new NoticeFlipper<AppNoticeData>(headerView.findViewById(R.id.notice_layout));
		myBeansText = (TextView) headerView.findViewById(R.id.account_my_beans);
		accountRecordView = headerView.findViewById(R.id.account_record);
		accountRecordView.setOnClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.include_voucher_center_footer, null);
		protocolCheckBox = (CheckBox) footerView.findViewById(R.id.protoc_tag);
		protocolText = (TextView) footerView.findViewById(R.id.protoc);
		goExtractView = footerView.findViewById(R.id.account_footer_go_extract);
		myExtractBeansText = (TextView) footerView.findViewById(R.id.account_footer_my_extract_beans);
		extractRecordView = footerView.findViewById(R.id.account_footer_extract_record);
		diamondHelpView = footerView.findViewById(R.id.account_footer_diamond_help);
		goExchangeView = footerView.findViewById(R.id.account_footer_go_exchange);
		sendGoldTitleText = (TextView) footerView.findViewById(R.id.tv_send_gold_title);
		transferLayout = footerView.findViewById(R.id.ll_transfer);
		sendUidEdit = (EditText) footerView.findViewById(R.id.et_send_uid);
		sendNickEdit = (EditText) footerView.findViewById(R.id.et_send_nick);
		sendGoldEdit = (EditText) footerView.findViewById(R.id.et_send_gold);
		footerView.findViewById(R.id.tv_send).setOnClickListener(this);
		extractRecordView.setOnClickListener(this);
		goExtractView.setOnClickListener(this);
		diamondHelpView.setOnClickListener(this);
		goExchangeView.setOnClickListener(this);
		// Starts with no items; the shop list is filled in by showCoin.
		coinAdapter = new CoinAdapter(this, null);
		coinAdapter.setClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(coinAdapter);
		// Every non-empty edit of the uid field calls lookupUser with the whole text. Clearing
		// the field calls nothing, so the nickname shown stays from the last lookup.
		sendUidEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String uid = s.toString();
				if (!TextUtils.isEmpty(uid)) {
					// Each keystroke that leaves text triggers a separate lookup, so several
					// requests can be in flight for one typed id.
					presenter.lookupUser(uid);
				}
			}
		});
	}

	private void initProtocolText() {
		// Each call requests transfer availability and coin data, so rerunning this method also
		// refreshes the balance.
		presenter.checkTransferEnabled();
		presenter.loadCoin();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(getString(R.string.agree));
		// The link span covers only the agreement text after the "agree" prefix; with a prefix of
		// 2 characters and agreement text of 8, the span runs from 2 to 10.
		int frontIndex = builder.length();
		builder.append(getString(R.string.hint_user_recharge_proto));
		int backIndex = builder.length();
		builder.setSpan(new NoLineClickSpan(R.color.c_834CFF) {

			@Override
			public void onClick(View widget) {
				PageStack.openBrowser(getHttpContext(), "http://image.app.example/h5/RECHARGE_PROTO.html");
			}
		}, frontIndex, backIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Tapping the text toggles the checkbox, so the label works like part of the box.
		protocolText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
			}
		});
		protocolText.setText(builder);
		// A transparent highlight keeps a pressed link from showing a selection colour.
		protocolText.setHighlightColor(ContextCompat.getColor(getHttpContext(), android.R.color.transparent));
		// This movement method is what makes the span's onClick fire.
		protocolText.setMovementMethod(ClickableTextView.LocalLinkMovementMethod.getInstance());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voucher_center;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_record:
			startActivity(new Intent(this, VoucherRecord.class));
			break;
		case R.id.left_btn:
			onBack();
			break;
		case R.id.right_btn:// 爱豆明细
			startActivity(new Intent(this, RoomStatisticsDetailActivity.class));
			break;
		case R.id.action_btn:
			// Purchase taps before any coin data has loaded are ignored.
			if (coin == null || coin.getShop_list() == null) return;
			// The tag must hold the Integer index of the tapped row in shop_list; a null tag
			// throws on unboxing.
			int position = (int) v.getTag();
			CoinItem item = coin.getShop_list().get(position);
			Intent intent = new Intent(this, Payment.class);
			intent.putExtra("bs_id", item.getBs_id());
			intent.putExtra("price", String.valueOf(item.getFee()));
			intent.putExtra("pay_category", "voucher");
			intent.putExtra("product_title", getString(R.string.voucher_money));
			// The request code 6010 is matched in onActivityResult to reload the balance after
			// paying.
			startActivityForResult(intent, 6010);
			break;
		case R.id.account_footer_extract_record:
			startActivity(new Intent(this, ExchangeRecord.class));
			break;
		case R.id.account_footer_go_exchange:
			startActivity(new Intent(this, ExchangeAidouActivity.class));
			break;
		case R.id.account_footer_go_extract:
			startActivity(new Intent(this, ExchangeVGift.class));
			break;
		case R.id.tv_send:
			sendGiftGold();
			break;

		case R.id.account_footer_diamond_help:
			// One dialog is created lazily and reused; its content and button are reset before
			// every show.
			if (alertDialog == null) {
				alertDialog = new WeAlertDialog(VoucherCenter.this, false);
			}
			alertDialog.hideTitleViews();
			alertDialog.setContent(getString(R.string.my_diamond_help_hint));
			alertDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			break;
		}
	}

	/**
	 * Checks fields in order: empty id, empty amount, then an amount that parses to zero or less;
	 * the last two show the same message. For example "0" or "-5" stops at the third check. Both
	 * values reach sendBeans as the raw strings typed.
	 */
	private void sendGiftGold() {
		String uid = sendUidEdit.getText().toString();
		String gold = sendGoldEdit.getText().toString();
		if (TextUtils.isEmpty(uid)) {
			ToastUtils.show(R.string.send_gold_id_null_notice);
			return;
		}
		if (TextUtils.isEmpty(gold)) {
			ToastUtils.show(R.string.send_gold_gold_null_notice);
			return;
		}
		if (NumberParser.getInstance().parseNumber(gold) <= 0) {
			ToastUtils.show(R.string.send_gold_gold_null_notice);
			return;
		}
		presenter.sendBeans(uid, gold);
	}

	@Override
	protected void onBack() {
		// Posts the available balance only when data has loaded; without it the page just closes.
		if (coin != null) {
			EventBus.getDefault().post(new TopUpEvent(coin.getAvailable_bean()));
		}
		PageStack.finishPage(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment started from this screen reloads the balance and shows the
		// success toast.
		if (requestCode == 6010 && resultCode == RESULT_OK) {
			presenter.loadCoin();
			CommonUtils.showToast(getString(R.string.voucher_succ));
		}
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			// The presenter is stopped, the banner paused and EventBus unregistered before
			// super.onDestroy.
			presenter.stop();
		}
		if (noticeBanner != null) {
			noticeBanner.pause();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void attachPresenter(RankCoinContract.RankCoinView rankPresenter) {
		this.presenter = (BeanTransferPresenter) rankPresenter;
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}

	@Override
	public boolean isContextFinish() {
		return this == null || isFinishing();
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
	public void showCoin(MyCoin coin) {
		// Stored even when null, so a null result makes later purchase taps and onBack skip coin
		// data, while the views keep their previous values.
		this.coin = coin;
		if (coin == null) return;
		myBeansText.setText(coin.getAvailable_bean() + "");
		// With an exchange balance of 0 the footer keeps whatever visibility the layout gave it.
		if (coin.getExchange_bean().doubleValue() > 0.0) {
			footerView.setVisibility(View.VISIBLE);
			myExtractBeansText.setText(coin.getExchange_bean() + "");
		}
		coinAdapter.setCoins(coin.getShop_list());
		// The banner adapter is attached only here, after coin is set, because its getItems reads
		// coin.
		noticeBanner.setAdapter(noticeAdapter);
	}

	@Override
	public void onTransferSuccess() {
		// Reloading updates the displayed balance after coins leave the account.
		presenter.loadCoin();
		ToastUtils.show(R.string.give_away_succ);
	}

	@Override
	public void showTransferUser(RankTempUserInfo userInfo) {
		// A null user hides the nickname field rather than clearing it.
		if (userInfo != null) {
			sendNickEdit.setText(userInfo.getNickname());
			sendNickEdit.setVisibility(View.VISIBLE);
		} else {
			sendNickEdit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUserLookupFailed() {
		sendNickEdit.setVisibility(View.GONE);
	}

	@Override
	public void setTransferVisible(boolean visible) {
		// The section title and the form always change visibility together.
		if (visible) {
			sendGoldTitleText.setVisibility(View.VISIBLE);
			transferLayout.setVisibility(View.VISIBLE);
		} else {
			sendGoldTitleText.setVisibility(View.GONE);
			transferLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * By EventBus naming this runs on the main thread; it rebuilds the agreement text and reloads
	 * data after an exchange.
	 */
	public void onEventMainThread(ExchangeAidouEvent event) {
		initProtocolText();
	}

	@Override
	protected boolean immersionBarEnabled() {
		return true;
	}
}
