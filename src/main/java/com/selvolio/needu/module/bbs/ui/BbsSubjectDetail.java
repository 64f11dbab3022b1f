/*
 * Shows one forum subject. The screen has a collapsing header with the subject's cover,
 * description and counts, a follow button, a publish button, and a pager of two
 * BBSDetailChildFragment pages, one per sort type. init reads the BbsSubject from the intent, then
 * builds the header bar, the collapse listener, the pages and the tabs, and finally fills the
 * header from the subject. The pager adapter gives each page the subject id and its sort tag.
 * Following goes through FollowSubjectHelper, whose success callback updates the subject and the
 * button and posts a FollowSubjectEvent.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.helper.FollowSubjectHelper;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.PostParam;
import com.selvolio.needu.module.bbs.model.event.FollowSubjectEvent;
import com.selvolio.needu.module.bbs.type.BbsSortType;
import com.selvolio.needu.module.bbs.ui.fragment.BBSDetailChildFragment;
import com.selvolio.needu.module.bbs.widget.PublishNoteDialog;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.GestureHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.TabGroupQv;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 广场话题详细
 */

public class BbsSubjectDetail extends BaseActivity {

	/**
	 * Index of the tab marked as checked when the tabs are built.
	 */
	int selectedTab = 0;
	/**
	 * Sort codes, one per page. Their order sets the page order, the tab order and each page's
	 * sort tag, and the array length is the page count.
	 */
	private int[] tabTypes = {BbsSortType.bbs_hot.code, BbsSortType.bbs_new.code};
	HeaderBar   titleBar;
	/**
	 * Created the first time a subject needs the type choice, then reused.
	 */
	PublishNoteDialog publishDialog;
	@BindView(R.id.bbsmain_detail_pager) ViewPager               mainPager;
	@BindView(R.id.appBarLayout)         AppBarLayout            appBarLayout;
	@BindView(R.id.toolbar_layout)       CollapsingToolbarLayout toolbarLayout;
	@BindView(R.id.subject_head_desc_tag)TextView                descTagView;
	@BindView(R.id.subject_head_desc)    TextView                descView;
	@BindView(R.id.subject_head_img)     ImageView               headCoverImgView;
	@BindView(R.id.bbs_headview_ly)      View                    infoLayout;
	@BindView(R.id.tab_group)            TabGroupQv              tabGroup;
	private ArrayList<BaseFragment> pages;
	private FollowSubjectHelper     followHelper;
	private SubjectPagerAdapter     pagerAdapter;
	private BbsSubject              subject;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bbs_subject_detail;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Set before super.onCreate so that the base class already sees it during its own setup.
		singleActivity = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initImmersionBarNoThrow() {
		ImmersionBar.with(this)
				.statusBarView(findViewById(R.id.status_bar))
				.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
				.statusBarColor(R.color.transparent)
				.init();
	}

	@Override
	protected void init() {
		// Order matters. subject must be read before the listeners in initContent read it.
		// bindSubjectInfo fills rightButton2, which only exists after initTitleBar has run inside
		// initContent.
		readIntent();
		initContent();
		bindSubjectInfo();
	}

	private void readIntent() {
		Intent data = getIntent();
		// With no intent, subject stays null and the header and title stay empty; the later uses
		// of subject check for null.
		if (data == null) {
			return;
		}
		subject = (BbsSubject) data.getSerializableExtra("bbs_subject_info");
	}

	private void initTitleBar() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle("");
		// A double tap on the title calls onAfterLoad on the page now shown. pages is filled later
		// in initContent, before any tap can arrive.
		titleBar.setTitleClickCallback(new GestureHelper.DoubleTapListener() {
			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				int index = mainPager.getCurrentItem();
				pages.get(index).onAfterLoad();
				return true;
			}
		});
		titleBar.leftButton.setImageResource(R.drawable.icon_back_white_big);
		titleBar.rightButtonImage.setImageResource(R.drawable.icon_topic_edit_normal);

		// rightButton2 becomes the follow button: a yellow rounded background with 12dp padding
		// left and right and 4dp top and bottom. Its label and colour come from updateFollowState.
		titleBar.rightButton2.setVisibility(View.VISIBLE);
		titleBar.rightButton2.setTextSize(12);
		titleBar.rightButton2.setBackgroundResource(R.drawable.btn_corner_yellow_qv);
		titleBar.rightButton2.setTextColor(ContextCompat.getColorStateList(this, R.color.text_view_black));
		int h = ViewUtils.dpToPx(getContext(), 12);
		int v = ViewUtils.dpToPx(getContext(), 4);
		titleBar.rightButton2.setPadding(h, v, h, v);

		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		titleBar.setRightImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtil.reportEvent("BBS_SUBJECT_PUBLISH_POST_4005");
				BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(BbsSubjectDetail.this) {
					@Override
					public void action() {
						if (subject == null) {
							return;
						}
						// A null bbs_type, or one that lists several types with commas, lets the
						// user pick in PublishNoteDialog. A single type opens PublishNoteNew
						// directly with that type and the subject in a PostParam. For example,
						// "a,b" opens the dialog and "a" opens the editor.
						if (subject.getBbs_type() == null || subject.getBbs_type().indexOf(",") != -1) {
							showPublishDialog();
						} else {
							Intent intent = new Intent(BbsSubjectDetail.this, PublishNoteNew.class);
							PostParam param = new PostParam();
							param.setPostType(subject.getBbs_type());
							param.setSubject(subject);
							intent.putExtra("post_param", param);
							startActivity(intent);
						}
					}
				};
				// Tags the bind-phone step with this event name before the check runs.
				action.setUmEventType("BIND_PHONE_FROM_BBS_3026");
				BindPhoneHelper.checkBindPhone(BbsSubjectDetail.this, action);
			}
		});
		titleBar.rightButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFollow();
			}
		});
	}


	private void initContent() {
		// Waits for a layout in which the header's status bar has a non-zero height. Passes before
		// that return without removing the listener, so it tries again on the next layout. Then it
		// removes itself, makes the collapsing toolbar as tall as the header bar, and adds the
		// status-bar height to the toolbar's top padding.
		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (titleBar.getStatusBar() == null || titleBar.getStatusBar().getHeight() == 0) {
					return;
				}
				getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				View toolbar = findViewById(R.id.toolbar);
				toolbar.getLayoutParams().height = titleBar.getRoot().getHeight();
				toolbar.setPadding(toolbar.getPaddingLeft(),
						toolbar.getPaddingTop() + titleBar.getStatusBar().getHeight(),
						toolbar.getPaddingRight(),
						toolbar.getPaddingBottom());
				toolbar.requestLayout();
			}
		});
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset runs from 0 (fully open) to -totalScrollRange (fully collapsed),
				// so alpha goes from 1 down to 0. With a range of 300 and an offset of -90, alpha
				// = (300-90)/300 = 0.7 and the full title shows. At an offset of -200, alpha is
				// about 0.33 and the title is cut to 8 characters.
				float offset = Math.abs(verticalOffset);
				float max = appBarLayout.getTotalScrollRange();
				float alpha = (max - offset) / max;
				descView.setAlpha(alpha);
				descTagView.setAlpha(alpha);

				toolbarLayout.setTitle(getSubjectTitle(alpha > .5));
			}
		});
		initTitleBar();

		pages = new ArrayList<>();
		// One child per sort code; the pager adapter sets each child's arguments when it first
		// asks for it.
		for (int i = 0; i < tabTypes.length; i++) {
			BBSDetailChildFragment child = new BBSDetailChildFragment();
			pages.add(child);
		}
		pagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
		mainPager.setAdapter(pagerAdapter);
		mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabGroup.setCheckedIndex(position);
			}
		});

		tabGroup.setDefaultLineMargin(2);
		for (int i = 0; i < tabTypes.length; i++) {
			BbsSortType sortType = BbsSortType.fromCode(tabTypes[i]);
			tabGroup.addTabView(sortType.label, i);
		}
		// A tab tap moves the pager, and the pager's page listener checks the matching tab, so the
		// two stay in step whichever one the user touches.
		tabGroup.setItemClickCallback(new TabGroupQv.TabGroupQvItemClickCallback() {
			@Override
			public void onClick(int index, View v) {
				mainPager.setCurrentItem(index);
			}
		});
		tabGroup.setCheckedIndex(selectedTab);

	}

	/**
	 * With full false, names longer than 8 characters keep their first 8 plus "…": a 10-character
	 * name shows 8 characters and then the ellipsis. Names of 8 or fewer characters are unchanged.
	 * A null subject or an empty name gives "".
	 */
	private String getSubjectTitle(boolean full) {
		if (subject == null) {
			return "";
		}
		if (full) {
			return TextUtils.isEmpty(subject.getName()) ? "" : subject.getName();
		} else {
			return TextUtils.isEmpty(subject.getName()) ? "" :
					(subject.getName().length() <= 8 ? subject.getName() : subject.getName().substring(0, 8) + "…");
		}
	}

	private void bindSubjectInfo() {
		if (subject == null) {
			return;
		}
		toolbarLayout.setTitle(getSubjectTitle(true));
		ImageLoader.displayImage(headCoverImgView, subject.getImg_url());
		descView.setText(TextUtils.isEmpty(subject.getDescript()) ? "" : subject.getDescript());
		// The post, comment and read counts each pass through CommonUtils.formatCount into the
		// subject_detail_desc_tag_ format string.
		descTagView.setText(getString(R.string.subject_detail_desc_tag_,
				CommonUtils.formatCount(subject.getBbs_cnt()),
				CommonUtils.formatCount(subject.getCommnet_cnt()),
				CommonUtils.formatCount(subject.getRead_cnt())));
		updateFollowState(subject.getIs_follow());
	}

	private void updateFollowState(int is_follow) {
		// Only SUBJECT_IS_UNFOLLOW shows the follow label and black text; any other value shows
		// the followed label. The selected state is set for any non-zero value.
		titleBar.rightButton2.setText(getString(is_follow == BbsSubject.SUBJECT_IS_UNFOLLOW ? R.string.focus_on : R.string.has_focus_on));
		titleBar.rightButton2.setTextColor(ContextCompat.getColorStateList(this, is_follow == BbsSubject.SUBJECT_IS_UNFOLLOW ? R.color.text_view_black : R.color.text_title));
		titleBar.rightButton2.setSelected(is_follow != 0);
	}

	void toggleFollow() {
		if (subject == null) {
			return;
		}
		// The event is chosen from the state before the request: add when the subject is
		// unfollowed, cancel otherwise.
		if (subject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW) {
			AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOW_ADD_4033");
		} else {
			AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOW_CANCEL_4034");
		}
		if (followHelper == null) {
			// The helper is created once and reused; the result callback is set again on every
			// call.
			followHelper = new FollowSubjectHelper(this);
		}
		// The current state is sent, not the wanted one; the new value comes back through success.
		followHelper.requestFollow(String.valueOf(subject.getSubject_id()), subject.getIs_follow());
		followHelper.setResultCallback(new FollowSubjectHelper.FollowCallback() {
			@Override
			public void success(int is_follow) {
				subject.setIs_follow(is_follow);
				updateFollowState(subject.getIs_follow());
				// Subscribers elsewhere receive the updated subject and its new follow value.
				EventBus.getDefault().post(new FollowSubjectEvent(subject,is_follow));
			}
		});
	}

	@Override
	protected boolean immersionBarEnabled() {
		return true;
	}


	private class SubjectPagerAdapter extends BaseFragmentPagerAdapter {

		public SubjectPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment child = pages.get(position);
			// setArguments is refused once a fragment's state is saved, so the arguments are set
			// only before that. The Bundle carries the subject id (empty when there is no subject)
			// and the page's sort tag.
			if (!child.isStateSaved()) {
				Bundle bundle = new Bundle();
				bundle.putString("bbsSubject", subject == null ? "" : String.valueOf(subject.getSubject_id()));
				// A position past the end of tabTypes falls back to the first sort code.
				bundle.putString("bbsFromType", BbsSortType.fromCode(position >= tabTypes.length ? tabTypes[0] : tabTypes[position]).tag);
				child.setArguments(bundle);
			}
			return child;
		}

		@Override
		public int getCount() {
			return tabTypes.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			BbsSortType child = BbsSortType.fromCode(position >= tabTypes.length ? tabTypes[0] : tabTypes[position]);
			String x = child == null ? "" : child.label;
			CcpLogHelper.error("wx", "title=" + x);
			return x;
		}
	}

	@Override
	public void onDestroy() {
		// Releases the helper and closes a showing dialog before the base class tears down.
		if (followHelper != null) {
			followHelper.release();
		}
		if (publishDialog != null && publishDialog.isShowing()) {
			publishDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Reuses one dialog and gives it a new PostParam with only the subject set. It shows the
	 * dialog only if it is not already showing, so repeated taps do not stack dialogs.
	 */
	public void showPublishDialog() {
		if (publishDialog == null) {
			publishDialog = new PublishNoteDialog();
		}
		PostParam param = new PostParam();
		param.setSubject(subject);
		publishDialog.setPostParam(param);
		if (!publishDialog.isShowing()) {
			publishDialog.show(getSupportFragmentManager(), PublishNoteDialog.class.getSimpleName());
		}
	}
}
