/*
 * Shows one gift's naming ranking for a period as a list, and pops up a dialog with the rewards of
 * a tapped rank. On first create it reads the period id and naming info from its arguments, builds
 * a presenter with itself as the view, and sets up the adapter and RecyclerView; onLoad then asks
 * the presenter for the list. The presenter reads the gift id, period id and rank type back
 * through the getters and answers through showTopInfo and showTopRewards. A row tap looks up that
 * row's entry and requests the rewards for its rank, shown in a dialog that is created once and
 * reused.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeBigTitleTipDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.adapter.gift.VgiftNamingTopAdapter;
import com.selvolio.needu.module.lover.contract.VgiftNamingTopContract;
import com.selvolio.needu.module.lover.model.VgiftNamingInfo;
import com.selvolio.needu.module.lover.model.VgiftNamingTopInfo;
import com.selvolio.needu.module.lover.model.VgiftNamingTopReward;
import com.selvolio.needu.module.lover.model.event.RefreshMyselfGiftTopEvent;
import com.selvolio.needu.module.lover.presenter.VgiftNamingTopPresenter;
import com.selvolio.needu.module.lover.ui.gift.VgiftNamingDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class VgiftNamingTopFragment extends SmartBaseFragment implements VgiftNamingTopContract.VgiftNamingTopView {

    /**
     * Created on the first reward request and reused after that; each showTopRewards call resets
     * its icon, title and content.
     */
    WeBigTitleTipDialog rewardDialog;

    int periodId;

    VgiftNamingInfo namingInfo;

    @BindView(R.id.recyclerview_vgift_naming_top)
    RecyclerView mRecyclerView;
    VgiftNamingTopContract.VgiftNamingTopPresenter presenter;
    public static final String KEY_PERIOD_ID = "INTENT_VGIFT_PERIODID";
    public static final String KEY_NAMING_INFO = "INTENT_VGIFT_NAMING_INFO";
    @BindView(R.id.tv_vgift_naming_top_tip)
    TextView tvTip;

    /**
     * Replaced as a whole by showTopInfo and may become null there; the row click handler guards
     * against null, empty and out-of-range positions.
     */
    List<VgiftNamingTopInfo> topList = new ArrayList();

    VgiftNamingTopAdapter adapter;

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vgift_naming_top;
    }

    @Override
    protected void setupOnFirstCreate() {
        readArguments();
        initView();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // false marks the initial load; the refresh path in onAfterLoad passes true.
        loadTopList(false);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: periodId 0 and namingInfo null.
        if (arguments == null) {
            return;
        }
        this.periodId = arguments.getInt(KEY_PERIOD_ID);
        this.namingInfo = (VgiftNamingInfo) arguments.getSerializable(KEY_NAMING_INFO);
    }

    private void loadTopList(boolean z) {
        this.presenter.loadTops(z);
    }

    private void initView() {
        // Created with this fragment as its view; setPresenter may later replace it, and
        // onDestroyView destroys whichever presenter is held then.
        this.presenter = new VgiftNamingTopPresenter(this);
        this.adapter = new VgiftNamingTopAdapter(this.mActivity);
        this.adapter.setOnItemClickListener(new ItemClickListener() {
            @Override // com.selvolio.needu.module.common.listener.ItemClickListener
            public void onItemClickCallback(View view, int position) {
                if (VgiftNamingTopFragment.this.topList == null || VgiftNamingTopFragment.this.topList.isEmpty() || position < 0 || position >= VgiftNamingTopFragment.this.topList.size()) {
                    return;
                }
                VgiftNamingTopInfo topInfo = VgiftNamingTopFragment.this.topList.get(position);
                if (topInfo == null) {
                    return;
                }
                // The entry's own index, not the adapter position, identifies the rank sent to the
                // presenter.
                VgiftNamingTopFragment.this.presenter.loadTopRewards(topInfo.getIndex());
            }
        });
        this.mRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this.mActivity));
        this.mRecyclerView.addItemDecoration(new WeDividerItemDecoration(getResources(), R.color.div_line_qv, R.dimen.divider, 1));
        this.mRecyclerView.setAdapter(this.adapter);
    }

    @Override
    public int getRankType() {
        // The host activity must be a VgiftNamingDetailActivity, or the cast throws
        // ClassCastException; the value also sets the adapter's display type in showTopInfo.
        return ((VgiftNamingDetailActivity) getActivity()).getRankType();
    }

    @Override
    public int getGiftId() {
        return this.namingInfo.getGiftId();
    }

    @Override
    public int getPeriodId() {
        return this.periodId;
    }

    @Override
    public void showTopInfo(List<VgiftNamingTopInfo> datas, VgiftNamingTopInfo myInfo) {
        this.topList = datas;
        // The tip shows for a null or empty list and hides otherwise, while the adapter still
        // receives datas exactly as given.
        if (datas == null || datas.isEmpty()) {
            this.tvTip.setVisibility(View.VISIBLE);
        } else {
            this.tvTip.setVisibility(View.GONE);
        }
        this.adapter.setType(getRankType());
        this.adapter.setData(datas);
        if (myInfo != null) {
            // The viewer's own rank and score are broadcast as a RefreshMyselfGiftTopEvent for
            // other subscribers; a null myInfo posts nothing.
            EventBus.getDefault().post(new RefreshMyselfGiftTopEvent(myInfo.getIndex(), myInfo.getScore()));
        }
    }

    @Override
    public void showTopRewards(List<VgiftNamingTopReward> rewardList, int index) {
        // No dialog appears for a null or empty reward list.
        if (rewardList == null || rewardList.isEmpty()) {
            return;
        }
        if (this.rewardDialog == null) {
            this.rewardDialog = new WeBigTitleTipDialog(this.mActivity);
        }
        int icon = R.drawable.icon_reward;
        String title = getString(R.string.reward_normal);
        // Ranks 1, 2 and 3 get the gold, silver and copper icons and titles; any other index, such
        // as 0 or 4, keeps the default reward icon and title.
        if (index == 1) {
            icon = R.drawable.icon_reward_gold;
            title = getString(R.string.reward_gold);
        } else if (index == 2) {
            icon = R.drawable.icon_reward_silver;
            title = getString(R.string.reward_silver);
        } else if (index == 3) {
            icon = R.drawable.icon_reward_copper;
            title = getString(R.string.reward_copper);
        }
        this.rewardDialog.setTitleResId(icon);
        this.rewardDialog.setTitle(title);
        // The content view is rebuilt on every call, so the reused dialog never shows rewards from
        // an earlier tap.
        this.rewardDialog.setDefineContentView(buildRewardView(rewardList));
        this.rewardDialog.show();
    }

    private View buildRewardView(List<VgiftNamingTopReward> rewardList) {
        FlowLayout flowLayout = new FlowLayout(this.mActivity);
        flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // three items per row across 85% of the screen width
        int itemWidth = (((int) ((AppInitializer.getInstance().screenWidth * 85.0f) / 100.0f)) - ViewUtils.dpToPx(this.mActivity, 20.0f)) / 3;
        // Example at a screen width of 1080 px and density 3: 85% is 918, less 60 px for 20dp
        // gives 858, so itemWidth is 286 px; the 5dp side margins add 15 px on each side of every
        // item.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER;
        textLp.leftMargin = ViewUtils.dpToPx(this.mActivity, 5.0f);
        textLp.rightMargin = ViewUtils.dpToPx(this.mActivity, 5.0f);
        // Images are square, itemWidth less 35dp; with the numbers above that is 286 - 105 = 181
        // px.
        int imgSize = itemWidth - ViewUtils.dpToPx(this.mActivity, 35.0f);
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(imgSize, imgSize);
        imgLp.gravity = Gravity.CENTER;
        if (rewardList != null && !rewardList.isEmpty()) {
            VgiftNamingTopReward reward;
            int size = rewardList.size();
            for (int i = 0; i < size; i++) {
                reward = rewardList.get(i);
                // Inflated without a parent so that the LayoutParams passed to addView below set
                // its size; the same imgLp and textLp objects are shared by every item.
                View item = LayoutInflater.from(this.mActivity).inflate(R.layout.item_top_reward, (ViewGroup) null);
                ImageView img = (ImageView) item.findViewById(R.id.iv_top_reward_gift_img);
                TextView tvName = (TextView) item.findViewById(R.id.tv_top_reward_name);
                ImageLoader.displayImage(img, reward.getRewardImg());
                img.setLayoutParams(imgLp);
                tvName.setText(getRewardText(reward));
                flowLayout.addView(item, textLp);
            }
        }
        return flowLayout;
    }

    private String getRewardText(VgiftNamingTopReward reward) {
        String text;
        // refType must not be null, since a switch on a null String throws NullPointerException.
        switch (reward.getRefType()) {
            // For refType gift, name N and amount 3, the text is N, a newline, then x3 followed by
            // a unit suffix; prop uses the same shape with a different suffix.
            case "gift":
                text = reward.getName() + "\nx" + reward.getAmount() + "个";
                break;
            case "prop":
                text = reward.getName() + "\nx" + reward.getAmount() + "天";
                break;
            case "Naming":
                text = reward.getName() + "\n冠名权";
                break;
            // These three types share one format: amount 50 gives the name, a newline and +50.
            case "glamour":
            case "wealth":
            case "bean":
                text = reward.getName() + "\n+" + reward.getAmount();
                break;
            // Unknown types fall back to the name, a newline and x followed by the amount, with no
            // suffix.
            default:
                text = reward.getName() + "\nx" + reward.getAmount();
                break;
        }
        return text;
    }

    @Override
    public BaseActivity getMContext() {
        return this.mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Counts as finished when no activity is held or the fragment has been detached.
        return this.mActivity == null || isDetached();
    }

    @Override
    public void showLoading() {
        this.mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        this.mActivity.hideLoadingDialog();
    }

    @Override
    public void setPresenter(VgiftNamingTopContract.VgiftNamingTopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAfterLoad() {
        // Reloads with true only after a first load has set dataLoaded; VgiftNamingTopMainFragment
        // calls this on the visible page when a RefreshGiftTopListEvent arrives.
        if (this.dataLoaded) {
            loadTopList(true);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.destroy();
        }
    }
}
