/*
 * Builds a row of text tabs inside the tab_layout container of the given root view and marks the
 * selected tab by enlarging and recoloring its label. setTabs appends one FrameLayout per label
 * holding, in this order, the label, an unread badge inflated from view_red_point, and a thin
 * bottom line. setIndicatorsVisible and updateTabStyles find the label as child 0 and the line as
 * child 2. A click on a label stores its Integer tag as selectedIndex, restyles every tab and then
 * calls the OnTabClickListener. Text size and colors are read only at build and restyle time, so
 * setters affect later builds or clicks.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

public class ZoomTabStrip implements View.OnClickListener {

    /**
     * Sizes are in dp and are converted to pixels by the getters with ViewUtils.dpToPx; TAB_MARGIN
     * doubles as the indicator width.
     */
    public static final int TAB_HEIGHT = 48;// dp
    public static final int TAB_MARGIN = 8;
    public static final int LINE_HEIGHT = 2; // dp

    private View root;// 根视图

    private LinearLayout tabContainer;
    private int textColorNormal;
    private int textColorSelected;
    private int textSize = 15;
    /**
     * Index of the enlarged tab; updateTabStyles resets it to 0 when it is at or past the tab
     * count.
     */
    private int selectedIndex = 0;
    /**
     * When false, updateTabStyles leaves each bottom line's visibility and color as they are.
     */
    private boolean indicatorsVisible = true;
    /**
     * When false, label clicks neither change the selection nor reach the listener.
     */
    private boolean clickEnabled = true;
    private OnTabClickListener tabClickListener;
    /**
     * Multiplier applied to textSize for the selected label only.
     */
    private float selectedScale = 1.43f;

    public ZoomTabStrip(View root) {
        super();
        this.root = root;
        tabContainer = (LinearLayout) this.root.findViewById(R.id.tab_layout);

        textColorNormal = ContextCompat.getColor(getContext(), R.color.text_content_qv);
        textColorSelected = ContextCompat.getColor(getContext(), R.color.main_qv);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public Context getContext() {
        return this.root.getContext();
    }

    public int getTabHeight() {
        return ViewUtils.dpToPx(getContext(), TAB_HEIGHT);
    }

    /**
     * Seventy percent of the tab height, truncated; setTabs uses it as each label's fixed height,
     * so the enlarged text is drawn within that height.
     */
    public int getSelectedTabHeight() {
        return (int) (ViewUtils.dpToPx(getContext(), TAB_HEIGHT) * 0.7f);
    }

    public int getTabMargin() {
        return ViewUtils.dpToPx(getContext(), TAB_MARGIN);
    }

    public int getIndicatorHeight() {
        return ViewUtils.dpToPx(getContext(), LINE_HEIGHT);
    }

    /**
     * The indicator is 8 dp wide (the tab margin) and 2 dp tall.
     */
    public int getIndicatorWidth() {
        return ViewUtils.dpToPx(getContext(), TAB_MARGIN);
    }

    /**
     * Stores the flag and hides the bottom line of every tab already built; the flag governs what
     * later clicks do to the lines.
     */
    public void setIndicatorsVisible(boolean indicatorsVisible) {
        this.indicatorsVisible = indicatorsVisible;
        if (this.tabContainer != null) {
            for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
                ViewGroup tabItem = (ViewGroup) this.tabContainer.getChildAt(i);
                tabItem.getChildAt(2).setVisibility(View.GONE);// 底边线
            }
        }
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (this.root != null) {
            root.setBackgroundColor(color);
        }
    }

    public void setBackgroundResource(int resId) {
        if (this.root != null) {
            root.setBackgroundResource(resId);
        }
    }

    private int backgroundColor;

    /**
     * 设置标签
     *
     * @param labels 标签文字数组
     */
    public void setTabs(String[] labels) {
        // Gives each tab an equal share of the screen width; for example, 1080 px over 4 labels is
        // 270 px. Labels must be non-null and non-empty, because their count is the divisor.
        setTabs(labels, AppInitializer.getInstance().screenWidth / labels.length);
    }

    public int getTabCount() {
        if (tabContainer == null)
            return 0;
        return tabContainer.getChildCount();
    }

    /**
     * 设置标签
     *
     * @param labels   标签文字数组
     * @param tabWidth 标签的宽度
     */
    public void setTabs(String[] labels, int tabWidth) {
        if (labels == null || labels.length == 0)
            return;

        int targetWidth = tabWidth;

        int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // An even share keeps tab items at MATCH_PARENT with no label margins. Any other width
        // makes items WRAP_CONTENT and adds getTabMargin() on both sides of each label.
        if (AppInitializer.getInstance().screenWidth / labels.length != tabWidth) {
            layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            targetWidth = tabWidth;
        }

        // 每个标签的子视图顺序：0 文字，1 未读红点，2 底边线
        for (int i = 0; i < labels.length; i++) {
            FrameLayout tabItem = new FrameLayout(getContext());
            // Items fill the container's height, and the fixed-height label is centered inside
            // them.
            tabItem.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.MATCH_PARENT));

            TextView labelView = new TextView(getContext());
            // The tag is the tab's position counting tabs already in the container, so a second
            // call made with two tabs present tags the new labels 2, 3 and so on.
            labelView.setTag(tabContainer.getChildCount());
            FrameLayout.LayoutParams tabLp = new FrameLayout.LayoutParams(targetWidth, getSelectedTabHeight());
            if (targetWidth != AppInitializer.getInstance().screenWidth / labels.length) {
                tabLp.leftMargin = tabLp.rightMargin = getTabMargin();
            }
            tabLp.gravity = Gravity.CENTER;
            labelView.setLayoutParams(tabLp);
            labelView.setText(labels[i]);//设置每个文字区域的文字
            labelView.setGravity(Gravity.CENTER);//设置每个文字区域的位置对其方式
            labelView.setTextColor(textColorNormal);//设置每个文字区域的颜色
            labelView.setTextSize(textSize);//设置每个文字区域的字体大小

            labelView.setOnClickListener(this);
            tabItem.addView(labelView);

            TextView unread = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_red_point, null);
            FrameLayout.LayoutParams rlt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rlt.gravity = Gravity.TOP | Gravity.RIGHT;
            // The badge is inset from the top right by a seventh of the label width (270 px gives
            // 38 px) and by a third of the label height.
            rlt.rightMargin = targetWidth / 7;
            rlt.topMargin = getSelectedTabHeight() / 3;
            unread.setLayoutParams(rlt);
            tabItem.addView(unread);

            View tabIndicator = new View(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getIndicatorWidth(), getIndicatorHeight());
            lp.gravity = Gravity.CENTER | Gravity.BOTTOM;

            tabIndicator.setLayoutParams(lp);
            tabIndicator.setBackgroundColor(textColorSelected);
            // The line is created hidden; updateTabStyles shows it only under the selected tab
            // while indicators are visible.
            tabIndicator.setVisibility(View.GONE);
            tabItem.addView(tabIndicator);

            // Tabs are appended, never replaced, so calling setTabs again lengthens the strip.
            tabContainer.addView(tabItem);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Clicks the label of the given tab so the normal click path restyles and notifies. An
     * out-of-range index clicks the first tab instead, and with no tabs nothing is clicked. The
     * stored index is overwritten only when the click reaches a listener with clicks enabled.
     */
    public void selectTab(int index) {
        selectedIndex = index;
        if (index >= tabContainer.getChildCount() || index < 0) {
            index = 0;
        }
        ViewGroup tabItem = (ViewGroup) this.tabContainer.getChildAt(index);
        if (tabItem != null) {
            tabItem.getChildAt(0).performClick();
        }
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    private void updateTabStyles() {
        // Indices at or above the count fall back to the first tab; a negative index matches no
        // tab, so every label keeps the base size.
        if (this.selectedIndex >= tabContainer.getChildCount()) {
            this.selectedIndex = 0;// 默认选择首个
        }
        for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
            ViewGroup tabItem = (ViewGroup) this.tabContainer.getChildAt(i);

            TextView labelView = (TextView) tabItem.getChildAt(0);

            View tabIndicator = tabItem.getChildAt(2);

            if (this.selectedIndex == i) {
                labelView.setTextColor(textColorSelected);// 设置文字颜色
                // With the default size, 15 × 1.43 = 21.45; TextView.setTextSize reads the value
                // as sp.
                labelView.setTextSize(textSize * selectedScale);
                if (indicatorsVisible) {
                    tabIndicator.setVisibility(View.VISIBLE);
                    tabIndicator.setBackgroundColor(textColorSelected);// 设置底部线条颜色
                }
            } else {
                labelView.setTextColor(textColorNormal);
                // Resetting the size here undoes the enlargement left from an earlier selection.
                labelView.setTextSize(textSize);
                if (indicatorsVisible) {
                    tabIndicator.setVisibility(View.GONE);// 底边线
                    tabIndicator.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    public void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    public TextView getUnreadBadge(int idx) {
        // Returns null for an index at or past the tab count; otherwise looks up R.id.unread
        // inside that tab item.
        if (idx >= tabContainer.getChildCount()) {
            return null;
        }

        return (TextView) tabContainer.getChildAt(idx).findViewById(R.id.unread);
    }

    @Override
    public void onClick(View view) {
        // Untagged views are ignored; every label built by setTabs carries its Integer position.
        Object tagObject = view.getTag();
        if (tagObject == null)
            return;
        // Without a listener, or while clicks are disabled, a click changes neither the selection
        // nor the label sizes.
        if (tabClickListener != null && clickEnabled) {
            selectedIndex = (Integer) tagObject;
            updateTabStyles();
            tabClickListener.onClick((Integer) tagObject, view);
        }
    }

    public interface OnTabClickListener {
        public void onClick(int index, View view);
    }

}
