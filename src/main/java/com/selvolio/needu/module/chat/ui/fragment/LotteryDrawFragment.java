/*
 * Runs the box-draw screen: it lays out a prize grid, lets the user pick one of four ticket
 * quantities, checks the balance, and spins a highlight until the server picks a prize. A
 * LotteryPlayEvent starts a draw through spinHelper.start and lotteryPresenter.startDraw, and the
 * presenter answers through onGiftListResult and onDrawResult. scheduleReveal posts selectTask to
 * stop the spin on the winning cell, onStopped posts showResultTask, and that task posts
 * LotteryRestEvent, which this fragment receives to reset the grid. lotteryInfo holds the grid
 * items and the balance that every step reads.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.LotteryGridAdapter;
import com.selvolio.needu.module.chat.contract.LotteryContract;
import com.selvolio.needu.module.chat.helper.LotteryResultHelper;
import com.selvolio.needu.module.chat.helper.LotteryStatHelper;
import com.selvolio.needu.module.chat.helper.PlaybackTicker;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.LotteryResult;
import com.selvolio.needu.module.chat.model.event.LotteryPlayEvent;
import com.selvolio.needu.module.chat.model.event.LotteryResponseEvent;
import com.selvolio.needu.module.chat.model.event.LotteryRestEvent;
import com.selvolio.needu.module.chat.model.event.LotteryRunningEvent;
import com.selvolio.needu.module.chat.presenter.LotteryDrawController;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

import de.greenrobot.event.EventBus;

// 抽盒子主界面Fragment
public class LotteryDrawFragment extends SmartBaseFragment implements LotteryContract.LotteryDrawView {
    // 按钮类型
    public static final int TICKET_TYPE_1 = 1;
    /**
     * Each type value is one higher than its index in TICKET_PRICES. For example,
     * onEventMainThread(LotteryPlayEvent) maps TICKET_TYPE_10 (2) to TICKET_PRICES[1], which is
     * 200.
     */
    public static final int TICKET_TYPE_10 = 2;
    public static final int TICKET_TYPE_100 = 3;
    public static final int TICKET_TYPE_1000 = 4;
    // 按钮类型对应的价格列表
    public static final int[] TICKET_PRICES = {
            20, 200, 2000, 20000
    };
    // 盒子宽高比例
    private static final double GRID_ASPECT_RATIO = 0.9873015880584717;

    @BindView(R.id.lottery_box) GridView lotteryGridView; // 奖品格子

    @BindView(R.id.lottery_ticket_1) FrameLayout ticketView1; // 单个购买按钮
    @BindView(R.id.lottery_ticket_10) FrameLayout ticketView10; // 10个购买按钮
    @BindView(R.id.lottery_ticket_100) FrameLayout ticketView100; // 100个购买按钮
    @BindView(R.id.lottery_ticket_1000) FrameLayout ticketView1000; // 1000个购买按钮

    @BindView(R.id.lottery_ticket_img1) ImageView ticketImg1; // 单个购买图标
    @BindView(R.id.lottery_ticket_img10) ImageView ticketImg10; // 10个购买图标
    @BindView(R.id.lottery_ticket_img100) ImageView ticketImg100; // 100个购买图标
    @BindView(R.id.lottery_ticket_img1000) ImageView ticketImg1000; // 1000个购买图标

    @BindView(R.id.lottery_ticket_name1) TextView ticketName1; // 单个购买名称
    @BindView(R.id.lottery_ticket_name10) TextView ticketName10; // 10个购买名称
    @BindView(R.id.lottery_ticket_name100) TextView ticketName100; // 100个购买名称
    @BindView(R.id.lottery_ticket_name1000) TextView ticketName1000; // 1000个购买名称

    @BindView(R.id.lottery_ticket_desc1) TextView ticketDesc1; // 单个购买价格
    @BindView(R.id.lottery_ticket_desc10) TextView ticketDesc10; // 10个购买价格
    @BindView(R.id.lottery_ticket_desc100) TextView ticketDesc100; // 100个购买价格
    @BindView(R.id.lottery_ticket_desc1000) TextView ticketDesc1000; // 1000个购买价格

    @BindView(R.id.ticket_tips) TextView tipsTextView; // 底部价格提示
    LotteryGridAdapter gridAdapter; // 奖品格子适配器
    /**
     * Also passed to startDraw and to the stat report as the ticket type. Only the values 1 to 4
     * pass the price lookup; any other value resets the spin instead of drawing.
     */
    int selectedTicket = TICKET_TYPE_1; // 当前选择的购买数量，默认1个
    LotteryDrawController lotteryPresenter; // 抽盒子Presenter
    String roomId; // 房间id
    PlaybackTicker spinHelper; // 执行抽盒子动画Helper类
    /**
     * onLoad clears this once it has scheduled the first tip, so later loads do not show the tip
     * again.
     */
    boolean firstShow = true; // 标记是第一次显示
    WeAlertDialog alertDialog; // 提示对话框
    PopupWindow tipsPopup; // 价格说明

    /**
     * Created in setupViews, so it is null until setupOnFirstCreate runs; onLoad and onDestroy
     * check it for null.
     */
    Handler handler; // UI线程的handler，用于触发一些UI相关的runnable
    Runnable dismissTipsTask; // 隐藏价格说明文案Runnable
    Runnable showFirstTipTask; // 首次显示价格说明文案Runnable
    Runnable showResultTask; // 显示抽奖结果Runnable
    Runnable resetTask; // 重置抽奖动画Runnable

    /**
     * Replaced only by onGiftListResult when the item count fits the ring. Its beans are updated
     * by TopUpEvent and by draw results, and the lotteryState of its items is changed in place
     * before each notifyDataSetChanged.
     */
    LotteryInfo lotteryInfo; // 抽盒子格子对应的奖品信息、余额信息
    LotteryResult lotteryResult; // 抽盒子结果返回（中选的）奖品信息、余额信息
    LotteryResultHelper resultHelper; // 显示中选奖品Helper类
    /**
     * One instance is reused. Each scheduleReveal overwrites index before posting it, so only the
     * latest stop target counts.
     */
    TicketSelectTask selectTask = new TicketSelectTask(); // 停在中选奖品的Runnable

    @Override
    public void setPresenter(Object presenter) {
        // Any presenter that is not a LotteryDrawPresenter makes this cast throw
        // ClassCastException.
        attachPresenter((LotteryContract.LotteryDrawPresenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_draw;
    }

    // 读取参数Bundle
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        roomId = bundle.getString("roomId");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        // Arguments are read first so roomId is set before any draw request can be sent.
        readArguments();
        setupViews();
    }

    private void setupViews() {
        // Registration is needed for all the onEventMainThread handlers, including the
        // LotteryRestEvent this fragment posts to itself; onDestroy undoes it.
        EventBus.getDefault().register(this); // 订阅EventBus，接受LotteryPlayEvent消息
        lotteryPresenter = new LotteryDrawController(this); // 抽盒子Presenter
        // The grid is screen width minus 50dp wide, and its height is width divided by the ratio.
        // For example, a width of 1000px gives a height of (int) 1012.86, which is 1012px.
        int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(mActivity, 50.0F);
        ViewGroup.LayoutParams lp = lotteryGridView.getLayoutParams();
        lp.width = width; // 设置GridView的宽度，高度根据宽高比例设置
        lp.height = (int) (width / GRID_ASPECT_RATIO);
        lotteryGridView.setLayoutParams(lp);
        selectTicket(ticketView1); // 默认选择“1个”按钮
        gridAdapter = new LotteryGridAdapter(mActivity, null); // 奖品格子适配器
        lotteryGridView.setAdapter(gridAdapter); // 绑定GridView和Adapter
        spinHelper = new PlaybackTicker(); // 执行抽盒子动画Helper类
        spinHelper.setTickListener(new PlaybackTicker.TickListener() {
            @Override
            public void onPositionChanged(int pos) {
                // Called on each tick, so the board background flips with every position change.
                highlightItem(pos); // 当前中选的位置改变了，更新UI
            }

            @Override
            public void onStopped(int position) {
                highlightItem(position); // 更新UI
                // The 500 ms delay keeps the final highlight visible before the prize overlay
                // appears.
                handler.postDelayed(showResultTask, 500L); // 显示抽奖结果
            }
        });
        // Handler() binds to the Looper of the thread running this setup, so the posted Runnables
        // run on that thread.
        handler = new Handler();
        dismissTipsTask = new Runnable() { // 用于隐藏的价格说明文案
            @Override
            public void run() {
                if (isContextFinish()) {
                    return;
                }
                if (tipsPopup != null && tipsPopup.isShowing()) {
                    tipsPopup.dismiss();
                }
            }
        };
        showFirstTipTask = new Runnable() { // 用于首次显示的价格说明文案
            @Override
            public void run() {
                showTicketTips(0, 5000L);
            }
        };
        resultHelper = new LotteryResultHelper(mActivity); // 显示中选奖品Helper
        showResultTask = new Runnable() { // 显示抽奖结果
            @Override
            public void run() {
                if (isContextFinish()) {
                    return;
                }
                // lotteryResult was stored by onDrawResult before scheduleReveal ran, so this task
                // only runs once a result with at least one item exists.
                resultHelper.showResult(getContentView(), lotteryResult.getVirgift_list()); // 显示中选的奖品
                // This fragment receives its own event, and the handler for it queues resetSpin
                // 200 ms later.
                EventBus.getDefault().post(new LotteryRestEvent()); // 抽奖动画停止
            }
        };
    }

    // 显示价格说明
    private void showTicketTips(int itemIndex, long dismissDelay) {
        if (isContextFinish()) {
            return;
        }
        String[] tipList = getResources().getStringArray(R.array.lottery_ticket_tips); // 获取“1个”、“10个”对应的说明文案
        View view = null;
        if (itemIndex == 0) { // “1个”
            view = ticketView1;
        } else if (itemIndex == 1) { // “10个”
            view = ticketView10;
        } else if (itemIndex == 2) { // “100个”
            view = ticketView100;
        } else if (itemIndex == 3) { // “1000个”
            view = ticketView1000;
        }
        // An index outside 0 to 3 leaves view null, and an index past the end of the string array
        // also stops here.
        if (itemIndex >= tipList.length || view == null) {
            return;
        }
        // Cancels any pending dismiss left by an earlier tip, so the old timer cannot close this
        // new tip early.
        handler.removeCallbacks(dismissTipsTask); // 取消dismissTipsTask
        // Created once on first use, then reused for every tip.
        if (tipsPopup == null) { // 初始化文案容器
            tipsPopup = new PopupWindow(LayoutInflater.from(mActivity).inflate(R.layout.view_lottery_ticket_tips, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsPopup.setOutsideTouchable(false);
        }
        if (tipsPopup.isShowing()) { // 正在显示则先关闭
            tipsPopup.dismiss();
        }
        // 设置文案
        TextView tv = (TextView) tipsPopup.getContentView().findViewById(R.id.lottery_ticket_tips_txt);
        ConfigTable.Config.AllowGift lottery = ConfigTable.config.getLuckDrawAllowGift(); // 获取抽奖礼物配置
        // When there is no gift config, only the tip text is shown, with nothing appended.
        tv.setText(tipList[itemIndex] + (lottery == null ? "" : lottery.getVgName()));

        ImageView arrow = (ImageView) tipsPopup.getContentView().findViewById(R.id.lottery_ticket_tips_tag);
        LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // The last button sits at the right edge, so its arrow moves right to stay under the
        // popup's anchor area.
        if (itemIndex == 3) { // “1000个”箭头显示在容器最右侧
            arrowLp.gravity = Gravity.RIGHT;
            arrowLp.setMargins(0, 0, ViewUtils.dpToPx(mActivity, 20.0F), 0);
        } else { // 其他箭头显示在容器最左侧
            arrowLp.gravity = Gravity.LEFT;
            arrowLp.setMargins(ViewUtils.dpToPx(mActivity, 15.0F), 0, 0, 0);
        }
        arrow.setLayoutParams(arrowLp);

        int[] location = new int[2];
        view.getLocationOnScreen(location); // 按钮的位置
        if (!isContextFinish()) {
            // 在按钮上方显示价格说明
            tipsPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - ViewUtils.dpToPx(mActivity, 40.0F));
            // Each tip schedules its own dismiss: 3000 ms after a click, or 5000 ms for the first
            // automatic tip.
            handler.postDelayed(dismissTipsTask, dismissDelay); // 稍后执行隐藏任务
        }
    }

    // 高亮pos处的item，并切换盒子背景
    private void highlightItem(int pos) {
        if (lotteryGridView == null) {
            return;
        }
        // 更换背景
        if (lotteryGridView.getTag() == null) {
            lotteryGridView.setTag(1);
            lotteryGridView.setBackgroundResource(R.drawable.lottery_bg_b);
        } else {
            lotteryGridView.setTag(null);
            lotteryGridView.setBackgroundResource(R.drawable.lottery_bg_a);
        }
        // 更新item的选中状态
        if (lotteryInfo != null && lotteryInfo.getVirgift_list() != null) {
            for (int i = 0; i < lotteryInfo.getVirgift_list().size(); i++) {
                if (i == pos) {
                    lotteryInfo.getVirgift_list().get(i).setLotteryState(1); // 标记此item为选中状态
                } else {
                    lotteryInfo.getVirgift_list().get(i).setLotteryState(0); // 标记此item为未选中状态
                }
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    // 重置抽奖
    private void resetSpin() {
        // Stopping before the reset keeps the ticker from calling highlightItem again after the
        // states are restored.
        if (spinHelper.isRunning()) {
            spinHelper.stop(); // 停止抽奖动画
        }
        // 重置背景
        if (lotteryGridView != null) {
            lotteryGridView.setTag(null);
            lotteryGridView.setBackgroundResource(R.drawable.lottery_bg_a);
        }
        // 重置item背景
        if (lotteryInfo != null && lotteryInfo.getVirgift_list() != null) {
            for (int i = 0; i < lotteryInfo.getVirgift_list().size(); i++) {
                // Every item goes back to state 1, the value highlightItem gives only to the
                // selected cell.
                lotteryInfo.getVirgift_list().get(i).setLotteryState(1); // 恢复其他图标背景
            }
        }
        gridAdapter.setEnabled(true);
        gridAdapter.notifyDataSetChanged();
        // Tells other subscribers that no draw is running, matching the true event posted when a
        // draw starts.
        EventBus.getDefault().post(new LotteryRunningEvent(false)); // 发出抽奖进行中的消息，false为未进行中
    }

    // 抽奖是否进行中
    public boolean isSpinning() {
        return spinHelper != null && spinHelper.isRunning();
    }

    @OnClick(R.id.lottery_ticket_1)
    public void clickTicket1View(View view) {
        // Tapping the button that is already selected does nothing, so the tip is not shown again.
        if (ticketView1.isSelected()) {
            return;
        }
        showTicketTips(0, 3000L);
        selectTicket(ticketView1);
    }

    @OnClick(R.id.lottery_ticket_10)
    public void clickTicket10View(View view) {
        if (ticketView10.isSelected()) {
            return;
        }
        showTicketTips(1, 3000L);
        selectTicket(ticketView10);
    }

    @OnClick(R.id.lottery_ticket_100)
    public void clickTicket100View(View view) {
        if (ticketView100.isSelected()) {
            return;
        }
        showTicketTips(2, 3000L);
        selectTicket(ticketView100);
    }

    @OnClick(R.id.lottery_ticket_1000)
    public void clickTicket1000View(View view) {
        if (ticketView1000.isSelected()) {
            return;
        }
        showTicketTips(3, 3000L);
        selectTicket(ticketView1000);
    }

    // 根据view来选择不同数量的抽奖按钮
    private void selectTicket(FrameLayout view) {
        ConfigTable.Config.AllowGift lottery = ConfigTable.config.getLuckDrawAllowGift();
        // A view that matches none of the four keeps the previous type. The if chain at the end
        // assigns the same values again for the known views.
        selectedTicket = view == ticketView1 ? TICKET_TYPE_1 : (view == ticketView10 ? TICKET_TYPE_10 : (view == ticketView100 ? TICKET_TYPE_100 : (view == ticketView1000 ? TICKET_TYPE_1000 : selectedTicket)));

        ticketView1.setSelected(view == ticketView1);
        if (lottery != null) {
            ticketName1.setText(lottery.getVgName());
            // The selected button loads the gift's selected image, and the others load the default
            // image.
            ImageLoader.displayImage(ticketImg1, view == ticketView1 ? lottery.getSelUrl() : lottery.getDefUrl());
        }
        ticketName1.setSelected(view == ticketView1);
        ticketDesc1.setSelected(view == ticketView1);

        ticketView10.setSelected(view == ticketView10);
        if (lottery != null) {
            ticketName10.setText(lottery.getVgName());
            ImageLoader.displayImage(ticketImg10, view == ticketView10 ? lottery.getSelUrl() : lottery.getDefUrl());
        }
        ticketName10.setSelected(view == ticketView10);
        ticketDesc10.setSelected(view == ticketView10);

        ticketView100.setSelected(view == ticketView100);
        if (lottery != null) {
            ticketName100.setText(lottery.getVgName());
            ImageLoader.displayImage(ticketImg100, view == ticketView100 ? lottery.getSelUrl() : lottery.getDefUrl());
        }
        ticketName100.setSelected(view == ticketView100);
        ticketDesc100.setSelected(view == ticketView100);

        ticketView1000.setSelected(view == ticketView1000);
        if (lottery != null) {
            ticketName1000.setText(lottery.getVgName());
            ImageLoader.displayImage(ticketImg1000, view == ticketView1000 ? lottery.getSelUrl() : lottery.getDefUrl());
        }
        ticketName1000.setSelected(view == ticketView1000);
        ticketDesc1000.setSelected(view == ticketView1000);

        String vgName = "";
        if (lottery != null) {
            vgName = lottery.getVgName();
        }
        if (view == ticketView1) {
            selectedTicket = TICKET_TYPE_1;
            // The quantity is passed twice along with the gift name, so the format string has
            // three arguments.
            tipsTextView.setText(getString(R.string.ticket_tips, 1, vgName, 1));
        } else if (view == ticketView10) {
            selectedTicket = TICKET_TYPE_10;
            tipsTextView.setText(getString(R.string.ticket_tips, 10, vgName, 10));
        } else if (view == ticketView100) {
            selectedTicket = TICKET_TYPE_100;
            tipsTextView.setText(getString(R.string.ticket_tips, 100, vgName, 100));
        } else if (view == ticketView1000) {
            selectedTicket = TICKET_TYPE_1000;
            tipsTextView.setText(getString(R.string.ticket_tips, 1000, vgName, 1000));
        }
    }

    // 接收抽奖消息，执行抽奖
    public void onEventMainThread(LotteryPlayEvent event) {
        // Without grid data there is no list to spin over, so the fragment resets and reports that
        // no draw is running.
        if (this.lotteryInfo == null) { // 抽盒子信息没有获取到，不执行抽奖
            resetSpin();
            return;
        }
        int ticketPrice = 0; // 根据选择的购买数量计算价格
        if (selectedTicket == TICKET_TYPE_1) {
            ticketPrice = TICKET_PRICES[0];
        } else if (selectedTicket == TICKET_TYPE_10) {
            ticketPrice = TICKET_PRICES[1];
        } else if (selectedTicket == TICKET_TYPE_100) {
            ticketPrice = TICKET_PRICES[2];
        } else if (selectedTicket == TICKET_TYPE_1000) {
            ticketPrice = TICKET_PRICES[3];
        } else {
            resetSpin();
            return;
        }

        // Only a balance strictly below the price fails. For example, 150 beans with type 2 (200)
        // shows the dialog, while exactly 200 beans goes ahead.
        if (this.lotteryInfo.getBeans() < ticketPrice) { // 余额不足，提示后不继续往下执行
            showInsufficientBalance();
            resetSpin();
            return;
        }
        // The animation starts before the request, so the elapsed time that scheduleReveal reads
        // counts from this point.
        spinHelper.start(); // 开始抽奖动画
        lotteryPresenter.startDraw(selectedTicket, roomId, 1); // 执行抽奖请求
        EventBus.getDefault().post(new LotteryRunningEvent(true)); // 发出抽奖进行中消息
        LotteryStatHelper.report(mActivity, -1, selectedTicket, 2);
    }

    // 显示余额不足提示，并允许跳转到充值页面
    private void showInsufficientBalance() {
        // The dialog is created once and its buttons are set again on each call. The show check
        // keeps repeated failures from opening it twice.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(mActivity, false);
        }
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
                // 跳转到充值页面
                Intent intent = new Intent(getContext(), VoucherCenter.class);
                startActivity(intent);
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    // 当接收到抽奖结束的消息，延迟200ms重置抽奖动画
    public void onEventMainThread(LotteryRestEvent event) {
        if (isContextFinish()) {
            return;
        }
        // Created once and reused, so onDestroy can remove the same instance from the content
        // view.
        if (resetTask == null) {
            resetTask = new Runnable() {
                @Override
                public void run() {
                    resetSpin();
                }
            };
        }
        // Posted on the content view, not on handler, which is why onDestroy removes it
        // separately.
        getContentView().postDelayed(resetTask, 200L);
    }


    // 当用户充值完成后，会收到此充值完成的消息，抽盒子的余额需要及时更新
    public void onEventMainThread(TopUpEvent event) {
        if (this.lotteryInfo == null) { // 抽盒子信息没有获取到
            return;
        }
        // The balance from the event replaces the stored balance, so the next price check uses it.
        this.lotteryInfo.setBeans(event.getBeans());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this); // 取消订阅EventBus消息
        if (resetTask != null) {
            getContentView().removeCallbacks(resetTask); // 取消重置Runnable
        }
        // Each of these Runnables could still be pending, and running after destroy would touch
        // views that are being torn down.
        if (handler != null) { // 清理所有Runnable
            handler.removeCallbacks(showFirstTipTask);
            handler.removeCallbacks(dismissTipsTask);
            handler.removeCallbacks(showResultTask);
            handler.removeCallbacks(selectTask);
        }
        if (spinHelper != null) {
            spinHelper.stop(); // 停止动画
        }
        if (resultHelper != null) {
            resultHelper.dismissResult();
        }
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
        // The base class is called last, after the fragment's own Runnables and popups are
        // cleared.
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // firstShow is cleared only when handler exists, so a load before setup does not use up
        // the first tip.
        if (firstShow && handler != null) { // 首次显示，800ms后显示“1个”图标的价格说明
            handler.postDelayed(showFirstTipTask, 800L);
            firstShow = false;
        }
        LotteryStatHelper.report(mActivity, -1, 0, 1);
    }

    @Override
    public void onUnload() {
        // Leaving the page stops the spin and closes the result and the tip. The state stays as it
        // is, and resetSpin is not called here.
        if (spinHelper != null) {
            spinHelper.stop();
        }
        if (resultHelper != null) {
            resultHelper.dismissResult();
        }
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
        super.onUnload();
    }


    @Override
    public void onGiftListResult(int code, String msg, LotteryInfo lotteryInfo) {
        if (code != 0) { // 出错提示
            CommonUtils.showToast(msg);
            return;
        }
        // A list is accepted only when its size equals RING_ORDER.length + 1. Otherwise the code
        // is ignored silently and the previous lotteryInfo stays. On success, LotteryResponseEvent
        // passes the data on to other subscribers.
        if (lotteryInfo != null && lotteryInfo.getVirgift_list() != null && lotteryInfo.getVirgift_list().size() == PlaybackTicker.RING_ORDER.length + 1) {
            this.lotteryInfo = lotteryInfo;
            gridAdapter.setItems(lotteryInfo.getVirgift_list());
            gridAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new LotteryResponseEvent(lotteryInfo));
            return;
        }
    }

    @Override
    public void onDrawResult(int code, String msg, LotteryResult result) {
        if (code == 0) {
            this.lotteryResult = result;
            // The balance is updated before the item check, so the new bean count is kept even
            // when no prize list comes back.
            if (lotteryResult != null) lotteryInfo.setBeans(lotteryResult.getBeans()); // 更新余额
            if (lotteryResult == null || lotteryResult.getVirgift_list() == null || lotteryResult.getVirgift_list().isEmpty()) {
                CommonUtils.showToast("抽奖失败");
                resetSpin();
                return;
            }
            scheduleReveal(result.getVg_stop_id());
        } else if (code == 1504) {
            resetSpin();
            showInsufficientBalance();
        } else {
            CommonUtils.showToast(msg);
            resetSpin();
        }
    }

    // 抽奖结果已经确定，延迟后停止抽奖动画，并显示抽奖结果奖品
    private void scheduleReveal(int targetVgId) {
        // The spin is stopped 2000 ms before the 5200 ms mark, counted from start. For example,
        // 1000 ms elapsed gives 4200 - 2000 = 2200 ms of delay, while 4000 ms elapsed gives -800,
        // which is clamped to 0 for an immediate stop.
        long flyRemain = 5200L - spinHelper.getElapsed();
        long delay = flyRemain - 2000L;
        if (delay < 0) {
            delay = 0L;
        }
        if (lotteryInfo == null || lotteryInfo.getVirgift_list() == null) {
            resetSpin();
            return;
        }
        int stopIndex = -1;
        // The first grid item with a matching vg id wins, so duplicate ids stop on the earliest
        // cell.
        for (int i = 0; i < lotteryInfo.getVirgift_list().size(); i++) {
            if (targetVgId == lotteryInfo.getVirgift_list().get(i).getVg_id()) {
                stopIndex = i;
                break;
            }
        }
        // A prize id that is not on the grid cannot be shown, so the draw resets with no result
        // overlay.
        if (stopIndex == -1) {
            resetSpin();
            return;
        }
        selectTask.index = stopIndex;
        handler.postDelayed(selectTask, delay);
    }

    // 选中中选的奖品
    private class TicketSelectTask implements Runnable {
        int index;

        @Override
        public void run() {
            // The ticker's onStopped callback continues the chain with the highlight and then the
            // result display.
            spinHelper.requestStop(index);
        }
    }

    public void attachPresenter(LotteryContract.LotteryDrawPresenter presenter) {
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Delayed Runnables use this check to skip UI work once the host activity is closing.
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
}
