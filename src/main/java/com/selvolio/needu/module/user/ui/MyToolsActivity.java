/*
 * Shows the signed-in user's props in a two-column grid and lets each cell preview, request, buy,
 * toggle or open the store. PropPresenter loads the data and calls back showTools, which flattens
 * the held and used lists into one tools list with item types 1 to 3. getToolSpanSize reads those
 * types so that placeholder and header rows span the full width. Clicks dispatch on actionType,
 * and buy and use results come back through onBuySuccess, onBuyFailed, onToolUsed and onUseFailed.
 * Successful buys and uses reload the list without the loading dialog.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.SVGAPreview;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.user.contract.StoreItemContract;
import com.selvolio.needu.module.user.adapter.MyToolsAdapter;
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.presenter.PropPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的道具
 */
public class MyToolsActivity extends SmartBaseActivity implements StoreItemContract.StoreItemPresenter {

    /**
     * Intent key for the simple class name of the screen that opened this one; clickToToolsStore
     * compares it with ToolsStoreActivity.
     */
    public static final String EXTRA_FROM = "from";

    /**
     * Grid columns. getToolSpanSize returns this for full-width rows.
     */
    private static final int SPAN_COUNT = 2;

    @BindView(R.id.rv_my_tools)
    RecyclerView mRecyclerView;
    @BindView(R.id.ly_my_tools_no_data)
    View viewTips;

    //道具使用提示
    private WeAlertDialog dialog;
    /**
     * Created on the first preview click, added over the root view and reused for later previews
     * until onDestroy.
     */
    private SVGAPreview svgaPreview;

    private StoreItemContract.StoreItemView presenter;
    private MyToolsAdapter adapter;
    /**
     * Flat list shown by the adapter and rebuilt by showTools; click positions and span lookups
     * index into it.
     */
    private List<StoreTools> tools = new ArrayList<>();
    private HeaderBar titleBar;
    private String fromPage = "";
    /**
     * Cleared when a purchase starts and set again by onBuySuccess or onBuyFailed. Taps in between
     * are ignored.
     */
    private boolean canPurchase = true;
    private TopupDialogHelper topupHelper;

    @Override
    public void setPresenter(StoreItemContract.StoreItemView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Null when the extra is absent; clickToToolsStore then always opens a new store screen.
        fromPage = getIntent().getStringExtra(EXTRA_FROM);
        presenter = new PropPresenter(this);
        titleBar = new HeaderBar(findViewById(R.id.my_tools_head));
        titleBar.leftText.setText(R.string.my_tools);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setRightButtonText(R.string.explain);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainDialog();
            }
        });


        adapter = new MyToolsAdapter(this);
        adapter.setListener(new MyToolsAdapter.OnToolClickListener() {
            @Override
            public void onChildClick(View view, int position, int actionType) {
                // Ignores positions outside tools, e.g. a click delivered after showTools shrank
                // the list.
                if (tools == null || tools.isEmpty()
                        || position < 0 || position >= tools.size()) {
                    return;
                }
                // This local shadows the tools field for the rest of the listener and holds only
                // the clicked item.
                StoreTools tools = MyToolsActivity.this.tools.get(position);
                if (tools == null) {
                    return;
                }
                switch (actionType) {
                    case 0:
                        //使用
                        if (svgaPreview == null) {
                            svgaPreview = new SVGAPreview(MyToolsActivity.this);
                            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            svgaPreview.setLayoutParams(mParams);
                            ((ViewGroup) getRootView()).addView(svgaPreview);
                        }
                        String sb, sbGrade;
                        sbGrade = UserSession.getNickname();
                        // Nicknames longer than four characters are cut: "abcdefg" becomes
                        // "abcd…", while "abc" is kept whole.
                        if (sbGrade.length() > 4) {
                            sbGrade = sbGrade.substring(0, 4) + "…";//0-4：0,1,2,3
                        }
                        sb = sbGrade + " 坐着 " + tools.getName() + " 进入房间";

                        String headUrl = UserSession.getHeadIconUrl();
                        // Appends the parameter after "?" if the URL has no query yet, else after
                        // "&": "a.jpg" gives "a.jpg?roundPic/radius/!50p", and "a.jpg?v=2" gives
                        // "a.jpg?v=2&roundPic/radius/!50p".
                        String headCircle = UserSession.getHeadIconUrl() + ((headUrl.contains("?")) ? "&" : "?") + "roundPic/radius/!50p";//圆角

                        svgaPreview.loadAnimation(tools.getSvga(), headCircle, sb);
                        break;
                    case 1:
                        //索要
                        Intent intent = new Intent(MyToolsActivity.this, AskForToolsActivity.class);
                        // The item travels to AskForToolsActivity as a Parcelable under
                        // "store_tools", so StoreTools must implement Parcelable or this cast
                        // throws.
                        intent.putExtra("store_tools", (Parcelable) tools);
                        startActivity(intent);
                        break;
                    case 2:
                        //购买
                        if (!canPurchase) {
                            return;
                        }
                        canPurchase = false;
                        presenter.buyTool(tools);
                        break;
                    case 3:
                        //切换使用状态
                        int state = 1;
                        // Flips the use state: an item in state 1 is sent as 0, and any other
                        // state is sent as 1.
                        if (tools.getState() == state) {
                            state = 0;
                        }
                        presenter.useTool(state, tools.getId());
                        break;
                    case 4:
                        //去商店购买
                        clickToToolsStore();
                        break;

                }
            }
        });
        //1.增加支持GridLayout layoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        //2. 设置每一个Item跨度
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Delegates to getToolSpanSize so that row width follows item type.
                return getToolSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        //3.为recycler_view添加分隔线
        WeDividerGridItemDecoration divider = new WeDividerGridItemDecoration(MyToolsActivity.this,
                R.color.transparent, R.dimen.margin_big1_2);

        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);
        // Only this first load shows the loading dialog; reloads after a use or a purchase pass
        // false.
        loadTools(true);
    }


    private void loadTools(boolean isShowLoading) {
        presenter.loadMyTools(isShowLoading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_tools;
    }

    @OnClick(R.id.tv_my_tools_to_tools_store)
    void clickToToolsStore() {
        // When this screen was opened from the store, going back returns there instead of stacking
        // a second store screen.
        if (ToolsStoreActivity.class.getSimpleName().equals(fromPage)) {
            onBack();
        } else {
            Intent intent = new Intent(MyToolsActivity.this, ToolsStoreActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    public void bindPresenter(StoreItemContract.StoreItemView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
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
    protected void onDestroy() {
        // Only the dialog last assigned to the field is dismissed, since the explain and purchase
        // dialogs share it; presenter.stop runs after super.onDestroy.
        if (dialog != null) {
            dialog.dismiss();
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
    public void showTools(List<StoreTools> holdList, List<StoreTools> usedList) {
        // With both lists empty tools stays empty and the no-data view shows.
        tools.clear();
        // Expects both lists to be non-null. Hold [A, B] with used [C] gives [A(2), B(2),
        // header(3), C]; empty hold with used [C] gives [placeholder(1), header(3), C]; hold [A]
        // with empty used gives [A(2)]. Used items keep whatever item type they arrived with.
        if (holdList.isEmpty() && usedList.isEmpty()) {
            viewTips.setVisibility(View.VISIBLE);
        } else {
            viewTips.setVisibility(View.GONE);

            //可索要列表
            if (holdList.isEmpty()) {
                //没有购买道具，显示可索要模块
                StoreTools demoTool = new StoreTools();
                demoTool.setItemType(1);
                tools.add(demoTool);
            } else {
                //有购买道具显示购买道具
                for (int i = 0; i < holdList.size(); i++) {
                    holdList.get(i).setItemType(2);
                }
                tools.addAll(holdList);
            }
            //已获取列表
            if (!usedList.isEmpty()) {
                StoreTools demoTool = new StoreTools();
                demoTool.setItemType(3);
                tools.add(demoTool);
                tools.addAll(usedList);
            }
        }
        adapter.setData(tools);
    }

    @Override
    public void onToolUsed() {
        loadTools(false);
    }

    @Override
    public void onUseFailed(int code, String msg) {
        CommonUtils.showToast(msg);
    }

    @Override
    public void onBuySuccess(StoreTools tools) {
        // Buying is enabled again before the reload and the success dialog, which reports the
        // item's name and its valid days.
        canPurchase = true;
        loadTools(false);
        dialog = new WeAlertDialog(this, true);
        dialog.setTitle(R.string.pay_success);
        dialog.setRightButton(getString(R.string.general_ok), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContent(tools.getName() + "（" + tools.getValidTime() + "天）自动使用中，可在我的道具中切换使用状态");
        dialog.show();
    }

    @Override
    public void onBuyFailed(int code, String msg) {
        canPurchase = true;
        // Code 650 opens the top-up dialog with the server message; every other code only shows a
        // toast. In both cases buying is enabled again first.
        if (code == 650) {
            //付费
            showTopupDialog(msg);
        } else {
            CommonUtils.showToast(msg);
        }
    }

    private void showTopupDialog(String msg) {
        // Created on the first top-up failure and reused afterwards.
        if (topupHelper == null) {
            topupHelper = new TopupDialogHelper(getContext());
        }
        topupHelper.showWithContent(msg);
    }

    /**
     * 显示道具说明
     */
    private void showExplainDialog() {
        // Replaces any earlier dialog in the field without dismissing it here.
        dialog = new WeAlertDialog(this, true);
        dialog.setTitle(R.string.quick_understanding_dirver_seat);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.view_my_tools_explain, null);
        TextView tvTips = (TextView) viewDialog.findViewById(R.id.tv_my_tools_tips);
        tvTips.setText(R.string.dirver_seat_explain);
        dialog.setDefineContentView(viewDialog);
        dialog.setRightButton(getString(R.string.general_ok), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置它所占的列数:
     *
     * @param position
     * @return spanSize
     */
    private int getToolSpanSize(int position) {
        // An empty list gives span 1. Types 1 and 3 take both columns and everything else takes
        // one, so [A(2), B(2), header(3), C] puts A and B on one row, the header on the next and C
        // at the start of a third.
        if (tools == null || tools.isEmpty()) {
            return 1;
        }
        StoreTools info = tools.get(position);
        if (info.getItemType() == 1
                || info.getItemType() == 3) {
            //需要占两列：
            return SPAN_COUNT;
        } else {
            //占一列:
            return 1;
        }
    }
}
