/*
 * Runs a full-screen summon dialog: it plays a chained opening animation, lets the user draw a
 * picture, sends a draw request, and then shows the gifts that come back. onViewCreated binds the
 * views, registers on EventBus, reads the arguments and stacks five animation views in
 * contentGroup. After the first layout, those views get shared bounds, and 10 ms later the opening
 * chain starts. The chain runs direction sign part 1, then part 2, then rotation. Rotation end
 * starts the flag and the drawing canvas, and drawing end shrinks the picture into the flag before
 * requestStartSummon runs. The shared canFinish flag blocks the back key from drawStart until the
 * response unlocks it, and onDestroyView removes pending runnables and unregisters.
 */
package com.selvolio.needu.module.common.widget;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseDialogFragment;
import com.selvolio.needu.module.chat.constant.TicketType;
import com.selvolio.needu.module.chat.helper.LotteryStatHelper;
import com.selvolio.needu.module.chat.helper.SummonGiftResultHelper;
import com.selvolio.needu.module.chat.model.LotteryResult;
import com.selvolio.needu.module.chat.model.event.GiftAnimEvent;
import com.selvolio.needu.module.chat.model.event.SummonGiftResultEvent;
import com.selvolio.needu.module.chat.ui.fragment.SummonGiftFragment;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.anim.AnimCallback;
import com.selvolio.needu.common.util.BitmapUtils;
import com.selvolio.needu.module.common.widget.anim.CenterSignAnimView;
import com.selvolio.needu.module.common.widget.anim.DirectionSignAnimView;
import com.selvolio.needu.module.common.widget.anim.FlagBitmapMeshView;
import com.selvolio.needu.module.common.widget.anim.GiftCanvasView;
import com.selvolio.needu.module.common.widget.anim.LightAnimView2;
import com.selvolio.needu.module.lover.model.event.TopUpEvent;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

import de.greenrobot.event.EventBus;

/***
 * 召唤礼物动画dialog Fragment
 */
public class GiftAnimDialogFragment extends BaseDialogFragment {
	/**
	 * Argument keys read by resolveArguments. The INTENT_RETRY value is sent unchanged as the
	 * "retry" request parameter.
	 */
	public static final String INTENT_ROOM_ID = "roomId";
	public static final String INTENT_SUMMON_TYPE = "summonType";
	public static final String INTENT_RETRY = "retry";
	/**
	 * retry becomes AGAIN when the user summons again from the result panel and NORMAL when they
	 * cancel it.
	 */
	public static final int SUMMON_GIFT_RETRY_NORMAL = 0;
	public static final int SUMMON_GIFT_RETRY_AGAIN = 1;
	@BindView(R.id.summon_main_layout)
	FrameLayout contentGroup;
	@BindView(R.id.tv_summon_gift_desc)
	TextView tvDesc;
	@BindView(R.id.iv_summon_gift_close)
	ImageView ivClose;
	/**
	 * Created on the first call to showBeanNotEnoughDialog and reused after that.
	 */
	WeAlertDialog alertDialog;
	/**
	 * While false, the key listener swallows the back key. drawStart clears it; a failed or empty
	 * response, or a shown result panel, sets it again.
	 */
	boolean canFinish = true;

	SummonGiftResultHelper summonGiftResultHelper;
	int summonType;//召唤种类
	int retry;
	String roomId;
	private Unbinder unbinder;

	/**
	 * Posted 10 ms after initViews so the opening chain starts after the views are attached.
	 * onDestroyView removes it.
	 */
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			playOpeningAnim();
		}
	};

	CenterSignAnimView centerSignAnimView;//中间的logo动画效果+旋转效果
	DirectionSignAnimView directionSignAnimView;//动态改变方向篇
	FlagBitmapMeshView flagBitmapMeshView;//礼物图片的动画+篇
	GiftCanvasView canvasView; //线条绘画
	LightAnimView2 lightAnimView;//闪光的特效

	/**
	 * Created on the first successful result and released in onDestroyView.
	 */
	MediaPlayNewHelper mediaPlayNewHelper;
	Runnable resetRunnable;
	/**
	 * Latest summon.draw.start result. TopUpEvent refreshes its bean balance, which onSummonAgain
	 * compares with summonGiftBean.
	 */
	LotteryResult lotteryResult;

	/**
	 * Stays at its previous value (0 at first) when summonType matches none of the four ticket
	 * codes in setData.
	 */
	int summonGiftBean;  //召唤花费的豆子

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		//屏蔽返回键操作
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return !canFinish;
				}
				return false;
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come first because initViews and setData use contentGroup and tvDesc.
		// resolveArguments must run before initViews because setData reads summonType and retry.
		unbinder = ButterKnife.bind(this, view);
		EventBus.getDefault().register(this);
		resolveArguments();
		initViews();
	}

	/**
	 * Without a bundle, summonType and retry stay 0 and roomId stays null.
	 */
	private void resolveArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			summonType = bundle.getInt(INTENT_SUMMON_TYPE);
			retry = bundle.getInt(INTENT_RETRY);
			roomId = bundle.getString(INTENT_ROOM_ID);
		}
	}

	private void initViews() {
		// Views are added in this order, so canvasView, added last, is drawn above the other four.
		this.summonGiftResultHelper = new SummonGiftResultHelper(mActivity);
		centerSignAnimView = new CenterSignAnimView(mActivity);
		contentGroup.addView(centerSignAnimView);
		flagBitmapMeshView = new FlagBitmapMeshView(mActivity);
		contentGroup.addView(flagBitmapMeshView);
		directionSignAnimView = new DirectionSignAnimView(mActivity);
		contentGroup.addView(directionSignAnimView);
		lightAnimView = new LightAnimView2(mActivity);
		contentGroup.addView(lightAnimView);
		canvasView = new GiftCanvasView(mActivity);
		contentGroup.addView(canvasView);

		// The listener runs after layout, when contentGroup has its real size, and removes itself
		// so later layouts do not reset positions.
		contentGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				CcpLogHelper.error("wx","onGlobalLayout---:"+contentGroup.getRight()+contentGroup.getBottom());
				contentGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// All five views get the same bounds. For example, at 2 px per dp in a 1080x1920
				// group, offsetLeft is 140 and offsetBottom is 120, giving {0,140} and
				// {1080,1800}. offsetLeft goes in the second slot of leftTopPos.
				int offsetLeft = ViewUtils.dpToPx(mActivity, 70);
				int offsetBottom = ViewUtils.dpToPx(mActivity, 60);

				int[] leftTopPos = new int[]{0, offsetLeft};
				int[] bottomRightPos = new int[]{contentGroup.getRight(),
						contentGroup.getBottom() - offsetBottom};
				flagBitmapMeshView.initPosition(leftTopPos, bottomRightPos);
				directionSignAnimView.initPosition(leftTopPos, bottomRightPos);
				centerSignAnimView.initPosition(leftTopPos, bottomRightPos);
				lightAnimView.initPosition(leftTopPos, bottomRightPos);
				canvasView.initPosition(leftTopPos, bottomRightPos);
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		contentGroup.setBackgroundResource(R.color.layout_background_qv);

		// Re-applies the arguments and fills the description text now that tvDesc is bound.
		setData(summonType, retry);
		contentGroup.postDelayed(showRunnable, 10);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		if (unbinder != null) {
			unbinder.unbind();
		}
		if (contentGroup != null) {
			// These runnables would otherwise still fire after unbind. resultShowRunnable is
			// posted on the app main handler rather than contentGroup, so it is removed separately
			// below.
			if (resetRunnable != null) contentGroup.removeCallbacks(resetRunnable);
			if (showRunnable != null) contentGroup.removeCallbacks(showRunnable);
		}
		// Reports step 4 with value 0 on every destroy, whether or not a summon happened.
		LotteryStatHelper.statSummon(mActivity, 0, summonType, 4);
		if (mediaPlayNewHelper != null) {
			mediaPlayNewHelper.release();
		}
		AppInitializer.getInstance().mainHandler.removeCallbacks(resultShowRunnable);
		super.onDestroyView();
	}

	/***
	 * 监听关闭召唤消息
	 * @param event
	 */
	public void onEventMainThread(GiftAnimEvent event) {
		if (event == null)
			return;
		if (event.getType() == 1) {//关闭召唤消息
			dismissAllowingStateLoss();
		}
	}


	/**********
	 * 充值通知更新豆子余额
	 * @param event
	 */
	public void onEventMainThread(TopUpEvent event) {
		// Keeps the cached balance current so a later "summon again" checks the topped-up amount.
		if (lotteryResult == null)
			return;
		lotteryResult.setBeans(event.getBeans());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.popwin_room_summon_gift;
	}

	/***
	 * 设置UI
	 * @param summonType
	 * @param retry 是否再次召唤
	 */
	public void setData(int summonType, int retry) {
		this.summonType = summonType;
		this.retry = retry;
		int summonCount = 0;
		if (summonType == TicketType.ticket1.code) {//1礼券
			summonGiftBean = SummonGiftFragment.GIFT_PRICES[0];
			summonCount = 1;
		} else if (summonType == TicketType.ticket10.code) {//10礼券
			summonGiftBean = SummonGiftFragment.GIFT_PRICES[1];
			summonCount = 10;
		} else if (summonType == TicketType.ticket100.code) {//100礼券
			summonGiftBean = SummonGiftFragment.GIFT_PRICES[2];
			summonCount = 100;
		} else if (summonType == TicketType.ticket1000.code) {//1000礼券
			summonGiftBean = SummonGiftFragment.GIFT_PRICES[3];
			summonCount = 1000;
		}
		// tvDesc is null until binding, so text is only set once the view exists.
		if (tvDesc != null) {
			ConfigTable.Config.AllowGift allowGift = ConfigTable.config.getSummonDrawAllowGift();
			tvDesc.setText(getString(R.string.gift_summon_ann_tips,
					summonGiftBean,
					summonCount,
					allowGift == null ? "" : allowGift.getVgName(),
					summonCount));
		}
	}

	/***
	 * 播放开启动画过程
	 */
	private void playOpeningAnim() {
		//clear all before
		this.directionSignAnimView.clearAll();
		// lightAnimView.clearAll(true) differs from dismissAllowingStateLoss, which passes false.
		this.centerSignAnimView.clearAll();
		this.lightAnimView.clearAll(true);
		this.flagBitmapMeshView.clearAll();
		this.canvasView.clearAll();

		// Each stage starts from the previous stage's end callback. The contentGroup null checks
		// stop the chain once the views are unbound. The center sign opens at the same time, with
		// no callback.
		directionSignAnimView.openWithAnimationPart1(new AnimCallback() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (contentGroup == null) return;
				directionSignAnimView.openWithAnimationPart2(new AnimCallback() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (contentGroup == null) return;
						directionSignAnimView.rotationWithAnimation(directionSignRotationWithAnimCallback);
					}
				});
			}
		});
		centerSignAnimView.openWithAnimation(null);
	}

	/***
	 * 设置背景并开始闪光动画
	 */
	Runnable showLightAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (contentGroup != null) {
				contentGroup.setBackgroundResource(R.drawable.bg_summon_gift);
			}

			if (lightAnimView != null) {
				lightAnimView.stopLight();
				lightAnimView.startLight();
			}
		}
	};

	AnimCallback directionSignRotationWithAnimCallback = new AnimCallback() {
		@Override
		public void onAnimationStart(Animator animation, long duration) {
			if (contentGroup == null) return;
			// Posted on contentGroup, so dismissAllowingStateLoss can cancel it there.
			contentGroup.postDelayed(showLightAnimRunnable, duration);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (contentGroup == null) return;
			// Rotation end hands over to the waving flag and enables drawing. The callback is
			// attached after startDraw.
			flagBitmapMeshView.clearAll();
			flagBitmapMeshView.startAnim();
			canvasView.startDraw();
			canvasView.setDrawCallback(canvasCallback);
		}
	};

	/***
	 * 画板回调
	 */
	GiftCanvasView.DrawCallback canvasCallback = new GiftCanvasView.DrawCallback() {
		@Override
		public void drawStart() {
			// Hiding and disabling the close button and clearing canFinish lock the dialog while
			// the drawing is submitted.
			ivClose.setVisibility(View.INVISIBLE);
			ivClose.setEnabled(false);
			LotteryStatHelper.statSummon(mActivity, 1, summonType, 4);
			canFinish = false;
		}

		@Override
		public void drawEnd(final int[] drawEndPos, final Bitmap canvasBitmap) {
			// Shrinks the drawing by 2.4; for example, 1080x1200 becomes 450x500. The 0.41666666f
			// passed below equals 1/2.4, the same factor.
			final Bitmap bmp = BitmapUtils.scaleBitmap(canvasBitmap, (int) (canvasBitmap.getWidth()/2.4f), (int) (canvasBitmap.getHeight()/2.4f));
			// The flag computes where the shrunken bitmap will start, and the canvas animates
			// toward that point.
			final int[] beginPos = flagBitmapMeshView.getDrawBitmapPos(bmp);

			canvasView.drawEndAnimation(0.41666666f, beginPos, new AnimCallback() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (contentGroup == null) return;
					canvasView.clearAll();
					flagBitmapMeshView.drawBitmap(bmp, new AnimCallback() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The request is sent only after the drawing has settled into the
							// flag.
							requestStartSummon();
						}
					});
				}
			});
		}
	};

	/***
	 * 执行召唤请求
	 */
	private void requestStartSummon() {
		RequestParams params = new RequestParams().
				setGroup(((AppConstants.ApiConfig) null).CUSTOM_HOST_I);
		// All values are sent as strings; ld_type carries summonType and v is fixed at "2.0".
		params.setPath("summon.draw.start").
				putParam("ld_type", "" + summonType).
				putParam("room_id", roomId).
				putParam("retry", "" + retry).
				putParam("v", "2.0");
		// Success records a result stat of 1 before handling; failure handles first and then
		// records 0.
		JsonResponseHandler httpResponseHandler = new JsonResponseHandler<LotteryResult>() {
			@Override
			public void onSuccess(JSONObject response, LotteryResult object) throws Exception {
				LotteryStatHelper.statSummonResult(mActivity, -1, summonType, 5, 1);
				responseSummonGift(0, null, object);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
				responseSummonGift(errorCode, errorString, null);
				LotteryStatHelper.statSummonResult(mActivity, -1, summonType, 5, 0);
			}

		}.setConvertReference(new TypeReference<LotteryResult>() {
		}).useLoading(false).useDependContext(true, mActivity);
		RequestManager.getInstance().send(params, httpResponseHandler);
	}

	/***
	 * 请求作请求完成的UI处理
	 * @param errorCode
	 * @param errorString
	 * @param object
	 */
	private void responseSummonGift(int errorCode, String errorString, LotteryResult object) {
		// There are three outcomes: 0 means success, 1504 shows the not-enough-beans dialog, and
		// any other code toasts errorString. The balance event is posted for any non-null result,
		// even one with no gifts.
		if (errorCode == 0) {
			this.lotteryResult = object;
			if (lotteryResult != null) {
				EventBus.getDefault().post(new SummonGiftResultEvent(lotteryResult.getBeans()));
			}

			if (lotteryResult == null || lotteryResult.getVirgift_list() == null || lotteryResult.getVirgift_list().isEmpty()) {
				CommonUtils.showToast("召唤失败");
				canFinish = true;
			}
		} else if (errorCode == 1504) {
			canFinish = true;
			showBeanNotEnoughDialog();
		} else {
			canFinish = true;
			CommonUtils.showToast(errorString);
		}

		// State and canFinish are already updated, so a hidden dialog skips only the UI work.
		if (!isVisible()) return;

		// Only a non-empty gift list plays the sound and shows the panel after 500 ms; canFinish
		// stays false until that panel appears. Every other case restores the drawing state at
		// once.
		if (errorCode == 0 && lotteryResult != null && lotteryResult.getVirgift_list() != null && !lotteryResult.getVirgift_list().isEmpty()) {
			if (mediaPlayNewHelper == null) {
				mediaPlayNewHelper = new MediaPlayNewHelper(mActivity);
			}
			mediaPlayNewHelper.playRawResource(R.raw.gift_result, 0, null, null);
			AppInitializer.getInstance().mainHandler.postDelayed(resultShowRunnable, 500L);
		} else {
			//恢复原来动画
			flagBitmapMeshView.clearAll();
			flagBitmapMeshView.startAnim();
			ivClose.setVisibility(View.VISIBLE);
			ivClose.setEnabled(true);
			canvasView.startDraw();
		}
	}


	Runnable resultShowRunnable = new Runnable() {
		@Override
		public void run() {
			// Guards against running after the views or the result are gone.
			if (contentGroup != null && summonGiftResultHelper != null && lotteryResult != null) {
				SummonGiftResultHelper.SummonResultListener listener = new SummonGiftResultHelper.SummonResultListener() {
					@Override
					public void onSummonAgain(View view) {
						// If the balance is below the ticket price, drawing is disabled and the
						// top-up dialog is shown. Otherwise drawing restarts and retry becomes
						// AGAIN, so the next request sends retry=1.
						if (lotteryResult.getBeans() < summonGiftBean) {
							canvasView.setDrawEnable(false);
							showBeanNotEnoughDialog();
							return;
						}
						LotteryStatHelper.statSummon(mActivity, -1, summonType, 6);
						canvasView.startDraw();
						retry = SUMMON_GIFT_RETRY_AGAIN;
						summonGiftResultHelper.dismiss();
					}

					@Override
					public void onCancel(View view) {
						retry = SUMMON_GIFT_RETRY_NORMAL;
						EventBus.getDefault().post(new GiftAnimEvent(1));// 关闭召唤
					}
				};
				summonGiftResultHelper.show(contentGroup, lotteryResult.getVirgift_list(), summonType, listener);

				// The dialog is unlocked and the drawing state restored only if the panel actually
				// opened.
				if (summonGiftResultHelper.isShowing()) {
					canFinish = true;
					flagBitmapMeshView.clearAll();
					flagBitmapMeshView.startAnim();
					ivClose.setVisibility(View.VISIBLE);
					ivClose.setEnabled(true);
					canvasView.startDraw();
				}
			}
		}
	};

	@Override
	public void dismissAllowingStateLoss() {
		// Clears the background and every animation, and cancels the pending light runnable,
		// before the dialog goes.
		contentGroup.setBackgroundResource(0);
		this.canvasView.clearAll();
		this.flagBitmapMeshView.clearAll();
		this.directionSignAnimView.clearAll();
		this.centerSignAnimView.clearAll();
		this.lightAnimView.clearAll(false);
		contentGroup.removeCallbacks(showLightAnimRunnable);
		super.dismissAllowingStateLoss();
	}

	/**
	 * Buttons are set again on each call; the right button opens VoucherCenter. show is skipped
	 * while the dialog is already visible, so repeated calls do not stack.
	 */
	private void showBeanNotEnoughDialog() {
		if (alertDialog == null) {
			alertDialog = new WeAlertDialog(mActivity, false);
		}

		alertDialog.setTitle(R.string.tips_title);
		alertDialog.showTitleViews();
		alertDialog.setContent(R.string.balance_insufficient_hint);
		alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});

		alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				Intent intent = new Intent(getContext(), VoucherCenter.class);
				startActivity(intent);
			}
		});

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
}
