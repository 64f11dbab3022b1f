/*
 * Runs a gold-egg lottery screen. On each load it asks LotteryDrawController for the lottery info,
 * then shows the price, the bean balance and up to three draw-count buttons from it. The draw
 * button checks the balance before asking the controller to draw. The controller answers through
 * onGiftListResult and onDrawResult, which store lotteryInfo and lotteryResult; the draw, pool and
 * record clicks do nothing until lotteryInfo has arrived. selectedCount and inputCount hold the
 * user's choice between clicks, EventBus registration opened in setupOnFirstCreate is closed in
 * onDestroy, and top-up events keep the stored and shown balance in step.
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

import java.util.List;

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
import com.selvolio.needu.module.chat.presenter.LotteryDrawController;
import com.selvolio.needu.module.chat.helper.LotteryStatHelper;
import com.selvolio.needu.module.chat.helper.room.LotteryNormalResultHelper;
import com.selvolio.needu.module.chat.helper.room.LotteryPoolHelper;
import com.selvolio.needu.module.chat.helper.room.LuckDrawRecordPopup;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.LotteryResult;
import com.selvolio.needu.module.chat.model.LotteryType;
import com.selvolio.needu.module.chat.model.event.LotteryRunningEvent;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeInputAlertDialog;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

import de.greenrobot.event.EventBus;

public class LotteryGoldEggFragment extends SmartBaseFragment implements PopupWindow.OnDismissListener, SVGACallback, LotteryContract.LotteryDrawView {


    /**
     * Equals ONE_SELECTION, so the first tier starts selected. onLotteryClick compares
     * selectedCount against the literals 1, 101 and 100, which match the three tier constants, so
     * changing a constant means changing those literals too.
     */
    public static final int DEFAULT_SELECTION = 1;

    /**
     * 第一档次数
     */
    private static final int ONE_SELECTION = 1;

    /**
     * 第二档次数
     */
    private static final int TWO_SELECTION = 101;

    /**
     * 自定义次数
     */
    private static final int THREE_SELECTION = 100;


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


    /**
     * 抽奖信息
     */
    LotteryInfo lotteryInfo;

    /**
     * 房间 id
     */
    String roomId;

    /**
     * 输入自定义抽奖数量弹窗
     */
    private WeInputAlertDialog inputDialog;

    /**
     * 自定义抽奖个数
     */
    private int inputCount;


    /**
     * 充值弹窗
     */
    WeAlertDialog alertDialog;

    /**
     * 特效处理
     */
    private SVGAParser svgaParser;

    /**
     * 事件处理类
     */
    LotteryDrawController presenter;

    /**
     * 抽奖结果弹窗
     */
    LotteryNormalResultHelper normalResultHelper;

    /**
     * 抽奖池弹窗
     */
    LotteryPoolHelper poolHelper;

    /**
     * 记录弹窗
     */
    LuckDrawRecordPopup recordHelper;

    /**
     * 抽奖选项
     */
    private int selectedCount = DEFAULT_SELECTION;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_gold;
    }


    @Override
    protected void setupOnFirstCreate() {
        readArguments();
        initHelpers();
    }

    /**
     * Without arguments roomId stays null, and that null is still passed to every startDraw call.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        roomId = arguments.getString("roomId");
    }

    /**
     * 其他辅助类初始化，
     */
    private void initHelpers() {
        // Paired with the unregister in onDestroy, so TopUpEvent delivery stops with the fragment;
        // registering runs only from setupOnFirstCreate.
        EventBus.getDefault().register(this);
        svgaParser = new SVGAParser(mActivity);
        presenter = new LotteryDrawController(this);
        normalResultHelper = new LotteryNormalResultHelper(mActivity);
        poolHelper = new LotteryPoolHelper(mActivity);
        recordHelper = new LuckDrawRecordPopup(this, 1);
        // The idle loop starts as soon as the parser exists, before any lottery info has loaded.
        playIdleAnimation();
    }


    @Override
    protected void initViews() {
    }


    public void bindPresenter(LotteryContract.LotteryDrawPresenter presenter) {
    }


    @OnClick(R.id.tv_recharge)
    void onRechargeClick() {
        startActivity(new Intent(getActivity(), VoucherCenter.class));
    }

    /**
     * Each tier handler sets selectedCount and repaints all three backgrounds, so exactly one
     * button looks selected.
     */
    @OnClick(R.id.tv_one)
    void onOneClick() {
        selectedCount = ONE_SELECTION;
        tvOne.setBackgroundResource(R.drawable.lottery_btn_count_selected_bg);
        tvTwo.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvThree.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);


    }

    @OnClick(R.id.tv_two)
    void onTwoClick() {
        selectedCount = TWO_SELECTION;
        tvOne.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvTwo.setBackgroundResource(R.drawable.lottery_btn_count_selected_bg);
        tvThree.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
    }

    /**
     * Picking the custom option opens the input dialog every time; cancelling keeps the earlier
     * inputCount, which starts at 0.
     */
    @OnClick(R.id.tv_three)
    void onThreeClick() {
        selectedCount = THREE_SELECTION;
        tvOne.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvTwo.setBackgroundResource(R.drawable.lottery_btn_count_unselect_bg);
        tvThree.setBackgroundResource(R.drawable.lottery_btn_count_selected_bg);

        showCountInputDialog();
    }

    /**
     * Routes the draw by selectedCount: the custom option goes through playWithInputCount, the
     * fixed options look up their tier in ld_type_conf and go through playLottery.
     */
    @OnClick(R.id.ib_lottery)
    void onLotteryClick() {
        if (lotteryInfo == null) {
            return;
        }


        List<LotteryType> list = lotteryInfo.getLd_type_conf();
        // With no tiers every click is ignored.
        if (list == null || list.isEmpty()) {
            return;
        }


        //选择自定义抽奖时
        if (selectedCount == 100) {
            if (inputCount <= 0) {
                CommonUtils.showToast(getString(R.string.please_input_count2));
                return;
            }
            playWithInputCount();
        } else {

            LotteryType lotteryType = null;
            if (selectedCount == 1) { // 第一档
                lotteryType = lotteryInfo.getLd_type_conf().get(0);
            } else if (selectedCount == 101 && list.size() > 1) { // 第二档
                lotteryType = lotteryInfo.getLd_type_conf().get(1);
            }



            playLottery(lotteryType);
        }
    }

    /**
     * One dialog is created lazily and reused; its buttons are re-assigned on every show.
     */
    private void showCountInputDialog() {
        if (inputDialog == null) {
            inputDialog = new WeInputAlertDialog(mActivity, false);
        }

        inputDialog.setTitle(R.string.please_input_count);
        inputDialog.showTitleViews();
        inputDialog.setContent(R.string.please_input_count);
        inputDialog.setLeftButton(this.getString(R.string.cancel),  new WeInputAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				inputDialog.dismiss();

			}
		});
        inputDialog.setRightButton(this.getString(R.string.sure),  new WeInputAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				inputDialog.dismiss();
				String content = inputDialog.getTextViewContent();

				try {
					// Text that is not an integer, such as an empty field, throws
					// NumberFormatException, which is caught, so inputCount and the label keep
					// their previous values. Zero or negative input is accepted here and refused
					// later by the inputCount check in onLotteryClick.
					inputCount = Integer.parseInt(content);
					tvThree.setText(getString(R.string.open_count, inputCount));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }


    /**
     * Opens the record panel in place of the pool panel and highlights the record tab.
     */
    @OnClick(R.id.tv_lottery_record)
    public void clickPlayRecordView() {

        if (lotteryInfo == null) return;

        // The other panel is closed first so only one is open. The group stays hidden until
        // onDismiss makes it visible again.
        poolHelper.dismiss();
        recordHelper.show(tvLotteryPool, this);
        group.setVisibility(View.INVISIBLE);
        group.requestLayout();
        tvLotteryRecord.setTextColor(getResources().getColor(R.color.lottery_select_color));
        Drawable drawableTop = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_record_press);
        // setCompoundDrawables draws nothing without bounds, so each icon is given its minimum
        // width and height before it is set.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        tvLotteryRecord.setCompoundDrawables(drawableTop, null, null, null);

        tvLotteryPool.setTextColor(getResources().getColor(R.color.white));
        Drawable drawableBottom = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_pool_normal);
        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
        tvLotteryPool.setCompoundDrawables(drawableBottom, null, null, null);
    }

    @OnClick(R.id.tv_lottery_pool)
    void clickLotteryPool() {

        if (lotteryInfo == null) return;


        recordHelper.dismiss();
        // The pool panel lists the gift list from the last loaded lotteryInfo.
        poolHelper.showPool(tvLotteryPool, lotteryInfo.getVirgift_list(), this);
        group.setVisibility(View.INVISIBLE);
        group.requestLayout();

        tvLotteryRecord.setTextColor(getResources().getColor(R.color.white));
        Drawable drawableTop = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_record_normal);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        tvLotteryRecord.setCompoundDrawables(drawableTop, null, null, null);

        tvLotteryPool.setTextColor(getResources().getColor(R.color.lottery_select_color));
        Drawable drawableBottom = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_pool_press);
        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
        tvLotteryPool.setCompoundDrawables(drawableBottom, null, null, null);
    }


    /**
     * Cost is ld_price times the tier's number. For example, price 20 and number 10 need 200
     * beans; with 150 beans the recharge dialog opens and the controller is not called. A draw the
     * server still refuses for balance comes back as 1504 in onDrawResult.
     */
    private void playLottery(LotteryType type) {
        if (type == null) return;
        int price = lotteryInfo.getLd_price();
        if (lotteryInfo.getBeans() < price * type.getNumber()) {
            showInsufficientDialog();
            return;
        }
        presenter.startDraw(type.getNumber(), roomId, 1);
        // 通知抽奖进行中
        EventBus.getDefault().post(new LotteryRunningEvent(true));
        // 记录统计
        LotteryStatHelper.report(mActivity, -1, type.getLd_type(), 2);
    }

    /**
     * Checks the balance with inputCount as the multiplier, then caps inputCount at the third
     * tier's number. Because the balance is checked first, an input over the cap with a low
     * balance shows the recharge dialog instead of the cap toast.
     */
    private void playWithInputCount() {
        if (lotteryInfo == null) return;
        int price = lotteryInfo.getLd_price();
        if (lotteryInfo.getBeans() < price * inputCount) {
            showInsufficientDialog();
            return;
        }

        // 检查是否超过最大限制
        if (lotteryInfo.getLd_type_conf().size() > 2) {
            LotteryType type = lotteryInfo.getLd_type_conf().get(2);
            if (inputCount > type.getNumber()) {
                CommonUtils.showToast(getString(R.string.lottery_count_tips, type.getNumber()));
                return;
            }
        }

        presenter.startDraw(inputCount, roomId, 1);
        EventBus.getDefault().post(new LotteryRunningEvent(true));
        // 记录统计
        LotteryStatHelper.report(mActivity, -1, inputCount, 2);
    }

    /**
     * 循环播放的金蛋动画
     */
    private void playIdleAnimation() {
        // Stops the running video before the new one is loaded, so the two never overlap.
        if (mSvgaImage.isAnimating()) {
            mSvgaImage.stopAnimation();
        }
        // The parse completes asynchronously. mSvgaImage is checked again in the callback because
        // unbinding sets it to null if the view is gone by then.
        svgaParser.parse("lottery_gold_egg_anim", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (mSvgaImage != null) {
                    mSvgaImage.setVideoItem(videoItem);
                    // A loop count of 0 makes SVGAImageView repeat the video endlessly. The
                    // callback is cleared so this idle loop raises no SVGACallback events.
                    mSvgaImage.setLoops(0);
                    mSvgaImage.setCallback(null);
                    mSvgaImage.startAnimation();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 砸蛋动画
     */
    private void playOpenAnimation() {
        if (mSvgaImage.isAnimating()) {
            mSvgaImage.stopAnimation();
        }
        svgaParser.parse("lottery_gold_egg_anim_open", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (mSvgaImage != null) {
                    mSvgaImage.setVideoItem(videoItem);
                    // The open video plays once and reports to this fragment's SVGACallback
                    // methods.
                    mSvgaImage.setLoops(1);
                    mSvgaImage.setCallback(LotteryGoldEggFragment.this);
                    mSvgaImage.startAnimation();
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * One recharge prompt is created lazily and reused; its confirm button opens VoucherCenter.
     */
    private void showInsufficientDialog() {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(mActivity, false);
        }

        alertDialog.setTitle(R.string.tips_title);
        alertDialog.showTitleViews();
        alertDialog.setContent(R.string.balance_insufficient_hint);
        alertDialog.setLeftButton(this.getString(R.string.cancel),  new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();

			}
		});
        alertDialog.setRightButton(this.getString(R.string.sure),  new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				Intent payIntent = new Intent(getContext(), VoucherCenter.class);
				startActivity(payIntent);
			}
		});

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    /**
     * EventBus calls this on the main thread because of its method name. Top-ups arriving before
     * the first load are ignored, and tvGold is checked because it is null after unbinding.
     */
    public void onEventMainThread(TopUpEvent event) {
        if (lotteryInfo == null) {
            return;
        }

        lotteryInfo.setBeans(event.getBeans());
        if (tvGold != null) {
            tvGold.setText(String.valueOf(lotteryInfo.getBeans()));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops top-up events from arriving while the popups and animation are
        // being torn down.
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

    /**
     * Closes the same popups and stops the animation as onDestroy but keeps the EventBus
     * registration, so top-ups are still applied while the fragment is unloaded.
     */
    @Override
    public void onUnload() {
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
        // The info is fetched again on every load. onGiftListResult closes the loading dialog
        // on any outcome.
        showLoading();
        presenter.loadGiftList(1);
        LotteryStatHelper.report(mActivity, -1, 0, 1);
        // Resumes whichever video was last set on the view.
        if (mSvgaImage != null && mSvgaImage.isEnabled()) {
            mSvgaImage.startAnimation();
        }

    }

    @Override
    public void onGiftListResult(int retCode, String message, LotteryInfo bean) {
        hideLoading();
        // On a non-zero code only a toast is shown, and any earlier lotteryInfo stays in use.
        if (retCode != 0) {
            CommonUtils.showToast(message);
            return;
        }
        // A response with no tier list is dropped, so later clicks still see the previous info or
        // none.
        if (bean == null || bean.getLd_type_conf() == null) {
            return;
        }
        this.lotteryInfo = bean;


        tvPriceDesc.setText(getString(R.string.lottery_price_desc, bean.getLd_price()));

        tvGold.setText(String.valueOf(bean.getBeans()));


        /**
         * 渲染不同的情况
         * 1. 三个规则
         * 2. 两个规则
         * 3. 一个规则
         */

        if (bean.getLd_type_conf().size() > 2) {
            LotteryType one = bean.getLd_type_conf().get(0);
            tvOne.setText(getString(R.string.open_count, one.getNumber()));
            tvOne.setVisibility(View.VISIBLE);

            LotteryType two = bean.getLd_type_conf().get(1);
            tvTwo.setText(getString(R.string.open_count, two.getNumber()));
            tvTwo.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);

        } else if (bean.getLd_type_conf().size() > 1) {
            LotteryType one = bean.getLd_type_conf().get(0);
            tvOne.setText(getString(R.string.open_count, one.getNumber()));
            tvOne.setVisibility(View.VISIBLE);

            LotteryType two = bean.getLd_type_conf().get(1);
            tvTwo.setText(getString(R.string.open_count, two.getNumber()));
            tvTwo.setVisibility(View.VISIBLE);

        } else if (bean.getLd_type_conf().size() > 0) {
            LotteryType one = bean.getLd_type_conf().get(0);
            tvOne.setText(getString(R.string.open_count, one.getNumber()));
            tvOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the last successful draw result, read by showResult.
     */
    LotteryResult lotteryResult;

    /**
     * 抽奖结果处理
     *
     * @param retCode
     * @param message
     * @param bean
     */
    @Override
    public void onDrawResult(int retCode, String message, LotteryResult bean) {
        // The balance from the result is copied into lotteryInfo before the gift list is checked,
        // so it is stored even when the failure toast follows; the label is refreshed only on the
        // full success path.
        if (retCode == 0) {
            lotteryResult = bean;
            if (lotteryResult != null && lotteryInfo != null) {
                lotteryInfo.setBeans(this.lotteryResult.getBeans());
            }
            if (this.lotteryResult == null || lotteryResult.getVirgift_list() == null || lotteryResult
                    .getVirgift_list().isEmpty()) {
                CommonUtils.showToast("抽奖失败");
                return;
            }

            if (lotteryInfo == null) {
                return;
            }

            if (tvGold != null) {
                tvGold.setText(String.valueOf(lotteryInfo.getBeans()));
            }

            showResult();
        } else if (retCode == 1504) {
            // 金豆不足
            showInsufficientDialog();
        } else {
            CommonUtils.showToast(message);
        }
    }

    /**
     * Both methods read mActivity; isContextFinish lets showResult skip popups once the activity
     * is finishing.
     */
    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        return this.mActivity.isFinishing();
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
    public void onStep(int i, double v) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onRepeat() {

    }

    /**
     * Anchors the result popup on the content view and then restarts the idle loop, so the egg
     * returns to its resting animation behind the result.
     */
    private void showResult() {
        if (isContextFinish()) {
            return;
        }
        if (lotteryResult == null) {
            return;
        }
        normalResultHelper.showResult(getContentView(), lotteryResult.getVirgift_list());
        playIdleAnimation();
    }


    /**
     * Runs when a pool or record panel closes. It shows the group again and sets both tabs back to
     * their normal colour and icon.
     */
    @Override
    public void onDismiss() {
        group.setVisibility(View.VISIBLE);
        group.requestLayout();

        tvLotteryRecord.setTextColor(getResources().getColor(R.color.white));
        Drawable drawableTop = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_record_normal);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        tvLotteryRecord.setCompoundDrawables(drawableTop, null, null, null);

        tvLotteryPool.setTextColor(getResources().getColor(R.color.white));
        Drawable drawableBottom = ContextCompat.getDrawable(mActivity, R.drawable.icon_lottery_pool_normal);
        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
        tvLotteryPool.setCompoundDrawables(drawableBottom, null, null, null);
    }

    /**
     * The argument is cast to LotteryDrawPresenter, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object o) {
        bindPresenter((LotteryContract.LotteryDrawPresenter) o);
    }
}
