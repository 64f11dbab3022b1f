/*
 * Builds a horizontally scrolling row of radio-button tabs, with an ImageView indicator that
 * slides under the checked tab. setTitles creates a RadioGroup with one button per title and
 * records each button's size from CommonUtils. Checking a button fires the group listener, which
 * maps the button id back to its index and calls moveIndicatorTo. moveIndicatorTo animates the
 * indicator to the summed widths of the preceding tabs, scrolls the row to follow it and notifies
 * the OnTabChangeListener. Dots and icons are applied to the buttons afterwards, by index.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.config.ScreenEdge;
import com.selvolio.needu.module.common.widget.WeTopImageSpan;

public class RadioTabBar {

	private Context context;
	private LinearLayout tabContainer;
	private ImageView indicator;
	private HorizontalScrollView scrollView;

	private String[] titles;// 标签页的标题
	/**
	 * Per-tab sizes returned by setColumnLayoutWithLimit; entry 0 of each row is summed to place
	 * the indicator.
	 */
	private int[][] tabSizes;
	private RadioButton[] buttons;
	private int selectedIndex = 0; // 被选中的标签的索引值

	/**
	 * The indicator's x offset after the last move, used as the starting point of the next
	 * animation.
	 */
	private float indicatorX;// 指示块的水平位置
	private RadioGroup radioGroup;// 放标签页的容器
	private OnTabChangeListener listener;

	private Drawable dotDrawable;

	public RadioTabBar(View view) {
		context = view.getContext();
		tabContainer = (LinearLayout) view.findViewById(R.id.lay);
		indicator = (ImageView) view.findViewById(R.id.img1);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

		// The red dot is sized once here, 8 dp square, and reused for every setTabDot call.
		dotDrawable = ContextCompat.getDrawable(context, R.drawable.cricle_red_nor);
		int dotSize = CommonUtils.dpToPx(context, 8);
		dotDrawable.setBounds(0, 0, dotSize, dotSize);
	}

	public void setTitles(String[] titles) {
		setTitles(titles, false);
	}

	public void setTitles(String[] titles, boolean hasIcon) {
		this.titles = titles;
		buildTabs(hasIcon);
	}

	/**
	 * Adds a new RadioGroup to tabContainer without removing earlier ones, and replaces the
	 * buttons and tabSizes arrays.
	 */
	private void buildTabs(boolean hasIcon) {
		buttons = new RadioButton[titles.length];
		tabSizes = new int[titles.length][2];

		radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.addView(radioGroup);
        for(int i = 0; i < titles.length; i++){
            String title = titles[i];
            RadioButton radioButton = new RadioButton(context);
            buttons[i] = radioButton;
            radioButton.setPadding(0, 0, 0, 0);
            radioButton.setBackgroundResource(android.R.color.transparent);
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));


            radioButton.setGravity(Gravity.CENTER);
			radioButton.setText(title);
			radioButton.setTextColor(ContextCompat.getColor(context, R.color.tab_top_txt_qv));
			radioButton.setTag(title);
			radioGroup.addView(radioButton);

            int[] retSizes = CommonUtils.setColumnLayoutWithLimit(context, radioButton, titles.length, hasIcon);
            tabSizes[i][0] = retSizes[0];
            tabSizes[i][1] = retSizes[1];
            // A single tab hides the indicator; otherwise the indicator layout is recomputed on
            // every pass of the loop with the same tab count.
            if (titles.length == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                CommonUtils.setDividerLayoutWithLimit(context, indicator, titles.length, hasIcon);
            }

            // The first tab starts checked and is colored by hand, because neither its own
            // listener nor the group listener is attached yet. Building therefore neither moves
            // the indicator nor calls the listener.
            if (i == 0) {
                radioButton.setChecked(true);
                radioButton.setTextColor(ContextCompat.getColor(context, R.color.main_qv));
            }

            // Recolors the text whenever this button's checked state flips.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        buttonView.setTextColor(ContextCompat.getColor(context, R.color.main_qv));
                    } else {
                        buttonView.setTextColor(ContextCompat.getColor(context, R.color.tab_top_txt_qv));
                    }
                }
            });
        }

		// RadioGroup gives the buttons ids as they are added. indexOfTabId turns the checked id
		// back into an index, and an unknown id (-1) is ignored.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int radioBtnId) {
				// 根据id取得索引值
				int index = indexOfTabId(radioBtnId);
				if (index == -1)
					return;

				moveIndicatorTo(index);
			}
		});
	}

	public void setTabIcon(int position, int alignment, int drawable) {
		RadioButton button = buttons[position];
		// Alignment codes come from ScreenEdge; a code matching none of the four edges leaves the
		// button unchanged. Otherwise, the zeros clear drawables on the other three edges.
		if (alignment == ScreenEdge.left.code) {
			button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		} else if (alignment == ScreenEdge.right.code) {
			button.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		} else if (alignment == ScreenEdge.top.code) {
			button.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		} else if (alignment == ScreenEdge.bottom.code) {
			button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable);
		}
	}

	public void setTabIcons(int alignment, int[] drawables) {
		// One drawable per tab is required; a length mismatch changes nothing.
		if (drawables.length != buttons.length)
			return;
		for (int i = 0; i < buttons.length; i++) {
			RadioButton button = buttons[i];
			if (alignment == ScreenEdge.left.code) {
				button.setCompoundDrawablesWithIntrinsicBounds(drawables[i], 0, 0, 0);
			} else if (alignment == ScreenEdge.right.code) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawables[i], 0);
			} else if (alignment == ScreenEdge.top.code) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, drawables[i], 0, 0);
			} else if (alignment == ScreenEdge.bottom.code) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawables[i]);
			}
		}
	}

	private String withTrailingSpace(String title) {
		return title + "  ";
	}

	public void selectTab(int index) {
		// Clicking checks the button, which reaches moveIndicatorTo through the group listener.
		// Clicking the tab that is already checked leaves its state unchanged, so the indicator
		// stays and the listener is not told.
		if (index < 0 || index >= buttons.length)
			return;
		buttons[index].performClick();
	}

	private int indexOfTabId(int id) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getId() == id)
				return i;
		}
		return -1;
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.listener = onTabChangeListener;
	}

	public void moveIndicatorTo(int index) {
		selectedIndex = index;
		RadioButton targetButton = buttons[index];// 获得对应索引值的radiobutton

		AnimationSet animationSet = new AnimationSet(true);
		int targetWidth = 0;
		// The target offset is the sum of the widths of the tabs before index; for example, widths
		// 200 and 250 put tab 2 at 450.
		for (int i = 0; i < index; i++) {
			int bl = tabSizes[i][0];
			targetWidth = targetWidth + bl;
		}
		float targetX = targetWidth;// 得到指示块要向右移动target个单位
		TranslateAnimation translateAnimation = new TranslateAnimation(indicatorX, targetX, 0, 0);
		animationSet.addAnimation(translateAnimation);
		// Filling before and after keeps the indicator drawn at the animation's end position,
		// since the view itself is never moved.
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);

		// A zero-width button has not been laid out yet, so the indicator jumps there without
		// animating.
		animationSet.setDuration(targetButton.getWidth() != 0 ? 300 : 0);// 所需时长，宽度则根据width而定

		indicator.startAnimation(animationSet);

		if (listener != null) {
			listener.onTabSelected(index);
		}

		indicatorX = targetX;
		// Scrolls so the indicator sits margin_big10 in from the left edge; smoothScrollTo clamps
		// results below 0 to the start.
		scrollView.smoothScrollTo((int) indicatorX - (int) context.getResources().getDimension(R.dimen.margin_big10), 0);
	}

	public void refreshIndicator() {
		// Repeats the move to the stored index, which also notifies the listener again.
		moveIndicatorTo(selectedIndex);
	}

	public void refreshTabText(int index) {
		// Restores the plain title plus two trailing spaces, dropping any dot span.
		RadioButton button = buttons[index];

		String title = titles[index];
		String tabText = withTrailingSpace(title);
		button.setText(tabText);
	}

	public void setTabDot(int index) {
		RadioButton button = buttons[index];

		String title = titles[index];
		String tabText = withTrailingSpace(title);
		SpannableStringBuilder ssb = new SpannableStringBuilder(tabText);
		WeTopImageSpan blank = new WeTopImageSpan(dotDrawable);
		// The dot replaces the last of the two trailing spaces, leaving one space between the
		// title and the dot.
		ssb.setSpan(blank, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		button.setText(ssb);

	}

	public void setScrollBackgroundColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		scrollView.setBackgroundColor(Color.parseColor(color));
	}

	public interface OnTabChangeListener {
		public void onTabSelected(int index);
	}
}
