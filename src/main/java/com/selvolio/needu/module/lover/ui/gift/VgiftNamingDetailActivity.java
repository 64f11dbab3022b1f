/*
 * Shows the naming leaderboard for one period. It has a header with the user's own rank and score,
 * a row of the previous period's winners, and a two-page ViewPager for the naming and contribution
 * rankings. The activity serves as the presenter's view: initViews creates
 * VgiftNamingDetailPresenter with this, loadDetail asks it for the detail, and the presenter can
 * read periodId, seq and rankType through the getters. Only when showNamingDetail receives a
 * non-null detail is the pager adapter attached, so both pages get that detail in their arguments.
 * The two checked text views and the pager keep each other in step, and EventBus sends refresh
 * requests out and brings the user's own score in.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeBigTitleTipDialog;
import com.selvolio.needu.module.lover.contract.VgiftNamingContract;
import com.selvolio.needu.module.lover.model.VgiftNamingDetail;
import com.selvolio.needu.module.lover.model.VgiftNamingInfo;
import com.selvolio.needu.module.lover.model.event.RefreshGiftTopListEvent;
import com.selvolio.needu.module.lover.model.event.RefreshMyselfGiftTopEvent;
import com.selvolio.needu.module.lover.presenter.VgiftNamingDetailPresenter;
import com.selvolio.needu.module.lover.ui.gift.fragment.VgiftNamingTopMainFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 冠名排行 主界面
 */
public class VgiftNamingDetailActivity extends SmartBaseActivity implements
		VgiftNamingContract.VgiftNamingPresenter {
	public static final String EXTRA_PERIOD_ID = "INTENT_PERIDID";
	public static final String EXTRA_SEQ = "INTENT_SEQ";
	/**
	 * rankType only ever holds 1 or 2, written as literals by clickNamingTop and
	 * clickContributionTop, and these constants name those values.
	 */
	public static final int RANK_TYPE_NAMING = 1;
	public static final int RANK_TYPE_CONTRIBUTION = 2;
	public static final int RANK_TYPE_NONE = 0;
	/**
	 * Created in initViews and replaceable through setPresenter; onDestroy calls destroy on
	 * whichever instance is held at that time.
	 */
	VgiftNamingContract.VgiftNamingView presenter;

	HeaderBar titleBar;
	WeBigTitleTipDialog ruleDialog;
	int periodId;// 冠名期数ID
	int seq;// 冠名期数
	/**
	 * Starts at 1 and is rewritten by the two tab clicks. It chooses the label prefix in
	 * onEventMainThread and is exposed to the presenter through getRankType.
	 */
	int rankType = 1;// 榜单排名类型
	NamingPagerAdapter pagerAdapter;
	List<BaseFragment> fragments;
	int currentPage;

	VgiftNamingDetail detail;
	@BindView(R.id.tv_vgift_naming_see_rule2) View viewRule2;
	@BindView(R.id.fl_main_vgift_naming) View mainView;
	@BindView(R.id.tv_vgift_naming_real_time_top) CheckedTextView tvNamingTops;// 冠名实时榜
	@BindView(R.id.tv_vgift_contribution_real_time_top) CheckedTextView tvContributionTops;// 赠送礼物实时榜
	@BindView(R.id.iv_vgift_naming_top_user_img) ImageView ivMyImg;// 我的头像
	@BindView(R.id.tv_vgift_naming_top_name) TextView tvMyName;// 我的昵称
	@BindView(R.id.tv_vgift_naming_top) TextView tvMyTop;// 我的排行榜
	@BindView(R.id.tv_vgift_naming_top_tip) TextView tvMyTopTip;// 我的冠名值或贡献值
	@BindView(R.id.ly_vgift_naming_last_week_users) LinearLayout lyLastWeekUsers;// 上期冠名者
	@BindView(R.id.vg_vgift_naming_main) ViewPager viewPager;
	@BindView(R.id.iv_vgift_naming_line1) ImageView ivLine1;// 冠名榜指示线
	@BindView(R.id.iv_vgift_naming_line2) ImageView ivLine2;// 贡献榜指示线
	@BindView(R.id.fl_vgift_naming_top) View viewTop;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vgift_naming_detail;
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}

	@Override
	protected void init() {
		// Extras are read before the views are built. initViews must run before loadDetail because
		// it creates the presenter that loadDetail uses.
		readIntentExtras();
		initViews();
		loadDetail();
	}

	@Override
	protected boolean immersionBarEnabled() {
		return true;
	}

	private void readIntentExtras() {
		if (getIntent() == null) {
			return;
		}
		// Missing extras give 0, and periodId is later replaced by the loaded detail's id.
		periodId = getIntent().getIntExtra(EXTRA_PERIOD_ID, 0);
		seq = getIntent().getIntExtra(EXTRA_SEQ, 0);
	}

	private void loadDetail() {
		presenter.loadNamingDetail();
	}

	private void initViews() {
		EventBus.getDefault().register(this);
		presenter = new VgiftNamingDetailPresenter(this);
		titleBar = new HeaderBar(findViewById(R.id.head_vgift_naming));
		titleBar.setTitle(R.string.naming_rank);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		titleBar.setRightImage(R.drawable.activity_icon_refresh);
		titleBar.setRightImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before any detail has arrived, the refresh button retries the load. After that,
				// it asks the ranking pages to refresh through the event bus instead.
				if (detail == null) {
					loadDetail();
				} else {
					// 刷新两个榜单
					EventBus.getDefault().post(new RefreshGiftTopListEvent());
				}
			}
		});

		// 配置ViewPager
		fragments = new ArrayList<>();
		fragments.add(new VgiftNamingTopMainFragment());
		fragments.add(new VgiftNamingTopMainFragment());

		// The adapter is built here but attached only in showNamingDetail, so no page is created
		// until a detail exists.
		pagerAdapter = new NamingPagerAdapter(getSupportFragmentManager());

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// 同步选中对应榜单
				if (position == 0) {
					// performClick sends swipes through the same click handlers as taps. The
					// handler's setCurrentItem then targets the page already shown, so
					// onPageSelected does not fire again.
					tvNamingTops.performClick();
				} else {
					tvContributionTops.performClick();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 初始化我的头像--昵称--冠名值
		ImageLoader.displayImageWithScaleType(ivMyImg, UserSession.getHeadIconUrl(),
				R.drawable.default_portrait);
		tvMyTop.setText(getString(R.string.no_in_top));
		tvMyName.setText(UserSession.getNickname());
		// These placeholder values stay until a RefreshMyselfGiftTopEvent brings the real score
		// and rank.
		tvMyTopTip.setText("冠名值：0");
	}

	@OnClick(R.id.tv_vgift_naming_see_rule)
	void clickSeeRule() {
		showRuleDialog();
	}

	@OnClick(R.id.tv_vgift_naming_see_rule2)
	void clickSeeRule2() {
		showRuleDialog();
	}

	@OnClick(R.id.tv_vgift_naming_real_time_top)
	void clickNamingTop() {
		rankType = 1;
		tvNamingTops.setChecked(true);
		tvContributionTops.setChecked(false);
		ivLine1.setVisibility(View.VISIBLE);
		ivLine2.setVisibility(View.INVISIBLE);
		setCurrentTab(0);
	}

	@OnClick(R.id.tv_vgift_contribution_real_time_top)
	void clickContributionTop() {
		rankType = 2;
		tvNamingTops.setChecked(false);
		tvContributionTops.setChecked(true);
		ivLine1.setVisibility(View.INVISIBLE);
		ivLine2.setVisibility(View.VISIBLE);
		setCurrentTab(1);
	}

	private void setCurrentTab(int position) {
		// A position of -1 is ignored; any other value is recorded in currentPage and moves the
		// pager.
		if (position == -1) {
			return;
		}
		currentPage = position;
		viewPager.setCurrentItem(position);
	}

	@Override
	public void setPresenter(VgiftNamingContract.VgiftNamingView presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean isContextFinish() {
		return this.isFinishing();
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
	public int getPeriodId() {
		return periodId;
	}

	@Override
	public int getSeq() {
		return seq;
	}

	@Override
	public int getRankType() {
		return rankType;
	}

	@Override
	public void showNamingDetail(VgiftNamingDetail detail) {
		// The main area is made visible even for a null detail. In that case nothing else happens,
		// and the refresh button will retry the load.
		mainView.setVisibility(View.VISIBLE);
		this.detail = detail;
		if (this.detail == null) {
			return;
		}
		// periodId has to be updated before setAdapter, because getItem copies getPeriodId into
		// each page's arguments.
		periodId = this.detail.getId();
		fillLastWeekUsers();
		viewPager.setAdapter(pagerAdapter);
		// Selecting the naming tab sets rankType to 1 and shows page 0.
		selectDefaultTab();
	}

	// 选中默认榜单
	private void selectDefaultTab() {
		tvNamingTops.performClick();
	}

	// 填充上期或上周冠名者
	private void fillLastWeekUsers() {
		List<VgiftNamingInfo> lastWeekUsers = detail.getLastWeekUsers();
		// With no previous winners, only the second rule link is shown, and the header and list
		// keep the visibility set by the layout.
		if (lastWeekUsers == null || lastWeekUsers.isEmpty()) {
			viewRule2.setVisibility(View.VISIBLE);
			return;
		}
		viewTop.setVisibility(View.VISIBLE);
		lyLastWeekUsers.setVisibility(View.VISIBLE);
		// Clearing first keeps a repeated showNamingDetail from adding a second set of items.
		lyLastWeekUsers.removeAllViews();
		// Each item is 27% of the screen width, computed in integer arithmetic. For example, 1080
		// px gives 1080 * 27 / 100 = 291 px.
		int weight = AppInitializer.getInstance().screenWidth * 27 / 100;
		// One params object is shared by every child added in the loop below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(weight, ViewGroup.LayoutParams.WRAP_CONTENT);
		int size = lastWeekUsers.size();
		for (int i = 0; i < size; i++) {
			VgiftNamingInfo info = lastWeekUsers.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.item_vgift_naming_last_week_user, null);
			ImageView ivVgiftImg = (ImageView) view.findViewById(R.id.iv_item_vgift_img);
			TextView tvVgiftName = (TextView) view.findViewById(R.id.tv_item_vgift_name);
			ImageView ivUserImg = (ImageView) view.findViewById(R.id.iv_item_user_img);
			TextView tvUserName = (TextView) view.findViewById(R.id.tv_item_user_name);
			ImageLoader.displayImage(ivVgiftImg, info.getGiftImg());
			tvVgiftName.setText(info.getGiftName());
			ImageLoader.displayImageWithScaleType(ivUserImg, info.getImgUrl(), R.drawable.default_portrait);
			tvUserName.setText(info.getName());
			lyLastWeekUsers.addView(view, params);
		}
	}

	// 里面模块刷新了我的榜单
	public void onEventMainThread(RefreshMyselfGiftTopEvent event) {
		if (event == null) {
			return;
		}
		// The prefix follows the tab selected when the event arrives. For example, a score of 80
		// on the contribution tab shows the contribution label with 80.
		tvMyTopTip.setText(rankType == 1 ? "冠名值：" + event.getScore()
				: "贡献值：" + event.getScore());
		// 更新我的排名
		if (event.getIndex() < 1) {
			tvMyTop.setText(getString(R.string.no_in_top));
		} else {
			tvMyTop.setText(event.getIndex() + "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base cleanup, the presenter is destroyed and the bus registration from
		// initViews is undone.
		if (presenter != null) {
			presenter.destroy();
		}
		EventBus.getDefault().unregister(this);
	}

	private class NamingPagerAdapter extends FragmentPagerAdapter {
		private android.support.v4.app.FragmentManager fragmentManager;
		private Fragment currentFragment;

		public NamingPagerAdapter(android.support.v4.app.FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
			fragmentManager = supportFragmentManager;
		}

		@Override
		public Fragment getItem(int position) {
			// Both pages are separate instances of the same fragment class and receive identical
			// arguments: the period id and the whole detail, which putSerializable requires to be
			// Serializable.
			Fragment fragment = fragments.get(position);
			Bundle bundle = new Bundle();
			bundle.putInt("INTENT_VGIFT_PERIODID", getPeriodId());
			bundle.putSerializable("INTENT_VGIFT_DETAIL", detail);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Records the page most recently made primary so getCurrentFragment can return it; it
			// stays null until the first call.
			currentFragment = (Fragment) object;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public int getCount() {
			// The pager has zero pages while fragments is null.
			return fragments == null ? 0 : fragments.size();
		}

		public Fragment getCurrentFragment() {
			return currentFragment;
		}
	}

	/**
	 * 冠名规则弹窗
	 */
	private void showRuleDialog() {
		// The dialog is created once and reused, and each call resets its title, size and content.
		if (ruleDialog == null) {
			ruleDialog = new WeBigTitleTipDialog(this);
		}
		ruleDialog.setTitle(getString(R.string.gift_naming_rule));
		ruleDialog.setTitleResId(R.drawable.naming_popup_crown);

		// The content area fills the width, is 250 dp tall and sits 105 dp below the top.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ViewUtils.dpToPx(getMContext(), 250.0F));
		params.topMargin = ViewUtils.dpToPx(getMContext(), 105.0F);
		ruleDialog.setContentLayoutParams(params);

		View ruleView = LayoutInflater.from(this).inflate(R.layout.view_dialog_vgift_naming_rule, null);
		TextView ruleContentTv = (TextView) ruleView.findViewById(R.id.tv_dialog_content);
		// If no detail has loaded yet, the rule text is empty.
		ruleContentTv.setText(detail != null ? CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), detail.getDescription(), false) : "");
		ruleDialog.setDefineContentView(ruleView);
		// show is called only when the dialog is not already visible.
		if (!ruleDialog.isShowing()){
			ruleDialog.show();
		}
	}

}
