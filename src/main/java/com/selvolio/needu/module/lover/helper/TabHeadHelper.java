package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;

/**
 * 通用TabPageView头部控件帮助类
 */
public class TabHeadHelper implements OnClickListener, ValueChangeListener {

    /**
     * Tab text views are tagged "tab_" plus a number. onClick strips this prefix and parses the
     * rest as the index it passes to the listener.
     */
    public static final String TAB_TAG_PREFIX = "tab_";

    /**
     * Right icons are tagged "right_" plus the number of right items at the time they were added,
     * so the first icon is "right_0".
     */
    public static final String RIGHT_TAG_PREFIX = "right_";

    public static final int HEAD_HEIGHT_DP = 44;

    public static final int MARGIN_SMALL_DP = 8;

    public static final int MARGIN_MEDIUM_DP = 13;

    /** 下划线高度 **/
    public static final int UNDERLINE_HEIGHT_DP = 4;

    /** 下划线宽度 **/
    public static final int UNDERLINE_WIDTH_DP = 12;

    /**
     * With no listener set, onClick returns early, so taps neither restyle the tabs nor report
     * anything.
     */
    private OnTabClickListener listener;

    /** tab选中时缩放的比例(文本) */
    private float selectedScale = 1f;

    /** 文本大小 */
    private int textSize = 18;

    /** 当前选中项的索引 */
    private int selectedIndex = 0;

    /** 文本颜色 */
    private int textColor;

    /** 选中状态颜色 */
    private int checkedColor;

    /** 是否显示选中项的下划线 */
    private boolean underlinesVisible = true;

    /** 根布局 */
    private View rootView;

    /** 左侧布局项容器 */
    private LinearLayout leftLayout;

    /** 右侧布局项容器 */
    private LinearLayout rightLayout;

    /**
     * Uses the shared checked colour resource as the default.
     */
    public TabHeadHelper(View rootView) {
        this(rootView, R.color.common_checked_color);
    }

    /**
     * @param rootView 根视图
     * @param checkedColorRes 选中时颜色资源id
     */
    public TabHeadHelper(View rootView, int checkedColorRes) {
        this.rootView = rootView;
        leftLayout = rootView.findViewById(R.id.head_left_layout);
        rightLayout = rootView.findViewById(R.id.head_right_layout);
        textColor = ContextCompat.getColor(getContext(), R.color.text_title);
        checkedColor = ContextCompat.getColor(getContext(), checkedColorRes);
    }

    /** 设置标题字体颜色 */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** 设置tab选中时颜色 */
    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    /** 设置标签选择观察者 */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /** 获取头部高度 */
    public int getHeadHeight() {
        return ViewUtils.dpToPx(getContext(), HEAD_HEIGHT_DP);
    }

    /** 获取tab区域高度(目前取最高项高度的80%) */
    public int getTabHeight() {
        // Tab text boxes are 80% of the head height. For example, 44dp at density 2 is 88px, and
        // 0.8 × 88 = 70.4, truncated to 70px.
        return (int) (.8f * ViewUtils.dpToPx(getContext(), HEAD_HEIGHT_DP));
    }

    /** 小间隙 **/
    public int getSmallMargin() {
        return ViewUtils.dpToPx(getContext(), MARGIN_SMALL_DP);
    }

    /** 中等间隙 **/
    public int getMediumMargin() {
        return ViewUtils.dpToPx(getContext(), MARGIN_MEDIUM_DP);
    }

    /** 获取下划线高度 */
    public int getUnderlineHeight() {
        return ViewUtils.dpToPx(getContext(), UNDERLINE_HEIGHT_DP);
    }

    /** 获取下划线宽度 */
    public int getUnderlineWidth() {
        return ViewUtils.dpToPx(getContext(), UNDERLINE_WIDTH_DP);
    }

    /** 设置是否显示底部下划线 */
    public void setUnderlinesVisible(boolean visiable) {
        underlinesVisible = visiable;
        if (leftLayout != null) {
            for (int i = 0; i < leftLayout.getChildCount(); i++) {
                ViewGroup group = (ViewGroup) leftLayout.getChildAt(i);
                View underline = group.getChildAt(2);
                if (selectedIndex == i) {
                    underline.setVisibility(visiable ? View.VISIBLE : View.GONE);
                } else {
                    underline.setVisibility(View.GONE);
                }
            }
        }
    }

    public void clearRightViews() {
        rightLayout.removeAllViews();
    }

    public void clearLeftViews() {
        leftLayout.removeAllViews();
    }

    /**
     * Indexes at or past the child count return null.
     */
    public View getRightView(int i) {
        View v = null;
        if (i < rightLayout.getChildCount()) {
            v = rightLayout.getChildAt(i);
        }
        return v;
    }

    /**
     * 头部右侧添加一个图标
     * @param bgResoure 图标资源id
     */
    public void addRightIcon(int bgResoure) {
        FrameLayout mCanvasView = new FrameLayout(getContext());
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mCanvasView.setLayoutParams(parmas);// 设置这个布局的宽为wrap_content,高为match_parent

        ImageView mItemIconView = new ImageView(getContext());
        // The tag number is the child count before this icon is added, so it equals the icon's
        // position while icons are only appended or cleared all together.
        mItemIconView.setTag(RIGHT_TAG_PREFIX + rightLayout.getChildCount());
        FrameLayout.LayoutParams parmas2 = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getHeadHeight());
        parmas2.leftMargin = parmas2.rightMargin = getSmallMargin();
        parmas2.rightMargin = getMediumMargin();
        mItemIconView.setLayoutParams(parmas2);
        mItemIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mItemIconView.setImageResource(bgResoure);
        mItemIconView.setOnClickListener(this);
        mCanvasView.addView(mItemIconView);

        // getRightUnreadView looks up R.id.unread inside each container added here.
        TextView redPointView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_red_point, null);
        FrameLayout.LayoutParams redPointParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pins the red point to the icon's top-right corner, 8dp down and 2dp in.
        redPointParams.gravity = android.view.Gravity.TOP
                | android.view.Gravity.RIGHT;
        redPointParams.topMargin = ViewUtils.dpToPx(getContext(), 8);
        redPointParams.rightMargin = ViewUtils.dpToPx(getContext(), 2);
        redPointView.setLayoutParams(redPointParams);
        mCanvasView.addView(redPointView);// 把redpoint全部添加进来

        rightLayout.addView(mCanvasView);
    }

    /**
     * 添加tabView
     * @param tabText TAB文本
     * @param position TAB位置
     */
    public void addTab(String tabText, int position) {
        // Child order is text, red point, underline. setUnderlinesVisible and refreshTabStyles
        // read the children by these indexes.
        FrameLayout tabCanvasView = new FrameLayout(getContext());
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tabCanvasView.setLayoutParams(parmas);// 设置这个布局的宽为wrap_content,高为match_parent

        TextView tabView = new TextView(getContext());
        // The tag carries the caller's position rather than the child index. refreshTabStyles
        // compares selectedIndex with child indexes, so the two must agree for the right tab to be
        // styled.
        tabView.setTag(TAB_TAG_PREFIX + position);
        FrameLayout.LayoutParams parmas2 = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getTabHeight());
        parmas2.leftMargin = parmas2.rightMargin = getSmallMargin();
        tabView.setLayoutParams(parmas2);

        tabView.setText(tabText);
        // Bottom gravity sets the text against the bottom of its 80%-height box, above the
        // underline.
        tabView.setGravity(Gravity.BOTTOM);
        tabView.setTextColor(textColor);
        tabView.setTextSize(textSize);
        tabView.setOnClickListener(this);
        tabCanvasView.addView(tabView);

        TextView redPointView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_red_point, null);
        FrameLayout.LayoutParams redPointParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        redPointParams.gravity = android.view.Gravity.TOP
                | android.view.Gravity.RIGHT;
        redPointParams.topMargin = ViewUtils.dpToPx(getContext(), 5);
        redPointView.setLayoutParams(redPointParams);
        tabCanvasView.addView(redPointView);// 把redpoint全部添加进来

        // 下划线
        View underlineView = new View(getContext());
        FrameLayout.LayoutParams parmas3 = new FrameLayout.LayoutParams(
                getUnderlineWidth(),
                getUnderlineHeight());
        parmas3.gravity = android.view.Gravity.BOTTOM
            | android.view.Gravity.CENTER_HORIZONTAL;
        parmas3.topMargin = ViewUtils.dpToPx(getContext(), 10);
        parmas3.bottomMargin = ViewUtils.dpToPx(getContext(), 5);
        underlineView.setLayoutParams(parmas3);
        underlineView.setBackgroundResource(R.drawable.shape_round_2_ff49f9_eb9a31);
        // The underline starts hidden. Only refreshTabStyles or setUnderlinesVisible shows it, and
        // only for the selected tab.
        underlineView.setVisibility(View.GONE);
        tabCanvasView.addView(underlineView);

        leftLayout.addView(tabCanvasView);
    }

    /**
     * 添加tabView
     */
    public void addTab(String tabText) {
        // Appending with the current child count numbers the tabs 0, 1, 2… to match their child
        // indexes.
        addTab(tabText, leftLayout.getChildCount());
    }

    /** 设置默认选中的TAG */
    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index. Nothing is restyled until a tab click or setUnderlinesVisible.
        this.selectedIndex = selectedIndex;
    }

    /** 选取对应下标的tab项 */
    public void selectTab(int index) {
        // Keeps the requested index even if it is out of range. A listener-backed click below then
        // replaces it with the clicked tab's number.
        selectedIndex = index;
        // Falls back to the first tab. With no tabs, getChildAt returns null and nothing is
        // clicked.
        if (index >= leftLayout.getChildCount()) {
            index = 0;
        }
        ViewGroup li = (ViewGroup) leftLayout.getChildAt(index);
        if (li != null && li.getChildAt(0) != null) {
            // performClick runs onClick, so a selection made in code takes the same path as a tap,
            // including the listener callback.
            li.getChildAt(0).performClick();
        }
    }

    /**
     * An out-of-range selection resets to 0. Underline visibility is changed only while underlines
     * are enabled.
     */
    private void refreshTabStyles() {
        if (selectedIndex >= leftLayout.getChildCount()) {
            selectedIndex = 0;
        }
        for (int i = 0; i < leftLayout.getChildCount(); i++) {
            ViewGroup li = (ViewGroup) leftLayout.getChildAt(i);
            TextView v = (TextView) li.getChildAt(0);
            View underline = li.getChildAt(2);
            if (selectedIndex == i) {
                v.setTextColor(textColor);
                // With selectedScale 1, the selected tab keeps the base size: 18 × 1 = 18sp.
                v.setTextSize(textSize * selectedScale);
                if (underlinesVisible) {
                    underline.setVisibility(View.VISIBLE);
                }
            } else {
                v.setTextColor(textColor);
                v.setTextSize(textSize);
                if (underlinesVisible) {
                    underline.setVisibility(View.GONE);
                }
            }
        }
    }

    /** 获取头部左侧指定下标的未读控件 */
    public TextView getLeftUnreadView(int i) {
        TextView v = null;
        if (i < leftLayout.getChildCount()) {
            View li = leftLayout.getChildAt(i);
            v = li.findViewById(R.id.unread);
        }
        return v;
    }

    /** 获取头部右侧指定下标的未读控件 */
    public TextView getRightUnreadView(int i) {
        TextView v = null;
        if (i < rightLayout.getChildCount()) {
            View li = rightLayout.getChildAt(i);
            v = li.findViewById(R.id.unread);
        }
        return v;
    }

    @Override
    public void onClick(View v) {

        // Untagged views are ignored. Any tag present is cast to String.
        if(v.getTag() == null){
            return;
        }
        if (listener != null) {
            // Any tag not starting with "tab_" is treated as a right icon, and its first six
            // characters ("right_") are cut off.
            boolean isTab = ((String) v.getTag()).startsWith(TAB_TAG_PREFIX);
            String c = ((String) v.getTag()).substring((isTab ? TAB_TAG_PREFIX
                    : RIGHT_TAG_PREFIX).length());
            // A bare prefix with no number is ignored.
            if (TextUtils.isEmpty(c))
                return;

            // Right-icon clicks also overwrite selectedIndex with the icon's number.
            selectedIndex = NumberParser.getInstance().parseInt(c);

            if (isTab) {
                refreshTabStyles();
            }
            listener.onClick(isTab, selectedIndex, v);
        }
    }

    /** 标签选择监听器 */
    public interface OnTabClickListener {
        void onClick(boolean isTab, int index, View click);
    }

    /**
     * progress is truncated to an int alpha (127.9 becomes 127) and applied to the ColorDrawable
     * created by setBackgroundColor.
     */
    @Override
    public void onValueChanged(int color, float progress) {
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(color);
        rootView.getBackground().setAlpha((int) progress);
    }
}
