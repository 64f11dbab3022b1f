/*
 * Shows the driver seats of a user named by the uid and name intent extras, who may be the current
 * user or someone else. The presenter fetches that user's tools and calls back into showTools.
 * showTools flattens the store tools, a placeholder and a header entry into one list tagged by
 * item type. The grid's span lookup reads that list, so header-type entries span the full row.
 * init must create the presenter before loading, and the screen reloads on a matching
 * SendToolsEvent, registering with EventBus in init and unregistering in onDestroy. The
 * empty-state button leads the owner to the tools store and a visitor to the gift-sending screen.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.SendToolsEvent;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;
import com.selvolio.needu.module.user.adapter.MyDriverSeatAdapter;
import com.selvolio.needu.module.user.contract.StoreToolsContract;
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.presenter.StorePropsPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的/他人座驾
 * <p>
 * 2种形式,自己可以进入工具商城购买，其他人可以给其送座驾
 */
public class MyDriverSeatActivity extends SmartBaseActivity implements StoreToolsContract.StoreToolsPresenter {

    public static final String EXTRA_USER_NAME = "INTENT_USER_NAME";
    public static final String EXTRA_USER_UID = "INTENT_USER_UID";
    String userName;
    /**
     * Defaults to 0 when the extra is missing; it is compared with UserSession.getUid() to choose
     * between the owner's and a visitor's texts and actions.
     */
    int userUid;

    HeaderBar titleBar;

    MyDriverSeatAdapter adapter;
    @BindView(R.id.rv_driver_seat)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_driver_seat_to_tools_store)
    TextView tvChoice;
    @BindView(R.id.tv_driver_seat_tips)
    TextView tvTips;
    @BindView(R.id.ly_driver_seat_no_data)
    View viewTips;

    /**
     * Grid column count; items of type 1 or 3 use all of these columns.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Flattened list shared by showTools, the span lookup and the item click handler; the adapter
     * is handed this same list object.
     */
    List<StoreTools> storeTools = new ArrayList<>();
    private StoreToolsContract.StoreToolsView presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_driver_seat;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            userName = getIntent().getStringExtra(EXTRA_USER_NAME);
            userUid = getIntent().getIntExtra(EXTRA_USER_UID, 0);
        }

        initTitleBar();
        initRecyclerView();
        loadTools();

    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.driver_seat_head));
        // The owner sees the fixed title, while a visitor sees a title formatted with userName.
        String mTitle = userUid == UserSession.getUid() ?
                getString(R.string.my_driver_seat) : getString(R.string.someone_driver_seat, userName);
        titleBar.leftText.setText(mTitle);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }


    private void initRecyclerView() {

        // Must be created before loadTools, which calls presenter.loadUserTools().
        presenter = new StorePropsPresenter(this);

        updateEmptyHints();

        adapter = new MyDriverSeatAdapter(this);
        adapter.setOwnerUid(userUid);
        adapter.setOnItemClickListener(new MyDriverSeatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                // The position is bounds-checked against storeTools before it is used.
                if (storeTools == null || storeTools.isEmpty() || position < 0 || position >= storeTools.size())
                    return;
                StoreTools storeTools = MyDriverSeatActivity.this.storeTools.get(position);
                if (storeTools == null) return;
                // Only TYPE_CURRENT_SEAT reacts, by opening the tools store; taps on any other
                // type do nothing.
                switch (type) {
                    case MyDriverSeatAdapter.TYPE_CURRENT_SEAT:
                        //去购买
                        Intent intent = new Intent(MyDriverSeatActivity.this, ToolsStoreActivity.class);
                        startActivity(intent);
                        break;
                }


            }
        });
        // Each cell's width comes from getSpanSizeForPosition, so type 1 and type 3 entries take
        // the whole row of 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return getSpanSizeForPosition(i);
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void loadTools() {
        presenter.loadUserTools();
    }

    /**
     * 更新空白提示
     */
    private void updateEmptyHints() {
        //我
        if (userUid == UserSession.getUid()) {
            tvTips.setText(getString(R.string.no_driver_seat_tips));
            tvChoice.setText(getString(R.string.to_choice));
        } else {
            tvTips.setText(getString(R.string.user_no_driver_seat_tips));
            tvChoice.setText(getString(R.string.send_user_one));
        }
    }

    @OnClick(R.id.tv_driver_seat_to_tools_store)
    void clickNoDataBtn() {
        if (userUid == UserSession.getUid()) { // 自己的
            startActivity(new Intent(MyDriverSeatActivity.this, ToolsStoreActivity.class));
        } else { //给用户赠送
            Intent intent = new Intent(MyDriverSeatActivity.this, SendVgiftsActivity.class);
            // Opens the gift screen with choice position 3 and the viewed user's uid passed as a
            // string.
            intent.putExtra("INTENT_CHOICES_POSITION", 3);
            intent.putExtra("friendUid", String.valueOf(userUid));
            startActivity(intent);
        }
    }

    /**
     * 重置每项占几个格
     *
     * @param position 在集合中的获取
     */
    private int getSpanSizeForPosition(int position) {
        // With no data, every position gets one column.
        if (storeTools == null || storeTools.isEmpty()) return 1;
        int spanSize = 1;
        StoreTools storeTools = this.storeTools.get(position);
        // For example, no store tools and two seat tools produce [type 1, type 3, seat, seat],
        // which gives spans 3, 3, 1, 1.
        if (storeTools.getItemType() == 1 || storeTools.getItemType() == 3) {
            spanSize = SPAN_COUNT;
        }
        return spanSize;
    }

    @Override
    public void setPresenter(StoreToolsContract.StoreToolsView object) {
        // The presenter can replace this screen's reference to it through this callback, via
        // bindPresenter.
        bindPresenter(object);
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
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
    public int getUserUid() {
        return this.userUid;
    }

    @Override
    public void showTools(List<StoreTools> storeTools, List<StoreTools> seatTools) {
        // If both lists are empty, storeTools is cleared, so the adapter gets an empty list.
        if (storeTools.isEmpty() && seatTools.isEmpty()) {
            viewTips.setVisibility(View.VISIBLE);
            this.storeTools.clear();
        } else {
            viewTips.setVisibility(View.GONE);
            this.storeTools.clear();
            // When there are no store tools but some seat tools, a single type 1 placeholder goes
            // first instead.
            if (storeTools.isEmpty()) {
                StoreTools addCar = new StoreTools();
                addCar.setItemType(1);
                this.storeTools.add(addCar);
            } else {
                // Each store tool is tagged type 2 in place before it is appended.
                for (int i = 0; i < storeTools.size(); i++) {
                    StoreTools storeTool = storeTools.get(i);
                    storeTool.setItemType(2);
                }
                this.storeTools.addAll(storeTools);
            }
            // Seat tools follow a type 3 header entry; their own item types are left as received.
            if (!seatTools.isEmpty()) {
                StoreTools mySeat = new StoreTools();
                mySeat.setItemType(3);
                this.storeTools.add(mySeat);
                this.storeTools.addAll(seatTools);
            }
        }
        adapter.setData(this.storeTools);
    }

    public void bindPresenter(StoreToolsContract.StoreToolsView presenter) {
        this.presenter = presenter;
    }

    public void onEventMainThread(SendToolsEvent event) {
        if (event == null) return;
        // Only events whose source code is 100004 trigger a reload of the tools.
        if (event.getSendGiftFrom() == 100004) {//刷新我的座驾
            loadTools();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the presenter and unregisters from EventBus, so the destroyed screen no longer
        // receives events.
        super.onDestroy();
        if (presenter != null)
            presenter.stop();
        EventBus.getDefault().unregister(this);
    }
}
