/*
 * A finger-painting view that commits strokes into an offscreen RGB_565 bitmap and supports undo
 * and redo. During a gesture the live path is drawn over the bitmap on each onDraw; on lift the
 * path is drawn into the bitmap, and copies of the path and paint are pushed onto savePath while
 * deletePath, the redo stack, is cleared. Undo moves the last stroke to deletePath, refills the
 * bitmap with the background and replays savePath; redo draws one stroke back on top. Color,
 * shader, alpha, brush size and erase mode all change the single drawPaint, so they affect the
 * live path and every later stroke.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.selvolio.needu.R;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {
	private Path path;
	private Paint drawPaint;

	private int paintColor = 0xFF660000;
	private int paintAlpha = 255;
	private int startColor = Color.WHITE;
	/**
	 * Erase mode only switches the paint to white: both branches clear the Xfermode, so pixels are
	 * painted over, not made transparent.
	 */
	private boolean erase = false;
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private Paint canvasPaint;
	private float brushSize;
	private float lastBrushSize;
	private DrawPath drawPath;
	private List<DrawPath> savePath;
	private List<DrawPath> deletePath;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDrawing();

	}

	private void setupDrawing() {
		// The initial width comes from a dimension resource already in pixels, unlike
		// setBrushSize, which takes dp.
		brushSize = getResources().getDimension(R.dimen.paint_size_1);
		lastBrushSize = brushSize;
		path = new Path();
		drawPaint = new Paint();
		drawPaint.setColor(paintColor);
		drawPaint.setAntiAlias(true);
		drawPaint.setStrokeWidth(brushSize);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		canvasPaint = new Paint(Paint.DITHER_FLAG);
		savePath = new ArrayList<DrawPath>();
		deletePath = new ArrayList<DrawPath>();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initParams(w, h);
	}

	private void initParams(int w, int h) {
	    try {
        	// RGB_565 has no alpha channel. A zero width or height makes createBitmap throw; the
        	// exception is caught and canvasBitmap keeps its previous value. A new size replaces
        	// the bitmap, and savePath is not replayed onto it here.
        	canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        	canvasBitmap.eraseColor(startColor);// 背景色
        	drawCanvas = new Canvas(canvasBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// If onSizeChanged has not yet produced a bitmap, one is created lazily from the measured
		// size.
		if(canvasBitmap == null){//获取不到宽高，可能布局还没完成
			initParams(getMeasuredWidth(), getMeasuredHeight());
		}
		canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		// The live path is drawn over the bitmap because it is written into the bitmap only on
		// ACTION_UP.
		canvas.drawPath(path, drawPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		// getAction keeps the pointer-index bits, so secondary-pointer events fall to default and
		// return false without redrawing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			actionMove(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			actionUp(touchX, touchY);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	private void actionDown(float touchX, float touchY) {
		// A new record is started for each gesture and filled in by actionUp.
		drawPath = new DrawPath();
		// Starting 0.1 px up and to the left and drawing a line to the touch point makes a plain
		// tap leave a visible round-capped dot.
		path.moveTo(touchX - 0.1f, touchY - 0.1f);
		path.lineTo(touchX, touchY);
	}

	private void actionMove(float touchX, float touchY) {
		path.lineTo(touchX, touchY);
	}

	private void actionUp(float touchX, float touchY) {
		// With no canvas yet the stroke is not committed and the path is not reset, so it carries
		// over into the next gesture.
		if (drawCanvas == null) {
			return;
		}
		path.lineTo(touchX, touchY);
		drawCanvas.drawPath(path, drawPaint);
		// Copies are stored so that path.reset() and later paint changes leave the saved stroke
		// intact for undo replay.
		drawPath.path = new Path(path);
		drawPath.paint = new Paint(drawPaint);
		savePath.add(drawPath);
		// Any new stroke clears the redo history.
		deletePath.clear();
		path.reset();
	}

	public void setColor(String newColor) {
		invalidate();
		// A "#" string is parsed as a color. Any other string is looked up as a drawable name and
		// tiled as a repeating bitmap shader, with a white base color so the texture shows
		// unchanged.
		if (newColor.startsWith("#")) {
			paintColor = Color.parseColor(newColor);
			drawPaint.setColor(paintColor);
			drawPaint.setShader(null);
		} else {
			int id = getResources().getIdentifier(newColor, "drawable",
					getContext().getPackageName());
			Bitmap image = BitmapFactory.decodeResource(getResources(), id);
			Shader shader = new BitmapShader(image, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
			drawPaint.setColor(Color.WHITE);
			drawPaint.setShader(shader);
		}
	}

	public void setColor(int newColor) {
		invalidate();
		paintColor = newColor;
		drawPaint.setColor(paintColor);
		drawPaint.setShader(null);
	}

	public void setBrushSize(float newSize) {
		// dp are converted to pixels: for example, 4 dp at a display density of 2.0 gives an 8 px
		// stroke.
		float pixelAmount = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, newSize, getResources()
						.getDisplayMetrics());
		brushSize = pixelAmount;
		drawPaint.setStrokeWidth(brushSize);
	}

	/**
	 * The last size is only stored and returned; it is never applied to the paint.
	 */
	public void setLastBrushSize(float lastSize) {
		lastBrushSize = lastSize;
	}

	public float getLastBrushSize() {
		return lastBrushSize;
	}

	public void setErase(boolean isErase) {
		erase = isErase;
		if (erase) {
			drawPaint.setXfermode(null);
			drawPaint.setColor(Color.WHITE);
		} else {
			drawPaint.setXfermode(null);
			drawPaint.setColor(paintColor);
		}
	}

	public void startNew() {
		// An opaque startColor drawn with SRC_OVER covers every pixel. Both stacks are cleared, so
		// neither undo nor redo can bring strokes back.
		drawCanvas.drawColor(startColor, PorterDuff.Mode.SRC_OVER);
		savePath.clear();
		deletePath.clear();
		invalidate();
	}

	public int getPaintAlpha() {
		// Alpha is exposed as a percentage: 255 gives 100, and 128 gives round(50.2) = 50.
		return Math.round((float) paintAlpha / 255 * 100);
	}

	public void setPaintAlpha(int newAlpha) {
		// 50 becomes round(127.5) = 128. setColor runs first because it resets the paint's alpha
		// to the color's own alpha; setAlpha then overrides it.
		paintAlpha = Math.round((float) newAlpha / 100 * 255);
		drawPaint.setColor(paintColor);
		drawPaint.setAlpha(paintAlpha);
	}

	public void undo() {
		if (savePath == null || savePath.size() <= 0) {
		} else {
			// Undo repaints the whole bitmap by refilling the background and replaying every
			// remaining stroke, so its cost grows with the number of strokes.
			DrawPath delPath = savePath.get(savePath.size() - 1);
			deletePath.add(delPath);
			savePath.remove(savePath.size() - 1);
			drawCanvas.drawColor(startColor, PorterDuff.Mode.SRC_OVER);
			for (DrawPath newPath : savePath) {
				drawCanvas.drawPath(newPath.path, newPath.paint);
			}
			invalidate();
		}
	}

	public void redo() {
		if (deletePath == null || deletePath.size() <= 0) {

		} else {
			DrawPath redoPath = deletePath.get(deletePath.size() - 1);
			savePath.add(redoPath);
			// The redone stroke was the most recent one, so drawing it on top gives the same image
			// as a full replay.
			drawCanvas.drawPath(redoPath.path, redoPath.paint);
			deletePath.remove(deletePath.size() - 1);
			invalidate();
		}
	}

	public boolean isEmpty() {
		// Only committed strokes count; a path still being drawn, or anything drawn before
		// startNew, does not.
		return savePath == null || savePath.size() == 0;
	}

}
