/*
 * Runs the diamond egg lottery page: it loads the price, the user's balance and the draw-count
 * presets, and it starts draws and shows their results. Clicks reach this class through the bound
 * click handlers, and server replies come back through the LotteryDrawView callbacks
 * onGiftListResult and onDrawResult. All state lives in lotteryInfo, which is only set by a
 * successful gift list load and whose bean balance is later overwritten by top-up events and draw
 * results. A draw swaps the looping idle egg animation for a one-shot open animation. Its
 * onFinished callback shows the prizes and then restarts the idle loop.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.contract.LotteryContract;
import com.selvolio.needu.module.chat.helper.LotteryStatHelper;
import com.selvolio.needu.module.chat.helper.room.LotteryNormalResultHelper;
import com.selvolio.needu.module.chat.helper.room.LotteryPoolHelper;
import com.selvolio.needu.module.chat.helper.room.LuckDrawRecordPopup;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.LotteryResult;
import com.selvolio.needu.module.chat.model.LotteryType;
import com.selvolio.needu.module.chat.model.event.LotteryRunningEvent;
import com.selvolio.needu.module.chat.presenter.LotteryDrawController;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeInputAlertDialog;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

import de.greenrobot.event.EventBus;

public class LotteryDiamondsEggFragment extends SmartBaseFragment implements PopupWindow.OnDismissListener, SVGACallback, LotteryContract.LotteryDrawView {

    /**
     * Selection markers compared against selectedCount in onLotteryClick. Only COUNT_ONE also
     * equals a draw count; the real counts come from the preset LotteryType numbers or from
     * inputCount.
     */
    private static final int COUNT_ONE = 1;
    private static final int COUNT_TWO = 101;
    private static final int COUNT_THREE = 100;

    @BindView(R.id.constraintlayout)
    ConstraintLayout constraintLayout;

    @BindView(R.id.tv_lottery_record)
    TextView tvLotteryRecord;

    @BindView(R.id.tv_lottery_pool)
    TextView tvLotteryPool;

    @BindView(R.id.tv_price_desc)
    TextView tvPriceDesc;

    @BindView(R.id.tv_one)
    TextView tvOne;

    @BindView(R.id.tv_two)
    TextView tvTwo;

    @BindView(R.id.tv_three)
    TextView tvThree;

    @BindView(R.id.tv_gold)
    TextView tvGold;

    @BindView(R.id.mSVGAContainer)
    SVGAImageView mSvgaImage;

    @BindView(R.id.group)
    Group group;

    private SVGAParser svgaParser;

    /**
     * Starts equal to COUNT_ONE, so the first preset is selected before any button is tapped.
     */
    private int selectedCount = 1;
    /**
     * Stays 0 until the custom-count dialog parses a number. A value of zero or less makes
     * onLotteryClick show a toast instead of drawing.
     */
    private int inputCount;

    private WeInputAlertDialog inputDialog;

    /**
     * Stays null when the fragment has no arguments, and is passed on to startDraw unchanged.
     */
    String roomId;

    LotteryDrawController lotteryPresenter;
    LotteryNormalResultHelper normalResultHelper;
    LotteryPoolHelper poolHelper;
    LuckDrawRecordPopup recordHelper;

    // 用于弹窗提示用户余额不足的Dialog
    WeAlertDialog balanceDialog;
    /**
     * Set only by onGiftListResult. The record, pool and draw actions all return early while it is
     * null.
     */
    LotteryInfo lotteryInfo;
    // 抽奖的结果信息
    LotteryResult lotteryResult;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((LotteryContract.LotteryDrawPresenter) presenter);
    }

    public void attachPresenter(LotteryContract.LotteryDrawPresenter presenter) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_gold;
    }

    @Override
    protected void setupOnFirstCreate() {
        loadRoomId();
        // Creates lotteryPresenter, which onLoad calls, so this must run before the first load.
        initHelpers();
    }

    @Override
    protected void initViews() {
    }

    private void loadRoomId() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        roomId = arguments.getString("roomId");
    }

    private void initHelpers() {
        // Needed for onEventMainThread to receive TopUpEvent; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        svgaParser = new SVGAParser(mActivity);

        lotteryPresenter = new LotteryDrawController(this);
        normalResultHelper = new LotteryNormalResultHelper(mActivity);
        poolHelper = new LotteryPoolHelper(mActivity);
        recordHelper = new LuckDrawRecordPopup(this, 2);

        // Starts the idle loop as soon as the helpers exist.
        playEggAnimation();
    }

    @OnClick(R.id.tv_recharge)
    void onRechargeClick() {
        Intent intent = new Intent(getActivity(), VoucherCenter.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_one)
    void onOneClick() {
        // Choosing a preset leaves inputCount and the custom label as they were, so they still
        // apply if the custom button is chosen again.
        selectedCount = COUNT_ONE;

        tvOne.setBackgroundResource(R.drawable.lottery_btn_count_selected_bg);
        tvTwo.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvThree.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
    }

    @OnClick(R.id.tv_two)
    void onTwoClick() {
        selectedCount = COUNT_TWO;

        tvOne.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvTwo.setBackgroundResource(R.drawable.lottery_btn_count_selected_bg);
        tvThree.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
    }

    @OnClick(R.id.tv_three)
    void onThreeClick() {
        selectedCount = COUNT_THREE;

        tvOne.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvTwo.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvThree.setBackgroundResource(R.drawable.lottery_btn_count_selected_bg);

        // Every tap on the custom button reopens the dialog, even when a count was already
        // entered.
        showInputCountDialog();
    }

    /**
     * With no presets the tap is ignored without feedback. Until onGiftListResult succeeds,
     * lotteryInfo is null and taps do nothing.
     */
    @OnClick(R.id.ib_lottery)
    void onLotteryClick() {
        if (lotteryInfo == null) return;

        if (lotteryInfo.getLd_type_conf() == null || lotteryInfo.getLd_type_conf().isEmpty())
            return;

        // Custom mode draws inputCount times; the two preset modes map to the first or second
        // preset.
        if (selectedCount == COUNT_THREE) {
            if (inputCount <= 0) {
                CommonUtils.showToast(getString(R.string.please_input_count2));
                return;
            }
            sendCustomCountLottery();
        } else {
            LotteryType type = null;
            if (selectedCount == COUNT_ONE) {
                type = lotteryInfo.getLd_type_conf().get(0);
            } else if (selectedCount == COUNT_TWO && lotteryInfo.getLd_type_conf().size() > 1) {
                type = lotteryInfo.getLd_type_conf().get(1);
            }

            sendLottery(type);
        }
    }

    private void showInputCountDialog() {
        // The dialog is created once and reused; its buttons are attached again on each show.
        if (inputDialog == null) {
            inputDialog = new WeInputAlertDialog(mActivity, false);
        }

        inputDialog.setTitle(R.string.please_input_count);
        inputDialog.showTitleViews();
        inputDialog.setContent(R.string.please_input_count);

        inputDialog.setLeftButton(getString(R.string.cancel), new WeInputAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });

        inputDialog.setRightButton(getString(R.string.sure), new WeInputAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();

                String txtContent = inputDialog.getTextViewContent();
                try {
                    // If the text does not parse, the exception is only printed, and inputCount
                    // and the button label keep their previous values.
                    inputCount = Integer.parseInt(txtContent);
                    tvThree.setText(getString(R.string.open_count, inputCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Prevents calling show again on a dialog that is already on screen.
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    @OnClick(R.id.tv_lottery_record)
    public void clickPlayRecordView() {
        if (lotteryInfo == null) return;

        // Closes the pool popup first so that only one popup is open. The group stays hidden until
        // onDismiss shows it again.
        poolHelper.dismiss();
        recordHelper.show(tvLotteryPool, this);

        group.setVisibility(View.INVISIBLE);
        group.requestLayout();
        tvLotteryRecord.setTextColor(getResources().getColor(R.color.lottery_select_color));
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_record_press);
        // setCompoundDrawables uses the drawable's bounds as they are, so without this call the
        // icon would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLotteryRecord.setCompoundDrawables(drawable, null, null, null);
        tvLotteryPool.setTextColor(getResources().getColor(R.color.white));
        Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_pool_normal);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvLotteryPool.setCompoundDrawables(drawable1, null, null, null);
    }

    @OnClick(R.id.tv_lottery_pool)
    void clickLotteryPool() {
        if (lotteryInfo == null) return;

        recordHelper.dismiss();

        poolHelper.showPool(tvLotteryPool, lotteryInfo.getVirgift_list(), this);

        group.setVisibility(View.INVISIBLE);
        group.requestLayout();
        tvLotteryRecord.setTextColor(getResources().getColor(R.color.white));
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_record_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLotteryRecord.setCompoundDrawables(drawable, null, null, null);
        tvLotteryPool.setTextColor(getResources().getColor(R.color.lottery_select_color));
        Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_pool_press);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvLotteryPool.setCompoundDrawables(drawable1, null, null, null);
    }

    /**
     * 发送弹蛋信息
     */
    private void sendLottery(LotteryType type) {
        // A null type comes from a missing second preset.
        if (type == null) return;
        int expenseForEach = lotteryInfo.getLd_price();
        // Compares the balance against count × unit price. For example, a price of 20 with a
        // preset of 10 needs 200 beans, so a balance of 150 opens the insufficient-balance dialog
        // instead of drawing.
        if (lotteryInfo.getBeans() < type.getNumber() * expenseForEach) {
            showInsufficientDialog();
            return;
        }

        lotteryPresenter.startDraw(type.getNumber(), roomId, 2);
        // Sent right after the request starts, to tell other subscribers that a draw is running.
        EventBus.getDefault().post(new LotteryRunningEvent(true));
        // 抽奖统计
        LotteryStatHelper.report(mActivity, -1, type.getLd_type(), 2);
    }

    /**
     * 发送自定义次数的抽奖交易
     */
    private void sendCustomCountLottery() {
        if (lotteryInfo == null) return;
        int expenseForEach = lotteryInfo.getLd_price();
        // The balance is checked before the maximum. With a price of 20, an input of 60 and 1000
        // beans, the balance check passes (1000 ≥ 1200 fails? no, 1200 > 1000, so the dialog
        // opens); with 2000 beans it passes, and if the third preset allows 50, the count-limit
        // toast is shown instead.
        if (lotteryInfo.getBeans() < inputCount * expenseForEach) {
            showInsufficientDialog();
            return;
        }
        // 抽奖次数超出最大可抽奖次数
        if (lotteryInfo.getLd_type_conf().size() > 2) {
            LotteryType type = lotteryInfo.getLd_type_conf().get(2);
            if (inputCount > type.getNumber()) {
                CommonUtils.showToast(getString(R.string.lottery_count_tips, type.getNumber()));
                return;
            }
        }

        lotteryPresenter.startDraw(inputCount, roomId, 2);
        EventBus.getDefault().post(new LotteryRunningEvent(true));
        // 抽奖统计
        LotteryStatHelper.report(mActivity, -1, inputCount, 2);
    }

    private void playEggAnimation() {
        if (mSvgaImage.isAnimating()) {
            mSvgaImage.stopAnimation();
        }
        // Parses the named SVGA asset asynchronously. onError does nothing, so a failed parse
        // leaves the view stopped.
        svgaParser.parse(
                "lottery_diamonds_egg_anim",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (mSvgaImage != null) { //动画加载完成后，必须先进行判空
                            mSvgaImage.setVideoItem(videoItem);
                            // Loops forever as the idle state.
                            mSvgaImage.setLoops(0);
                            //0表示无限循环，1表示只循坏播放一次，多出其它次数就是播放多少次
                            mSvgaImage.setCallback(null);
                            mSvgaImage.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }
        );
    }

    private void playOpenAnimation() {
        if (mSvgaImage.isAnimating()) {
            mSvgaImage.stopAnimation();
        }
        // Plays once per draw result; stopping the idle loop first lets the open animation replace
        // it.
        svgaParser.parse(
                "lottery_diamonds_egg_anim_open",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (mSvgaImage != null) { //动画加载完成后，必须先进行判空
                            mSvgaImage.setVideoItem(videoItem);
                            mSvgaImage.setLoops(1);
                            //0表示无限循环，1表示只循坏播放一次，多出其它次数就是播放多少次
                            mSvgaImage.setCallback(LotteryDiamondsEggFragment.this);
                            mSvgaImage.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }
        );
    }

    /**
     * 显示余额不足对话框并引导用户充值
     */
    private void showInsufficientDialog() {
        // Created once and reused. Its cancel and confirm actions are attached again each time;
        // confirm opens the top-up screen.
        if (balanceDialog == null) {
            balanceDialog = new WeAlertDialog(mActivity, false);
        }

        balanceDialog.setTitle(R.string.tips_title);
        balanceDialog.showTitleViews();
        balanceDialog.setContent(R.string.balance_insufficient_hint);

        balanceDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                balanceDialog.dismiss();
            }
        });

        balanceDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                balanceDialog.dismiss();
                Intent intent = new Intent(getContext(), VoucherCenter.class);
                startActivity(intent);
            }
        });

        if (!balanceDialog.isShowing()) {
            balanceDialog.show();
        }
    }

    /**
     * Follows the greenrobot EventBus naming convention, so it is delivered on the main thread.
     * The new balance is stored and shown only after the gift list has loaded.
     */
    public void onEventMainThread(TopUpEvent event) {
        if (lotteryInfo == null) return;
        lotteryInfo.setBeans(event.getBeans());
        if (tvGold != null)
            tvGold.setText(String.valueOf(lotteryInfo.getBeans()));
    }

    @Override
    public void onDestroy() {
        // Matches the register call in initHelpers, so the destroyed fragment no longer receives
        // TopUpEvent.
        EventBus.getDefault().unregister(this);

        if (normalResultHelper != null) {
            normalResultHelper.dismiss();
        }

        if (poolHelper != null) {
            poolHelper.dismiss();
        }

        if (recordHelper != null) {
            recordHelper.dismiss();
        }

        if (mSvgaImage != null && mSvgaImage.isAnimating()) {
            mSvgaImage.stopAnimation();
        }

        super.onDestroy();
    }

    @Override
    public void onUnload() {
        // Does the same popup and animation cleanup as onDestroy, but keeps the EventBus
        // registration so the fragment can be loaded again.
        if (normalResultHelper != null) {
            normalResultHelper.dismiss();
        }

        if (poolHelper != null) {
            poolHelper.dismiss();
        }

        if (recordHelper != null) {
            recordHelper.dismiss();
        }

        if (mSvgaImage != null && mSvgaImage.isAnimating()) {
            mSvgaImage.stopAnimation();
        }

        super.onUnload();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Fetches the price, balance and presets again on every load; the reply arrives in
        // onGiftListResult.
        lotteryPresenter.loadGiftList(2);
        // 页面统计
        LotteryStatHelper.report(mActivity, -1, 0, 1);

        // Resumes the animation stopped by onUnload, using whatever video item the view currently
        // holds.
        if (mSvgaImage != null && mSvgaImage.isEnabled()) {
            mSvgaImage.startAnimation();
        }
    }

    @Override
    public void onGiftListResult(int code, String msg, LotteryInfo lotteryInfo) {
        // A nonzero code shows the server message and keeps the previous lotteryInfo.
        if (code != 0) {
            CommonUtils.showToast(msg);
            return;
        }

        if (lotteryInfo == null) return;

        // A reply without a preset list is ignored, so lotteryInfo is never stored with a null
        // list.
        if (lotteryInfo.getLd_type_conf() == null) return;

        this.lotteryInfo = lotteryInfo;

        tvPriceDesc.setText(getString(R.string.lottery_price_desc, lotteryInfo.getLd_price()));
        tvGold.setText(String.valueOf(lotteryInfo.getBeans()));

        // 处理弹蛋界面的数据展示
        if (lotteryInfo.getLd_type_conf().size() > 2) {
            LotteryType countType = lotteryInfo.getLd_type_conf().get(0);
            tvOne.setText(getString(R.string.open_count, countType.getNumber()));
            tvOne.setVisibility(View.VISIBLE);
            countType = lotteryInfo.getLd_type_conf().get(1);
            tvTwo.setText(getString(R.string.open_count, countType.getNumber()));
            tvTwo.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);
        } else if (lotteryInfo.getLd_type_conf().size() > 1) {
            LotteryType countType = lotteryInfo.getLd_type_conf().get(0);
            tvOne.setText(getString(R.string.open_count, countType.getNumber()));
            tvOne.setVisibility(View.VISIBLE);
            countType = lotteryInfo.getLd_type_conf().get(1);
            tvTwo.setText(getString(R.string.open_count, countType.getNumber()));
            tvTwo.setVisibility(View.VISIBLE);
        } else if (lotteryInfo.getLd_type_conf().size() > 0) {
            LotteryType countType = lotteryInfo.getLd_type_conf().get(0);
            tvOne.setText(getString(R.string.open_count, countType.getNumber()));
            tvOne.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDrawResult(int code, String msg, LotteryResult lotteryResult) {
        if (code == 0) {

            // Stored so that onFinished can show its prizes once the open animation ends.
            this.lotteryResult = lotteryResult;

            // The balance is updated from any successful reply, even one that then fails the prize
            // check below.
            if (this.lotteryResult != null && lotteryInfo != null) {
                lotteryInfo.setBeans(this.lotteryResult.getBeans());
            }
            // A success code with no prizes is treated as a failed draw; the open animation is not
            // played.
            if (lotteryResult == null || lotteryResult.getVirgift_list() == null || lotteryResult.getVirgift_list().isEmpty()) {
                CommonUtils.showToast("抽奖失败");
                return;
            }

            // The prizes appear later, from onFinished, once this one-shot animation completes.
            playOpenAnimation();

            if (lotteryInfo == null) return;

            if (tvGold != null)
                tvGold.setText(String.valueOf(lotteryInfo.getBeans()));

        } else if (code == 1504) {
            // This code is handled by offering top-up instead of showing the server message.
            showInsufficientDialog();
        } else {
            CommonUtils.showToast(msg);
        }
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Used by the presenter and by onFinished to skip UI work once the activity is finishing.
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
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onFinished() {
        // Avoids showing the result popup over an activity that is closing.
        if (isContextFinish()) return;

        if (lotteryResult == null) return;

        normalResultHelper.showResult(getContentView(), lotteryResult.getVirgift_list());

        // Switches back to the idle loop, whose null callback keeps this method from running
        // again.
        playEggAnimation();
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onDismiss() {
        // Called when the record or pool popup closes. It shows the hidden group again and resets
        // both tabs to the unselected colour and icon.
        group.setVisibility(View.VISIBLE);
        group.requestLayout();
        tvLotteryRecord.setTextColor(getResources().getColor(R.color.white));
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_record_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLotteryRecord.setCompoundDrawables(drawable, null, null, null);
        tvLotteryPool.setTextColor(getResources().getColor(R.color.white));
        Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_pool_normal);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvLotteryPool.setCompoundDrawables(drawable1, null, null, null);
    }
}
