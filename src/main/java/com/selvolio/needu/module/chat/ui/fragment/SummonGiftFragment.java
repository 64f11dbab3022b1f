/*
 * Offers four quantities (x1, x10, x100, x1000) of a configured summon gift, with a list of prizes
 * taken from draw info. onLoad asks LotteryPresenter for draw info, and onDrawInfoLoaded stores
 * the LotteryInfo, fills the adapter and posts the info as a LotteryResponseEvent. A tap on a
 * quantity sets summonType, and summon maps it to a bean price and checks that price against the
 * stored balance. It then opens either the insufficient-balance dialog, whose confirm button leads
 * to VoucherCenter, or GiftAnimDialogFragment with the type and room id. SummonGiftResultEvent and
 * TopUpEvent keep the balance current between the EventBus register in setupOnFirstCreate and the
 * unregister in onDestroy.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.room.SummonGiftAdapter;
import com.selvolio.needu.module.chat.constant.TicketType;
import com.selvolio.needu.module.chat.contract.LotteryContract2;
import com.selvolio.needu.module.chat.helper.LotteryStatHelper;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.event.LotteryResponseEvent;
import com.selvolio.needu.module.chat.model.event.SummonGiftResultEvent;
import com.selvolio.needu.module.chat.presenter.LotteryPresenter;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.GiftAnimDialogFragment;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

import de.greenrobot.event.EventBus;

/**
 * 召唤礼物界面
 */
public class SummonGiftFragment extends SmartBaseFragment implements LotteryContract2.View2 {
    @BindView(R.id.recyclerview_summon_gift)
    RecyclerView recyclerViewGift;//奖品列表
    @BindView(R.id.ly_summon_gift_content)
    LinearLayout contentLayout;
    @BindView(R.id.iv_summon_gift_1)
    ImageView gift1ImageView;
    @BindView(R.id.tv_summon_gift_1)
    TextView gift1View;
    @BindView(R.id.iv_summon_gift_10)
    ImageView gift10ImageView;
    @BindView(R.id.tv_summon_gift_10)
    TextView gift10View;
    @BindView(R.id.iv_summon_gift_100)
    ImageView gift100ImageView;
    @BindView(R.id.tv_summon_gift_100)
    TextView gift100View;
    @BindView(R.id.iv_summon_gift_1000)
    ImageView gift1000ImageView;
    @BindView(R.id.tv_summon_gift_1000)
    TextView gift1000View;

    @BindView(R.id.summon_tips)
    TextView tipsView;

    LotteryPresenter presenter;
    /**
     * Null until draw info loads successfully. While it is null, summon ignores taps; once set,
     * both event handlers update its bean balance.
     */
    LotteryInfo lotteryInfo;
    /**
     * Set by each click handler just before it calls summon, which reads it.
     */
    int summonType;

    WeAlertDialog alertDialog;
    SummonGiftAdapter adapter;
    String roomId;
    /**
     * The content height is the screen width divided by this ratio. A width of 1080 gives 1080 /
     * 1.00647... ≈ 1073.05, truncated to 1073.
     */
    private static final double ASPECT_RATIO = 1.0064724683761597;
    /**
     * Bean prices by tier, in the order ticket1, ticket10, ticket100, ticket1000, which is how
     * summon indexes them.
     */
    public static final int[] GIFT_PRICES = {20, 200, 2000, 20000};
    /**
     * Read from the global config when the fragment object is built. It may be null;
     * setupOnFirstCreate then uses an empty name and skips loading the images.
     */
    ConfigTable.Config.AllowGift allowGift = ConfigTable.config.getSummonDrawAllowGift();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_summon_gift;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((LotteryContract2.Presenter) presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        // Registered before anything else so balance events are received, and paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadArguments();
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = AppInitializer.getInstance().screenWidth;
        layoutParams.height = (int)(AppInitializer.getInstance().screenWidth / ASPECT_RATIO);
        contentLayout.setLayoutParams(layoutParams);

        presenter = new LotteryPresenter(this);
        adapter = new SummonGiftAdapter(mActivity);

        recyclerViewGift.setLayoutManager(new LinearLayoutCatchManager(getContext(), 0, false));
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getContext().getResources(),
                R.color.transparent, R.dimen.margin_px0_1, 0);
        recyclerViewGift.addItemDecoration(decoration);
        recyclerViewGift.setAdapter(adapter);

        // The same name fills both placeholders of the tips text and prefixes each quantity label;
        // a name "Rose" gives the label "Rosex10".
        String name = allowGift == null ? "" : allowGift.getVgName();
        tipsView.setText(getString(R.string.summon_gift_tips, name, name));

        if (allowGift != null) {
            ImageLoader.displayImage(gift1ImageView, allowGift.getDefUrl());
            ImageLoader.displayImage(gift10ImageView, allowGift.getDefUrl());
            ImageLoader.displayImage(gift100ImageView, allowGift.getDefUrl());
            ImageLoader.displayImage(gift1000ImageView, allowGift.getDefUrl());
        }
        gift1View.setText(name+"x1");
        gift10View.setText(name+"x10");
        gift100View.setText(name+"x100");
        gift1000View.setText(name+"x1000");
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        roomId = arguments.getString("roomId");
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The result comes back through onDrawInfoLoaded. Until it succeeds, lotteryInfo is null
        // and taps on the quantities do nothing.
        presenter.loadDrawInfo();
        LotteryStatHelper.statSummon(mActivity, -1, 0, 3);
    }

    @OnClick(R.id.fl_summon_gift_1)
    public void clickTicket1View() {
        summonType = TicketType.ticket1.code;
        summon();
    }

    @OnClick(R.id.fl_summon_gift_10)
    public void clickTicket10View() {
        summonType = TicketType.ticket10.code;
        summon();
    }

    @OnClick(R.id.fl_summon_gift_100)
    public void clickTicket100View() {
        summonType = TicketType.ticket100.code;
        summon();
    }

    @OnClick(R.id.fl_summon_gift_1000)
    public void clickTicket1000View() {
        summonType = TicketType.ticket1000.code;
        summon();
    }

    private void summon() {
        // Maps the tier code to its price; an unmatched code falls through to 9999. For example,
        // ticket10 costs 200, so a balance of 150 opens the insufficient-balance dialog.
        int price = summonType == TicketType.ticket1.code ? GIFT_PRICES[0]
                : summonType == TicketType.ticket10.code ? GIFT_PRICES[1]
                : summonType == TicketType.ticket100.code ? GIFT_PRICES[2]
                : summonType == TicketType.ticket1000.code ? GIFT_PRICES[3]
                : 9999;

        // Read once into a local, so the null check and the balance check use the same object.
        LotteryInfo lotteryInfo = this.lotteryInfo;
        if (lotteryInfo == null) return;

        // Only the locally stored balance is checked, and it changes only through a draw-info load
        // or the two event handlers.
        if (lotteryInfo.getBeans() < price) {
            showBalanceInsufficientDialog();
            return;
        }

        GiftAnimDialogFragment fragment = new GiftAnimDialogFragment();
        Bundle bundle = new Bundle();
        // The animation dialog receives the tier and the room id under the keys "summonType" and
        // "roomId".
        bundle.putInt("summonType", summonType);
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        fragment.show(mActivity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onDrawInfoLoaded(int code, String desc, LotteryInfo info) {
        // A nonzero code shows the returned desc as a toast and leaves the previous LotteryInfo in
        // place.
        if (code != 0) {
            CommonUtils.showToast(desc);
            return;
        }
        // A null info or prize list is dropped, so an earlier valid lotteryInfo stays in use.
        if (info == null || info.getVirgift_list() == null) return;
        this.lotteryInfo = info;
        adapter.setData(info.getVirgift_list());
        // Rebroadcasts the fresh info to other EventBus subscribers.
        EventBus.getDefault().post(new LotteryResponseEvent(info));
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread. The handler
     * copies the event's bean balance and is ignored before draw info has loaded.
     */
    public void onEventMainThread(SummonGiftResultEvent event) {
        if (lotteryInfo == null || event == null) return;
        lotteryInfo.setBeans(event.getBeans());
    }

    /**
     * The same balance update, here for a top-up event.
     */
    public void onEventMainThread(TopUpEvent event) {
        if (lotteryInfo == null || event == null) return;
        lotteryInfo.setBeans(event.getBeans());
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        return mActivity.isFinishing();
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showBalanceInsufficientDialog() {
        // The dialog is created once and reused, and both buttons are set again on every call.
        if (alertDialog == null)
            alertDialog = new WeAlertDialog(mActivity, false);
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.showTitleViews();
        alertDialog.setContent(R.string.balance_insufficient_hint);
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getContext(), VoucherCenter.class);
                startActivity(intent);
            }
        });
        // The isShowing check stops repeated taps from showing the dialog twice.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void attachPresenter(LotteryContract2.Presenter presenter) {

    }
}
