/*
 * Button that swaps its top compound drawable and text color between a normal look and a pressed
 * look as touches arrive, with a third image for a locked state. The XML constructors first record
 * the current top drawable and text color as the normal look. They then read the pressed drawable
 * and pressed color from the PressButton styleable, with the recorded text color as the fallback
 * color. A nonzero resource id, set through a constructor or setter, takes priority over the
 * recorded drawables. Touch events and setEnabled both go through the same two private state
 * methods, and showDrawable refreshes the image after the locked flag changes.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import me.czhd.venus.R;

public class PressButton extends AppCompatButton {

	private int defaultColor;
	private Context mContext;
	private int pressColor;
	/**
	 * Pressed image read from styleable index 1, used only when pressDrawableId is 0; a null value
	 * leaves no top image while pressed.
	 */
	private Drawable pressDrawable;
	/**
	 * Top drawable captured in initData and used as the normal-state image when showDrawableId is
	 * 0; it stays null for the id-based constructors, which never call initData.
	 */
	private Drawable showDrawable;
	/** 显示 的 按钮图片 **/
	private int showDrawableId;

	/** 按压 的 按钮图片 **/
	private int pressDrawableId;

	/**
	 * While true, touches no longer change the look; setLocked only stores the flag, so call
	 * showDrawable afterwards to show the locked image.
	 */
	private boolean locked;

	/** 不可点击的时候 的 按钮图片 **/
	private int clickableFalseDrawableId;

	public PressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// initData must run before setCustomAttributes, because the pressed color falls back to
		// defaultColor, the text color captured here.
		initData();
		setCustomAttributes(attrs);
	}

	public PressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initData();
		setCustomAttributes(attrs);
	}

	public PressButton(Context context) {
		super(context);
		this.mContext = context;
		initData();
	}

	/**
	 * @param context
	 * @param defaultColor
	 *            默认颜色
	 * @param pressColor
	 *            按下颜色
	 * @param showDrawableId
	 *            默认颜色 时的 图片 id
	 * @param pressDrawableId
	 *            按下 颜色时的 图片 id
	 */
	public PressButton(Context context, int defaultColor, int pressColor, int showDrawableId, int pressDrawableId) {
		this(context, defaultColor, pressColor, showDrawableId, pressDrawableId, 0);
	}

	/**
	 * @param context
	 * @param defaultColor
	 *            默认颜色
	 * @param pressColor
	 *            按下颜色
	 * @param showDrawableId
	 *            默认颜色 时的 图片 id
	 * @param pressDrawableId
	 *            按下 颜色时的 图片 id
	 * @param clickableFalseDrawableId
	 *            锁定状态 时的 图片 id
	 */
	public PressButton(Context context, int defaultColor, int pressColor, int showDrawableId, int pressDrawableId, int clickableFalseDrawableId) {
		super(context);
		this.mContext = context;
		this.defaultColor = defaultColor;
		this.pressColor = pressColor;
		this.showDrawableId = showDrawableId;
		this.pressDrawableId = pressDrawableId;
		// initData is not called here, so showDrawable stays null and defaultColor is the value
		// passed in; a zero show or press id makes that state clear the top image.
		this.clickableFalseDrawableId = clickableFalseDrawableId;
	}

	/**
	 * These setters only store values; they take effect at the next press, release, setEnabled or
	 * showDrawable call.
	 */
	public void setShowDrawableId(int showDrawableId) {
		this.showDrawableId = showDrawableId;
	}

	public void setPressDrawableId(int pressDrawableId) {
		this.pressDrawableId = pressDrawableId;
	}

	public void setClickableFalseDrawableId(int clickableFalseDrawableId) {
		this.clickableFalseDrawableId = clickableFalseDrawableId;
	}

	public void setPressColor(int pressColor) {
		this.pressColor = pressColor;
	}

	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	/**
	 * 获取用户配置的自定义属性
	 * 
	 * @param attributeSet
	 */
	private void setCustomAttributes(AttributeSet attributeSet) {
		TypedArray a = mContext.obtainStyledAttributes(attributeSet, R.styleable.PressButton);

		// Index 1 is the pressed drawable and index 0 the pressed color, by position in
		// R.styleable.PressButton.
		pressDrawable = a.getDrawable(1);
		pressColor = a.getColor(0, defaultColor);

		a.recycle();
	}

	/**
	 * 设置按键是否 锁定状态, 锁定状态 不会 自动进入 按下状态
	 * 
	 * @param locked
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * 初始化 view
	 */
	private void initData() {

		// getCompoundDrawables returns left, top, right and bottom, so index 1 is the top image
		// set in XML.
		showDrawable = getCompoundDrawables()[1];

		defaultColor = getCurrentTextColor();
	}

	public void showDrawable() {
		if (locked) {
			// With no locked image id, the current image is left as it is.
			if(clickableFalseDrawableId != 0){
				this.setCompoundDrawablesWithIntrinsicBounds(0, clickableFalseDrawableId, 0, 0);
			}
		} else {
			if(showDrawableId != 0){
				this.setCompoundDrawablesWithIntrinsicBounds(0, showDrawableId, 0, 0);
			}else{
				this.setCompoundDrawablesWithIntrinsicBounds(null, showDrawable, null, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A locked button skips the look swap but still passes the event to super, so click
		// handling keeps working.
		if (!locked)
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressState();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// A disabled button keeps the pressed look that setEnabled(false) gave it, so a
				// release does not reset it.
				if (isEnabled()) {
					setNormalState();
				}
				break;
			}
		return super.onTouchEvent(event);
	}

	private void setPressState() {
		if(pressDrawableId != 0){
			// The int overload loads the resource, so a nonzero id always wins over pressDrawable.
			setCompoundDrawablesWithIntrinsicBounds(0, pressDrawableId, 0, 0);
		}else{
			setCompoundDrawablesWithIntrinsicBounds(null, pressDrawable, null, null);
		}
		setTextColor(pressColor);
	}

	private void setNormalState() {
		if(showDrawableId != 0){
			setCompoundDrawablesWithIntrinsicBounds(0, showDrawableId, 0, 0);
		}else{
			setCompoundDrawablesWithIntrinsicBounds(null, showDrawable, null, null);
		}
		setTextColor(defaultColor);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled button reuses the pressed look, and enabling it restores the normal look.
		if (!enabled) {
			setPressState();
		} else {
			setNormalState();
		}
	}

}
