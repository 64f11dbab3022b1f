/*
 * Shows a four-column grid of room backgrounds in a full-width window below the status bar, lets
 * the user pick one and asks the presenter to apply it. init reads the room id and the current
 * background id, builds the views and the presenter, then requests the first load. Pull-down and
 * pull-up set refreshDirection before each request, and onBgsLoaded reads that same field to
 * decide whether the result replaces bgList or extends it. Each load gives the adapter thumbnail
 * URLs and the index of the current background. A grid tap stores selectedBg, confirm calls
 * presenter.setBackground, and onSetBgSucceeded shows a toast and closes the screen.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomBackgroundAdapter;
import com.selvolio.needu.module.chat.contract.RoomBgContract;
import com.selvolio.needu.module.chat.model.RoomBg;
import com.selvolio.needu.module.chat.presenter.RoomBgPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * usage:设置房间背景界面
 */
public class RoomSetBackgroundActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, RoomBgContract.View2 {

    /**
     * Callers pass the room id as a String extra and the current background id as an int extra; a
     * missing background id reads as 0.
     */
    public static final String EXTRA_ROOM_ID = "INTENT_ROOM_ID";
    public static final String EXTRA_BG_ID = "INTENT_BG_ID";
    public static final String BG_FILE_NAME = "bg.jpg";
    @BindView(R.id.empty_layout)
    View emptyLayout;
    /**
     * Either "down" (replace the list) or "up" (append to it). onRefresh and onLoadMore set it,
     * and onBgsLoaded and finishLoading read it, so it must be set before each request. It starts
     * as "down", so the first load replaces the list.
     */
    private String refreshDirection = "down";

    @Override
    public void setPresenter(Object presenter) {
        // The presenter must be a RoomBgContract.Presenter; any other type fails the cast.
        bindPresenter((RoomBgContract.Presenter) presenter);
    }


    @BindView(R.id.room_set_bg_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.room_set_bg_recyclerview)
    PullableRecyclerView mPullableRecyclerView;
    @BindView(R.id.left_btn)
    ImageView leftBtn;
    @BindView(R.id.right_btn)
    TextView rightBtn;
    @BindView(R.id.right_btn2)
    TextView rightBtn2;
    @BindView(R.id.title)
    TextView title;

    private RoomBackgroundAdapter bgAdapter;
    /**
     * Holds every loaded background in display order; grid positions index straight into it
     * because buildBgList copies its items in the same order.
     */
    private List<RoomBg> bgList = new ArrayList<>();

    /**
     * 房间ID
     */
    private String roomId;
    /**
     * 背景ID
     */
    private int bgId;
    /**
     * 选择的背景
     */
    private RoomBg selectedBg;
    /**
     * P层
     */
    private RoomBgContract.Presenter presenter;

    private HeaderBar titleBarHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_set_background;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        int statusBarHeight = ViewUtils.getStatusBarHeight((Context) this);
        // Places the window at the left edge just under the status bar and shortens it by that
        // height. With a 1920-pixel screen and a 60-pixel bar, the window runs from y 60 to 1920
        // and is 1860 pixels tall.
        getWindow().getAttributes().x = 0;
        getWindow().getAttributes().y = statusBarHeight;
        getWindow().getAttributes().width = AppInitializer.getInstance().screenWidth;
        getWindow().getAttributes().height = AppInitializer.getInstance().screenHeight - statusBarHeight;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go to the windows behind
        // it instead of being consumed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // 页面参数
        if (getIntent() != null) {
            roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
            bgId = getIntent().getIntExtra(EXTRA_BG_ID, 0);
        }
        // initViews creates the presenter, so it must run before requestBgs, or the request would
        // throw a NullPointerException.
        initViews();
        requestBgs(true);
    }

    @Override
    public void showLoading() {

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        title.setTextColor(getResources().getColor(R.color.white));

        titleBarHelper = new HeaderBar(findViewById(R.id.room_set_bg_head));
        titleBarHelper.setTitle(R.string.choice_bg);
        titleBarHelper.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Tapping emptyLayout closes the screen, as the header's left button does.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        rightBtn.setTextColor(getResources().getColor(R.color.white));
        titleBarHelper.setRightButtonText(R.string.confirm_do2);
        // The confirm button starts hidden here; the item click below makes rightBtn visible once
        // a background is chosen.
        titleBarHelper.hideRightButton();
        titleBarHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a grid item has been tapped.
                if (null == selectedBg) {
                    return;
                }
                presenter.setBackground();
            }
        });
        presenter = new RoomBgPresenter(this);
        mPullToRefreshLayout.setRefreshListener(this);
        bgAdapter = new RoomBackgroundAdapter(this,
                4, R.dimen.market_padding);
        bgAdapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClickCallback(View view, int position) {
                // Grid positions match bgList indexes because the adapter receives buildBgList's
                // copy in the same order.
                selectedBg = bgList.get(position);
                rightBtn.setVisibility(View.VISIBLE);
            }
        });
        // Four columns per row; the item decoration adds transparent gaps of market_padding size
        // between cells.
        mPullableRecyclerView.setLayoutManager(new GridLayoutManager(this,
                4));
        WeDividerGridItemDecoration itemDecoration = new WeDividerGridItemDecoration(this,
                R.color.transparent, R.dimen.market_padding);
        mPullableRecyclerView.addItemDecoration(itemDecoration);
        mPullableRecyclerView.setAdapter(bgAdapter);
        leftBtn.setVisibility(View.GONE);
        title.setText("更换背景");

    }

    /**
     * Returns the position of the background whose id equals bgId, or 0 when the list is empty or
     * no id matches. With ids [3, 7, 9] and bgId 7 it returns 1; with bgId 0, the value when no
     * extra was passed, it returns 0.
     */
    private int findSelectedIndex() {
        if (null == bgList || bgList.isEmpty()) {
            return 0;
        }
        for (int index = 0; index < bgList.size(); index++) {
            if (bgList.get(index).getBg_id() == bgId) {
                return index;
            }
        }
        return 0;
    }

    @Override
    protected void onBack() {
        super.onBack();
        //透明式动画禁用
        overridePendingTransition(0, 0);
    }

    /**
     * init passes true for the first load and the pull handlers pass false; the direction always
     * comes from refreshDirection.
     */
    private void requestBgs(boolean refresh) {
        presenter.loadBackgrounds(refresh, refreshDirection);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down reloads from scratch, so onBgsLoaded will clear bgList first.
        refreshDirection = "down";
        requestBgs(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-up asks for more items, so onBgsLoaded will append to bgList.
        refreshDirection = "up";
        requestBgs(false);
    }

    public void bindPresenter(RoomBgContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return this == null || isFinishing() ? true : false;
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public RoomBg getSelectedBg() {
        return selectedBg;
    }

    @Override
    public void onBgsLoaded(List<RoomBg> bgs) {
        // On "down" the list is replaced even by an empty or null result, which leaves it empty.
        if (TextUtils.equals("down", refreshDirection)) {
            bgList.clear();
            if (null != bgs && !bgs.isEmpty()) {
                bgList.addAll(bgs);
            }
            mPullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshDirection)) {
            // On "up" an empty or null page leaves the list unchanged and ends the load with 5
            // instead of 1.
            if (null != bgs && !bgs.isEmpty()) {
                bgList.addAll(bgs);
                mPullToRefreshLayout.startLoad(1);
            } else {
                mPullToRefreshLayout.startLoad(5);
            }
        }
        // The empty view depends on the whole accumulated list, so an empty pull-up page still
        // shows the content if earlier loads brought items.
        if (null != bgList && !bgList.isEmpty()) {
            showContentView();
        } else {
            showExtendView(getString(R.string.tips_no_data));
        }
        // Refreshes the grid with thumbnail URLs and highlights the index of the room's current
        // background.
        bgAdapter.updateData(buildBgList(), findSelectedIndex());
    }

    /**
     * Returns a new list that holds the same RoomBg objects, so setBg_url also rewrites the URLs
     * inside bgList. Running it again is harmless: a URL that was already converted contains
     * /w/180/h/320, which the regex replaces with itself.
     */
    private List<RoomBg> buildBgList() {
        List<RoomBg> bgList = new ArrayList<RoomBg>();
        if (null == this.bgList || this.bgList.isEmpty()) {
            return bgList;
        }
        for (int index = 0; index < this.bgList.size(); index++) {
            RoomBg roomBg = this.bgList.get(index);
            roomBg.setBg_url(toThumbnailUrl(roomBg.getBg_url()));
            bgList.add(roomBg);
        }
        return bgList;
    }

    /**
     * 根据背景的实际大小生成缩略图的URl
     */
    private String toThumbnailUrl(String url) {
        // Null or blank URLs are returned unchanged.
        if (null == url || 0 == url.trim().length()) {
            return url;
        }
        // Only the first width/height segment is rewritten, and letters match in either case. For
        // example, "a.jpg?imageView/2/w/720/h/1280" becomes "a.jpg?imageView/2/w/180/h/320".
        Pattern pattern = Pattern.compile("/w/(\\d+)/h/(\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();
            matcher.appendReplacement(sb, "/w/180/h/320");
            matcher.appendTail(sb);
            return sb.toString();
        } else {
            // Without such a segment the thumbnail parameters are appended, so "a.jpg" becomes
            // "a.jpg?imageView/3/w/180/h/320".
            return url + "?imageView/3/w/180/h/320";
        }
    }

    @Override
    public void onRequestError(int code, String msg) {
        // The error code and message are ignored; the active pull is simply ended with 2.
        finishLoading(2);
    }

    private void finishLoading(int result) {
        // The binding's unbind sets mPullToRefreshLayout to null, so a call made after unbind
        // returns here instead of throwing.
        if (null == mPullToRefreshLayout) {
            return;
        }
        // Ends whichever gesture refreshDirection names: a pull-down through startRefresh, a
        // pull-up through startLoad.
        if (TextUtils.equals("down", refreshDirection)) {
            mPullToRefreshLayout.startRefresh(result);
        } else if (TextUtils.equals("up", refreshDirection)) {
            mPullToRefreshLayout.startLoad(result);
        }
    }

    @Override
    public void onSetBgSucceeded() {
        // Shows the success toast, then closes the screen through onBack with no transition.
        CommonUtils.showToastRes(R.string.set_bg_succ);
        onBack();
    }
}
