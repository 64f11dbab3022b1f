/*
 * Shows a two-page pager of matching lists, one page per sex, and a title-bar button that sends a
 * match request. The pages, the tab labels and the "sex" argument for each page all come from the
 * shared sexes table, which initViews fills from the current user's sex, with the opposite sex
 * first. Tab taps and page swipes each update the pager, the tab group and the two indicator
 * images, so either path leaves them in step. Views and listeners are built once, and onCreateView
 * returns the same content view each time.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.EmptyPageChangeListener;
import com.selvolio.needu.module.common.widget.TabGroup;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;

@Deprecated
public class RequestMatchingMainFragment extends BaseFragment implements
		TabGroup.OnTabSelectionChanged {
	private HeaderBar titleBar;
	private TabGroup tabGroup;
	private ViewPager viewPager;
	private CheckedTextView manTab;
	private CheckedTextView womanTab;
	private ImageView manIndicator;
	private ImageView womanIndicator;
	private MatchingPagerAdapter pagerAdapter;
	private ArrayList<BaseFragment> fragments;
	private int currentPage;
	/**
	 * Two-entry table indexed by page and tab position: entry 0 drives the first tab and page,
	 * entry 1 the second, and getCount returns its length, so there are always two pages.
	 */
	private int[] sexes = new int[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in contentView and reused, so views and listeners are set up
		// only on the first call.
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.fragment_main_request_matching, container, false);
			initViews();
			initListeners();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned; adding it again while still attached would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if(parent != null){
		parent.removeView(contentView);
		}
		return contentView;
	}

	private void initTitleBar() {
		titleBar = new HeaderBar(contentView.findViewById(R.id.title_bar));
		titleBar.rightButton
				.setBackgroundResource(R.drawable.request_matching_send);
		titleBar.setTitle(R.string.tab_matching);
		titleBar.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageStack.finishActivity(mActivity);
			}
		});
		titleBar.setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestMatch();
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		// With no logged-in user this returns before any view is looked up, leaving tabGroup null;
		// initListeners checks for that and skips all listener setup.
		if (UserSession.currentUser == null) {
			mActivity.checkMayNeedOverActivity();
			return;
		}
		initTitleBar();
		tabGroup = (TabGroup)contentView.findViewById(R.id.request_matching_tabgroup);
		viewPager = (ViewPager) contentView.findViewById(R.id.request_matching_pager);
		manTab = (CheckedTextView) contentView.findViewById(R.id.request_matching_man);
		womanTab = (CheckedTextView) contentView.findViewById(R.id.request_matching_woman);
		manIndicator = (ImageView) contentView.findViewById(R.id.request_matching_img1);
		womanIndicator = (ImageView) contentView.findViewById(R.id.request_matching_img2);

		fragments = new ArrayList<BaseFragment>();
		// Example: a female user gets sexes = {male, female}, and the first tab reads 男生. A male
		// user gets the reverse. Any other sex value leaves both entries at 0 and the tab texts as
		// set in the layout.
		if (UserSession.currentUser.getSex() == Gender.female.value) {
			sexes[0] = Gender.male.value;
			sexes[1] = Gender.female.value;
			manTab.setText("男生");
			womanTab.setText("女生");
		} else if (UserSession.currentUser.getSex() == Gender.male.value) {
			sexes[0] = Gender.female.value;
			sexes[1] = Gender.male.value;
			manTab.setText("女生");
			womanTab.setText("男生");
		}
		// One page fragment per sexes entry, so list index i matches sexes[i] when getItem
		// attaches its arguments.
		for (int i = 0; i < sexes.length; i++) {
			RequestMatchingFragment fragment = new RequestMatchingFragment();
			fragments.add(fragment);
		}
		// The child fragment manager is used because the pages live inside this fragment rather
		// than directly in the activity.
		pagerAdapter = new MatchingPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	private void initListeners() {
		if (tabGroup == null) {
			return;
		}
		tabGroup.setTabSelectionListener(this);
		// Swiping drives the tab group and indicators here, and onTabSelectionChanged drives the
		// pager on taps. currentPage is recorded only on this path, and negative positions are
		// ignored.
		viewPager.setOnPageChangeListener(new EmptyPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position < 0) {
					return;
				}
				currentPage = position;
				tabGroup.setCurrentTab(position);
				switch (position) {
				case 0:
					manIndicator.setVisibility(View.VISIBLE);
					womanIndicator.setVisibility(View.INVISIBLE);
					break;
				case 1:
					manIndicator.setVisibility(View.INVISIBLE);
					womanIndicator.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
	}
	@Override
	public void onTabSelectionChanged(int currentId) {
		// Maps the two tab view ids to pages 0 and 1; ids from any other view are ignored.
		switch (currentId) {
		case R.id.request_matching_man:
			viewPager.setCurrentItem(0, true);
			manIndicator.setVisibility(View.VISIBLE);
			womanIndicator.setVisibility(View.INVISIBLE);
			break;
		case R.id.request_matching_woman:
			viewPager.setCurrentItem(1, true);
			manIndicator.setVisibility(View.INVISIBLE);
			womanIndicator.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments from the fragments list, attaching to each one the sex value
	 * for its position.
	 */
	private class MatchingPagerAdapter extends FragmentPagerAdapter {
		public MatchingPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment is taken from the list rather than created here, and a Bundle holding
			// sexes[position] under "sex" is set as its arguments.
			Fragment fragment = fragments.get(position);
			Bundle args = new Bundle();
			args.putInt("sex", sexes[position]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return sexes.length;
		}
	}
	
	/**
	 * 求配对请求
	 */
	protected void requestMatch() {
		// The send button is disabled until the response arrives, which blocks repeat sends; both
		// onSuccess and onFail enable it again.
		titleBar.rightButton.setClickable(false);
		RequestParams requestInfo = new RequestParams();
		requestInfo.setPath("desireForMatch.requestMatch");
		requestInfo.putParam("uid", UserSession.getUidString());
		JsonResponseHandler handler = new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object tag)
					throws Exception {
				titleBar.rightButton.setClickable(true);
				CommonUtils.showToastRes(R.string.send_request_matching_hint);
			}

			@Override
			public void onFail(JSONObject response, int errorCode,
					String errorString) throws Exception {
				CommonUtils.showToast(errorString);
				titleBar.rightButton.setClickable(true);
			}
		};
		handler.useDependContext(true, mActivity);
		RequestManager.getInstance().send(requestInfo, handler);
	}

	/**
	 * Nothing is loaded here; page content belongs to the child RequestMatchingFragment pages.
	 */
	@Override
	protected void loadData() {
	}
}
