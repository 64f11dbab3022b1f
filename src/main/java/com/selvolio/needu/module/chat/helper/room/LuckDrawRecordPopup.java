/*
 * Shows one draw type's records as a paged list in a drop-down popup and acts as the view for a
 * record presenter. show builds the popup once, wires the close button and the pull-to-refresh
 * layout, then asks the presenter for the first page. Pull and load-more gestures ask for further
 * pages. onRecordsLoaded merges each result into the list behind the adapter. The presenter's
 * current page number decides whether a result replaces that list or extends it.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.room.MyLuckDrawRecordAdapter;
import com.selvolio.needu.module.chat.contract.LotteryRecordContract;
import com.selvolio.needu.module.chat.presenter.LotteryRecordController;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.lover.model.LuckDrawRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运礼物中奖记录popup
 */

public class LuckDrawRecordPopup implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener,
        LotteryRecordContract.LotteryRecordView {
    private ImageView closeButton;
    private PopupWindow popupWindow;
    private PullToRefreshLayout refreshLayout;
    private PullableListView recordListView;
    private MyLuckDrawRecordAdapter recordAdapter;
    private TextView tipsView;

    /**
     * Backs the adapter: the first page's list replaces it, and later pages are appended to it.
     */
    private List<LuckDrawRecordInfo> records=new ArrayList<>();

    private SmartBaseFragment fragment;
    private int drawType;
    private LotteryRecordContract.LotteryRecordPresenter presenter;

    public LuckDrawRecordPopup(SmartBaseFragment fragment, int drawType) {
        this.fragment = fragment;
        this.drawType = drawType;
        // Created here so the popup can ask for data before any setPresenter call; setPresenter
        // swaps it for the one passed in.
        presenter=new LotteryRecordController(this);
    }

    /**
     * The popup and its views are built only on the first call. Later calls reuse them, set the
     * click listeners again, replace the dismiss listener with the one passed in, and reload from
     * the first page.
     */
    public void show(View anchor, PopupWindow.OnDismissListener dismissListener) {
        if (popupWindow == null) {
            // A width of -1 is MATCH_PARENT, so the popup spans the anchor's width; the height is
            // 378 dp converted to pixels.
            popupWindow = new PopupWindow(LayoutInflater.from(fragment.mActivity).inflate(R.layout.view_lottery_record, null), -1, ViewUtils.dpToPx(fragment.mActivity,378));
            popupWindow.setBackgroundDrawable(fragment.getResources().getDrawable(R.color.transparent));
            popupWindow.setOutsideTouchable(false);

            closeButton = popupWindow.getContentView().findViewById(R.id.iv_close);
            tipsView=popupWindow.getContentView().findViewById(R.id.tips);
            refreshLayout = popupWindow.getContentView().findViewById(R.id.my_luckdraw_record_refresh_layout);
            recordListView = popupWindow.getContentView().findViewById(R.id.my_luckdraw_record_listview);

            refreshLayout.setRefreshListener(this);
            recordAdapter = new MyLuckDrawRecordAdapter(fragment.mActivity, drawType);
            recordListView.setAdapter(recordAdapter);
        }
        closeButton.setOnClickListener(this);
        popupWindow.getContentView().setOnClickListener(this);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.showAsDropDown(anchor, 0, 0);

        // Each showing reloads with true as the second argument, while the pull gestures pass
        // false.
        presenter.refresh(drawType, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_done:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Does nothing when show was never called or the popup is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads from the start and load-more asks for the next page, both with false.
        presenter.refresh(drawType, false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        presenter.loadMore(drawType, false);
    }

    @Override
    public void onRecordsLoaded(BasePage<List<LuckDrawRecordInfo>> page) {
        if (page==null){
            return;
        }

        // The layout call depends on whether this is the last page: startLoad(5) when the current
        // page equals the last page, startRefresh(1) otherwise.
        if (page.getCurrent_page() == page.getLast_page()) {
            refreshLayout.startLoad(5);
        } else {
            refreshLayout.startRefresh(1);
        }
        List<LuckDrawRecordInfo> data = page.getData();
        // The presenter's page counter, not the page in the result, tells a first page from a
        // later one.
        if (presenter.getPage() == 1) {
           // An empty or null first page clears any earlier records and shows the no-data tip in
           // place of the list.
           if (data==null||data.isEmpty()){
               if (records!=null){
                   records.clear();
               }
                  tipsView.setVisibility(View.VISIBLE);
               tipsView.setText(fragment.getString(R.string.tips_no_data));
           }else {
               // The field now refers to the page's own list, so later pages are appended to that
               // list.
               records=data;
               tipsView.setVisibility(View.GONE);
           }
        } else if (data != null) {
            // Later pages are appended; a null data list leaves the records as they were.
            records.addAll(data);
        }
        recordAdapter.setData(records);
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public BaseActivity getMContext() {
        return fragment.mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Treats the view as finished when the fragment has no activity or show has never built
        // the popup.
        return fragment.mActivity == null || popupWindow == null;
    }

    @Override
    public void showLoading() {
        fragment.mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        fragment.mActivity.hideLoadingDialog();
    }

    @Override
    public void setPresenter(LotteryRecordContract.LotteryRecordPresenter lotteryRecordPresenter) {
        this.presenter=lotteryRecordPresenter;
    }

}
