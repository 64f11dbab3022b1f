/*
 * Shows the tools store as a two-column pull-to-refresh grid and handles the buy, request and
 * preview actions on its items. init creates the presenter, sets up the header and grid, then
 * loads with action "down". Pulling down reloads the list, and pulling up fetches more. The
 * presenter answers through showTools or onToolsLoadFailed with the same action string. Item
 * actions arrive in onToolAction, where buys go to the presenter one at a time and end in
 * onBuySuccess or onBuyFailed. onDestroy closes the dialog and the preview, then stops the
 * presenter.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.SendToolsEvent;
import com.selvolio.needu.module.common.widget.SVGAPreview;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.user.adapter.ToolsStoreAdapter;
import com.selvolio.needu.module.user.contract.ExchangeContract;
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.presenter.PropStorePresenterImpl;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ToolsStoreActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener,
        ExchangeContract.ExchangePresenter, ToolsStoreAdapter.ItemClickListener {
    /**
     * Number of columns in the grid layout manager.
     */
    private static final int GRID_SPAN_COUNT = 2;
    private HeaderBar headBar;
    /**
     * Assigned by ToolsStoreActivity_ViewBinding from R.id.refresh_layout.
     */
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;
    private ToolsStoreAdapter adapter;
    private ExchangeContract.ExchangeView presenter;
    /**
     * True while no buy request is in flight; onToolAction clears it, and both buy callbacks set
     * it again.
     */
    private boolean purchasePending = true;
    private WeAlertDialog alertDialog;
    private TopupDialogHelper topupHelper;
    /**
     * Created on the first preview, added once to the root view, then reused.
     */
    private SVGAPreview svgaPreview;

    @Override
    public void setPresenter(ExchangeContract.ExchangeView presenter) {
        this.bindPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tools_store;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }
    @Override
    protected void init() {
        // The presenter exists before the views are wired. The first load passes true, while the
        // pull gestures pass false.
        presenter = new PropStorePresenterImpl(this);
        initHeader();
        initViews();
        presenter.loadTools("down", true);
    }

    private void initViews() {
        pullToRefreshLayout.setRefreshListener(this);
        pullableRecyclerView.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        // Transparent dividers sized by margin_big1_2 serve as spacing between the cells.
        pullableRecyclerView.addItemDecoration(new WeDividerGridItemDecoration(this, R.color.transparent, R.dimen.margin_big1_2));
        adapter = new ToolsStoreAdapter(this, this);
        pullableRecyclerView.setAdapter(adapter);
    }

    private void initHeader() {
        headBar = new HeaderBar(findViewById(R.id.head));
        headBar.leftText.setText(R.string.tools_store);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(ToolsStoreActivity.this);
            }
        });
        // The right button opens MyToolsActivity and passes this class's simple name in the "from"
        // extra.
        headBar.rightButton.setText(R.string.tab_mine);
        headBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToolsStoreActivity.this, MyToolsActivity.class);
                intent.putExtra("from", ToolsStoreActivity.class.getSimpleName());
                startActivity(intent);
            }
        });
    }

    public void bindPresenter(ExchangeContract.ExchangeView presenter) {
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
    public void onRefresh(PullToRefreshLayout layout) {
        presenter.loadTools("down", false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        presenter.loadTools("up", false);
    }


    @Override
    public void showTools(List<StoreTools> tools, String action) {
        if (TextUtils.equals("down", action)) {
            // showTools passes 1 and onToolsLoadFailed passes 2 for the same action, to end the
            // matching pull indicator.
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", action)) {
            pullToRefreshLayout.startLoad(1);
        }
        // "up" appends to the adapter; any other action, including null, replaces the list.
        if ("up".equals(action)) {
            adapter.addTools(tools);
        } else {
            adapter.replaceTools(tools);
        }
        // An empty "up" page keeps the content shown when earlier items are already listed.
        if (!"up".equals(action) || (tools != null && !tools.isEmpty()) || adapter.getItemCount() == 0) {
            // For example, an empty "up" page with ten items already listed skips this, while an
            // empty "down" page shows the empty-store message.
            updateContentState(tools);
        }
    }

    @Override
    public void onToolsLoadFailed(String action) {
        if (TextUtils.equals("down", action)) {
            pullToRefreshLayout.startRefresh(2);
        } else if (TextUtils.equals("up", action)) {
            pullToRefreshLayout.startLoad(2);
        }
    }

    /**
     * 更新内容状态
     */
    private void updateContentState(List<StoreTools> listData) {
        // Both null and empty lists show the empty-store message.
        if (listData != null && !listData.isEmpty()) {
            showContentView();
        } else {
            showExtendView(getString(R.string.tips_no_tools_store));
        }
    }

    @Override
    public void onBuySuccess(StoreTools tools) {
        // Buying reopens before the dialog appears, so another buy can start while it is shown.
        purchasePending = true;

        // The dialog is built once and reused; only its content text changes with each purchase.
        if (alertDialog == null) {
            initAlertDialog();
        }
        alertDialog.setContent(tools.getName() + "（" + tools.getValidTime() + "天）自动使用中，可在我的道具中切换使用状态");
        alertDialog.show();
        // The event with source 100004 is posted only when a MyDriverSeatActivity is on the page
        // stack.
        if (PageStack.containsClass(MyDriverSeatActivity.class)) {
            SendToolsEvent event = new SendToolsEvent();
            event.setSendGiftFrom(100004);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 初始化AlertDialog 对话框
     */
    private void initAlertDialog() {
        alertDialog = new WeAlertDialog(this, true);
        alertDialog.setTitle(R.string.pay_success);
        alertDialog.setRightButton(getString(R.string.general_ok), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.hideLeftButton();
    }


    @Override
    public void onBuyFailed(int code, String message) {
        purchasePending = true;
        // Code 650 opens the top-up dialog with the message; any other code shows the message as a
        // toast.
        if (code == 650) {
            showTopupDialog(message);
        } else {
            CommonUtils.showToast(message);
        }
    }

    @Override
    public void onToolAction(View view, StoreTools tools, int action) {
        switch (action) {
            case 2:
                // purchasePending lets only one buy request run at a time. Only onBuySuccess or
                // onBuyFailed reopen it, so if neither arrives, further buys stay blocked.
                if (purchasePending) {
                    purchasePending = false;
                    presenter.buyTool(tools);
                }
                break;
            // Action 1 opens AskForToolsActivity with the item as a Parcelable extra, so the cast
            // requires StoreTools to be Parcelable.
            case 1:
                Intent intent = new Intent(this, AskForToolsActivity.class);
                intent.putExtra("store_tools", (Parcelable) tools);
                startActivity(intent);
                break;
            // Action 0 plays the item's SVGA animation in an overlay that fills the root view.
            case 0:
                if (svgaPreview == null) {
                    svgaPreview = new SVGAPreview(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    svgaPreview.setLayoutParams(params);
                    ((ViewGroup)getRootView()).addView(svgaPreview);
                }
                String userKey = UserSession.getNickname();
                // Nicknames longer than four characters are cut to four and followed by an
                // ellipsis; for example, a six-character name keeps its first four characters and
                // gains "…".
                String sign = (userKey.length()>4?userKey.substring(0, 4)+"…":userKey) + " 坐着 " + tools.getName() + " 进入房间";
                // Appends the roundPic parameter with "&" when the avatar URL already contains
                // "?", and with "?" otherwise.
                String avatarUrl = UserSession.getHeadIconUrl() + (UserSession.getHeadIconUrl().contains("?") ? '&' : '?')
                        + "roundPic/radius/!50p";
                svgaPreview.loadAnimation(tools.getSvga(), avatarUrl, sign);
                break;
        }

    }

    /**
     * 显示充值提示对话框
     */
    private void showTopupDialog(String message) {
        // Created on first use and reused afterwards.
        if (topupHelper == null) {
            topupHelper = new TopupDialogHelper(getContext());
        }
        topupHelper.showWithContent(message);
    }

    @Override
    protected void onDestroy() {
        // The dialog and the preview are released before super.onDestroy, and the presenter is
        // stopped after it.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (svgaPreview != null) {
            svgaPreview.onDestroy();
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public BaseActivity getMContext() {
        return ToolsStoreActivity.this;
    }
}
