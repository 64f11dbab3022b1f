package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;

/**
 * 图标/标签栏辅助类，需要自行添加到xml中
 */
public class TopBarHelper implements View.OnClickListener, ValueChangeListener {
    public static final int ICON_SIZE = 48;
    public static final int SMALL_MARGIN = 8;
    public static final int UNDERLINE_HEIGHT = 14;
    public static final String LEFT_TAG_PREFIX = "left_";
    public static final String TAB_TAG_PREFIX = "tab_";
    public static final String RIGHT_TAG_PREFIX = "right_";
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_TAB = 1;
    public static final int TYPE_RIGHT = 2;
    private View rootView;
    private LinearLayout leftLayout;
    private LinearLayout tabLayout;
    private LinearLayout rightLayout;
    private int normalColor;
    private int selectedColor;
    private int tabTextSize = 18;
    private int selectedIndex = 0;
    private boolean underlineVisible = true;
    private OnHeadClickListener clickListener;

    public TopBarHelper(View rootView) {
        this.rootView = rootView;
        leftLayout = (LinearLayout) rootView.findViewById(R.id.head_left_layout);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.head_middle_layout);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.head_right_layout);
        normalColor = ContextCompat.getColor(getContext(), R.color.tab_top_txt_qv);
        selectedColor = ContextCompat.getColor(getContext(), R.color.main_qv);
    }

    public void setClickListener(OnHeadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public int getIconSize() {
        return ViewUtils.dpToPx(getContext(), ICON_SIZE);
    }

    /**
     * Example: 48dp at 2x density is 96px, and 96 × 0.8 = 76.8, truncated to 76px.
     */
    public int getTabHeight() {
        return (int) (ViewUtils.dpToPx(getContext(), ICON_SIZE) * 0.8f);
    }

    public int getSmallMargin() {
        return ViewUtils.dpToPx(getContext(), SMALL_MARGIN);
    }

    public int getUnderlineHeight() {
        return ViewUtils.dpToPx(getContext(), UNDERLINE_HEIGHT);
    }

    public int getUnderlineWidth() {
        return ViewUtils.dpToPx(getContext(), 45);
    }

    public void setUnderlineVisible(boolean visible) {
        this.underlineVisible = visible;
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View child = tabLayout.getChildAt(i);
                ViewGroup layout = (ViewGroup) child;
                // Index 2 is the underline, per the child order built in addTab.
                View underline = layout.getChildAt(2);
                if (selectedIndex == i) {
                    underline.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else {
                    underline.setVisibility(View.GONE);
                }
            }
        }
    }

    public void clearRightLayout() {
        rightLayout.removeAllViews();
    }

    public void clearTabLayout() {
        tabLayout.removeAllViews();
    }

    public void clearLeftLayout() {
        leftLayout.removeAllViews();
    }

    /**
     * Returns the whole frame at index, not the ImageView inside it, or null past the end.
     */
    public View getRightView(int index) {
        if (index < rightLayout.getChildCount()) {
            return rightLayout.getChildAt(index);
        }
        return null;
    }

    /**
     * 添加图标
     *
     * @param iconRes
     */
    public void addLeftIcon(int iconRes) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(getContext());
        // Tag "left_" plus the position, parsed back in onClick.
        imageView.setTag(LEFT_TAG_PREFIX + leftLayout.getChildCount()); // 位置标识
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getIconSize(), getIconSize());
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(iconRes);
        imageView.setOnClickListener(this);
        frameLayout.addView(imageView);
        // Inflated with no parent, so the layout's own root params are dropped and the params
        // below are applied instead.
        TextView unread = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_red_point, null);
        FrameLayout.LayoutParams redparans = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        redparans.gravity = Gravity.RIGHT | Gravity.TOP;
        redparans.topMargin = ViewUtils.dpToPx(getContext(), 5);
        unread.setLayoutParams(redparans);
        frameLayout.addView(unread);
        leftLayout.addView(frameLayout);
    }

    /**
     * 添加图标
     *
     * @param iconRes
     */
    public void addRightIcon(int iconRes) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(getContext());
        // Tag "right_" plus the position, parsed back in onClick.
        imageView.setTag(RIGHT_TAG_PREFIX + rightLayout.getChildCount()); // 位置标识
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getIconSize(), getIconSize());
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(iconRes);
        imageView.setOnClickListener(this);
        frameLayout.addView(imageView);
        TextView unread = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_red_point, null);
        FrameLayout.LayoutParams redparans = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        redparans.gravity = Gravity.RIGHT | Gravity.TOP;
        redparans.topMargin = ViewUtils.dpToPx(getContext(), 5);
        unread.setLayoutParams(redparans);
        frameLayout.addView(unread);
        rightLayout.addView(frameLayout);
    }

    /**
     * 添加标签
     *
     * @param text
     */
    public void addTab(String text) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameLayout.setLayoutParams(layoutParams);
        TextView tabView = new TextView(getContext());
        // The tag is the prefix plus the child count before this add, so the first tab is "tab_0".
        // onClick parses that number back out as the index. After clearTabLayout, numbering
        // restarts at 0.
        tabView.setTag(TAB_TAG_PREFIX + tabLayout.getChildCount()); // 位置标识
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getTabHeight());
        params.leftMargin = params.rightMargin = getSmallMargin();
        params.gravity = Gravity.CENTER_VERTICAL;
        tabView.setLayoutParams(params);
        tabView.setText(text);
        tabView.setGravity(Gravity.CENTER_VERTICAL);
        tabView.setTextColor(normalColor);
        tabView.setTextSize(tabTextSize);
        tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabView.setOnClickListener(this);
        frameLayout.addView(tabView);
        TextView unread = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_red_point, null);
        FrameLayout.LayoutParams redparans = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        redparans.gravity = Gravity.RIGHT | Gravity.TOP;
        redparans.topMargin = ViewUtils.dpToPx(getContext(), 5);
        unread.setLayoutParams(redparans);
        frameLayout.addView(unread);

        // Frame children keep a fixed order: 0 is the tab text, 1 the red point and 2 this
        // underline. setUnderlineVisible and updateTabColors read the underline by index 2, so
        // insert nothing before it.
        View underlineIndicator = new View(getContext());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(getUnderlineWidth(), getUnderlineHeight());
        params1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        underlineIndicator.setLayoutParams(params1);
        underlineIndicator.setBackgroundResource(R.drawable.home_iocn_underline);
        underlineIndicator.setVisibility(underlineVisible ? View.VISIBLE : View.GONE);
        frameLayout.addView(underlineIndicator);

        // Only tabs after the first get a separator. It is 1px wide and 10dp tall, and it becomes
        // child 3. With no horizontal gravity it sits at the frame's left edge, between this tab
        // and the previous one.
        if (tabLayout.getChildCount() > 0) {
            View sep = new View(getContext());
            int heightDp = ViewUtils.dpToPx(getContext(), 10);
            FrameLayout.LayoutParams sepParams = new FrameLayout.LayoutParams(1, heightDp);
            sepParams.gravity = Gravity.CENTER_VERTICAL;
            sep.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_content_qv_tr_6));
            sep.setLayoutParams(sepParams);
            frameLayout.addView(sep);
        }
        tabLayout.addView(frameLayout);
    }

    /**
     * Stores the index only; the tabs are redrawn on the next tab click.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * selectedIndex keeps the requested value, while the lookup falls back to tab 0 when index is
     * past the end. performClick runs onClick, which resets selectedIndex from the clicked tab's
     * tag. An index below 0 finds no child and does nothing.
     */
    public void selectTab(int index) {
        this.selectedIndex = index;
        if (index >= tabLayout.getChildCount()) {
            index = 0;
        }
        ViewGroup layout = (ViewGroup) tabLayout.getChildAt(index);
        if (layout != null && layout.getChildAt(0) != null) {
            layout.getChildAt(0).performClick();
        }
    }

    private void updateTabColors() {
        // A stale index past the last tab falls back to the first tab.
        if (selectedIndex >= tabLayout.getChildCount()) {
            selectedIndex = 0;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) tabLayout.getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            View view = layout.getChildAt(2);
            if (selectedIndex == i) {
                textView.setTextColor(selectedColor);
                textView.setTextSize(tabTextSize);
                // When underlines are hidden, their visibility is left as is. setUnderlineVisible
                // and addTab have already set them to GONE.
                if (underlineVisible) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                textView.setTextColor(normalColor);
                textView.setTextSize(tabTextSize);
                if (underlineVisible) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns null for an index past the end. Otherwise it looks up the red point inside that
     * tab's frame by R.id.unread.
     */
    public TextView getTabUnreadView(int index) {
        if (index >= tabLayout.getChildCount()) {
            return null;
        }
        View layout = tabLayout.getChildAt(index);
        return (TextView) layout.findViewById(R.id.unread);
    }

    public TextView getRightUnreadView(int index) {
        if (index >= rightLayout.getChildCount()) {
            return null;
        }
        View layout = rightLayout.getChildAt(index);
        return (TextView) layout.findViewById(R.id.unread);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        if (clickListener != null) {
            int type;
            String index;
            String tagStr = (String) tag;

            if (tagStr.startsWith(LEFT_TAG_PREFIX)) {
                type = TYPE_LEFT;
            } else if (tagStr.startsWith(TAB_TAG_PREFIX)) {
                type = TYPE_TAB;
            } else {
                type = TYPE_RIGHT;
            }

            // A tag with no left or tab prefix is treated as right. The index is the text after
            // the prefix; an empty remainder stops here without notifying.
            if (type == TYPE_LEFT) {
                index = tagStr.substring(LEFT_TAG_PREFIX.length());
            } else {
                index = tagStr.substring(type == TYPE_TAB ? TAB_TAG_PREFIX.length() : RIGHT_TAG_PREFIX.length());
            }
            if (TextUtils.isEmpty(index)) {
                return;
            }
            // selectedIndex takes the parsed number for every type, not only tabs. Only a tab
            // click recolours the tabs.
            selectedIndex = NumberParser.getInstance().parseInt(index);
            if (type == TYPE_TAB) {
                updateTabColors();
            }
            clickListener.onClick(type, selectedIndex, v);
        }
    }

    //渐变监听事件 背景颜色过渡 ---改变顶部颜色//
    @Override
    public void onValueChanged(int value, float f) {
        // 改变顶部颜色
        if (rootView == null) {
            return;
        }

        // setBackgroundColor replaces the background drawable, so the alpha must be set after it.
        // f is truncated to an int for Drawable.setAlpha, whose range is 0–255.
        rootView.setBackgroundColor(value);
        rootView.getBackground().setAlpha((int) f);
    }

    public interface OnHeadClickListener {
        void onClick(int type, int index, View v);
    }
}
