/*
 * Shows a three-column grid of dress-up items of one type and lets the user put on or take off the
 * selected one. setupOnFirstCreate reads the type from the arguments, builds the grid and asks a
 * new DressMarketPresenter to load it; the presenter calls back showDresses and, after a toggle,
 * onDressUseChanged. Tapping an item stores it in selectedDress and selectedPosition, which the
 * button then sends to toggleDressUse and which the change callback uses to update that one row.
 * The list and button are bound by DressUpFragment_ViewBinding.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.user.adapter.DressUpAdapter;
import com.selvolio.needu.module.user.contract.DressShopContract;
import com.selvolio.needu.module.user.model.DressResource;
import com.selvolio.needu.module.user.presenter.DressMarketPresenter;

import java.util.List;

/**
 * 我的装扮 Fragment
 */

public class DressUpFragment extends SmartBaseFragment implements DressShopContract.DressShopPresenter,
        DressUpAdapter.OnItemClickListener {

    /**
     * Argument key read with getInt, so a missing key leaves the type at 0.
     */
    public static final String INTENT_DRESS_UP_TYPE = "INTENT_DRESS_UP_TYPE";
    private static final int SPAN_COUNT = 3;
    private int dressType;

    private DressUpAdapter adapter;
    private DressShopContract.DressShopView presenter;

    @BindView(R.id.list_view)
    RecyclerView pullableRecyclerView;
    @BindView(R.id.btn_dress_up)
    TextView btnDressUp;
    private DressResource selectedDress;
    /**
     * Index, in the adapter's list, of the item the user last tapped.
     */
    private int selectedPosition;

    @Override
    protected void setupOnFirstCreate() {
        readArguments();
        setupRecyclerView();

        // Created after the adapter exists, because the presenter delivers its results into it
        // through showDresses.
        presenter = new DressMarketPresenter(this);
        presenter.loadDresses(dressType, true);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        dressType = bundle.getInt(INTENT_DRESS_UP_TYPE);
    }

    private void setupRecyclerView() {
        // SPAN_COUNT sets the number of grid columns.
        pullableRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT));
        pullableRecyclerView.addItemDecoration(new WeDividerGridItemDecoration(mActivity,
                R.color.transparent, R.dimen.margin_big1_2));

        adapter = new DressUpAdapter(mActivity, this);
        pullableRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.btn_dress_up)
    void clickDressUp() {
        // The button does nothing until an item has been tapped.
        if (selectedDress == null) {
            return;
        }
        // Sends the item's current is_use and award_id; the result comes back through
        // onDressUseChanged.
        presenter.toggleDressUse(selectedDress.getIs_use(), selectedDress.getAward_id());
    }

    @Override
    public void onDressesLoadFailed() {

    }

    @Override
    public void showDresses(List<DressResource> filtered) {
        adapter.setDressList(filtered);
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public void onDressUseChanged(int isUse, int status, int awardId) {
        // 仅改变某一项的使用状态
        if (selectedPosition >= 0 && selectedPosition < adapter.getDressList().size()) {
            adapter.getDressList().get(selectedPosition).setIs_use(isUse);
            updateDressButton(isUse);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public boolean isContextFinish() {
        return isDetached() || contentView == null;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public void setPresenter(DressShopContract.DressShopView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(DressShopContract.DressShopView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View v, DressResource dressResource, int position) {
        // The button is made visible first, so an is_use of -1 hides it again inside
        // updateDressButton.
        btnDressUp.setVisibility(View.VISIBLE);
        updateDressButton(dressResource.getIs_use());
        this.selectedDress = dressResource;
        this.selectedPosition = position;
        // The adapter is told which item to mark as selected, and then every row is redrawn.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据不同的状态，设置按钮文本
     */
    private void updateDressButton(int isUse) {
        // 0 shows the install style and text, 1 shows the uninstall style and text, -1 hides the
        // button, and any other value leaves the button as it is.
        switch (isUse) {
            case 0:
                btnDressUp.setBackgroundResource(R.drawable.shape_round_24_744aff_8d4dff);
                btnDressUp.setText(R.string.install_dress_up);
                break;
            case 1:
                btnDressUp.setBackgroundResource(R.drawable.btn_common_gray_bg);
                btnDressUp.setText(R.string.uninstall_dress_up);
                break;
            case -1:
                btnDressUp.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dressup;
    }

    @Override
    protected void initViews() {

    }
}
