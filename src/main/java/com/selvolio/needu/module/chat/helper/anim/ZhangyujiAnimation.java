/*
 * Chat animation that configures an eight-frame drawable sequence, shows the last frame when
 * stopped, and in animAfterStopDraw paints up to three digit images over it as hundreds, tens and
 * units. The three digits are random in 1 to 9 when constructed, or can be replaced through
 * setValue. Each higher frameNo passed to animAfterStopDraw adds one more digit. animDone removes
 * the view from its parent when removeWhenDone is set, then notifies the controller.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

public class ZhangyujiAnimation extends BaseChatAnimation {


	private float scale;
	/**
	 * Digit positions as fractions of the view's measured width and height; with a 540 px wide
	 * view the first digit starts at x = 120.
	 */
	private double[] firstPos = {0.2222222222222222, 0.5};
	private double[] secondPos = {0.4074074074074074, 0.5};
	private double[] thirdPos = {0.5925925925925926, 0.5};

	private int[] digitFrameIds = new int[]{
			R.drawable.ani_zhangyuji_no_1,
			R.drawable.ani_zhangyuji_no_2,
			R.drawable.ani_zhangyuji_no_3,
			R.drawable.ani_zhangyuji_no_4,
			R.drawable.ani_zhangyuji_no_5,
			R.drawable.ani_zhangyuji_no_6,
			R.drawable.ani_zhangyuji_no_7,
			R.drawable.ani_zhangyuji_no_8,
			R.drawable.ani_zhangyuji_no_9
	};

	/**
	 * Upper bound for randomIndex, matching the nine entries of digitFrameIds, so a digit d maps
	 * to digitFrameIds[d - 1].
	 */
	private static int maxRandom = 9;

	private int unitsIndex;
	private int tensIndex;
	private int hundredsIndex;

	public ZhangyujiAnimation(AnimationController listener, boolean removeWhenDone, boolean isHost) {
		super(listener, removeWhenDone, isHost);
		frameDelays = new long[]{200, 200, 200};
		this.listener = listener;
		hundredsIndex = randomIndex();
		tensIndex = randomIndex();
		unitsIndex = randomIndex();
	}

	@Override
	protected void initConfig() {
		if (removeWhenDone) {
			// Three stage durations; only the last one differs, 4000 when the view is removed at
			// the end and 1000 otherwise.
			durations = new int[]{2000, 90, 4000};
		} else {
			durations = new int[]{2000, 90, 1000};
		}
		frameIds = new int[]{
				R.drawable.ani_zhangyuji_1,
				R.drawable.ani_zhangyuji_2,
				R.drawable.ani_zhangyuji_3,
				R.drawable.ani_zhangyuji_4,
				R.drawable.ani_zhangyuji_5,
				R.drawable.ani_zhangyuji_6,
				R.drawable.ani_zhangyuji_7,
				R.drawable.ani_zhangyuji_8
		};
		mode = 2;
	}

	@Override
	public void animStop(ImageView imageView) {
		imageView.setImageResource(frameIds[frameIds.length - 1]);
	}

	@Override
	public void animAfterStopDraw(ImageView imageView, Canvas canvas, int frameNo) {
		if (imageView.getDrawable() == null) {
			return;
		}

		try {

			Bitmap bitmap = null;

			// Digit bitmaps are scaled by the ratio of the view's measured width to the drawable's
			// intrinsic width, e.g. 540 / 270 gives 2.
			scale = (float) imageView.getMeasuredWidth() / imageView.getDrawable().getIntrinsicWidth();

			// frameNo 0 draws only the hundreds digit, 1 adds tens, and 2 or more adds units, so
			// the number appears left to right.
			if (frameNo >= 0) {
				bitmap = AnimGifImageView.scaleBitmap(BitmapFactory.decodeResource(imageView.getResources(), digitFrameIds[hundredsIndex - 1]), scale);
				canvas.drawBitmap(bitmap, (int) (imageView.getMeasuredWidth() * firstPos[0]), (int) (imageView.getMeasuredHeight() * firstPos[1]), null);
			}

			if (frameNo >= 1) {
				bitmap = AnimGifImageView.scaleBitmap(BitmapFactory.decodeResource(imageView.getResources(), digitFrameIds[tensIndex - 1]), scale);
				canvas.drawBitmap(bitmap, (int) (imageView.getMeasuredWidth() * secondPos[0]), (int) (imageView.getMeasuredHeight() * secondPos[1]), null);
			}

			if (frameNo >= 2) {
				bitmap = AnimGifImageView.scaleBitmap(BitmapFactory.decodeResource(imageView.getResources(), digitFrameIds[unitsIndex - 1]), scale);
				canvas.drawBitmap(bitmap, (int) (imageView.getMeasuredWidth() * thirdPos[0]), (int) (imageView.getMeasuredHeight() * thirdPos[1]), null);
			}

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void animDone(ImageView imageView) {
		if (removeWhenDone && imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		notifyStop();
	}


	public static int randomIndex() {
		// Math.random() is in [0, 1), so the ceiling of nine times it is 1 to 9 except when it
		// returns exactly 0; e.g. 0.05 gives 1 and 0.99 gives 9.
		int random = (int) Math.ceil(Math.random() * maxRandom);
		if (random == 0) {
			random = 1;
		}
		return random;
	}

	public int getUnitsIndex() {
		return unitsIndex;
	}

	public int getTensIndex() {
		return tensIndex;
	}

	public int getHundredsIndex() {
		return hundredsIndex;
	}

	/**
	 * Splits value into its decimal digits with integer division, e.g. 357 gives hundreds 3, tens
	 * 5 and units 7.
	 */
	public void setValue(int value) {
		hundredsIndex = (int) Math.floor(value / 100);
		tensIndex = (int) Math.floor((value - hundredsIndex * 100) / 10);
		unitsIndex = (value - hundredsIndex * 100 - tensIndex * 10);
	}
}
