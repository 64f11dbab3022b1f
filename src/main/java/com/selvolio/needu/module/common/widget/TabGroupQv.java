/*
 * A horizontally scrolling tab strip: one horizontal LinearLayout inside the scroll view holds an
 * item per addTabView call, and each item is a vertical layout with a CheckedTextView at child 0
 * and an underline View at child 1. Clicking an item, or calling setCheckedIndex, which performs a
 * click, reads the item's tag into checkedIndex, checks that text and shows its line, unchecks
 * every other text and sets its line to GONE, then calls the callback. The text colour, line
 * margin and line flag are read in addTabView, so their setters only affect tabs added afterwards,
 * except that setShowLine also updates the checked tab.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

/**
 * 代表本质的radio group ,用在 tab 上，为每一个内部的button添加点击事件
 */
public class TabGroupQv extends HorizontalScrollView implements View.OnClickListener {

    private static final int DEFAULT_TAB_HEIGHT = 32; // 默认的TAB高度
    private static final int DEFAULT_LINE_HEIGHT = 2; // 默认的线高度
    private static final int DEFAULT_FONT_SIZE = 16; // 默认字体大小

    /**
     * Starts at 0 before any tab has been clicked or checked.
     */
    private int checkedIndex = 0; // 当前选择状态
    private TabGroupQvItemClickCallback itemClickCallback;
    private LinearLayout tabLayout;
    private boolean isShowLine = true;
    /**
     * Pixel height of every tab's text area, set in init.
     */
    private int tabHeight; // TAB高度

    /**
     * In dp; converted to pixels in addTabView.
     */
    private int defaultLineMargin = 12; //下线间距，默认12dp
    private int lineColor; //底部线颜色，默认qv 底部橙色

    /**
     * Holds a colour state list resource id, not a colour value, because addTabView passes it to
     * getColorStateList.
     */
    private int defaultTextColor;

    public interface TabGroupQvItemClickCallback {
        void onClick(int curIndex, View v);
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setDefaultLineMargin(int defaultLineMargin) {
        this.defaultLineMargin = defaultLineMargin;
    }


    public TabGroupQv(Context context) {
        super(context);
        init();
    }

    public TabGroupQv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabGroupQv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        tabHeight = ViewUtils.dpToPx(getContext(), DEFAULT_TAB_HEIGHT);
        lineColor = ContextCompat.getColor(getContext(), R.color.c_FBAD2B);
        defaultTextColor = R.color.bbs_follow_title_bar_color;
        // Stretches tabLayout to the viewport width when the tabs are narrower than the screen.
        setFillViewport(true);
        tabLayout = new LinearLayout(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so every tab goes into tabLayout.
        addView(tabLayout, params);

    }


    /**
     * The flag is also read by later addTabView and onClick calls.
     */
    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
        // Only the checked tab's underline is updated to match. The other tabs keep their current
        // visibility.
        if (tabLayout.getChildCount() > 0 &&
                checkedIndex >= 0 &&
                checkedIndex <= tabLayout.getChildCount()) {
            ((LinearLayout) tabLayout.getChildAt(checkedIndex))
                    .getChildAt(1)
                    .setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setCheckedIndex(int index) {
        // Out-of-range indices fall back to the first tab, e.g. with 3 tabs index 5 selects tab 0;
        // a negative index gives a null child and nothing happens.
        int tabIndex = index >= tabLayout.getChildCount() ? 0 : index;
        final ViewGroup v = (ViewGroup) tabLayout.getChildAt(tabIndex);
        if (v != null) {
            // Goes through onClick, so the callback fires just as for a user tap.
            v.performClick();
        }
    }

    /**
     * The tab is always appended; index only sets the tag and the left margin, and onClick
     * highlights the child whose position equals the tag, so index should match the append order.
     */
    public void addTabView(String text, int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int tabItemPadding = ViewUtils.dpToPx(getContext(), 5);
        // Each tab gets 5dp on both sides except the first, so adjacent tabs are 10dp apart and
        // the first sits flush left.
        params.leftMargin = index == 0 ? 0 : tabItemPadding;
        params.rightMargin = tabItemPadding;

        LinearLayout tabItem = new LinearLayout(getContext());
        tabItem.setLayoutParams(params);
        tabItem.setOrientation(LinearLayout.VERTICAL);

        // 添加文字
        LinearLayout.LayoutParams itemText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                tabHeight);
        itemText.gravity = Gravity.CENTER_VERTICAL;

        CheckedTextView tv = new CheckedTextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(itemText);
        // The colour state list lets the text colour follow the CheckedTextView's checked state.
        ColorStateList csl = ContextCompat.getColorStateList(getContext(), defaultTextColor);
        tv.setTextColor(csl);
        tv.setTextSize(DEFAULT_FONT_SIZE);
        tv.setChecked(false);
        tv.setText(text);
        tabItem.addView(tv);

        // 添加线
        View line = new View(getContext());
        int lineHeight = ViewUtils.dpToPx(getContext(), DEFAULT_LINE_HEIGHT);
        // The underline is inset by lineMargin on both sides, 12dp by default, so it is narrower
        // than the text.
        int lineMargin = ViewUtils.dpToPx(getContext(), defaultLineMargin);
        LinearLayout.LayoutParams itemLine = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                lineHeight
        );

        itemLine.leftMargin = lineMargin;
        itemLine.rightMargin = lineMargin;
        line.setLayoutParams(itemLine);
        line.setBackgroundColor(lineColor);
        tabItem.addView(line);

        // New tabs start with their line shown when isShowLine is set; only after the first click
        // do unselected lines become GONE.
        line.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
        tabItem.setTag(index);
        tabItem.setOnClickListener(this);
        tabLayout.addView(tabItem);
    }

    public void setItemClickCallback(TabGroupQvItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj == null
                || tabLayout == null
                || tabLayout.getChildCount() == 0) {
            return;
        }
        // The tag set in addTabView is an Integer and is unboxed here.
        checkedIndex = (int) obj;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(i);
            CheckedTextView tv = (CheckedTextView) vg.getChildAt(0);
            View line = vg.getChildAt(1);
            if (checkedIndex == i) {
                tv.setChecked(true);
                // INVISIBLE still reserves the line's 2dp of height, while GONE on unselected tabs
                // frees it.
                line.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
            } else {
                tv.setChecked(false);
                line.setVisibility(GONE);
            }
        }
        if (itemClickCallback != null) {
            // v is the clicked tab item layout, not its text view.
            itemClickCallback.onClick(checkedIndex, v);
        }
    }
}
