/*
 * Shows a ranking list whose type comes from the fragment arguments, and acts as the view side of
 * RankContract. On first creation it reads the type, builds the adapter, wires row clicks, creates
 * the controller and asks it for the ranking, which comes back through showRankList. Tapping a row
 * opens that user's personal page. Loading dialogs are delegated to the hosting activity, and
 * isContextFinish lets callers tell when the view is gone.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.LotteryRankAdapter;
import com.selvolio.needu.module.chat.contract.RankContract;
import com.selvolio.needu.module.chat.model.LotteryRankInfo;
import com.selvolio.needu.module.chat.presenter.LotteryRankController;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.util.List;

public class LotteryRankFragment extends SmartBaseFragment implements AdapterView.OnItemClickListener, RankContract.LotteryRankView {

    /**
     * Argument key read by loadArguments; if the key is missing, getInt yields 0 as the rank type.
     */
    public static final String RANK_TYPE_KEY = "INTENT_LOTTERY_RANK_TYPE";

    @BindView(R.id.listview)
    ListView listView;

    private LotteryRankAdapter adapter;
    private RankContract.LotteryRankPresenter presenter;
    private int rankType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_rank;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        // Arguments must be read before loadRanking so that the request carries the right rank
        // type.
        loadArguments();
        adapter = new LotteryRankAdapter(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The controller receives this view; setPresenter and bindPresenter can later replace the
        // instance stored here.
        presenter = new LotteryRankController(this);
        presenter.loadRanking(rankType);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // Without arguments, rankType keeps its default of 0.
        if (args == null) return;
        rankType = args.getInt(RANK_TYPE_KEY);
    }



    @Override
    public void showRankList(List<LotteryRankInfo> list) {
        // A null or empty result only shows a toast; the adapter and the extend view are left as
        // they are.
        if (list == null || list.size() == 0) {
            showToast(getString(R.string.tips_no_data));
            return;
        }
        hideExtendView();
        adapter.appendRanks(list);
    }

    @Override
    public void onRankingFailed() {
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Reports the view as finished once it is detached or has no content view, so a caller can
        // skip updating a view that is gone.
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

    public void bindPresenter(RankContract.LotteryRankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast is unchecked; passing any other type throws ClassCastException.
        bindPresenter((RankContract.LotteryRankPresenter) presenter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter's list size are ignored.
        if (position < adapter.getRankList().size()) {
            LotteryRankInfo rankInfo = adapter.getRankList().get(position);
            // A user object is required because its nickname is passed to the person page along
            // with the uid.
            if (rankInfo != null && rankInfo.getUser() != null) {
                PersonPageActivity.startPersonPage(mActivity, rankInfo.getUid(), rankInfo.getUser().getNickname());
            }
        }
    }
}
