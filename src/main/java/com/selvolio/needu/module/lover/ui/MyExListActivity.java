/*
 * Lists the user's past relationships through BreakLoverPresenter, with pull-down refresh in
 * "down" mode and pull-up paging in "up" mode. Each row has a button that asks the presenter for a
 * make-up request, a long press that deletes after confirmation, and a header "clear" action that
 * deletes everything by passing position -1. Pages build up in exListInfo, and getLastBreakUpTime
 * gives the presenter its paging cursor from that list. onExListLoaded and onExDeleted keep the
 * adapter and the empty-state view in step with the data.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.adapter.ExListAdapter;
import com.selvolio.needu.module.lover.contract.ExContract;
import com.selvolio.needu.module.lover.model.ExInfo;
import com.selvolio.needu.module.lover.model.ExListInfo;
import com.selvolio.needu.module.lover.presenter.BreakLoverPresenter;

import java.util.ArrayList;

/**
 * 以前的感情列表
 */
public class MyExListActivity extends BaseActivity implements ExContract.ExView {

	@BindView(R.id.pl_ex_pull_refresh)
	PullToRefreshLayout plRefreshLayout;

	@BindView(R.id.lv_ex_list)
	PullableListView lvExList;
	ExListAdapter adapter;
	private HeaderBar header;
	private WeAlertDialog clearDialog;

	WeAlertDialog alertDialog;
	private ExContract.ExPresenter presenter;
	/**
	 * Holds every item loaded since the last refresh, and the adapter is fed its list.
	 */
	private ExListInfo exListInfo;

	@Override
	public Context getContext() {
		return getActivity();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_ex_list;
	}

	@Override
	public void setPresenter(ExContract.ExPresenter obj) {
		bindPresenter(obj);
	}

	@Override
	protected void init() {
		setUmPageInfo(this.getClass().getName());
		presenter = new BreakLoverPresenter(this);
		initHeader();
		initList();
	}

	private void initHeader() {
		header = new HeaderBar(findViewById(R.id.layout_header_players_list));
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		header.setTitle((CharSequence) getResources().getString(R.string.ex_list_title));
		header.setRightButtonText(R.string.clear);
		header.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 清空列表
				onEventClear(arg0);
			}
		});
	}

	private void initList() {
		adapter = new ExListAdapter(this);
		adapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects the clicked view's tag to hold the row position as an Integer.
				int pos = (Integer) v.getTag();
				ExInfo exInfo = adapter.getItem(pos);
				presenter.requestMakeUp(pos, exInfo);
			}
		});

		lvExList.setAdapter(adapter);

		lvExList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// The row id, not pos, is passed on as the position, so this relies on the
				// adapter's item ids matching list positions; a negative id leaves the long press
				// unconsumed.
				if (id < 0)
					return false;

				showDeleteDialog((int) id);

				return true;
			}
		});

		plRefreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout arg0) {
				presenter.loadExList("down", false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout arg0) {
				presenter.loadExList("up", false);
			}
		});

	}

	private void showDeleteDialog(final int position) {

		alertDialog = new WeAlertDialog(this, false);
		alertDialog.hideTitleViews();
		alertDialog.setContent(getString(R.string.delete_exfriend_hint));
		alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				// Deletes only when the position lies inside the loaded list; with no list loaded,
				// the confirm button just closes the dialog.
				if (null!= exListInfo &&  null!= exListInfo.getExList() && position >= 0 && position < exListInfo.getExList().size()) {
					ExInfo exInfo = adapter.getItem(position);
					presenter.deleteEx(position, exInfo);
				}
			}
		});
		alertDialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != presenter) {
			presenter.destroy();
		}
		if (clearDialog != null && clearDialog.isShowing()) {
			clearDialog.dismiss();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 清空列表
	 */
	public void onEventClear(View view) {

		// The dialog is made once and reused, and its texts and buttons are set again on each
		// call.
		if (clearDialog == null) {
			clearDialog = new WeAlertDialog(this, true);
		}
		clearDialog.setTitle(R.string.tips_title);
		clearDialog.setContent(R.string.tips_to_clear_list);
		clearDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				clearDialog.dismiss();
			}
		});
		clearDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				clearDialog.dismiss();
				// Position -1 with a null item asks for the whole list to be deleted, which
				// onExDeleted handles as the clear-all case.
				presenter.deleteEx(-1, null);
			}
		});
		clearDialog.show();

	}

	@Override
	public boolean isPageFinished() {
		return this== null  || isFinishing();
	}

	@Override
	public void showExLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideExLoading() {
		hideLoadingDialog();
	}

	@Override
	public void onExListLoaded(String mode, int state, ExListInfo exListInfo) {
		hideExLoading();
		// In "up" mode the page is added to the end of the held list, creating holders as needed;
		// for example, 20 held plus a page of 10 gives 30, and a null page changes nothing. Any
		// other mode replaces the list outright, and null clears the adapter.
		if (TextUtils.equals(mode, "up")) {// 上拉获取更多
			plRefreshLayout.loadMoreFinish(state);
			if (null != exListInfo && null != exListInfo.getExList()) {
				if (this.exListInfo == null) {
					this.exListInfo = new ExListInfo();
				}

				if (this.exListInfo.getExList() == null) {
					this.exListInfo.setExList(new ArrayList<ExInfo>());
				}

				this.exListInfo.getExList().addAll(exListInfo.getExList());

				ExListAdapter adapter = (ExListAdapter) lvExList.getAdapter();
				adapter.setData(this.exListInfo.getExList());

			}
		} else {
			plRefreshLayout.refreshFinish(state);
			this.exListInfo = exListInfo;

			if (this.exListInfo != null) {
				ExListAdapter adapter = (ExListAdapter) lvExList.getAdapter();
				adapter.setData(this.exListInfo.getExList());
			} else {
				ExListAdapter adapter = (ExListAdapter) lvExList.getAdapter();
				adapter.setData(null);
			}
		}

		// The empty-state view is chosen from the held list after either mode, not from the page
		// just received.
		if (this.exListInfo == null || this.exListInfo.getExList() == null || this.exListInfo.getExList().isEmpty()) {
			showExtendView(getString(R.string.exfriend_no_data_hint));
		} else {
			showContentView();
		}
	}

	@Override
	public void onExDeleted(int position) {
		try {
			// Position -1 clears both the held list and the adapter; any other position is removed
			// from the adapter's data directly. Exceptions here are only logged.
			if (position == -1) {
				// 删除全部
				this.exListInfo.setExList(null);

				ExListAdapter adapter = (ExListAdapter) lvExList.getAdapter();
				adapter.setData(null);
			} else {// 删除单个
				ExListAdapter adapter = (ExListAdapter) lvExList.getAdapter();
				adapter.getData().remove(position);
				adapter.notifyDataSetChanged();
			}
			// This adapter is the field, because the local variables above end with their blocks.
			if (adapter.getData() == null || adapter.getData().isEmpty()) {
				showExtendView(getString(R.string.exfriend_no_data_hint));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMakeUpRequestSent(int position) {
		CommonUtils.showToast(getString(R.string.make_up_request_successfully_sent));
	}

	@Override
	public long getLastBreakUpTime(String mode) {
		// A refresh always starts from 0; paging returns the last held item's break-up time, or 0
		// when nothing is held, so the presenter can ask for items after it.
		if (TextUtils.equals(mode, "down")) {
			return 0;
		}

		if (this.exListInfo == null || this.exListInfo.getExList() == null || this.exListInfo.getExList().size() == 0) {
			return 0;
		}

		return this.exListInfo.getExList().get(this.exListInfo.getExList().size() - 1).getBreakUpTime();
	}
	
	/**
	 * Replaces the presenter that init created; onDestroy destroys whichever one is held then.
	 */
	public void bindPresenter(ExContract.ExPresenter p) {
		presenter = p;
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}

}
